package app.contacts.ui;

import java.util.List;

import result.IconListener;

/**
 * Stores the owned purchase of one product type: kind 0 "subs", kind 1 "inapp". There is one
 * product per type, so the first purchase (or null) is the result.
 */
public final class PurchasesQueryCallback implements ListListener {
	public final PurchaseManager manager;
	public final int kind;

	public PurchasesQueryCallback(PurchaseManager manager, int kind) {
		this.manager = manager;
		this.kind = kind;
	}

	@Override
	public final void onList(List purchases) {
		// An empty list still stores a result holding null, so a stored result means the query
		// finished, not that something is owned.
		IconListener result = new IconListener(purchases.isEmpty() ? null : purchases.get(0));
		switch (kind) {
			case 0:
				manager.subsPurchaseResult = result;
				break;
			// Any kind other than 0 is stored as the in-app result.
			default:
				manager.inappPurchaseResult = result;
				break;
		}
	}
}
