package app.textstyle;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.gms.internal.play_billing.j3_2;

/**
 * Puts a fetched typeface on the paint before forwarding it, so the paint is already updated when
 * the wrapped callback runs. Failures pass through without touching the paint.
 */
public final class PaintFontCallback extends j3_2 {

	public final TextAppearance appearance;
	public final Context context;
	public final j3_2 callback;
	public final TextPaint paint;

	/**
	 * Constructor
	 * @param appearance The current TextAppearance object.
	 * @param context Valid context.
	 * @param paint The target paint.
	 * @param callback The callback to be invoked.
	 */
	public PaintFontCallback(TextAppearance appearance, Context context, TextPaint paint, j3_2 callback) {
		super();
		this.appearance = appearance;
		this.context = context;
		this.paint = paint;
		this.callback = callback;
	}

	@Override
	public final void Z(int i) {
		callback.Z(i);
	}

	@Override
	public final void a0(Typeface typeface, boolean fromXml) {
		// Must come before forwarding, so the callback sees the paint already changed.
		appearance.applyTypefaceToPaint(context, paint, typeface);
		callback.a0(typeface, fromXml);
	}
}
