// Stand-in for the Play Billing library (com.android.billingclient), which cannot be had here:
// the billing client. It never reaches a store: setup runs the "no service" path and ends
// disconnected, and every query answers "nothing owned". Only a test that fills testPurchases
// makes it connect (with subscriptions supported) and report those purchases, and only one that
// fills testProducts gives product details, once the client is connected that way. All callbacks
// are posted to the main looper.
package billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.emoji2.text.u_2;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.a5;
import com.google.android.gms.internal.play_billing.d5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.contacts.ui.ListListener;
import app.contacts.ui.PurchaseResponseHandler;

public class PlayBillingClient extends BillingClientImpl {
	/** Test hook: product type ("subs"/"inapp") to owned purchases. Empty unless a test fills it. */
	public static final HashMap<String, List<Purchase>> testPurchases = new HashMap<>();

	/** Test hook: product id to the details the store would give. Empty unless a test fills it. */
	public static final HashMap<String, ProductInfo> testProducts = new HashMap<>();

	public final PendingPurchasesConfig pendingConfig;
	public final PurchaseResponseHandler purchasesUpdatedListener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public PlayBillingClient(PendingPurchasesConfig pendingConfig, Context context, PurchaseResponseHandler purchasesUpdated) {
		super(context);
		this.pendingConfig = pendingConfig;
		this.purchasesUpdatedListener = purchasesUpdated;
	}

	public final boolean isReady() {
		synchronized (lock) {
			return connectionState == 2;
		}
	}

	public final void startConnection(PurchaseResponseHandler listener) {
		if (isReady()) {
			mainHandler.post(() -> listener.onSetupSucceeded(BillingResults.OK));
		} else if (!testPurchases.isEmpty()) {
			setConnectionState(2);
			subscriptionsSupported = true;
			mainHandler.post(() -> listener.onSetupSucceeded(BillingResults.OK));
		} else {
			setConnectionState(1);
			new SubscriptionChecker(new ClientState(this, listener)).call();
		}
	}

	public final void endConnection() {
		setConnectionState(3);
	}

	public final void queryPurchases(u_2 params, ListListener callback) {
		List owned = null;
		if (isReady()) {
			owned = testPurchases.get(params.b);
		}
		final List result = owned == null ? new ArrayList() : new ArrayList(owned);
		mainHandler.post(() -> callback.onList(result));
	}

	public final void queryProductDetails(ProductQuery query, ProductInfoListener listener) {
		// There is no store catalogue: only the products a test put in testProducts are found.
		final List found = new ArrayList();
		for (Object product : query.productList) {
			ProductInfo details = testProducts.get(((Map.Entry) product).getKey());
			if (details != null) found.add(details);
		}
		mainHandler.post(() -> listener.onProductInfo(found));
	}

	/**
	 * params is ignored, so no purchase token reaches a store; Play Billing sends it, while this
	 * answers OK whenever connected.
	 */
	public final void acknowledgePurchase(u_2 params, PurchaseResponseHandler listener) {
		final BillingResult result = isReady() ? BillingResults.OK : BillingResults.NOT_CONNECTED;
		mainHandler.post(() -> listener.onSetupFinished(result));
	}

	/**
	 * Unlike Play Billing, which shows the purchase screen and answers OK, this never shows one
	 * and answers with an error even when connected.
	 */
	public final BillingResult launchBillingFlow(Activity activity, FlowParams params) {
		// No purchase UI exists here.
		BillingResult result = isReady() ? BillingResults.serviceUnavailable : BillingResults.NOT_CONNECTED;
		Log.w("BillingClient", "launchBillingFlow: " + result);
		return result;
	}

	public final void reportFailure(int clientType, int operation, BillingResult result) {
		Log.w("BillingClient", "operation " + operation + " failed: " + result);
	}

	public final void reportSuccess(int operation) {
		Log.v("BillingClient", "operation " + operation + " succeeded");
	}

	public final void logFailure(a5 payload) {
		Log.w("BillingLogger", String.valueOf(payload));
	}

	public final void logSuccess(d5 payload) {
		Log.v("BillingLogger", String.valueOf(payload));
	}
}
