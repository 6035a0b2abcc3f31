// Stand-in for the Huawei push SDK's PushManager. No Huawei push service can be reached: asking
// for a token registers nothing outside and no token arrives.
package com.huawei.android.pushagent.api;

import android.content.Context;

public final class PushManager {

    private PushManager() {
    }

    public static void requestToken(Context context) {
    }
}
