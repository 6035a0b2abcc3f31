// Stand-in for the Facebook Android SDK's MessageDialog (sharing to Messenger). No dialog opens:
// the link is kept in-process as the last one shared, where tests can read it.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

public final class MessageDialog {

    private static volatile ShareLinkContent lastShared;

    private MessageDialog() {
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
