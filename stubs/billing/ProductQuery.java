// Stand-in for the Play Billing library (com.android.billingclient), which cannot be had here:
// a product-details query.
package billing;

import com.google.android.gms.internal.play_billing.d0_2;

import support.QueryParamsBuilder;

public final class ProductQuery {
	public final d0_2 productList;

	public ProductQuery(QueryParamsBuilder builder) {
		this.productList = builder.productList;
	}
}
