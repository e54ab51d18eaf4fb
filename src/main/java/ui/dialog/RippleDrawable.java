/*
 * Drawable that animates a ripple: a circle in the given color grows from the center while fading
 * out over 1.5 seconds. Each frame posts an InvalidateRunnable on the main looper 8 ms later. When
 * running is set, the animation restarts after it finishes.
 */
package ui.dialog;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

public final class RippleDrawable extends Drawable {
    public final Handler handler;
    public final Paint paint;
    public final long duration;
    public final int color;

    public boolean running;
    public long startTime;

    public RippleDrawable(int color) {
        this.duration = 1500L;
        this.color = color;
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect rect = getBounds();
        // For empty bounds nothing is drawn and no redraw is posted, so the animation loop stops.
        if (getBounds().width() > 0 && getBounds().height() > 0) {
            long elapsed = System.currentTimeMillis() - this.startTime;
            if (elapsed >= this.duration) {
                // A finished ripple restarts only while running is true: startTime is reset and
                // one more redraw is posted. Otherwise no further frames are scheduled.
                if (this.running) {
                    this.startTime = System.currentTimeMillis();
                    handler.postDelayed(new InvalidateRunnable(this, 0), 8L);
                    return;
                }
                return;
            } else {
                float dx = (float) rect.width() / 2.0F;
                float dy = (float) rect.height() / 2.0F;
                // Alpha falls linearly from 255 to 0. At 750 ms of 1500, 191250 / 1500 gives 127,
                // so alpha is 128. The radius grows as alpha falls: for 200 by 100 bounds it is
                // 111.8 × 127 / 255, about 55.7 px.
                int alpha = (int) (255L - elapsed * 255L / duration);
                this.paint.setColor(Color.argb(alpha, Color.red(this.color), Color.green(this.color), Color.blue(this.color)));
                float radius = ((float) Math.hypot((double) dx, (double) dy) * (float) (255 - alpha)) / 255.0F;
                canvas.drawOval(dx - radius, dy - radius, dx + radius, dy + radius, this.paint);
                handler.postDelayed(new InvalidateRunnable(this, 1), 8L);
            }
        }
    }
}
