/*
 * Pairs an order-confirmation result, stored as the payload, with a public, mutable hasWxReturn
 * flag set in the constructor.
 */
package me.torrenor.mobilecg.events;

import me.torrenor.mobilecg.net.ConfirmOrderResult;

public class PayConfirmRespEvent extends BaseEvent<ConfirmOrderResult> {

    public boolean hasWxReturn; // 再次判断微信支付是否已经在接受消息

    public PayConfirmRespEvent(ConfirmOrderResult result, boolean hasWxReturn) {
        setData(result);
        this.hasWxReturn = hasWxReturn;
    }
}
