/*
 * A single-method callback with no arguments and no result.
 */
package app.contacts.ui;

public interface PurchaseUpdate {
	void update();
}
