// Stand-in for the Facebook Android SDK's ShareApi (posting without a dialog). The link is kept
// in-process as the last one shared, and the callback hears success.
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareLinkContent;

public final class ShareApi {

    private static volatile ShareLinkContent lastShared;

    private ShareApi() {
    }

    public static void share(ShareLinkContent content, FacebookCallback<Sharer.Result> callback) {
        lastShared = content;
        if (callback != null) {
            callback.onSuccess(new Sharer.Result(null));
        }
    }

    /**
     * The content of the latest share, or null.
     */
    public static ShareLinkContent getLastShared() {
        return lastShared;
    }
}
