package app.textstyle;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import com.google.android.material.resources.MaterialResources;
import com.google.android.material.resources.TextAppearanceFontCallback;

import androidx.core.content.res.ResourcesCompat;
import app.styleable.RadioButtonStyleable;
import ui.dialog.SettingsUtils;

/**
 * Text attributes read once from a style resource. The typeface is resolved lazily and cached in
 * typefaceResolved. Once fontLoaded is set, no further load is attempted.
 */
public final class TextAppearance {

	// Instance Fields.
	public final int fontFamilyIndex, fontResId, textStyle;
	public boolean fontLoaded = false;
	public final String fontFamilyName;

	/** The shadow color. */
	public final ColorStateList shadowColor;

	/** The shadow {@code dx}. */
	public final float shadowDx;

	/** The shadow {@code dy}. */
	public final float shadowDy;

	/** The shadow {@code radius}. */
	public final float shadowRadius;

	/** The text color. */
	public ColorStateList textColor;
	/** The boolean value to represent if letterSpacing is set explicitly. */
	public final boolean hasLetterSpacing;
	/** The font letterSpacing. */
	public final float letterSpacing;
	public Typeface typefaceResolved;

	/** The font point size. */
	public float textSize;

	/**
	 * Creates a new instance of TextAppearance from the given style resource.
	 *
	 * @param context A valid Context reference.
	 * @param resId The style resource identifier.
	 */
	public TextAppearance(Context context, int resId) {
		final TypedArray appearance = context.obtainStyledAttributes(resId, RadioButtonStyleable.TEXT_APPEARANCE);

		textSize = appearance.getDimension(0, 0);

		textColor = MaterialResources.getColorStateList(context, appearance, 3);
		MaterialResources.getColorStateList(context, appearance, 4);
		MaterialResources.getColorStateList(context, appearance, 5);

		textStyle = appearance.getInt(2,0);
		// Defaults to 1, so a style without a family index resolves to sans serif.
		fontFamilyIndex = appearance.getInt(1,1);

		// Resolve font resource identifier and optional name.
		final int index = appearance.hasValue(12) ? 12 : 10;
		// Index 12 wins over 10 when present. The same index supplies both the resource id and the
		// family name.
		fontResId = appearance.getResourceId(index,0);
		fontFamilyName = appearance.getString(index);

		appearance.getBoolean(14,false);

		shadowColor = MaterialResources.getColorStateList(context, appearance, 6);
		shadowDx = appearance.getFloat(7,0);
		shadowDy = appearance.getFloat(8,0);
		shadowRadius = appearance.getFloat(9,0);

		// The first array is recycled before the second is obtained, and nothing reads it
		// afterwards.
		appearance.recycle();

		// letterSpacing is only applied when it is set explicitly.
		final TypedArray dims = context.obtainStyledAttributes(resId, RadioButtonStyleable.LETTER_SPACING);
		hasLetterSpacing = dims.hasValue(0);
		letterSpacing = dims.getFloat(0,0);
		dims.recycle();
	}

	/**
	 * Assemble a typeface from available field.
	 */
	public final void resolveTypeface() {
		// The family name is tried only when nothing is cached, so a loaded font resource takes
		// precedence.
		if (typefaceResolved == null && fontFamilyName != null) {
			typefaceResolved = Typeface.create(fontFamilyName, textStyle);
		}
		if (typefaceResolved == null) {
			// Assemble a default typeface using:
			//  1) System style ([default, sans, serif, monospace])
			//  2) And, finally, requested text style.
			switch (fontFamilyIndex) {
			case 1:
				typefaceResolved = Typeface.SANS_SERIF;
				break;

			case 2:
				typefaceResolved = Typeface.SERIF;
				break;

			case 3:
				typefaceResolved = Typeface.MONOSPACE;
				break;

			default:
				typefaceResolved = Typeface.DEFAULT;
			}

			// Applies textStyle on top of the chosen family. For example, index 2 with BOLD gives
			// a bold serif.
			typefaceResolved = Typeface.create(typefaceResolved, textStyle);
		}
	}

	/**
	 * Loads the font resource, falling back to the resolved default typeface.
	 *
	 * @param context Valid context.
	 * @return Typeface object.
	 */
	public final Typeface loadTypeface(Context context) {
		if (fontLoaded) {
			return typefaceResolved;
		}
		// Restricted contexts skip resource loading and go straight to the default.
		if (!context.isRestricted()) {
			try {
				typefaceResolved = ResourcesCompat.getFont(context, fontResId);
				if (typefaceResolved != null) {
					typefaceResolved = Typeface.create(typefaceResolved, textStyle);
				}
			} catch (UnsupportedOperationException | Resources.NotFoundException e) {
				// Falls back to the resolved default below.
			} catch (Exception e) {
				// Other errors are logged, then fall through to the same default as the expected
				// exceptions.
				Log.d("TextAppearance", "Error loading font " + fontFamilyName, e);
			}
		}
		// Supplies the name-based or system default when the resource produced nothing.
		resolveTypeface();
		// Set even after a failure, so the resource load runs at most once.
		fontLoaded = true;
		return typefaceResolved;
	}

	/**
	 * Fetches the font from XML or provider.
	 *
	 * @param context Valid context.
	 * @param callback Callback to be applied to the typeface once it is retrieved.
	 */
	public final void fetchFont(Context context, TextAppearanceFontCallback callback) {
		// Load the fallback typeface immediately.
		if (hasFontResource(context)) {
			// A font that is available right away is loaded synchronously here, before the
			// callback decides anything.
			loadTypeface(context);
		}
		else {
			resolveTypeface();
		}
		final int resId = fontResId;
		// Without a font resource there is nothing to fetch, so the resolved default is delivered
		// at once.
		if (resId == 0) {
			fontLoaded = true;
		}
		if (fontLoaded) {
			// Delivered synchronously, before fetchFont returns.
			callback.onFontRetrieved(typefaceResolved, true);
			return;
		}
		try {
			final ResourcesCompat.FontCallback resultCallback = new FontRequestCallback(this, callback);
			if (context.isRestricted()) {
				// A restricted context reports failure code -4 through the request callback
				// instead of loading.
				resultCallback.callbackFailAsync(-4, null);
			}
			else {
				// The result arrives through FontRequestCallback, which updates fontLoaded and
				// typefaceResolved before calling the callback.
				ResourcesCompat.getFont(context, resId, resultCallback, null);
			}
		} catch (Resources.NotFoundException e) {
			// A missing resource reports code 1 and other errors report -3. Both mark the font as
			// loaded.
			fontLoaded = true;
			callback.onFontRetrievalFailed(1);
		} catch (Exception e) {
			Log.d("TextAppearance","Error loading font " + fontFamilyName, e);
			fontLoaded = true;
			callback.onFontRetrievalFailed(-3);
		}
	}

	/**
	 * Checks if there is a font resource to load.
	 *
	 * @param context Valid context.
	 * @return Whether a typeface was loaded from the font resource.
	 */
	public final boolean hasFontResource(Context context) {
		Typeface result = null;
		final int id = fontResId;
		if (id != 0) {
			if (!context.isRestricted()) {
				// Passes no callback. Only a non-null result counts as a font usable right now.
				result = ResourcesCompat.getCachedFont(context, id);
			}
		}
		return result != null;
	}

	/**
	 * Applies the text appearance to the given paint, optionally updating the TextPaint properties
	 * like color and shadow at the same time.
	 *
	 * @param context Valid context.
	 * @param paint The target paint.
	 * @param callback Callback to the typeface retrieval operation.
	 */
	public final void applyTextAppearance(Context context, TextPaint paint, TextAppearanceFontCallback callback) {
		applyFont(context, paint, callback);

		// Opaque black when the style sets no text color.
		int color = 0xFF000000;
		if (textColor != null) {
			final int[] stateSet = paint.drawableState;
			// Picks the color for the paint's drawable state, falling back to the list's default.
			color = textColor.getColorForState(stateSet, textColor.getDefaultColor());
		}
		paint.setColor(color);

		// Shadow color defaults to 0, which is fully transparent.
		int shadowColorInt = 0;
		if (shadowColor != null) {
			final int[] stateSet = paint.drawableState;
			shadowColorInt = shadowColor.getColorForState(stateSet,shadowColor.getDefaultColor());
		}
		paint.setShadowLayer(shadowRadius,shadowDx,shadowDy,shadowColorInt);
	}

	/**
	 * Applies the font to the given text paint, fetching it asynchronously when it is not
	 * available right away.
	 *
	 * @param context Valid context.
	 * @param paint The target paint.
	 * @param callback Callback to the typeface retrieval operation.
	 */
	public final void applyFont(Context context, TextPaint paint, TextAppearanceFontCallback callback) {
		if (hasFontResource(context)) {
			// The font is available immediately, so it is applied and no asynchronous fetch is
			// started.
			applyTypefaceToPaint(context, paint, loadTypeface(context));
		}
		else {
			resolveTypeface();
			// The paint shows the default at once. PaintFontCallback replaces it when the fetch
			// delivers.
			applyTypefaceToPaint(context, paint, typefaceResolved);
			fetchFont(context, new PaintFontCallback(this,context,paint,callback));
		}
	}

	/**
	 * Applies the typeface to the given paint and simulates the requested text styles (bold,
	 * italic) that the typeface does not provide.
	 *
	 * @param context Valid context.
	 * @param paint The target paint.
	 * @param typeface The typeface to set.
	 */
	public final void applyTypefaceToPaint(Context context, TextPaint paint, Typeface typeface) {
		final Configuration config = context.getResources().getConfiguration();
		// The adjusted typeface replaces the given one only when it is non-null.
		final Typeface tf = SettingsUtils.adjustTypeface(config, typeface);
		if (tf != null) {
			typeface = tf;
		}
		paint.setTypeface(typeface);

		// Only requested style bits missing from the typeface are simulated. For example,
		// BOLD_ITALIC (3) on a bold face (1) gives ~1 & 3 = 2, so only italic is faked.
		final int style = ~typeface.getStyle() & textStyle;
		paint.setFakeBoldText((style & Typeface.BOLD) != 0);
		// A negative skew slants glyphs to the right.
		paint.setTextSkewX((style & Typeface.ITALIC) != 0 ? -0.25f : 0f);
		paint.setTextSize(textSize);

		// Letter spacing on the paint is left untouched unless the style sets it.
		if (hasLetterSpacing) {
			paint.setLetterSpacing(letterSpacing);
		}
	}
}
