package me.torrenor.mobilecg.events;

/**
 * The call was hung up because nobody answered in time.
 */
public class CallTimeoutHangupEvent extends BaseEvent<Integer> {

    public CallTimeoutHangupEvent(int flag) {
        setData(flag);
    }
}
