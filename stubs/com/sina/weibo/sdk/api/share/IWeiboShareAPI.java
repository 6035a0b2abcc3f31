// Stand-in for the Sina Weibo SDK's IWeiboShareAPI.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {

    boolean registerApp();

    boolean sendRequest(Activity activity, SendMessageToWeiboRequest request);
}
