package me.torrenor.mobilecg.events;

/**
 * The keyboard of the slide message page was shown; the data is its height.
 */
public class PPTMsgSendPageKeyboardShowEvent extends BaseEvent<Integer> {

    public PPTMsgSendPageKeyboardShowEvent(int keyboardHeight) {
        setData(keyboardHeight);
    }
}
