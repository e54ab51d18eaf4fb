// Stand-in for the Play Billing library (com.android.billingclient), which cannot be had here:
// the pending-purchases setting. One-time products are always enabled (the client cannot be built
// otherwise); the argument is the prepaid-plans flag.
package billing;

public final class PendingPurchasesConfig {
	public final boolean enabled = true;
	public final boolean prepaidPlans;

	public PendingPurchasesConfig(boolean prepaidPlans) {
		this.prepaidPlans = prepaidPlans;
	}
}
