package app.textstyle;

import android.graphics.Typeface;

import com.google.android.gms.internal.play_billing.j3_2;

import androidx.core.content.res.ResourcesCompat;

/**
 * Bridges a font load result into the TextAppearance cache before handing it to the j3_2 callback.
 */
public final class FontRequestCallback extends ResourcesCompat.FontCallback {

	public final TextAppearance appearance;
	public final j3_2 callback;

	/**
	 * Constructor
	 * @param appearance The current TextAppearance object.
	 * @param callback The callback to be invoked.
	 */
	public FontRequestCallback(TextAppearance appearance, j3_2 callback) {
		this.appearance = appearance;
		this.callback = callback;
	}

	@Override
	public final void onFontRetrievalFailed(int i) {
		// Marked loaded even on failure, so later calls on the appearance take the cached path.
		appearance.fontLoaded = true;
		callback.Z(i);
	}

	@Override
	public final void onFontRetrieved(Typeface typeface) {
		// Reapplies the appearance's textStyle to the loaded typeface, then caches it and forwards
		// it.
		appearance.typefaceResolved = Typeface.create(typeface, appearance.textStyle);
		appearance.fontLoaded = true;
		callback.a0(appearance.typefaceResolved, false);
	}
}
