/*
 * A single-method callback that is handed a raw list of purchases.
 */
package app.contacts.ui;

import java.util.List;

public interface ListListener {
	void onList(List purchases);
}
