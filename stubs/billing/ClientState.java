// Stand-in for the Play Billing library (com.android.billingclient), which cannot be had here:
// the setup job's link to its client and listener; the result is posted to the main looper.
package billing;

import android.os.Handler;
import android.os.Looper;

import app.contacts.ui.PurchaseResponseHandler;

public final class ClientState {
	public final BillingClientImpl client;
	public final PurchaseResponseHandler listener;

	public ClientState(BillingClientImpl client, PurchaseResponseHandler listener) {
		this.client = client;
		this.listener = listener;
	}

	public final void deliverResult(BillingResult result) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onSetupSucceeded(result));
	}
}
