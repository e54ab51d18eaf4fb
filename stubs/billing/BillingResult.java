// Stand-in for the Play Billing library (com.android.billingclient), which cannot be had here:
// the result of a billing call (response code and debug message).
package billing;

public final class BillingResult {
	public final int responseCode;
	public final String debugMessage;

	public BillingResult(int responseCode, String debugMessage) {
		this.responseCode = responseCode;
		this.debugMessage = debugMessage;
	}

	@Override
	public String toString() {
		return "Response Code: " + responseCode + ", Debug Message: " + debugMessage;
	}
}
