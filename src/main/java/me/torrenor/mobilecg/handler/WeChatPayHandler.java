/*
 * Runs a WeChat payment from order to confirmation. createPrepayOrder asks the server for a prepay
 * order, and launchPurchaseFlow sends it to WeChat as a PayReq. afterWxReturn handles WeChat's
 * result code, and confirmPayResult asks the server whether the trade was paid. The trade number
 * and the "needs server update" flag live in the config handler, while payState and wxHasCallback
 * are held here. release resets them, keeping the trade number while the server still needs an
 * update. Confirmation only runs from state 2, which launchPurchaseFlow and forceConfirmResult
 * set.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.PayActions;
import me.torrenor.mobilecg.actions.interfaces.IPayActions;
import me.torrenor.mobilecg.bean.WxPrepayOrderInfoBuilder;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IPayHandler;
import me.torrenor.mobilecg.net.ConfirmOrderResult;
import me.torrenor.mobilecg.net.protocol.PayOrderResult;
import me.torrenor.mobilecg.util.Device;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IDevice;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.json.JSONObject;

/**
 * 微信支付处理
 */
@EBean(scope = EBean.Scope.Singleton)
public class WeChatPayHandler implements IPayHandler {

    @App
    MainApp app;

    @RootContext
    Context context;

    @Bean(EventSender.class)
    IEventSender eventSender;

    @Bean(Device.class)
    IDevice device;

    @Bean(ConfigHandler.class)
    IConfig configHandler;

    @Bean(PayActions.class)
    IPayActions payActions;

    private IWXAPI iwxapi;

    /**
     * 支付当前状态
     * 0等待 1下单中 2下单成功 3确认结果中 4轮询确认结果
     */
    private volatile int payState = 0;

    /**
     * Decides whether confirmation enters state 3 or 4, and whether an unpaid answer ends the flow
     * or allows one more try.
     */
    private volatile boolean wxHasCallback = false;

    @Override
    public void initialize() {

    }


    @Override
    public PayOrderResult createPrepayOrder(String goodId, int count, String packageNo) {
        // Set before the network call; this method never advances the state further.
        setPayState(1);
        String tradeInfo = new WxPrepayOrderInfoBuilder().setSpbillCreateIp(device.getCurrentIpAddress())
                .setDeviceInfo(device.getIMEI()).build().toJson();
        PayOrderResult result = payActions.createPrePayOrder(goodId, 0, 1, count, tradeInfo, packageNo);
        return result;
    }

    @Override
    public boolean isSupport() {
        // Uses a new API object rather than the cached iwxapi; the app must be installed and must
        // support the API.
        IWXAPI api = WXAPIFactory.createWXAPI(this.context, "YOUR_WECHAT_APP_ID");
        return api.isWXAppInstalled() && api.isWXAppSupportAPI();
    }

    @Override
    public boolean handlePurchaseResult(int requestCode, Intent data) {
        return false;
    }

    @Override
    public void launchPurchaseFlow(PayOrderResult orderResult) {
        // Created and registered on first use, then reused for later payments.
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(this.context, "YOUR_WECHAT_APP_ID");
            iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        }
        // Saved before the request is sent, so a later confirmPayResult can find the order even if
        // WeChat never calls back.
        configHandler.setNeedUpdatePayServer(true);
        setTradeNo(orderResult.getTradeNo());
        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";
        request.partnerId = "YOUR_WECHAT_MCH_ID";
        request.prepayId = orderResult.prepayId;
        request.nonceStr = orderResult.nonceStr;
        request.timeStamp = orderResult.timesTamp;
        request.packageValue = orderResult.packageStr;
        request.sign = orderResult.sign;
        request.extData = "app data";
        iwxapi.sendReq(request);
        setPayState(2);
    }


    @Override
    @Background
    public void confirmPayResult() {
        // Contacts the server only when a trade number exists, the flag is set and the state is 2.
        // Otherwise, state 2 drops to 0 and any other state is left unchanged.
        boolean needUpdater2Server = configHandler.isNeedUpdatePayServer();
        int state = getPayState();
        String tradeNo = configHandler.getTradeNo();
        Utils.debugFormat("PayDebug confirm result tradeNo:%s, needUpdater2Server:%s, state:%s", tradeNo, needUpdater2Server, state);
        if (Utils.isNotNull(tradeNo) && needUpdater2Server && state == 2) {
            eventSender.sendStartConfirmPayResult();
            setPayState(isWxHasCallback() ? 3 : 4);
            Map<String, String> appendInfo = new HashMap<>();
            appendInfo.put("appid", "YOUR_WECHAT_APP_ID");
            appendInfo.put("mch_id", "YOUR_WECHAT_MCH_ID");
            JSONObject appendJson = new JSONObject(appendInfo);

            ConfirmOrderResult result = payActions.updatePrePayOrderState(tradeNo, 0, appendJson.toString());
            // Code 2000 with a paid trade ends the flow. An unpaid trade ends it too if WeChat
            // already replied; otherwise state 2 and the flag are restored and the callback flag
            // is set, so the next unpaid answer releases. Trace: a first check is unpaid with no
            // callback, so the state returns to 2; a second check is unpaid, so release runs.
            if (result != null && result.getResultCode() == 2000) {
                if (result.isTradeStatus()) {
                    release();
                } else {
                    if (isWxHasCallback()) {
                        release();
                    } else {
                        setPayState(2);
                        configHandler.setNeedUpdatePayServer(true);
                        setWxHasCallback(true);
                    }
                }
            } else if (result != null && result.getResultCode() == 8002) {
                // Clearing the flag first makes release also drop the trade number.
                configHandler.setNeedUpdatePayServer(false);
                release();
            } else {
                // A null result or any other code restores state 2 and keeps the flag, so a later
                // call can retry.
                setPayState(2);
            }
            // Sent in every branch, even when result is null.
            eventSender.sendPayConfirmRespEvent(result, isWxHasCallback());
        } else if (state == 2) {
            setPayState(0);
        }

    }

    /**
     * Records the final result locally and clears the flag, but only when Utils.isNotNull accepts
     * tradeNo.
     */
    private void updateOrderStatus(String tradeNo, int errorCode) {
        if (Utils.isNotNull(tradeNo)) {
            payActions.updatePayOrder2DB(tradeNo, true, errorCode, null);
            configHandler.setNeedUpdatePayServer(false);
        }

    }

    @Override
    public String getGoodsPrice(GameInfoResult gameInfoResult) {
        String price = String.valueOf(gameInfoResult.getPrice());
        return "¥ " + price;
    }

    @Override
    public String getNotSupportString() {
        return app.getString(R.string.wechat_pay_not_support);
    }

    /**
     * Writes are synchronized, but reads go straight to the volatile field.
     */
    public synchronized void setPayState(int state) {
        this.payState = state;
    }

    public int getPayState() {
        return payState;
    }

    /**
     * 微信的回调，可以确定用户操作结束
     */
    public void afterWxReturn(int errCode) {
        // Set before dispatching, so confirmPayResult picks state 3.
        setWxHasCallback(true);
        switch (errCode) {
            case 0: // 成功
                // This call dispatches to the WeChatPayHandler_ override, so it returns before the
                // server check runs on a background thread.
                confirmPayResult();
                break;
            case -2: // 用户取消
                // A cancel is recorded with code 3 and an error with code 1. Both clear the flag,
                // so release then drops the trade number.
                updateOrderStatus(configHandler.getTradeNo(), 3);
                release();
                break;
            case -1: // 错误
                updateOrderStatus(configHandler.getTradeNo(), 1);
                release();
                break;
            // Other codes only set the callback flag and send the event.
            default:
                break;
        }
        eventSender.sendWeChatPayRespEvent(errCode);
    }

    /**
     * 微信是否已经回调
     */
    public synchronized void setWxHasCallback(boolean hasCallback) {
        wxHasCallback = hasCallback;
    }

    public boolean isWxHasCallback() {
        return wxHasCallback;
    }

    /**
     * 记录订单号，不要频繁记录
     */
    public synchronized void setTradeNo(String tradeNo) {
        configHandler.setTradeNo(tradeNo);
    }

    @Override
    public void release() {
        Utils.debugFormat("PayDebug WeChatPayHandler release");
        // While the server still needs an update, the trade number is kept so a later
        // confirmPayResult can retry it.
        if (!configHandler.isNeedUpdatePayServer()) {
            setTradeNo(null);
        }
        setWxHasCallback(false);
        setPayState(0);
    }

    public void forceConfirmResult() {
        Utils.debugFormat("PayDebug forceConfirmResult");
        // Forcing state 2 passes the state check, but confirmPayResult still needs a trade number
        // and the flag.
        setPayState(2);
        confirmPayResult();
    }


}
