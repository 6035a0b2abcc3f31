// Stand-in for the Sina Weibo SDK's WeiboShareSDK. No Weibo app is there to take a share: each
// request is kept in-process as the last one sent, where tests can read it.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

public final class WeiboShareSDK {

    private static volatile SendMessageToWeiboRequest lastRequest;

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
                lastRequest = request;
                return true;
            }
        };
    }

    public static SendMessageToWeiboRequest getLastRequest() {
        return lastRequest;
    }
}
