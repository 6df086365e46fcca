/*
 * Carries a store purchase to the server as JSON: product, order id, purchase token and the
 * developer payload string, all set once by the constructor.
 */
package com.lorrenia.quasato.bean.RequestBean;

import com.google.gson.annotations.SerializedName;

/**
 * A store purchase handed to the server to verify and credit.
 */
public class PurchaseRequest {
    @SerializedName("product_id")
    public String productId;

    @SerializedName("order_id")
    public String orderId;

    @SerializedName("purchase_token")
    public String purchaseToken;

    @SerializedName("developer_payload")
    public String developerPayload;

    /**
     * Four Strings in a row: swapping two arguments still compiles.
     */
    public PurchaseRequest(String productId, String orderId, String purchaseToken, String developerPayload) {
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.developerPayload = developerPayload;
    }
}
