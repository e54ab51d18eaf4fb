/*
 * Holds five constant int arrays grouped into named sets; the abstract class has no other members.
 */
package app.styles;

public abstract class StyleAttributes {
	/**
	 * 16843173 opens both this array and ATTRS_SECONDARY. Within each array the values are in
	 * ascending order.
	 */
	public static final int[] ATTRS_PRIMARY = {16843173, 16843551, 16844359, 2130968628, 2130969226};
	
	public static final int[] ATTRS_PADDING = {2130969116, 2130969117, 2130969118, 2130969119, 2130969120,
		2130969121, 2130969122};
	
	public static final int[] ATTRS_LAYOUT = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969114,
		2130969123, 2130969124, 2130969125, 2130969877};

	public static final int[] ATTRS_TEXT = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
		16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
	
	public static final int[] ATTRS_SECONDARY = {16843173, 16844052};
}
