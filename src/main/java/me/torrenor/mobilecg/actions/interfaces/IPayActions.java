package me.torrenor.mobilecg.actions.interfaces;

import me.torrenor.mobilecg.net.ConfirmOrderResult;
import me.torrenor.mobilecg.net.protocol.PayOrderResult;

public interface IPayActions {

    PayOrderResult createPrePayOrder(String goodsId, int tradePlatform, int feeType, int itemSize, String tradeInfo, String payload);

    ConfirmOrderResult updatePrePayOrderState(String tradeNo, int tradePlatform, String tradeInfo);

    void updatePayOrder2DB(String tradeNo, boolean hasSendToServer, int payStatus, String price);

    void updatePayHistory2Server();

}
