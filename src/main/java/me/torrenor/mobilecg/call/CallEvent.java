/*
 * Callback set for group video sessions and new messages: paired success and error hooks for
 * starting, joining and watching, plus exit, end and new-message notices.
 */
package me.torrenor.mobilecg.call;

import me.torrenor.mobilecg.database.entity.DuduMessage;

public interface CallEvent {

    public void startGroupVideoSuccess();
    public void startGroupVideoError();

    public void joinGroupVideoSuccess();
    public void joinGroupVideoError();

    public void watchGroupVideoSuccess();
    public void watchGroupVideoError();

    public void exitGroupVideoSuccess();

    public void onGroupVideoEnd();

    public void onNewMessage(DuduMessage duduMessage);

}
