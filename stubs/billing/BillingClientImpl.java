// Stand-in for the Play Billing library (com.android.billingclient), which cannot be had here:
// the client state that the setup path (SubscriptionChecker) reads and writes. Nothing binds the
// Play Store billing service, so service stays null.
package billing;

import android.content.Context;
import android.util.Log;

public class BillingClientImpl {
	public final Object lock = new Object();
	public int connectionState; // 0 disconnected, 1 connecting, 2 connected, 3 closed
	public com.google.android.gms.internal.play_billing.c_2 service;
	public final Context context;
	public final String clientVersion = "stand-in";
	public final long clientVersionCode = 0L;
	public boolean subscriptionsSupported;
	public int inAppApiLevel;
	public boolean supportsApi6, supportsApi9, supportsApi14, supportsApi15, supportsApi16, supportsApi17,
			supportsApi19, supportsApi20, supportsApi21;
	public SupportListener setupListener;
	public EventLogger logger;

	public BillingClientImpl(Context context) {
		this.context = context;
	}

	public final void setConnectionState(int state) {
		synchronized (lock) {
			connectionState = state;
		}
	}

	public final void logError(int event, int operation, BillingResult result) {
		Log.w("BillingClient", "event " + event + ", operation " + operation + ": " + result);
	}

	public final void logSuccess(int operation) {
		Log.v("BillingClient", "operation " + operation + " succeeded");
	}

	public final void logErrorDetails(int event, int operation, BillingResult result, String details) {
		Log.w("BillingClient", "event " + event + ", operation " + operation + ": " + result + " " + details);
	}
}
