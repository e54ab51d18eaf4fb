// Stand-in for the Play Billing library (com.android.billingclient), which cannot be had here:
// the setup-finished callback.
package billing;

public interface SupportListener {
	void onReady(boolean supportsApi21);
}
