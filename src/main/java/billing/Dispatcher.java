/*
 * Adapts a Consumer callback to one of three listeners chosen by kind: 0 passes a new empty list
 * to a ListListener, 1 forwards the BillingResult to a BillingResultListener, and any other kind
 * hands it to ServiceCallbacks.handleResult.
 */
package billing;

import java.util.ArrayList;
import java.util.function.Consumer;

import app.contacts.ui.BillingResultListener;
import app.contacts.ui.ListListener;

public final class Dispatcher implements Consumer {
    public final int kind;
    public final Object target;

    public Dispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object result) {
        int k = this.kind;
        Object t = this.target;

        // The target is cast to the type that kind expects, so a mismatched pair throws
        // ClassCastException on the first accept.
        switch (k) {
            case 0: {
                BillingResult billingResult = (BillingResult) result;
                ArrayList<Object> purchases = new ArrayList<>();
                ((ListListener) t).onList(purchases);
                break;
            }
            case 1:
                ((BillingResultListener) t).onBillingResult((BillingResult) result);
                break;

            default:
                ((ServiceCallbacks) t).handleResult((BillingResult) result);
                break;
        }
    }
}
