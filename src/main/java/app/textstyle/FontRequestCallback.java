package app.textstyle;

import android.graphics.Typeface;

import com.google.android.material.resources.TextAppearanceFontCallback;

import androidx.core.content.res.ResourcesCompat;

/**
 * Bridges a font load result into the TextAppearance cache before handing it to the TextAppearanceFontCallback callback.
 */
public final class FontRequestCallback extends ResourcesCompat.FontCallback {

	public final TextAppearance appearance;
	public final TextAppearanceFontCallback callback;

	/**
	 * Constructor
	 * @param appearance The current TextAppearance object.
	 * @param callback The callback to be invoked.
	 */
	public FontRequestCallback(TextAppearance appearance, TextAppearanceFontCallback callback) {
		this.appearance = appearance;
		this.callback = callback;
	}

	@Override
	public final void onFontRetrievalFailed(int i) {
		// Marked loaded even on failure, so later calls on the appearance take the cached path.
		appearance.fontLoaded = true;
		callback.onFontRetrievalFailed(i);
	}

	@Override
	public final void onFontRetrieved(Typeface typeface) {
		// Reapplies the appearance's textStyle to the loaded typeface, then caches it and forwards
		// it.
		appearance.typefaceResolved = Typeface.create(typeface, appearance.textStyle);
		appearance.fontLoaded = true;
		callback.onFontRetrieved(appearance.typefaceResolved, false);
	}
}
