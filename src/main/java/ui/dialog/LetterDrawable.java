/*
 * Drawable that draws a string in white, centered in its bounds, with a text size tied to the
 * bounds' height. Its intrinsic size is 1 by 1, so its real size comes from the bounds its host
 * gives it. Alpha and color filter go straight to the paint.
 */
package ui.dialog;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class LetterDrawable extends Drawable {

    public final int intrinsicWidth;
    public final int intrinsicHeight;
    public final String text;
    public final Paint paint;
    public final float textScale;
    public final Rect clipRect;


    public LetterDrawable(String str) {
        this.intrinsicWidth = 1;
        this.intrinsicHeight = 1;
        this.textScale = 0.35F;
        this.clipRect = new Rect();
        this.text = str;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(Color.WHITE);
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect bounds = this.getBounds();
        canvas.getClipBounds(this.clipRect);
        Paint paint = this.paint;
        // Text size is 35% of the height, so bounds 100 px tall get 35 px text.
        paint.setTextSize((float) bounds.height() * this.textScale);
        paint.setTextAlign(Paint.Align.CENTER);
        float x = (float) bounds.centerX();
        // Ascent is negative and descent positive, so subtracting their mean moves the baseline
        // down until the glyphs' vertical middle sits on the bounds' center.
        float y = ((float) bounds.centerY() - ((paint.descent() + paint.ascent()) / 2.0F));
        canvas.drawText(this.text, x, y, paint);
    }

    @Override
    public final int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    public final int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    public final int getOpacity() {
        // Reported as translucent because only the text pixels are drawn.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }
}
