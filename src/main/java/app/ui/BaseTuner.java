/*
 * A clickable, focusable custom view that holds a numeric range, a step and a current position,
 * plus the text size, thumb size, colors and anti-aliased paint its subclasses draw with. Sizes
 * are converted from sp and dp with the device's display metrics when the view is built. Touch
 * handling is left to subclasses: the base consumes every touch event, and a click opens a dialog
 * that is given this view's id to edit the value.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Base of the value tuners: range, step, position and drawing settings; a click edits the value
 * in an IntInputDialogFragment.
 */
public class BaseTuner extends View {

    /**
     * The defaults give a range of 0 to 100 in whole steps, and position starts at 0.
     */
    public float min = 0, max = 100, step = 1, position, textSize;
    public int thumbSize, activeColor = 0xff2196f3, inactiveColor = 0xff9e9e9e;
    public String minLabel, maxLabel;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BaseTuner(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        thumbSize = (int) dp(24);
        paint.setStrokeWidth(dp(1));
        setClickable(true);
        setFocusable(true);
    }

    /**
     * Converts v density-independent pixels to pixels; for example, 24 on a screen of density 2.0
     * gives 48.
     */
    public final float dp(int v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /** False inside a scrolling container, where a touch waits to tell a drag from a scroll. */
    public final boolean canDrag() {
        // Walks up the ancestors until a parent is not a ViewGroup, so every enclosing container
        // is asked.
        for (ViewParent p = getParent(); p instanceof ViewGroup; p = p.getParent()) {
            if (((ViewGroup) p).shouldDelayChildPressedState()) return false;
        }
        return true;
    }

    public final float snap(float v) {
        // Rounds to the nearest step counted from min: with min 0 and step 5, 12 gives
        // round(2.4)=2, so 10, and 13 gives round(2.6)=3, so 15; with step 0 the result is min.
        return min + Math.round((v - min) / step) * step;
    }

    public void setPosition(float position) {
        // The value is stored as given, with no snapping and no clamping to min..max; invalidate
        // schedules a redraw.
        this.position = position;
        invalidate();
    }

    public float getPosition() {
        return position;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // subclasses perform their own click
        return true;
    }

    @Override
    public boolean performClick() {
        // The superclass call keeps click listeners and accessibility click events working before
        // the dialog opens.
        super.performClick();
        IntInputDialogFragment f = new IntInputDialogFragment();
        Bundle args = new Bundle();
        // The dialog gets only this view's id, under "tunerId", and not a reference to the view.
        args.putInt("tunerId", getId());
        f.setArguments(args);
        // The context must be an Activity; the class name serves as the fragment tag.
        f.show(((Activity) getContext()).getFragmentManager(), IntInputDialogFragment.class.getName());
        return true;
    }
}
