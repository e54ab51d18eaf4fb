/*
 * A single-method callback that is handed a BillingResult.
 */
package app.contacts.ui;

import billing.BillingResult;

public interface BillingResultListener {
	void onBillingResult(BillingResult result);
}
