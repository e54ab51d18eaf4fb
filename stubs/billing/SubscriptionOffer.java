// Stand-in for the Play Billing library (com.android.billingclient), which cannot be had here:
// one offer of a subscription product with its pricing phases.
package billing;

import java.util.List;

public final class SubscriptionOffer {
	public String offerToken;
	public PricingPhases pricingPhases;

	public static final class PricingPhases {
		public List<PricingPhase> phaseList;
	}

	public static final class PricingPhase {
		public String formattedPrice;
	}
}
