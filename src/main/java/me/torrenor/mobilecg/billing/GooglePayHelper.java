package me.torrenor.mobilecg.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

/**
 * The app's layer over Google Play in-app billing: setup, purchase flow, inventory and consume.
 * The Play billing service can't be reached from this build, so setup always ends with "billing
 * unavailable": the helper never becomes ready, nothing can be bought, and every query reports
 * the user as owning nothing.
 */
public class GooglePayHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    /**
     * Codes of this helper itself, below the store's own.
     */
    public static final int HELPER_NOT_SET_UP = -1001;
    public static final int HELPER_DISPOSED = -1002;

    private static final String TAG = "GooglePayHelper";

    private final Context context;

    private final String publicKey;

    private boolean debugLog;

    private boolean setupDone;

    private boolean disposed;

    public interface OnSetupFinishedListener {
        void onSetupFinished(LabResult result);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(LabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(LabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, LabResult result);
    }

    /**
     * publicKey is the app's Base64 licence key, used to check the store's signatures.
     */
    public GooglePayHelper(Context context, String publicKey) {
        this.context = context.getApplicationContext();
        this.publicKey = publicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * Reports billing as unavailable. The helper stays not set up.
     */
    public void startSetup(OnSetupFinishedListener listener) {
        checkNotDisposed();
        logDebug("Starting in-app billing setup.");
        setupDone = false;
        if (listener != null) {
            listener.onSetupFinished(new LabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    /**
     * No purchase can be started, so the listener gets a failure at once.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnPurchaseFinishedListener listener, String extraData) {
        checkNotDisposed();
        logDebug("Purchase of " + sku + " refused: billing unavailable.");
        if (listener != null) {
            listener.onPurchaseFinished(new LabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing unavailable, cannot buy " + sku), null);
        }
    }

    /**
     * Handles the result of the store's purchase screen. No such screen is ever opened, so
     * nothing is handled here and false is returned.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        logDebug("handleActivityResult " + requestCode + " ignored: no purchase in progress.");
        return false;
    }

    /**
     * Throws while the helper is not set up, which is always the case here.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws LabException {
        checkNotDisposed();
        if (!setupDone) {
            throw new LabException(HELPER_NOT_SET_UP, "Billing helper is not set up.");
        }
        return new Inventory();
    }

    /**
     * Delivers a failure and no inventory.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        checkNotDisposed();
        if (listener != null) {
            listener.onQueryInventoryFinished(new LabResult(HELPER_NOT_SET_UP,
                    "Billing helper is not set up."), null);
        }
    }

    /**
     * Nothing is ever owned, so there is nothing to consume; a listener gets "item not owned".
     */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        checkNotDisposed();
        if (listener != null) {
            listener.onConsumeFinished(purchase, new LabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED,
                    "Nothing to consume."));
        }
    }

    public void dispose() {
        logDebug("Disposing.");
        setupDone = false;
        disposed = true;
    }

    /**
     * A short text for a response code of the store or of this helper.
     */
    public static String getResponseDesc(int code) {
        switch (code) {
            case BILLING_RESPONSE_RESULT_OK:
                return "0:OK";
            case BILLING_RESPONSE_RESULT_USER_CANCELED:
                return "1:User Canceled";
            case BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE:
                return "2:Service Unavailable";
            case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
                return "3:Billing Unavailable";
            case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
                return "4:Item Unavailable";
            case BILLING_RESPONSE_RESULT_DEVELOPER_ERROR:
                return "5:Developer Error";
            case BILLING_RESPONSE_RESULT_ERROR:
                return "6:Error";
            case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
                return "7:Item Already Owned";
            case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
                return "8:Item not owned";
            case HELPER_NOT_SET_UP:
                return "-1001:Helper not set up";
            case HELPER_DISPOSED:
                return "-1002:Helper disposed";
            default:
                return code + ":Unknown";
        }
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("GooglePayHelper was disposed of, so it cannot be used.");
        }
    }

    private void logDebug(String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }
}
