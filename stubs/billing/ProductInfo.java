// Stand-in for the Play Billing library (com.android.billingclient), which cannot be had here:
// the details of a store product. There is no catalogue: only a test
// gives one, through PlayBillingClient.testProducts.
package billing;

import java.util.List;

public final class ProductInfo {
	public String productType;
	public List<SubscriptionOffer> subscriptionOffers;
	public OneTimeOffer oneTimeOffer;
	public String offerTag = "";

	public OneTimeOffer getOneTimeOffer() {
		return oneTimeOffer;
	}

	public String getOfferTag() {
		return offerTag;
	}

	public static final class OneTimeOffer {
		public String offerToken;
		public String formattedPrice;
	}
}
