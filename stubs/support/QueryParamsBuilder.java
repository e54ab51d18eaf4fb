// Stand-in for the Play Billing library's product-details query builder, which cannot be had here.
package support;

import androidx.appcompat.widget.b0_2;

import com.google.android.gms.internal.play_billing.d0_2;

import java.util.List;

public final class QueryParamsBuilder {
	public d0_2 productList;

	public QueryParamsBuilder(b0_2 unused) {
	}

	public final void setProductList(List list) {
		productList = d0_2.k(list);
	}
}
