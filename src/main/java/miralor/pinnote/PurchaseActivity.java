package miralor.pinnote;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Sells the one-time product "pin_note_plus" and mirrors whether it is owned into the "plus"
 * preference that SettingsActivity reads.
 */
public class PurchaseActivity extends AppCompatActivity{

    //billing client var
    private BillingClient billingClient;
    
    //closes activity on back arrow in ActionBar
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The client is built and connected before setContentView. The ownership result arrives later
     * through a callback, not before this method returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //connection to billing system
        setBillingClient();
        //first check if user bought pin note to set preferences before loading settings
        startConnectionBillingClient(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        ActionBar actionBar = getSupportActionBar();
        //back arrow in ActionBar
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        //setting OnClickListener to Buy button
        //when user clicks on button start process of buying
        Button buttonBuy = findViewById(R.id.purchase_start_button);
        buttonBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new connection, which runs the product query and also repeats
                // the ownership check.
                startConnectionBillingClient(true);
            }
        });
    }

    //initial setting for billing client
    private void setBillingClient(){
        // Only a successful result with a list is handled; cancelled or failed purchases do
        // nothing.
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                //if user bought product
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                }
            }
        };

        //setting billing client
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
    }
    
    //starting connection to billing client
    private void startConnectionBillingClient(boolean showGUI){
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                //if hit buy button
                if(showGUI){
                    queryProducts();
                }

                //query user purchases
                PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        //if not bought product
                        if(!hasPurchasedPlus(list)){
                            //if not bought product disable some options in settings
                            //even if preference is stored default values needs to be set manualy
                            PreferenceManager.getDefaultSharedPreferences(PurchaseActivity.this).edit().putBoolean("plus", false).apply();
                            // Without plus, the delete-on-widget option is forced on, matching
                            // what SettingsActivity writes.
                            PreferenceManager.getDefaultSharedPreferences(PurchaseActivity.this).edit().putBoolean("delete_note_widget", true).apply();
                        }else{
                            //if bought product enable plus settings
                            PreferenceManager.getDefaultSharedPreferences(PurchaseActivity.this).edit().putBoolean("plus", true).apply();
                        }
                    }
                };
                // INAPP covers one-time products only.
                billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, purchasesResponseListener);
            }

            @Override
            public void onBillingServiceDisconnected() {}
        });
    }

    //checks if purchases contain completed purchase of pin note plus
    private boolean hasPurchasedPlus(List<Purchase> purchases){
        // A null list counts as not owned, which resets "plus" to false.
        if(purchases == null){
            return false;
        }
        for (Purchase purchase : purchases) {
            // Only PURCHASED counts; a pending purchase does not unlock plus.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && purchase.getSkus().contains("pin_note_plus")) {
                return true;
            }
        }
        return false;
    }

    //query Google Play which have availible pin note plus
    private void queryProducts(){
        //adding products to query
        List<String> skuList = new ArrayList<>();
        // This id must match the one checked in hasPurchasedPlus.
        skuList.add("pin_note_plus");

        //setting query
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        //query
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Process the result.

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                            // Only one product is queried, so the first detail is the one offered.
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetailsList.get(0))
                                    .build();

                            //after getting products open buy view
                            billingClient.launchBillingFlow(PurchaseActivity.this, billingFlowParams);
                        }
                    }
                });
    }

    //after buying product the purchase needs to be acknowledged
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Google Play refunds purchases that are not acknowledged within three days; already
            // acknowledged ones are skipped.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener =
                        new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            }
                        };
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                //send acknowledge about bought product
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        }

        //recreate PurchaseActivity
        recreate();
    }
}
