// Stand-in for the Play Billing library (com.android.billingclient), which cannot be had here:
// the product-details callback.
package billing;

import java.util.List;

public interface ProductInfoListener {
	void onProductInfo(List list);
}
