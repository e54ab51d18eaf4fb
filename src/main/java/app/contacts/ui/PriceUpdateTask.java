/*
 * Fills in the price labels on the purchase screen from product details, with the action code
 * choosing the product. Action 0 handles the one-time lifetime product and any other value handles
 * the yearly subscription. In both cases, an existing purchase for which a() returns true shows
 * the purchased text instead of a price. The purchases are read from the activity's billing client
 * through PurchaseManager at the moment the task runs.
 */
package app.contacts.ui;

import android.widget.TextView;

import billing.ProductInfo;

import com.android.billingclient.api.Purchase;
import com.ss.contactsfolder.PurchaseActivity;
import com.ss.contactsfolder.R;

public final class PriceUpdateTask implements Runnable {
    public final PurchaseActivity activity;
    public final int action;
    public final ProductInfo details;
    public PriceUpdateTask(PurchaseActivity activity, ProductInfo details, int action) {
        this.action = action;
        this.activity = activity;
        this.details = details;
    }
    @Override
    public final void run() {
        PurchaseActivity activity = this.activity;
        ProductInfo details = this.details;
        switch (action) {
            case 0: {
                TextView t = (TextView) activity.findViewById(R.id.textLifetimePrice);
                // The purchased text appears only when a lifetime purchase exists and a() is true;
                // otherwise the one-time offer's formatted price is shown.
                Purchase lifetimePurchase = ((PurchaseManager) activity.billingClient).getInappPurchase();
                if (lifetimePurchase != null && lifetimePurchase.a())
                    t.setText(R.string.purchased);
                else
                    t.setText(details.getOneTimeOffer().formattedPrice);
                break;
            }
            default: {
                TextView t = (TextView) activity.findViewById(R.id.textYearlyPrice);
                Purchase yearlyPurchase = ((PurchaseManager) activity.billingClient).getSubsPurchase();
                // Assumes at least one subscription offer with at least one pricing phase, and
                // uses the first phase of the first offer.
                String formattedPrice = details.subscriptionOffers.get(0).pricingPhases.phaseList.get(0).formattedPrice;
                ((TextView) activity.findViewById(R.id.yearlyText1)).setText(
                        activity.getString(R.string.yearly_text1, formattedPrice));
                ((TextView) activity.findViewById(R.id.yearlyText2)).setText(
                        activity.getString(R.string.yearly_text2, formattedPrice));
                if (yearlyPurchase != null && yearlyPurchase.a())
                    t.setText(R.string.purchased);
                else
                    t.setText(formattedPrice + activity.getString(R.string.per_year));
                break;
            }
        }
    }
}
