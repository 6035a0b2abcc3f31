/*
 * Payment order response whose public fields fastjson binds to the server's keys. Several are
 * renamed: out_trade_no, item_id, prepay_id, package, nonce_str and timestamp. sign has no
 * annotation and binds by its own name.
 */
package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

public class PayOrderResult extends BaseResult {
    @JSONField(name = "out_trade_no")
    public String tradeNo;

    @JSONField(name = "item_id")
    public String goodsId;

    @JSONField(name = "prepay_id")
    public String prepayId;

    /**
     * Named packageStr because package is a Java keyword.
     */
    @JSONField(name = "package")
    public String packageStr;

    @JSONField(name = "nonce_str")
    public String nonceStr;

    /**
     * Kept as a string and never parsed to a number.
     */
    @JSONField(name = "timestamp")
    public String timesTamp;

    public String sign;

    /**
     * Prints every field on its own line, then appends the result code and message from
     * BaseResult.
     */
    @Override
    public String toString() {
        return "tradeNo is " + tradeNo
                + "\ngoodsId is " + goodsId
                + "\nprepayId is " + prepayId
                + "\npackageStr is " + packageStr
                + "\nnonceStr is " + nonceStr
                + "\ntimesTamp is " + timesTamp
                + "\nsign is " + sign
                + "\nresultCode is " + getResultCode()
                + "\nresultMsg is " + getResultMsg();
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getTradeNo() {
        return tradeNo;
    }

}
