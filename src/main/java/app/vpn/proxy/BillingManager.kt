/*
 * Wraps a Play Billing client for one-off in-app purchases and reports every outcome to a
 * BillingListener. start or connect opens the connection, and a successful setup moves on to
 * querySkuDetails, which launches the purchase screen for the matching product. The purchase
 * result arrives in the listener attached when the client is built, which consumes each bought
 * purchase through handlePurchase.
 */
package app.vpn.proxy

import android.app.Activity
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener

class BillingManager(private val activity: Activity, private val listener: BillingListener) {

    /**
     * Counts reconnects after disconnects; nothing here resets it, so the limit applies over the
     * life of this manager.
     */
    private var retryCount = 0
    /**
     * Built once on first access under a lock, so every step shares one client whose purchase
     * listener is fixed at build time.
     */
    val billingClient: BillingClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        BillingClient.newBuilder(activity)
            .enablePendingPurchases()
            .setListener(object : PurchasesUpdatedListener {
                override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
                    val responseCode = billingResult.responseCode
                    when (responseCode) {
                        // Code 0 is OK and 1 is the user cancelling; forEach returns Unit, so the
                        // elvis branch runs only for a null list, e.g. an OK result with no list
                        // reports onPurchaseSuccess and then onConnectFailed.
                        0 -> {
                            listener.onPurchaseSuccess()
                            purchases?.forEach { purchase -> handlePurchase(purchase) }
                                ?: listener.onConnectFailed()
                        }
                        1 -> listener.onUserCancelled()
                        else -> listener.onConnectFailed()
                    }
                }
            }).build()
    }

    fun start() {
        connect()
    }

    fun connect() {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                Log.d(
                    "PremiumModel",
                    "onBillingSetupFinished: " + billingResult.responseCode + "--" + billingResult.debugMessage
                )
                val responseCode = billingResult.responseCode
                val debugMessage = billingResult.debugMessage
                if (responseCode == 0) {
                    querySkuDetails("")
                } else {
                    listener.onError("$debugMessage")
                }
            }
            // Reconnects while retryCount is 0, 1 or 2, so at most three further attempts are
            // made; the fourth disconnect reports a timeout.
            override fun onBillingServiceDisconnected() {
                if (retryCount < 3) {
                    connect()
                    retryCount++
                } else {
                    listener.onError("Connect timeOut")
                }
            }
        })
    }

    /**
     * Consuming the token lets the same product be bought again; the consume result decides
     * between onAcknowledged and onAcknowledgeFailed.
     */
    fun handlePurchase(purchases: Purchase) {
        billingClient.consumeAsync(
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchases.purchaseToken)
                .build(),
            object : ConsumeResponseListener {
                override fun onConsumeResponse(billingResult: BillingResult, s: String) {
                    if (billingResult.responseCode == 0) {
                        listener.onAcknowledged()
                    } else {
                        listener.onAcknowledgeFailed()
                    }
                }

            }
        )
    }

    fun launchBillingFlow(skuDetails: SkuDetails) {
        billingClient.launchBillingFlow(
            activity,
            BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build(),
        )
    }

    /**
     * Queries in-app details for the given id together with a fixed second id; only an entry whose
     * sku equals purchasesId starts a purchase, and a null or empty list or no match reports
     * onSkuNotFound, whatever the response code.
     */
    fun querySkuDetails(purchasesId: String) {
        val purchasesList = listOf(purchasesId, "xxx")
        billingClient.querySkuDetailsAsync(
            SkuDetailsParams.newBuilder().setSkusList(purchasesList).setType("inapp").build(),
            object : SkuDetailsResponseListener {
                override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
                    if (skuDetailsList.isNullOrEmpty()) {
                        listener.onSkuNotFound()
                    } else {
                        skuDetailsList.find { skuDetails -> purchasesId == skuDetails.sku }
                            ?.let { skuDetails -> launchBillingFlow(skuDetails) } ?: listener.onSkuNotFound()
                    }
                }
            }
        )
    }


    /**
     * Setup failures and the reconnect timeout are the only cases reported through onError with a
     * message.
     */
    interface BillingListener {
        fun onPurchaseSuccess()
        fun onConnectFailed()
        fun onUserCancelled()
        fun onAcknowledged()
        fun onAcknowledgeFailed()
        fun onSkuNotFound()
        fun onError(message: String)
    }

}
