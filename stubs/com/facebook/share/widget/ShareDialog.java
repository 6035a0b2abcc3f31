// Stand-in for the Facebook Android SDK's ShareDialog. No dialog opens: the link is kept
// in-process as the last one shared, where tests can read it.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {

    private static volatile ShareLinkContent lastShared;

    private ShareDialog() {
    }

    public static boolean canShow(Class<?> contentType) {
        return ShareLinkContent.class.equals(contentType);
    }

    public static void show(Activity activity, ShareLinkContent content) {
        lastShared = content;
    }

    public static ShareLinkContent getLastShared() {
        return lastShared;
    }
}
