/*
 * Wraps one payment-order result as the event payload, set once in the constructor.
 */
package me.torrenor.mobilecg.events;

import me.torrenor.mobilecg.net.protocol.PayOrderResult;

/**
 * 购物事件
 */
public class BuyEvent extends BaseEvent<PayOrderResult> {

    public BuyEvent(PayOrderResult result) {
        setData(result);
    }
}
