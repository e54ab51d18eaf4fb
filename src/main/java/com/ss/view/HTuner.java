/*
 * Horizontal tuner built on BaseTuner. onDraw lays a row of ticks from min to max at each step,
 * enlarges ticks near the thumb, marks the thumb and prints the current value. Touches in the
 * bottom band drag the thumb: x maps linearly onto min..max, and the value passes through snap
 * before setPosition. A tap without a drag performs a click, and while focused the left and right
 * D-pad keys move the value by a step.
 */
package com.ss.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.Locale;

import app.ui.BaseTuner;

public class HTuner extends BaseTuner {

    public float touchSlop;

    public boolean dragging;

    public int downX;

    public HTuner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float range = max - min;
        float magneticRange = width / 5.0f;
        float textMargin = dp(10);
        float strip = thumbSize / 8.0f;
        float bottom = getHeight() - thumbSize / 2;
        // Drawing uses a clamped copy, so an out-of-range position still places the thumb on an
        // end tick.
        float position = this.position;
        if (position < min) {
            position = min;
        } else if (position > max) {
            position = max;
        }
        float magneticThumb = getPaddingLeft() + (position - min) * width / range;

        paint.setColor(isEnabled() ? activeColor : 0xff888888);
        paint.setTextSize(textSize / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        float magnetic = 3;
        // Each tick is counted from min rather than summed, so float error in a fractional step
        // neither drops the last tick at max nor shifts the parity of the short ticks.
        int ticks = Math.round(range / step);
        for (int i = 0; i <= ticks; i++) {
            float scale = i == ticks ? max : min + i * step;
            float item = getPaddingLeft() + (scale - min) / range * width;

            int stepIndex = Math.round(scale / step);
            // Parity comes from the value's own step count, not the loop index: with step 1,
            // values 0, 2 and 4 draw full ticks, while 1 and 3 draw ticks shortened by half a
            // strip.
            float shortening = stepIndex % 2 != 0 ? strip / 2.0f : 0;

            // Ticks near the thumb grow up to (1 + magnetic) times their size
            float factor = 1;
            // The sine term forms a raised cosine over a fifth of the width on each side. At the
            // thumb the factor is 1 + 3 = 4, halfway out it is 2.5, and at the edge of the range
            // it falls back to 1.
            if (item > magneticThumb - magneticRange && item <= magneticThumb) {
                float alpha = magneticThumb - item;
                factor = 1 + magnetic * (1 + (float) Math.sin(alpha * -Math.PI / magneticRange + Math.PI / 2)) / 2;
            } else if (item > magneticThumb && item < magneticThumb + magneticRange) {
                float alpha = item - magneticThumb;
                factor = 1 + magnetic * (1 + (float) Math.sin(alpha * Math.PI / magneticRange + Math.PI / 2)) / 2;
            }

            float magneticStrip = factor * (strip - shortening);
            float start = bottom - magneticStrip;
            float stop = bottom + magneticStrip;

            canvas.drawLine(item, start, item, stop, paint);
            // An end label is hidden while the thumb sits on that end, where the value text
            // already shows it; the label string is built once and cached.
            if (scale == min && this.min != position) {
                if (minLabel == null) {
                    minLabel = Integer.toString((int) this.min);
                }
                canvas.drawText(minLabel, item, start - textMargin, paint);
            }
            if (scale == max && this.max != position) {
                if (maxLabel == null) {
                    maxLabel = Integer.toString((int) this.max);
                }
                canvas.drawText(maxLabel, item, start - textMargin, paint);
            }
        }

        paint.setColor(isEnabled() ? inactiveColor : 0xff444444);
        // The thumb is a line four strips above and below the baseline, drawn in the inactive
        // colour.
        canvas.drawLine(magneticThumb, bottom - 4 * strip,
                magneticThumb, bottom + 4 * strip, paint);

        paint.setColor(isEnabled() ? activeColor : 0xff888888);
        paint.setTextSize(textSize);

        int value = (int) position;
        // Whole values print as integers, others with two decimals in the default locale: 7.0
        // shows 7, and 2.5 shows 2.50.
        canvas.drawText(value == position ? Integer.toString(value) : String.format(Locale.getDefault(), "%.2f", position),
                magneticThumb, bottom - strip * 2 - textMargin, paint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

                // When canDrag() is false or the view is not clickable, the gesture counts as a
                // drag from the start, with no slop to wait for.
                dragging = !canDrag() || !isClickable();

                downX = (int) event.getX();
                // Only touches within twice the thumb size of the bottom edge are accepted;
                // returning false here means no further events of this gesture arrive.
                return (int) event.getY() >= getHeight() - thumbSize * 2;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Past the slop a tap turns into a drag, and it stays one until the next
                // ACTION_DOWN.
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    float width = getWidth() - getPaddingLeft() - getPaddingRight();
                    float range = max - min;
                    // Linear map from x to value: content width 400, min 0, max 100 and x 100 px
                    // past the left padding give 25 before snap.
                    float position = snap((event.getX() - getPaddingLeft()) / width * range + min);
                    if (position != this.position) {
                        setPosition(position);
                    }
                    setPressed(false);
                } else {
                    // Without a drag, only the lift of a clickable view fires the click.
                    if (event.getAction() == MotionEvent.ACTION_UP && isClickable()) {
                        performClick();
                    }
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys are handled only while focused and not already at the end being moved toward;
        // otherwise they go to the base class.
        if (isFocused()) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (position < max) {
                        float position = snap(this.position);
                        // If snapping did not already raise the value, one step is added, so each
                        // press moves it up; LEFT mirrors this downward.
                        if (position <= this.position) {
                            position += step;
                        }
                        setPosition(position);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (position > min) {
                        float position = snap(this.position);
                        if (position >= this.position) {
                            position -= step;
                        }
                        setPosition(position);
                        return true;
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
