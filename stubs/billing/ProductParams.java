// Stand-in for the Play Billing library (com.android.billingclient), which cannot be had here:
// the product entry of a purchase flow.
package billing;

public final class ProductParams {
	public final ProductInfo details;
	public final String offerToken;

	public ProductParams(ProductInfo details, String offerToken) {
		this.details = details;
		this.offerToken = offerToken;
	}
}
