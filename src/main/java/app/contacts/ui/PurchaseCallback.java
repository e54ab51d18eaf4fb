/*
 * Receives loaded product details for PurchaseActivity; action 0 stores them as the yearly
 * product, any other action as the lifetime product, and each posts a price update task to the
 * activity's handler.
 */
package app.contacts.ui;

import billing.ProductInfo;
import com.ss.contactsfolder.PurchaseActivity;

public final class PurchaseCallback implements PurchaseListener
{
  public final int action;
  public final PurchaseActivity activity;

  public PurchaseCallback(PurchaseActivity context, int i)
  {
    action = i;
    activity = context;
  }

  public final void onProductLoaded(ProductInfo item)
  {
    PurchaseActivity activity = this.activity;

    switch (action)
    {
      case 0:
        activity.handler.post(new PriceUpdateTask(activity, item, 1));
        activity.yearlyDetails = item;
        return;
      default:
        activity.handler.post(new PriceUpdateTask(activity, item, 0));
        activity.lifetimeDetails = item;
    }
  }
}
