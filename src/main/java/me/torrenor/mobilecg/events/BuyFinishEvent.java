package me.torrenor.mobilecg.events;

/**
 * A purchase finished, successfully or not, for the product sku.
 */
public class BuyFinishEvent {
    private boolean success;
    private String sku;

    public BuyFinishEvent(boolean success, String sku) {
        this.success = success;
        this.sku = sku;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getSku() {
        return sku;
    }
}
