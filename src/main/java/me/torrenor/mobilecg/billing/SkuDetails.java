package me.torrenor.mobilecg.billing;

/**
 * A product as the store lists it, with its price already formatted for display.
 */
public class SkuDetails {

    private final String sku;

    private final String title;

    private final String price;

    public SkuDetails(String sku, String title, String price) {
        this.sku = sku;
        this.title = title;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }
}
