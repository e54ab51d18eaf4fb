/*
 * Starts purchase flows from the two buy buttons of the purchase screen. Action 0 is the yearly
 * subscription and any other value is the lifetime product. Each branch first checks the existing
 * purchases on the PurchaseManager, so an owner is sent to subscription management or shown a
 * notice instead of buying again.
 */
package app.contacts.ui;

import android.view.View;

import com.ss.contactsfolder.PurchaseActivity;
import com.ss.contactsfolder.R;

public final class PurchaseClickListener implements View.OnClickListener {
    private static final int BUY_YEARLY = 0;
    public final PurchaseActivity activity;
    public final int action;
    public PurchaseClickListener(PurchaseActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        PurchaseActivity activity = this.activity;
        switch (action) {
            case BUY_YEARLY: {
                // If billing is not connected, the yearly button does nothing at all.
                if (activity.billingManager.isConnected()) {
                    int str_id;
                    // Checks run in order: unsupported subscriptions show a notice, then an active
                    // subscription opens management, then an active lifetime purchase shows a
                    // notice. Otherwise the purchase flow starts if yearly details are loaded.
                    // Only the two notice cases reach showNoticeDialog below.
                    if(!((PurchaseManager) activity.billingClient).checkSubscriptionStatus()) {
                        str_id = R.string.not_supported_item;
                    }
                    else if(((PurchaseManager) activity.billingClient).getSubsPurchase() != null &&
                            ((PurchaseManager) activity.billingClient).getSubsPurchase().a()) {
                        ((PurchaseManager) activity.billingClient).openSubscriptionManagement(activity);
                        break;
                    }
                    else if(((PurchaseManager) activity.billingClient).getInappPurchase() != null &&
                            ((PurchaseManager) activity.billingClient).getInappPurchase().a()) {
                        str_id = R.string.lifetime_user;
                    }
                    else {
                        if(activity.yearlyDetails != null) {
                            ((PurchaseManager) activity.billingClient).launchPurchaseFlow(activity, activity.yearlyDetails);
                            break;
                        }
                        else {
                            break;
                        }
                    }
                    activity.showNoticeDialog(str_id, null);
                }
                break;
            }
            default: {
                // The lifetime button has no connection check. An owned lifetime purchase shows a
                // notice. An active auto-renewing subscription must be cancelled first, and its
                // dialog button opens subscription management through action 2. A subscription
                // that will not renew does not block the purchase.
                if (((PurchaseManager) activity.billingClient).getInappPurchase() != null && ((PurchaseManager) activity.billingClient).getInappPurchase().a()) {
                    activity.showNoticeDialog(R.string.already_purchased, null);
                }
                else if (((PurchaseManager) activity.billingClient).getSubsPurchase() != null && ((PurchaseManager) activity.billingClient).getSubsPurchase().a()
                        && ((PurchaseManager) activity.billingClient).getSubsPurchase().c.optBoolean("autoRenewing")) { // If auto-renewing is on
                    activity.showNoticeDialog(R.string.cancel_yearly_first, new SettingsIntentClickListener(2, activity));
                }
                else if (activity.lifetimeDetails != null) {
                    ((PurchaseManager) this.activity.billingClient).launchPurchaseFlow(activity, activity.lifetimeDetails);
                }
                break;
            }
        }
    }
}
