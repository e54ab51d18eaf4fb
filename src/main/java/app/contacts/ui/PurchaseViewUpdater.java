/*
 * Refreshes the purchase screen once billing is ready. Index 0 does nothing. Any other index
 * checks subscription support, hides the yearly section when it is unsupported, and queries the
 * lifetime purchase either way.
 */
package app.contacts.ui;

import android.view.View;

import com.ss.contactsfolder.PurchaseActivity;
import com.ss.contactsfolder.R;

import androidx.appcompat.app.AppCompatActivity;

public final class PurchaseViewUpdater implements PurchaseUpdate {

	public final AppCompatActivity purchaseActivity;
	public final int index;


	public PurchaseViewUpdater(AppCompatActivity purchaseActivity, int i) {
		this.index = i;
		this.purchaseActivity = purchaseActivity;
	}

	@Override
	public final void update() {
		switch (index) {
			case 0:
				break;
			default:
				PurchaseActivity activity = (PurchaseActivity) purchaseActivity;

				// The activity's billingClient field is cast to PurchaseManager, so it must hold
				// one.
				if (((PurchaseManager) activity.billingClient).checkSubscriptionStatus()) {
					activity.queryYearlySubscription();
				} else {
					activity.findViewById(R.id.layoutYearly).setVisibility(View.GONE);
				}
				activity.queryLifetimePurchase();
				break;
		}
	}
}
