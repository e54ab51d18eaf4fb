/*
 * The billing interface: connecting, connection state, premium status, opening the purchase
 * screen, releasing, and access as a PurchaseManager.
 */
package app.contacts.ui;

import com.ss.contactsfolder.MainActivity;

public interface PurchaseService {
	void release();

	PurchaseManager asPurchaseManager();

	void openPurchaseScreen(MainActivity activity);

	boolean isPremium();

	boolean isConnected();

	void connect();
}
