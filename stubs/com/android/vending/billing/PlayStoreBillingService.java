/*
 * Answers in-app billing v3 calls from a fixed in-memory price list and returns empty purchase
 * lists, unlike the Play Store, which serves the products set up for the app and the purchases the
 * user owns.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the Play Store's in-app billing service (billing API v3, the IInAppBillingService that the anjlab
 * billing library binds through the intent "com.android.vending.billing.InAppBillingService.BIND"); the Play Store
 * can't be had here. The host (AppHost) binds it for that intent. Billing is supported for one-time products and
 * subscriptions; product details come from the price list it holds; every purchase flow opens
 * PlayStoreBuyActivity, which answers that the user cancelled, so nothing is ever paid and no purchase is owned.
 */
public class PlayStoreBillingService extends IInAppBillingService.Stub {
    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int DEVELOPER_ERROR = 5;
    private static final int ITEM_NOT_OWNED = 8;

    /** The products on sale: id, type ("inapp" or "subs"), title, price in micros, currency. */
    private static final Map<String, Object[]> PRICES = new LinkedHashMap<>();

    static {
        price("diamonds_100", "inapp", "100 diamonds", 990_000L, "USD");
        price("diamonds_550", "inapp", "550 diamonds", 4_990_000L, "USD");
        price("vip_monthly", "subs", "VIP 1 month", 4_990_000L, "USD");
        price("vip_yearly", "subs", "VIP 12 months", 39_990_000L, "USD");
    }

    private final Context context;

    public PlayStoreBillingService(Context context) {
        this.context = context.getApplicationContext();
    }

    private static void price(String id, String type, String title, long micros, String currency) {
        PRICES.put(id, new Object[]{type, title, micros, currency});
    }

    private static boolean supported(int apiVersion, String type) {
        return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type));
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return supported(apiVersion, type) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return isBillingSupported(apiVersion, packageName, type);
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle out = new Bundle();
        List<String> ids = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (!supported(apiVersion, type) || ids == null) {
            out.putInt("RESPONSE_CODE", supported(apiVersion, type) ? DEVELOPER_ERROR : BILLING_UNAVAILABLE);
            return out;
        }
        ArrayList<String> details = new ArrayList<>();
        for (String id : ids) {
            Object[] p = PRICES.get(id);
            if (p == null || !type.equals(p[0])) continue;
            long micros = (Long) p[2];
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
            format.setCurrency(Currency.getInstance((String) p[3]));
            try {
                JSONObject json = new JSONObject()
                        .put("productId", id).put("type", p[0]).put("title", p[1]).put("description", p[1])
                        .put("price", format.format(micros / 1_000_000.0)).put("price_amount_micros", micros)
                        .put("price_currency_code", p[3]);
                if ("subs".equals(p[0])) json.put("subscriptionPeriod", id.contains("yearly") ? "P1Y" : "P1M");
                details.add(json.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        out.putInt("RESPONSE_CODE", OK);
        out.putStringArrayList("DETAILS_LIST", details);
        return out;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle out = new Bundle();
        Object[] p = PRICES.get(sku);
        if (!supported(apiVersion, type) || p == null || !type.equals(p[0])) {
            out.putInt("RESPONSE_CODE", p == null ? ITEM_UNAVAILABLE : DEVELOPER_ERROR);
            return out;
        }
        Intent buy = new Intent(context, PlayStoreBuyActivity.class)
                .putExtra("sku", sku).putExtra("type", type).putExtra("developerPayload", developerPayload);
        out.putInt("RESPONSE_CODE", OK);
        out.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, sku.hashCode(), buy,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return out;
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
                                          String developerPayload, Bundle extraParams) {
        return getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku,
                                            String type, String developerPayload) {
        // Ignores oldSkus and starts a plain purchase of newSku, whereas the Play Store replaces
        // the old subscriptions with the new one.
        return getBuyIntent(apiVersion, packageName, newSku, type, developerPayload);
    }

    /** Nothing is ever owned: empty lists. */
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle out = new Bundle();
        out.putInt("RESPONSE_CODE", supported(apiVersion, type) ? OK : BILLING_UNAVAILABLE);
        out.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
        out.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
        out.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
        return out;
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken,
                                     Bundle extraParams) {
        // Returns the same empty lists as getPurchases, while the Play Store returns past
        // purchases, including consumed and expired ones.
        return getPurchases(apiVersion, packageName, type, continuationToken);
    }

    /** Nothing is ever owned, so nothing can be consumed. */
    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        // Returns ITEM_NOT_OWNED for any token without a lookup, whereas the Play Store consumes
        // an owned purchase and returns OK.
        return ITEM_NOT_OWNED;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return BILLING_UNAVAILABLE;
    }
}
