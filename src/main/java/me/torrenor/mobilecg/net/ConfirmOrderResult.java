package me.torrenor.mobilecg.net;

import com.alibaba.fastjson.annotation.JSONField;

import me.torrenor.mobilecg.net.protocol.BaseResult;

/**
 * The server's answer to a payment confirmation (trade_confirm): whether the trade went through
 * and the fee that was paid.
 */
public class ConfirmOrderResult extends BaseResult {
    @JSONField(name = "trade_status")
    private boolean tradeStatus;

    @JSONField(name = "fee")
    private String fee;

    public boolean isTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(boolean tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    @Override
    public String toString() {
        return "ConfirmOrderResult [tradeStatus=" + tradeStatus + ", fee=" + fee + "], super" + super.toString();
    }
}
