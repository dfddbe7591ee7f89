package app.vpn.proxy

import android.app.Activity
import android.util.Log
import c.a.a.a.b_2
import c.a.a.a.d_2
import c.a.a.a.e_2
import c.a.a.a.f_2
import c.a.a.a.g_2
import c.a.a.a.h_2
import c.a.a.a.i_2
import c.a.a.a.j_2
import c.a.a.a.k
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

class BillingManager(private val activity: Activity, private val listener: BillingListener) {

    private var retryCount = 0
    val billingClient: b_2 by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        b_2.c(activity)
            .b()
            .c(object : i_2 {
                override fun a(billingResult: f_2, purchases: MutableList<Purchase>?) {
                    val responseCode = billingResult.b()
                    when (responseCode) {
                        0 -> {
                            listener.onPurchaseSuccess()
                            purchases?.forEach { purchase -> handlePurchase(purchase) }
                                ?: listener.onConnectFailed()
                        }
                        1 -> listener.onUserCancelled()
                        else -> listener.onConnectFailed()
                    }
                }
            }).a()
    }

    fun start() {
        connect()
    }

    fun connect() {
        billingClient.e(object : d_2 {
            override fun a(billingResult: f_2) {
                Log.d(
                    "PremiumModel",
                    "onBillingSetupFinished: " + billingResult.b() + "--" + billingResult.a()
                )
                val responseCode = billingResult.b()
                val debugMessage = billingResult.a()
                if (responseCode == 0) {
                    querySkuDetails("")
                } else {
                    listener.onError("$debugMessage")
                }
            }
            override fun b() {
                if (retryCount < 3) {
                    connect()
                    retryCount++
                } else {
                    listener.onError("Connect timeOut")
                }
            }
        })
    }

    fun handlePurchase(purchases: Purchase) {
        billingClient.a(
            g_2.b()
                .b(purchases.b())
                .a(),
            object : h_2 {
                override fun a(billingResult: f_2, s: String) {
                    if (billingResult.b() == 0) {
                        listener.onAcknowledged()
                    } else {
                        listener.onAcknowledgeFailed()
                    }
                }

            }
        )
    }

    fun launchBillingFlow(skuDetails: SkuDetails) {
        billingClient.b(
            activity,
            e_2.e()
                .b(skuDetails)
                .a(),
        )
    }

    fun querySkuDetails(purchasesId: String) {
        val purchasesList = listOf(purchasesId, "xxx")
        billingClient.d(
            j_2.c().b(purchasesList).c("inapp").a(),
            object : k {
                override fun a(billingResult: f_2, skuDetailsList: MutableList<SkuDetails>?) {
                    if (skuDetailsList.isNullOrEmpty()) {
                        listener.onSkuNotFound()
                    } else {
                        skuDetailsList.find { skuDetails -> purchasesId == skuDetails.b() }
                            ?.let { skuDetails -> launchBillingFlow(skuDetails) } ?: listener.onSkuNotFound()
                    }
                }
            }
        )
    }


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
