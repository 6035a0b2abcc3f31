package me.torrenor.mobilecg.billing;

/**
 * One purchase as the store reports it: the product (sku), the order, and the developer payload
 * the app attached when it started the purchase (the trade number of its own order).
 */
public class Purchase {

    private final String orderId;

    private final String sku;

    private final String developerPayload;

    private final long purchaseTime;

    private final String token;

    public Purchase(String orderId, String sku, String developerPayload, long purchaseTime, String token) {
        this.orderId = orderId;
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.purchaseTime = purchaseTime;
        this.token = token;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "Purchase{sku=" + sku + ", orderId=" + orderId + ", payload=" + developerPayload + "}";
    }
}
