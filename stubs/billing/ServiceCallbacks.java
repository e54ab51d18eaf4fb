// Stand-in for the Play Billing library (com.android.billingclient), which cannot be had here:
// the callbacks of the billing-override service call.
package billing;

public interface ServiceCallbacks {
	void logError(int event, int operation, BillingResult result);

	void handleResult(BillingResult result);
}
