/*
 * ListView that lets the user drag a row sideways and then either springs it back or slides it
 * off, and that animates rows from positions recorded in itemPositions. A swipe starts on
 * ACTION_DOWN over a row and becomes active after horizontal movement past the touch slop while
 * swipeLock is NO_STATE. ACTION_UP or ACTION_CANCEL settles it with a 150 ms ValueAnimator whose
 * listeners receive the row view, its position and whether it went back. This class only reads and
 * clears itemPositions, so callers fill it before animateItems.
 */
package com.ss.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import app.ui.ListScrollListener;

import com.ss.contactsfolder.R;

import animators.SwipeUpdateListener;

import ui.dialog.AnimationDurations;

import views.ItemIdMapper;
import app.ui.SwipeAnimatorListener;
import views.SwipeListener;
import app.ui.SwipeResetRunnable;

import java.util.HashMap;

/**
 * ListView that animates its children from their recorded positions to the new ones.
 */
public class AnimateListView extends ListView {

    public static final int NO_STATE = 0;

    public final HashMap<Object, Integer> itemPositions = new HashMap<>();
    /**
     * Base duration in milliseconds, passed through scaleDuration for every translate and enter
     * animation.
     */
    public final long animationDuration = 300;

    public AbsListView.OnScrollListener scrollListener;
    public ItemIdMapper itemIdMapper;

    public int downX;
    public int swipeColor = 0;
    public boolean swiping;
    /**
     * -1 means not yet read; dispatchTouchEvent fetches the scaled slop once on first use.
     */
    public int touchSlop = -1;
    /**
     * Adapter position of the row under the last ACTION_DOWN, or INVALID_POSITION.
     */
    public int swipingPosition;
    /**
     * A swipe may start only while this equals NO_STATE.
     */
    public int swipeLock = NO_STATE;

    public AnimateListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(new ListScrollListener(2, this));
    }

    public void setSwipeColor(int swipeColor) {
        this.swipeColor = swipeColor;
    }

    public void setOnSwipeListener(SwipeListener swipeListener) {

    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                swiping = false;
                int x = (int) ev.getX();
                downX = x;
                // The row under the touch; INVALID_POSITION off the rows, where no swipe starts.
                int pos = pointToPosition(downX, (int) ev.getY());
                swipingPosition = pos;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int x = (int) ev.getX();
                // Begins a swipe only when all of these hold: not already swiping, not locked, the
                // touch started on a row, and the horizontal distance is past the slop. The list
                // is then disabled, the pressed highlight dropped, and parents told not to
                // intercept, so vertical scrolling and item clicks do not compete with the drag.
                if (!swiping && swipeLock == NO_STATE && swipingPosition != AdapterView.INVALID_POSITION && Math.abs(x - downX) > touchSlop) {
                    swiping = true;
                    setPressed(false);
                    requestDisallowInterceptTouchEvent(true);
                    setEnabled(false);
                }
                if (swiping) {
                    // Converts the adapter position to a child index; the row is null if it has
                    // scrolled out of view, and then only the redraw step runs.
                    View view = getChildAt(swipingPosition - getFirstVisiblePosition());
                    if (view != null) {
                        view.setTranslationX(ev.getX() - downX);
                        view.setPressed(false);
                    }
                    // A redraw is requested only when swipeColor is not fully transparent.
                    if (Color.alpha(swipeColor) > 0) {
                        invalidate();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    requestDisallowInterceptTouchEvent(false);

                    ValueAnimator animator;
                    // Springs back on cancel or when the drag covered less than a quarter of the
                    // width (integer division). With a 1080 px list the threshold is 270, so a 200
                    // px drag returns and a 300 px drag slides off.
                    boolean animateBack = ev.getAction() == MotionEvent.ACTION_CANCEL
                            || Math.abs((int) ev.getX() - downX) < getWidth() / 4;
                    final int position = swipingPosition;
                    final View view = getChildAt(position - getFirstVisiblePosition());
                    if (view != null) {
                        if (animateBack) {
                            animator = ValueAnimator.ofFloat(view.getTranslationX(), 0);
                        } else {
                            // The row leaves in the direction it was already dragged, ending one
                            // full row width away.
                            if (view.getTranslationX() > 0) {
                                animator = ValueAnimator.ofFloat(view.getTranslationX(), view.getWidth());
                            } else {
                                animator = ValueAnimator.ofFloat(view.getTranslationX(), -view.getWidth());
                            }
                        }
                        animator.setDuration(150);
                        animator.addUpdateListener(new SwipeUpdateListener(this, view));
                        animator.addListener(new SwipeAnimatorListener(this, animateBack, position, view));
                        animator.start();
                    }
                    // Posted even when the row view is gone, so the reset runs after this event
                    // finishes dispatching.
                    post(new SwipeResetRunnable(this));
                }
                // Cleared for every up or cancel, so the next gesture starts fresh.
                swiping = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * Looks up each child's item (or its LauncherItem key when a mapper is set) in itemPositions.
     * Moved rows slide vertically from their old place, unrecorded items get the enter animation,
     * and unmoved rows and null items get none. The map is cleared afterward.
     */
    public final void animateItems() {
        for (int i = 0; i < getChildCount(); ++i) {
            int position = getFirstVisiblePosition() + i;
            Object objectId = getAdapter().getItem(position);
            Animation animation = null;
            if (objectId != null) {
                Object id = itemIdMapper != null ? ((app.contacts.ui.LauncherItem) objectId).getKey() : objectId;
                if (itemPositions.containsKey(id)) {
                    int oldPosition = itemPositions.get(id);
                    if (oldPosition != i) {
                        // The child now at the old index sits where this item used to be; null
                        // means that index is past the current children.
                        View child = getChildAt(oldPosition);
                        View view = getChildAt(i);
                        if (child == null && view != null) {
                            // Without that child, the offset assumes equal row heights: height 80,
                            // old index 5 and new index 2 start the row 240 px lower. A negative
                            // recorded index falls back to the enter animation.
                            if (oldPosition >= 0) {
                                animation = new TranslateAnimation(0, 0, view.getHeight() * (oldPosition - i), 0);
                            } else {
                                animation = AnimationUtils.loadAnimation(getContext(), R.anim.l_kit_enter_from_back);
                            }
                            animation.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.interpolator.decelerate_cubic));
                            animation.setDuration(AnimationDurations.scaleDuration(getContext(), animationDuration));
                        } else if (view != null) {
                            Interpolator interpolator = AnimationUtils.loadInterpolator(getContext(), android.R.interpolator.decelerate_cubic);
                            // Vertical gap between the old slot and the new one, animated down to
                            // zero.
                            float top = child.getTop() - view.getTop();
                            animation = new TranslateAnimation(0, 0, top, 0);
                            animation.setInterpolator(interpolator);
                            animation.setDuration(AnimationDurations.scaleDuration(getContext(), animationDuration));
                        }
                    }
                } else {
                    animation = AnimationUtils.loadAnimation(getContext(), R.anim.l_kit_enter_from_back);
                    animation.setDuration(AnimationDurations.scaleDuration(getContext(), animationDuration));
                }
            }

            if (animation != null) {
                getChildAt(i).startAnimation(animation);
            }
        }
        itemPositions.clear();
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        this.scrollListener = l;
    }

    public void setItemIdMapper(ItemIdMapper mapper) {
        this.itemIdMapper = mapper;
    }

    /**
     * Returns the first adapter position whose row is not cut off at the top, or INVALID_POSITION.
     * One row is skipped when the first child's top is above 0, and the result must not pass the
     * last visible position.
     */
    public int getFirstFullyVisiblePosition() {
        if (getChildCount() > 0) {
            int firstPosition = getFirstVisiblePosition();
            if (firstPosition == AdapterView.INVALID_POSITION) {
                return AdapterView.INVALID_POSITION;
            }
            if (getChildAt(0).getTop() < 0) {
                ++firstPosition;
            }
            if (firstPosition > getLastVisiblePosition()) {
                return AdapterView.INVALID_POSITION;
            } else {
                return firstPosition;
            }
        }
        return AdapterView.INVALID_POSITION;
    }

}
