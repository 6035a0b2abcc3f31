package me.torrenor.mobilecg.activity.view.interfaces;

import android.support.v4.app.FragmentActivity;

/**
 * Closes whatever the screen has open on top, e.g. the chat.
 */
public interface IClosable {
    void close(FragmentActivity activity, boolean closeByLogout);
}
