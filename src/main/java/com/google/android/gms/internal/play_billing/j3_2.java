package com.google.android.gms.internal.play_billing;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialResources;

import java.util.Comparator;
import java.util.Objects;

import restable.ResourceEntry;

/**
 * Font-callback base (Z = retrieval failed, a0 = retrieved) and shared app helpers: theme colours,
 * the panel colour pair, adaptive icon shapes and little-endian byte writers.
 */
public abstract class j3_2 {

    /** Panel colour pair: f = directory folders, g = contact folders' icon background. */
    public static int f, g;

    /** Type id of the colour entries (the only type, "color"). */
    public static byte k = 1;

    public static Comparator m_3 = new Comparator() {
        @Override
        public int compare(Object a, Object b) {
            return Short.compare(((ResourceEntry) a).entryId, ((ResourceEntry) b).entryId);
        }
    };

    public abstract void Z(int reason);

    public abstract void a0(Typeface typeface, boolean fromXml);

    public static ColorStateList H(Context context, TypedArray a, int index) {
        return MaterialResources.getColorStateList(context, a, index);
    }

    public static int F(View view, int attr) {
        return MaterialColors.getColor(view, attr);
    }

    public static int Y(int bg, int overlay, float alpha) {
        return MaterialColors.layer(bg, overlay, alpha);
    }

    public static int D(Context context, int attr) {
        return MaterialColors.getColor(context, attr, context.getClass().getSimpleName());
    }

    public static <T> T m(T o) {
        return Objects.requireNonNull(o);
    }

    /** Shape 0 = the platform mask, 1 circle, 2 rounded square, 3 square; others = 0. */
    public static AdaptiveIconDrawable v(Drawable bg, Drawable fg, int shape) {
        if (shape >= 1 && shape <= 3) return new ShapedIcon(bg, fg, shape);
        return new AdaptiveIconDrawable(bg, fg);
    }

    public static byte[] d(int v) {
        return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    public static byte[] i(char c) {
        return new byte[]{(byte) c, (byte) (c >> 8)};
    }

    public static byte[] u0(short s) {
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
