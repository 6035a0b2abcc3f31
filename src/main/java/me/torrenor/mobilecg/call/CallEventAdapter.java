/*
 * Empty implementation of every CallEvent method, so a listener can extend it and override only
 * the callbacks it needs. Adding a method to CallEvent means adding an empty body here too.
 */
package me.torrenor.mobilecg.call;

import me.torrenor.mobilecg.database.entity.DuduMessage;

public class CallEventAdapter implements CallEvent {
    @Override
    public void startGroupVideoSuccess() {

    }

    @Override
    public void startGroupVideoError() {

    }

    @Override
    public void joinGroupVideoSuccess() {

    }

    @Override
    public void joinGroupVideoError() {

    }

    @Override
    public void watchGroupVideoSuccess() {

    }

    @Override
    public void watchGroupVideoError() {

    }

    @Override
    public void exitGroupVideoSuccess() {

    }

    @Override
    public void onGroupVideoEnd() {

    }

    @Override
    public void onNewMessage(DuduMessage duduMessage) {

    }
}
