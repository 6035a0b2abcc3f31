/*
 * Drives one payment backend. initialize and release bracket its use, and isSupport with
 * getNotSupportString tells whether the backend works here. createPrepayOrder returns the
 * PayOrderResult that launchPurchaseFlow takes, and handlePurchaseResult receives a request code
 * and a result Intent.
 */
package me.torrenor.mobilecg.handler.interfaces;

import android.content.Intent;

import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.net.protocol.PayOrderResult;

public interface IPayHandler {
    void initialize();

    void release();

    boolean isSupport();

    String getNotSupportString();

    PayOrderResult createPrepayOrder(String id, int type, String tips);

    void launchPurchaseFlow(PayOrderResult payOrderResult);

    boolean handlePurchaseResult(int requestCode, Intent data);

    void confirmPayResult();

    String getGoodsPrice(GameInfoResult gameInfo);
}
