// Stand-in for the Play Billing library (com.android.billingclient), which cannot be had here:
// describes an exception for the setup log.
package billing;

public final class MenuEntry {
	private MenuEntry() {
	}

	public static String describe(Throwable t) {
		return t.getClass().getSimpleName() + ": " + t.getMessage();
	}
}
