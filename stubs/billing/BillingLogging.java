// Stand-in for the Play Billing library (com.android.billingclient), which cannot be had here:
// the logging level setting.
package billing;

public final class BillingLogging {
	public static final int LOG_LEVEL = 0;

	private BillingLogging() {
	}
}
