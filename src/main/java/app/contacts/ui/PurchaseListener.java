/*
 * A single-method callback that is handed the loaded ProductInfo.
 */
package app.contacts.ui;

import billing.ProductInfo;

public interface PurchaseListener {
	void onProductLoaded(ProductInfo details);
}
