/*
 * Connects MainActivity's shared billing client, asks the store for the details of three
 * subscription ids and lists them with MySubscriptionAdapter, then asks for the user's
 * subscription purchases so the adapter can mark the owned ones. Billing callbacks are moved to
 * the UI thread before they touch views or show a toast. The static checkSubscription works apart
 * from the screen: it opens its own short-lived client, and its result lands in MainActivity's
 * flag and the app's preferences.
 */
package com.evnenix.facebook;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Arrays;
import java.util.List;

/**
 * Lists the subscription offers from the store and buys them through MainActivity.billingClient.
 */
public class BillingActivity extends AppCompatActivity {
    /**
     * The product ids queried as subscriptions; the same list goes to MySubscriptionAdapter along
     * with the store's details.
     */
    private final List<String> skuList = Arrays.asList("weekly_subscription", "monthly_subscription", "yearly_subscription");
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        MainActivity.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // A failed setup shows the went_wrong message and stops, so no details are
                // queried.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    runOnUiThread(() -> Toast.makeText(BillingActivity.this, R.string.went_wrong, Toast.LENGTH_LONG).show());
                    return;
                }
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList)
                        .setType(BillingClient.SkuType.SUBS).build();
                MainActivity.billingClient.querySkuDetailsAsync(params, (result, skuDetailsList) -> {
                    // Only a non-null list is shown; otherwise the list stays empty.
                    if (skuDetailsList != null) {
                        runOnUiThread(() -> showOffers(skuDetailsList));
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Runs on the UI thread. The adapter is attached first, and the purchases reach it later
     * through notifyChange, also on the UI thread.
     */
    private void showOffers(List<SkuDetails> skuDetailsList) {
        MySubscriptionAdapter adapter = new MySubscriptionAdapter(this, skuList, skuDetailsList);
        recyclerView.setAdapter(adapter);
        // Owned subscriptions show as Active.
        MainActivity.billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS,
                (result, purchases) -> runOnUiThread(() -> adapter.notifyChange(purchases)));
    }

    /**
     * Asks the store which subscriptions the user owns and stores whether one is active, in
     * MainActivity.isActiveSubscription and its preference. Without a store nothing changes.
     */
    public static void checkSubscription(Context context) {
        // The purchases listener does nothing because this client only queries; a separate client
        // keeps the check apart from MainActivity.billingClient.
        BillingClient client = BillingClient.newBuilder(context).enablePendingPurchases()
                .setListener((billingResult, purchases) -> { }).build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    return;
                }
                client.queryPurchasesAsync(BillingClient.SkuType.SUBS, (result, purchases) -> {
                    // The connection is closed as soon as the answer arrives, whatever its
                    // response code.
                    client.endConnection();
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        return;
                    }
                    // The subscription counts as active when at least one purchase is PURCHASED;
                    // an empty list, or one with only pending purchases, gives false. E.g. states
                    // PENDING, PURCHASED give true.
                    boolean active = false;
                    for (Purchase purchase : purchases) {
                        active |= purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
                    }
                    MainActivity.isActiveSubscription = active;
                    context.getSharedPreferences("com.evnenix.facebook.preference", Context.MODE_PRIVATE)
                            .edit().putBoolean("isActiveSubscription", active).apply();
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }
}
