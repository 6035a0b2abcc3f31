// Stand-in for the Tencent QQ SDK's Tencent object. No QQ app is there to take a share: the
// share parameters are kept in-process as the last ones sent (where tests can read them) and
// the listener hears completion with {"ret":0}.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static volatile Bundle lastShareParams;
    private static volatile boolean lastShareToQzone;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, false, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, true, listener);
    }

    private void share(Bundle params, boolean qzone, IUiListener listener) {
        lastShareParams = new Bundle(params);
        lastShareToQzone = qzone;
        if (listener != null) {
            JSONObject response = new JSONObject();
            try {
                response.put("ret", 0);
            } catch (JSONException e) {
                // a literal key and value cannot fail
            }
            listener.onComplete(response);
        }
    }

    public static Bundle getLastShareParams() {
        return lastShareParams;
    }

    public static boolean isLastShareToQzone() {
        return lastShareToQzone;
    }
}
