// Stand-in for the Play Billing library (com.android.billingclient), which cannot be had here:
// the client built when the billing-overrides testing flag is set in the manifest (it is not).
package billing;

import android.content.Context;

import app.contacts.ui.PurchaseResponseHandler;

public final class TestingBillingClient extends PlayBillingClient {
	public TestingBillingClient(PendingPurchasesConfig pendingConfig, Context context, PurchaseResponseHandler purchasesUpdated) {
		super(pendingConfig, context, purchasesUpdated);
	}
}
