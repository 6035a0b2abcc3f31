/*
 * Carries the payment error code, boxed as an Integer payload.
 */
package me.torrenor.mobilecg.events;

public class WeChatPayRespEvent extends BaseEvent<Integer> {
    public WeChatPayRespEvent(int errCode) {
        setData(errCode);
    }
}
