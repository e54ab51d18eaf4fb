package result;

/**
 * Holds one purchase-query result (the purchase, or null for none).
 */
public final class IconListener {
	public final Object value;

	public IconListener(Object value) {
		this.value = value;
	}
}
