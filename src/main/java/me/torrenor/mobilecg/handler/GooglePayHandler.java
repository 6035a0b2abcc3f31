/*
 * Connects the app to in-app billing through GooglePayHelper. At injection it collects every
 * non-empty goods id from the stored games, then starts helper setup; a successful setup marks the
 * handler initialized and queries the inventory. launchPurchaseFlow starts a purchase tagged with
 * the order's trade number, and the activity result must be forwarded to handlePurchaseResult for
 * the flow's callback to run. Verified purchases, and owned items found in the inventory, are
 * reported to the server through updatePayOrderState, announced through eventSender and consumed.
 * release disposes the helper, and the callbacks check mHelper for null so they do nothing after
 * disposal.
 */
package me.torrenor.mobilecg.handler;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.PayActions;
import me.torrenor.mobilecg.actions.interfaces.IPayActions;
import me.torrenor.mobilecg.billing.GooglePayHelper;
import me.torrenor.mobilecg.billing.Inventory;
import me.torrenor.mobilecg.billing.LabResult;
import me.torrenor.mobilecg.billing.Purchase;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.database.entity.PayOrder;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IPayHandler;
import me.torrenor.mobilecg.net.ConfirmOrderResult;
import me.torrenor.mobilecg.net.protocol.PayOrderResult;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Singleton scope means one instance, so goodsList, mHelper and both flags are shared by every
 * caller.
 */
@EBean(scope = EBean.Scope.Singleton)
public class GooglePayHandler implements IPayHandler {

    @App
    MainApp app;
    @Bean(DBHandler.class)
    IDBHandler dbHandler;
    @Bean(DialogHandle.class)
    IDialogHandle dialogHandle;
    @Bean(PayActions.class)
    IPayActions payActions;
    @Bean(EventSender.class)
    IEventSender eventSender;

    /**
     * Set through setActivity; it must be set before launchPurchaseFlow, which passes it to the
     * helper.
     */
    private Activity activity;
    /**
     * Becomes true only in the setup callback after a successful result, and release clears it;
     * initialize() reads it to skip a repeated setup.
     */
    private boolean isInitialized = false;
    /**
     * Caches a positive support check; a failed setup resets it to false.
     */
    private boolean isSupport = false;

    private GooglePayHelper mHelper;

    private String base64EncodedPublicKey="YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * Goods ids whose purchases the inventory listener looks up; filled once, in afterInject.
     */
    private List<String> goodsList = new ArrayList<>();

    /**
     * Runs once the injected fields are assigned, so dbHandler is usable here. goodsList must be
     * filled before payInitialize, because the inventory query started by setup reads it.
     */
    @AfterInject
    void afterInject(){
        List<GameInfoResult> gameInfoResults = dbHandler.getAllGames();
        if (gameInfoResults != null) {
            for (GameInfoResult gameInfoResult : gameInfoResults) {
                if (!TextUtils.isEmpty(gameInfoResult.getGoodsId())) {
                    goodsList.add(gameInfoResult.getGoodsId());
                }
            }
        }
        payInitialize();
    }

    @Override
    public boolean isSupport() {
        // Only a negative answer is rechecked, so once the service is found, later calls skip the
        // package query.
        if (!isSupport) {
            Intent serviceIntent =new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            List<ResolveInfo> result = app.getPackageManager().queryIntentServices(serviceIntent, 0);
            // Any matching service for the billing bind intent counts as support.
            if (result != null && result.size() > 0) {
                isSupport = true;
            }
        }
        return isSupport;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handlePurchaseResult(int resultCode, Intent data) {
        // Uses the same request code, 1014, that launchPurchaseFlow passes to the helper, pairing
        // this result with that flow.
        return mHelper.handleActivityResult(1014, resultCode, data);
    }

    @Override
    public void launchPurchaseFlow(PayOrderResult order) {
        // Without a finished setup, the user gets a toast and no purchase is started.
        if(mHelper.isSetupDone()){
            // The trade number goes in as the last argument and is later read back as the
            // developer payload by verifyDeveloperPayload and handlePurchaseAsync.
            mHelper.launchPurchaseFlow(activity, order.goodsId, 1014,
                    (result, info) -> {
                        Utils.debugFormat("PayDebug launchPurchaseFlow pay finish with tradeNo %s, goods id %s resultCode %d.",order.getTradeNo(), order.getGoodsId(), result.getResponse());
                        if (mHelper != null) { // do not process after dispose.

                            if (result.getResponse() == 7) { // item already owned
                                handlePurchaseOwnedCase();
                            } else {
                                if (result.isSuccess()) {
                                    // On a payload mismatch the purchase is only logged; the order
                                    // is neither updated nor consumed.
                                    if (!verifyDeveloperPayload(order.getTradeNo(), info)) {
                                        Utils.debugFormat("PayDebug Error purchasing. Authenticity verification failed.");
                                    } else {
                                        Utils.debugFormat("PayDebug purchasing finish. Authenticity verification success.");
                                        // needConsume is true here, so the purchase is consumed
                                        // after the server update.
                                        updatePayOrderState(order.getTradeNo(), info, true);
                                        eventSender.sendBuyFinishedEvent(true, order.goodsId);
                                    }
                                } else if (result.isFailure()) {
                                }
                            }
                        }
                    }, order.getTradeNo());
        }else{
            app.toast(R.string.google_pay_not_support);
            Utils.debugFormat("PayDebug setup is not done error!!!");
        }
    }

    /**
     * The subclass runs this on a background executor, so the blocking payActions call stays off
     * the caller's thread.
     */
    @Background
    void updatePayOrderState(String tradeNo, Purchase info, boolean needConsume) {
        ConfirmOrderResult confirmOrderResult = payActions.updatePrePayOrderState(tradeNo, 1, "");
        // Result code 8002 forces consumption even when the caller passed false; a null result
        // leaves needConsume unchanged.
        if (confirmOrderResult != null && confirmOrderResult.getResultCode() == 8002) {
            Utils.debugFormat("PayDebug updatePayOrderState trade not exist");
            needConsume = true;
        }

        if (needConsume) {
            // A null listener means the outcome of the consume is not reported back.
            mHelper.consumeAsync(info, null);
        }
    }

    @Override
    public void confirmPayResult() {
    }

    @Override
    public void release() {
        // Cleared first, so a later initialize() will run setup again.
        isInitialized = false;
        if (mHelper != null) {
            // Exceptions from dispose are swallowed, so mHelper is still nulled afterwards.
            try {
                mHelper.dispose();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            mHelper = null;
        }
    }

    private void payInitialize() {
        // An existing helper is reused, but startSetup is called again on every call.
        if (mHelper == null) {
            mHelper = new GooglePayHelper(app, base64EncodedPublicKey);
            mHelper.enableDebugLogging(true);
        }

        mHelper.startSetup(result -> {
            Utils.debug("PayDebug setup finished");

            // isInitialized stays false on failure, so a later initialize() retries the setup.
            if (!result.isSuccess()) {
                Utils.debug("PayDebug Problem setting up in-app billing: " + result);
                isSupport = false;
                return;
            }

            // release may have run before this callback arrived.
            if (mHelper == null) return;
            isInitialized = true;
            Utils.debug("PayDebug Setup successful. Querying inventory.");
            // The listener handles any owned purchase for the goods ids in goodsList.
            mHelper.queryInventoryAsync(mGotInventoryListener);
        });
    }

    @Override
    public String getGoodsPrice(GameInfoResult gameInfoResult) {
        String sku = gameInfoResult.getGoodsId();
        // An empty string is returned when the helper is not ready, when the SKU has no details,
        // or when the query throws.
        if (mHelper == null || !mHelper.isSetupDone()) return "";
        List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        Inventory inventory;
        try {
            // Asks for details of just this one SKU.
            inventory = mHelper.queryInventory(true, skuList);
            if (inventory == null) return "";
            if (inventory.getSkuDetails(sku) != null) {
                return inventory.getSkuDetails(sku).getPrice();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public String getNotSupportString() {
        return app.getString(R.string.google_pay_not_support);
    }

    @Override
    public void initialize() {
        if(isInitialized) return;
        payInitialize();
    }

    @Override
    public PayOrderResult createPrepayOrder(String goodsId, int itemSize, String payLoad) {
        return payActions.createPrePayOrder(goodsId, 1, 0, 1, "", "");
    }

    private void handlePurchaseOwnedCase() {
        // Re-querying the inventory lets the listener find the owned item, update its order and
        // consume it.
        mHelper.queryInventoryAsync(mGotInventoryListener);
    }

    private void handlePurchaseAsync(Purchase purchase) {
        if (purchase != null) {
            Utils.debugFormat("PayDebug handlePurchaseAsync payload %s", purchase.getDeveloperPayload());
            // The developer payload is looked up as a trade number in the local orders. If an
            // order is found, the server is updated and the event is sent; either way the purchase
            // is consumed afterwards.
            PayOrder payOrder = dbHandler.getPayOrderByTradeNo(purchase.getDeveloperPayload());
            if (payOrder != null) {
                Utils.debugFormat("PayDebug handlePurchaseAsync find the pay history, update status");
                updatePayOrderState(payOrder.getTradeNo(), purchase, false);
                eventSender.sendBuyFinishedEvent(true, purchase.getSku());
            } else {
                Utils.debugFormat("PayDebug handlePurchaseAsync don't find the pay history, consume directly");
            }
            mHelper.consumeAsync(purchase, null);
        }
    }

    GooglePayHelper.QueryInventoryFinishedListener mGotInventoryListener = new GooglePayHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(LabResult result, Inventory inventory) {
            Utils.debugFormat("PayDebug Query inventory finished. result %d", result.getResponse());

            // A local copy is checked so that a release in between ends processing.
            GooglePayHelper mHelperCopy = mHelper;
            if (mHelperCopy == null) return;

            if (result.isFailure()) {
                Utils.debug("PayDebug Failed to query inventory: " + result);
            }else if(result.isSuccess()){
                Utils.debugFormat("PayDebug query inventory purchase size %d, skumap size %d, goodsList size %d ",
                        inventory.getPurchaseSize(), inventory.getSkuMapSize(), goodsList.size());
                // Only ids in goodsList are checked, so owned purchases of any other SKU are left
                // alone.
                for(String itemId: goodsList) {
                    Utils.debugFormat("PayDebug process query itemId %s", itemId);
                    Purchase purchase = inventory.getPurchase(itemId);
                    if(purchase != null) {
                        handlePurchaseAsync(purchase);
                    }else{
                        Utils.debugFormat("PayDebug don't find the purchase!!");
                    }
                }
            }
        }
    };

    private boolean verifyDeveloperPayload(String tradeNo, Purchase p) {
        String payload = p.getDeveloperPayload();
        // Exact string match; a null payload gives false.
        return tradeNo.equals(payload);
    }

}
