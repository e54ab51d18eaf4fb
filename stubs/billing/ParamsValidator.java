// Stand-in for the Play Billing library (com.android.billingclient), which cannot be had here:
// checks each product entry of a purchase flow.
package billing;

import java.util.function.Consumer;

public final class ParamsValidator implements Consumer {
	@Override
	public void accept(Object params) {
		if (params == null) {
			throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
		}
	}
}
