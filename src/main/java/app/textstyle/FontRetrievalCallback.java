package app.textstyle;

import android.graphics.Typeface;

import com.google.android.material.resources.TextAppearanceFontCallback;

import app.textlayout.TypefaceUpdater;

/**
 * Routes a delivered typeface to the helper of a TypefaceUpdater. Once cancelled is set, every
 * later delivery is ignored.
 */
public final class FontRetrievalCallback extends TextAppearanceFontCallback {

	// Instance Fields.
	public boolean cancelled;
	public final TypefaceTarget source;

	// The fallback typeface applied when the font request fails.
	public final Typeface typeface;

	/**
	 * @param source Target that receives the typeface.
	 * @param typeface Fallback typeface applied when the request fails.
	 */
	public FontRetrievalCallback(TypefaceUpdater source, Typeface typeface) {
		this.typeface = typeface;
		this.source = source;
	}

	public final void applyTypeface(Typeface typeface) {
		if (!cancelled) {
			// The constructor only accepts a TypefaceUpdater, so this cast holds.
			TypefaceUpdater src = (TypefaceUpdater)source;
			// Mode 0 sets the primary typeface and any other mode sets the secondary. Refresh runs
			// only when the setter reports true.
			switch (src.mode) {
				case 0:
					if (src.helper.setPrimaryTypeface(typeface)) {
						src.helper.refresh(false);
					}
					break;
				default:
					if (src.helper.setSecondaryTypeface(typeface)) {
						src.helper.refresh(false);
					}
					break;
			}
		}
	}

	/**
	 * Called when the font request failed; applies the fallback typeface.
	 * @param reason Failure reason code.
	 */
	@Override
	public final void onFontRetrievalFailed(int reason) {
		applyTypeface(typeface);
	}

	/**
	 * Called when the font request succeeded.
	 * @param typeface resolved Typeface
	 */
	@Override
	public final void onFontRetrieved(Typeface typeface, boolean fromXml) {
		applyTypeface(typeface);
	}
}
