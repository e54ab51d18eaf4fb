/*
 * Receives billing client events for PurchaseManager. After a successful setup it refreshes
 * purchases and tells the registered PurchaseViewUpdater listeners to refresh. On purchase updates
 * it sends acknowledgements for purchases that still need one. A nonzero response code is ignored
 * in every method.
 */
package app.contacts.ui;

import androidx.emoji2.text.u_2;

import com.android.billingclient.api.Purchase;
import com.ss.contactsfolder.PurchaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import billing.BillingResult;
import billing.PlayBillingClient;
import org.json.JSONObject;

public final class PurchaseResponseHandler {

	public final PurchaseManager manager;

	public PurchaseResponseHandler(PurchaseManager listener) {
		this.manager = listener;
	}

	public final void onSetupFinished(BillingResult billingResult) {
		if (billingResult.responseCode != 0) {
			return;
		}
		PurchaseManager manager = this.manager;
		manager.queryPurchases();
		// listeners is cast as holding PurchaseViewUpdater entries. Those with index 0 are
		// skipped; any other makes its PurchaseActivity re-query both products without first
		// checking subscription support.
		Iterator updater = ((ArrayList) manager.listeners).iterator();
		while (updater.hasNext()) {
			PurchaseViewUpdater viewUpdater = (PurchaseViewUpdater) updater.next();
			switch (viewUpdater.index) {
				case 0:
					break;
				default:
					PurchaseActivity activity = (PurchaseActivity) viewUpdater.purchaseActivity;
					int i = PurchaseActivity.DEFAULT_VALUE;
					activity.queryYearlySubscription();
					activity.queryLifetimePurchase();
					break;
			}
		}
	}

	public final void onSetupSucceeded(BillingResult billingResult) {
		if (billingResult.responseCode != 0) {
			return;
		}
		PurchaseManager manager = this.manager;
		manager.queryPurchases();
		Iterator it = ((ArrayList) manager.listeners).iterator();
		// Unlike onSetupFinished, each listener runs its own update, which checks subscription
		// support first.
		while (it.hasNext()) {
			((PurchaseViewUpdater) it.next()).update();
		}
	}

	public final void onPurchasesUpdated(BillingResult billingResult, List purchases) {
		if (billingResult.responseCode != 0 || purchases == null) {
			return;
		}
		Iterator it = purchases.iterator();
		while (it.hasNext()) {
			Purchase purchase = ((Purchase) it.next());
			PurchaseManager manager = this.manager;
			manager.getClass();
			// A raw state of 4 maps to 2, and any other or missing state maps to 1. Only state-1
			// purchases whose a() is false are acknowledged, so a purchase with raw state 4 is
			// skipped.
			int purchaseState = purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2;
			if (purchaseState != 1 || purchase.a()) {
				continue;
			}
			JSONObject json = purchase.c;
			// Prefers the "token" field and falls back to "purchaseToken".
			String token = json.optString("token", json.optString("purchaseToken"));
			if (token == null) {
				throw new IllegalArgumentException("Purchase token must be set");
			}
			u_2 params = new u_2(2);
			params.b = token;
			PlayBillingClient billingClient = manager.billingClient;
			billingClient.acknowledgePurchase(params, manager.acknowledgeListener);
		}
	}
}
