package app.textstyle;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearanceFontCallback;

/**
 * Puts a fetched typeface on the paint before forwarding it, so the paint is already updated when
 * the wrapped callback runs. Failures pass through without touching the paint.
 */
public final class PaintFontCallback extends TextAppearanceFontCallback {

	public final TextAppearance appearance;
	public final Context context;
	public final TextAppearanceFontCallback callback;
	public final TextPaint paint;

	/**
	 * Constructor
	 * @param appearance The current TextAppearance object.
	 * @param context Valid context.
	 * @param paint The target paint.
	 * @param callback The callback to be invoked.
	 */
	public PaintFontCallback(TextAppearance appearance, Context context, TextPaint paint, TextAppearanceFontCallback callback) {
		super();
		this.appearance = appearance;
		this.context = context;
		this.paint = paint;
		this.callback = callback;
	}

	@Override
	public final void onFontRetrievalFailed(int i) {
		callback.onFontRetrievalFailed(i);
	}

	@Override
	public final void onFontRetrieved(Typeface typeface, boolean fromXml) {
		// Must come before forwarding, so the callback sees the paint already changed.
		appearance.applyTypefaceToPaint(context, paint, typeface);
		callback.onFontRetrieved(typeface, fromXml);
	}
}
