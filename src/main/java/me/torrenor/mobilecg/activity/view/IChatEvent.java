/*
 * Lists the callbacks a chat view sends to its host: switching chats, exiting, refreshing the
 * conversation list and the unread count, and starting a call.
 */
package me.torrenor.mobilecg.activity.view;

import me.torrenor.mobilecg.database.entity.DuduMessage;

import org.androidannotations.annotations.EViewInterfaceMethod;

public interface IChatEvent {

    @EViewInterfaceMethod
    void changeChatting(String userId);

    @EViewInterfaceMethod
    void exitChat(boolean forceExit, boolean ignoreWindows);

    @EViewInterfaceMethod
    void refreshConversation();

    @EViewInterfaceMethod
    void refreshUnReadSum();

    @EViewInterfaceMethod
    void callClick(DuduMessage msg);
}
