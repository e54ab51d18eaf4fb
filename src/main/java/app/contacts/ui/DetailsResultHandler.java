/*
 * Forwards loaded product details to its PurchaseCallback: with a nonzero mode every product in
 * the list is delivered, with mode 0 only the first, and an empty list delivers nothing.
 */
package app.contacts.ui;

import billing.ProductInfo;
import billing.ProductInfoListener;

import java.util.Iterator;
import java.util.List;

public final class DetailsResultHandler implements ProductInfoListener {
	public final int mode;
	public final PurchaseListener target;

	public DetailsResultHandler(PurchaseCallback callback, int index) {
		this.mode = index;
		this.target = callback;
	}

	@Override
	public final void onProductInfo(List list) {
		if (mode != 0) {
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				((PurchaseCallback) target).onProductLoaded((ProductInfo) iterator.next());
			}
			return;
		}
		if (list.size() > 0) {
			ProductInfo product = (ProductInfo) list.get(0);
			((PurchaseCallback) target).onProductLoaded(product);
		}
	}
}
