// Stand-in for the Play Billing library (com.android.billingclient), which cannot be had here:
// the fixed results the client answers with.
package billing;

public final class BillingResults {
	public static final BillingResult OK = new BillingResult(0, "");
	public static final BillingResult success = OK;
	public static final BillingResult FEATURE_SUPPORTED = OK;
	public static final BillingResult NOT_CONNECTED = new BillingResult(-1, "Service connection is disconnected.");
	public static final BillingResult FEATURE_UNSUPPORTED = new BillingResult(-2, "Feature is not supported.");
	public static final BillingResult serviceUnavailable = new BillingResult(3, "Billing service unavailable on device.");
	public static final BillingResult setupError = serviceUnavailable;
	public static final BillingResult overrideError = new BillingResult(6, "Billing override error.");

	private BillingResults() {
	}
}
