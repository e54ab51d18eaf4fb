package ui.dialog;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Draws a blurred shadow of its callback view or drawable, rendered at half size and scaled back
 * up.
 */
public final class ShadowDrawable extends Drawable {

    /**
     * One static canvas is shared by all instances, so drawing must stay on a single thread.
     */
    public static final Canvas scratchCanvas = new Canvas();

    // boolean variables
    public final boolean hasPadding;

    // colors
    public ColorFilter colorFilter;
    public int shadowColor;

    // bitmaps
    public Bitmap blurredBitmap;
    public Bitmap shadowBitmap;

    // graphics
    public final float scale;
    public final int radius;
    public final int offsetX;
    public final int offsetY;
    public final BlurMaskFilter blurFilter;
    public final Paint paint;


    public ShadowDrawable(int color, int size, int offsetY) {
        this.hasPadding = true;
        this.paint = new Paint();
        this.shadowColor = color;
        this.scale = 1.0F;
        this.radius = size;
        this.offsetX = 0;
        this.offsetY = offsetY;
        this.blurFilter = new BlurMaskFilter((float) size * 0.5F, BlurMaskFilter.Blur.NORMAL);
    }

    @Override
    public final void draw(Canvas canvas) {

        // make sure the given canvas is not a shadow canvas and that it is valid
        if (canvas != scratchCanvas && this.getCallback() != null) {
            // make sure the required canvas and color for the shadow are set
            if (blurredBitmap != null && Color.alpha(this.shadowColor) > 0) {
                // clear both bitmaps
                this.shadowBitmap.eraseColor(0);
                // Both bitmaps come from onBoundsChange; if it never succeeded they stay null and
                // nothing is drawn.
                this.blurredBitmap.eraseColor(0);

                // set the scratch canvas to the shadow bitmap
                scratchCanvas.setBitmap(this.shadowBitmap);

                // move the scratch canvas to properly position the shadow and then draw it on the scratch canvas
                scratchCanvas.translate((float) this.offsetX, (float) this.offsetY);

                // The callback itself is drawn, offset by the shadow offset, to get the shape of
                // the shadow in the alpha bitmap.
                if (this.getCallback() instanceof View) {
                    ((View) this.getCallback()).draw(scratchCanvas);
                } else if (this.getCallback() instanceof Drawable) {
                    ((Drawable) this.getCallback()).draw(scratchCanvas);
                }

                scratchCanvas.translate((float) (-this.offsetX), (float) (-this.offsetY));

                // set our paint to draw a solid shadow on the blur canvas
                Paint paint = this.paint;
                paint.reset();
                paint.setAntiAlias(true);
                paint.setDither(true);
                paint.setFilterBitmap(true);
                // The blur mask filter plus the paint color turn the alpha shape into a colored
                // blurred shadow.
                paint.setMaskFilter(this.blurFilter);
                paint.setColor(this.shadowColor);

                // set the scratch  canvas to the blur bitmap
                scratchCanvas.setBitmap(this.blurredBitmap);
                scratchCanvas.save();
                // Halving the image matches the blurred bitmap, which is half the size of the
                // shadow bitmap.
                scratchCanvas.scale(0.5F * this.scale, 0.5F * this.scale, (float) this.blurredBitmap.getWidth() / 2.0F, (float) this.blurredBitmap.getHeight() / 2.0F);
                scratchCanvas.translate((float) (-this.blurredBitmap.getWidth()) / 2.0F, (float) (-this.blurredBitmap.getHeight()) / 2.0F);

                scratchCanvas.drawBitmap(this.shadowBitmap, 0.0F, 0.0F, this.paint);
                scratchCanvas.restore();
                paint.reset();
                paint.setAntiAlias(true);
                paint.setDither(true);
                paint.setColorFilter(this.colorFilter);

                canvas.save();
                // Scaling by 2 restores the half-size blurred bitmap to the full bounds.
                canvas.scale(2.0F, 2.0F);
                canvas.drawBitmap(this.blurredBitmap, 0.0F, 0.0F, this.paint);
                canvas.restore();
            }
        }
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final boolean getPadding(Rect padding) {
        // calculate the expand mins
        int left = Math.max(0, this.radius - this.offsetX);
        // Padding is the radius minus or plus the offset on each side; with radius 10 and offsetY
        // 4, top is 6 and bottom 14.
        int right = Math.max(0, this.radius + this.offsetX);
        int top = Math.max(0, this.radius - this.offsetY);
        int bottom = Math.max(0, this.radius + this.offsetY);

        // alter padding based on drawable bounds
        Rect bounds = this.getBounds();

        // Each side is capped at half the bounds, so the padding never exceeds the drawable's own
        // size.
        if (bounds.width() > 0 && bounds.height() > 0) {
            left = Math.min(left, bounds.width() / 2);
            right = Math.min(right, bounds.width() / 2);
            top = Math.min(top, bounds.height() / 2);
            bottom = Math.min(bottom, bounds.height() / 2);
        }

        // set the padding
        padding.set(left, top, right, bottom);
        return this.hasPadding;
    }

    @Override
    public final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // Bitmaps are only reallocated when the size changes; a failed allocation, such as for
        // zero bounds, keeps the old bitmaps.
        try {
            // generate the blur bitmap for this drawable
            if (blurredBitmap == null || shadowBitmap.getWidth() != bounds.width() || shadowBitmap.getHeight() != bounds.height()) {

                // generate a bitmap big enough to draw the drawable
                shadowBitmap = Bitmap.createBitmap(this.getBounds().width(), getBounds().height(), Bitmap.Config.ALPHA_8);
                // generate a bitmap half the size of the shadow bitmap
                blurredBitmap = Bitmap.createBitmap((int) ((float) shadowBitmap.getWidth() * 0.5F), (int) ((float) shadowBitmap.getHeight() * 0.5F), Bitmap.Config.ARGB_8888);
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    @Override
    public final void setAlpha(int alpha) {
        // Alpha only changes the shadow color; a zero alpha makes draw skip the shadow entirely.
        this.shadowColor = Color.argb(alpha, Color.red(this.shadowColor), Color.green(this.shadowColor), Color.blue(this.shadowColor));
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
    }
}
