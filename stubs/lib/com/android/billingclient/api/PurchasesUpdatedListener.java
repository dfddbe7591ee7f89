// Stand-in for Google Play Billing Library PurchasesUpdatedListener: not the real library; the
// stand-in store never calls it, since nothing is ever bought.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
