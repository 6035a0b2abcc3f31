package me.torrenor.mobilecg.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * What the store knows for this user: product details and owned purchases, both by sku.
 */
public class Inventory {

    private final Map<String, SkuDetails> skuMap = new HashMap<>();

    private final Map<String, Purchase> purchaseMap = new HashMap<>();

    /**
     * Null when the product was not queried or is unknown.
     */
    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    /**
     * The owned purchase of that product; null when it is not owned.
     */
    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    public int getPurchaseSize() {
        return purchaseMap.size();
    }

    public int getSkuMapSize() {
        return skuMap.size();
    }

    void addSkuDetails(SkuDetails details) {
        skuMap.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getSku(), purchase);
    }

    void erasePurchase(String sku) {
        purchaseMap.remove(sku);
    }
}
