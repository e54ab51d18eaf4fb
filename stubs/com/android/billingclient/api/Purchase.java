// Stand-in for the Play Billing library's Purchase, which cannot be had here. Only a test makes one
// (see PlayBillingClient.testPurchases).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
	public final String signature;
	public final JSONObject c;

	public Purchase(String json, String signature) {
		this.signature = signature;
		try {
			this.c = new JSONObject(json);
		} catch (JSONException e) {
			// Bad JSON throws IllegalArgumentException in this stub; Play Billing's Purchase
			// constructor throws the checked JSONException.
			throw new IllegalArgumentException(e);
		}
	}

	/** Whether the purchase is acknowledged (owned). */
	public final boolean a() {
		return c.optBoolean("acknowledged", true);
	}
}
