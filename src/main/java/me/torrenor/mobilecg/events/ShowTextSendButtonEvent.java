package me.torrenor.mobilecg.events;

/**
 * The text send button is to be shown or hidden.
 */
public class ShowTextSendButtonEvent extends BaseEvent<Boolean> {

    public ShowTextSendButtonEvent(boolean isShow) {
        setData(isShow);
    }
}
