/*
 * Attribute id arrays for reading styled attributes. A reader's index into the resulting
 * TypedArray is the attribute's position in its array.
 */
package app.styleable;

import com.ss.contactsfolder.R;

/**
 * Attribute arrays in the order of the indices their readers use.
 */
public final class RadioButtonStyleable {
    /**
     * Index 0 is buttonTint and index 1 is useMaterialThemeColors.
     */
    public static final int[] STYLEABLE = {R.attr.buttonTint, R.attr.useMaterialThemeColors};

    /**
     * Framework attributes come first, then app ones. For example, textColor is index 3, and the
     * app's fontFamily at 12 is separate from the framework fontFamily at 10.
     */
    public static final int[] TEXT_APPEARANCE = {
            android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle, android.R.attr.textColor,
            android.R.attr.textColorHint, android.R.attr.textColorLink, android.R.attr.shadowColor,
            android.R.attr.shadowDx, android.R.attr.shadowDy, android.R.attr.shadowRadius,
            android.R.attr.fontFamily, android.R.attr.textFontWeight, R.attr.fontFamily,
            R.attr.fontVariationSettings, R.attr.textAllCaps, R.attr.textLocale};

    public static final int[] LETTER_SPACING = {android.R.attr.letterSpacing};
}
