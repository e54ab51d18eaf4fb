package util;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;

import java.util.Comparator;

import restable.ResourceEntry;

/**
 * Shared app helpers: the panel colour pair, adaptive icon shapes and little-endian byte writers.
 */
public final class AppHelpers {

    /**
     * Panel colour pair: lightColor = directory folders, darkColor = contact folders' icon
     * background.
     */
    public static int lightColor, darkColor;

    /** Type id of the colour entries (the only type, "color"). */
    public static byte colorTypeId = 1;

    public static Comparator byEntryId = new Comparator() {
        @Override
        public int compare(Object a, Object b) {
            return Short.compare(((ResourceEntry) a).entryId, ((ResourceEntry) b).entryId);
        }
    };

    /** Shape 0 = the platform mask, 1 circle, 2 rounded square, 3 square; others = 0. */
    public static AdaptiveIconDrawable createAdaptiveIcon(Drawable bg, Drawable fg, int shape) {
        if (shape >= 1 && shape <= 3) return new ShapedIcon(bg, fg, shape);
        return new AdaptiveIconDrawable(bg, fg);
    }

    public static byte[] intBytes(int v) {
        return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    public static byte[] charBytes(char c) {
        return new byte[]{(byte) c, (byte) (c >> 8)};
    }

    public static byte[] shortBytes(short s) {
        return new byte[]{(byte) s, (byte) (s >> 8)};
    }

    static final class ShapedIcon extends AdaptiveIconDrawable {
        final int shape;
        final Path path = new Path();

        ShapedIcon(Drawable bg, Drawable fg, int shape) {
            super(bg, fg);
            this.shape = shape;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            path.reset();
            RectF r = new RectF(bounds);
            if (shape == 1) {
                path.addOval(r, Path.Direction.CW);
            } else if (shape == 2) {
                float radius = r.width() * 0.2f;
                path.addRoundRect(r, radius, radius, Path.Direction.CW);
            } else {
                path.addRect(r, Path.Direction.CW);
            }
        }

        @Override
        public Path getIconMask() {
            return path;
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.save();
            canvas.clipPath(path);
            Drawable bg = getBackground();
            if (bg != null) bg.draw(canvas);
            Drawable fg = getForeground();
            if (fg != null) fg.draw(canvas);
            canvas.restore();
        }
    }
}
