/*
 * Records where each visible grid child sits, then on the next layout slides each moved child in
 * from its old spot and plays an enter animation on children that were not recorded. Callers
 * invoke saveItemPositions before the data changes. That call sets pendingAnimation, and onLayout
 * consumes the flag once, running animateItems only when the grid's own bounds did not change.
 * Children are keyed by the adapter item, or by its LauncherItem key when an ItemIdMapper is set.
 * Touch dispatch only tracks whether the finger moved past the touch slop.
 */
package com.ss.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import app.ui.DeferredRunnable;

import com.ss.contactsfolder.R;

import app.contacts.ui.LauncherItem;

import app.animation.AnimationEndListener;

import ui.dialog.AnimationDurations;

import views.EmptySpaceClickListener;
import views.ItemAnimationCreator;
import views.ItemIdMapper;
import app.ui.ScrollListenerAdapter;

import java.util.HashMap;

/**
 * GridView that can animate its children from their saved positions to the new ones on the next layout.
 */
public class AnimateGridView extends GridView {

    /**
     * Maps each recorded item (or its key) to the child index it had, counted from the first
     * visible child rather than by adapter position; emptied at the end of animateItems.
     */
    public final HashMap<Object, Integer> itemPositions = new HashMap<>();

    public AbsListView.OnScrollListener scrollListener;
    public ItemIdMapper itemIdMapper;

    public final DeferredRunnable autoScrollRunnable = new DeferredRunnable(22, this);
    public boolean autoScrollPending;
    public boolean scrollingDown;

    public boolean pendingAnimation = false;
    public long animationDuration = 300;

    public float downX;
    public float downY;
    public float touchSlop;
    public boolean moved;
    public int scrollState;
    public int elasticOverscrollAmount = 0;
    public boolean elasticOverscrollEnabled = false;
    public Runnable pendingAction;

    public boolean topReached = false;
    public boolean bottomReached = false;

    public final int[] location = new int[2];

    public AnimateGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Goes through super so the internal listener is installed on the base class; the
        // overridden setOnScrollListener below only stores the caller's listener in
        // scrollListener.
        super.setOnScrollListener(new ScrollListenerAdapter(this));
    }

    public void setElasticOverscrollAmount(int amount) {
        elasticOverscrollAmount = amount;
    }

    public void setElasticOverscrollEnabled(boolean enabled) {
        elasticOverscrollEnabled = enabled;
    }

    public void setOnEmptySpaceClickListener(EmptySpaceClickListener listener) {

    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                // The slop is reread on every press, and moved starts false, so each gesture is
                // judged on its own.
                touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Either axis alone exceeding the slop marks the gesture as moved, and it stays
                // set until the next ACTION_DOWN.
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {

                }
                break;
        }
        // The event always continues to the GridView, so this tracking never consumes touches.
        return super.dispatchTouchEvent(ev);
    }

    public final void saveItemPositions() {
        // Each save resets the base duration to 300 ms; animateItems passes it through
        // scaleDuration.
        animationDuration = 300;
        pendingAnimation = true;

        itemPositions.clear();
        for (int i = 0; i < getChildCount(); ++i) {
            int position = getFirstVisiblePosition() + i;
            // Skips child indexes whose adapter position is past the item count.
            if (position < getAdapter().getCount()) {
                Object id = getAdapter().getItem(position);
                // With a mapper set, items are keyed by their own key instead of the item itself
                itemPositions.put(itemIdMapper != null ? ((LauncherItem) id).getKey() : id, i);
            }
        }
    }

    /**
     * Compares each child's current index with the recorded one and starts at most one animation
     * per child. Moved items translate from their old slot, unrecorded items get the enter
     * animation, and unmoved items are left alone. When a mapper is set, adapter items must be
     * LauncherItem or the cast throws.
     */
    public final void animateItems() {
        for (int i = 0; i < getChildCount(); ++i) {
            int position = getFirstVisiblePosition() + i;
            Object objectId = getAdapter().getItem(position);
            Animation animation = null;
            if (objectId != null) {
                Object id = itemIdMapper != null ? ((LauncherItem) objectId).getKey() : objectId;
                if (itemPositions.containsKey(id)) {
                    int oldPosition = itemPositions.get(id);
                    if (oldPosition != i) {
                        // After relayout, the child at the old index holds another item but still
                        // sits in the old slot, so its coordinates give the start point; null
                        // means the old index is past the current children.
                        View child = getChildAt(oldPosition);
                        View view = getChildAt(i);
                        if (child == null && view != null) {
                            Interpolator interpolator = AnimationUtils.loadInterpolator(getContext(),
                                    android.R.interpolator.decelerate_cubic);

                            float delta;
                            // With no old slot to read, the start is taken as a neighbouring cell.
                            // A child in the top row (top at or above 0) comes from its left
                            // neighbour, or, in the first column, from the last column of the row
                            // above. Example with 3 columns of 100x120 cells: a first-column child
                            // starts 200 px right and 120 px up.
                            if (view.getTop() <= 0) {
                                TranslateAnimation translateAnimation;
                                if (view.getLeft() == 0) {
                                    final int width = view.getWidth();
                                    final int height = view.getHeight();
                                    final int columns = getNumColumns();
                                    translateAnimation = new TranslateAnimation(width * (columns - 1), 0, -height, 0);
                                } else {
                                    final int width = view.getWidth();
                                    translateAnimation = new TranslateAnimation(-width, 0, 0, 0);
                                }
                                animation = translateAnimation;
                            } else {
                                // Lower rows come from the right instead. A child whose right edge
                                // equals this width minus both paddings comes from the first
                                // column of the next row, one row height down; any other child
                                // comes from the cell to its right.
                                if (view.getRight() == getWidth() - getPaddingLeft() - getPaddingRight()) {
                                    delta = view.getBottom() - view.getTop();
                                    animation = new TranslateAnimation(-view.getLeft(), 0, delta, 0);
                                } else {
                                    delta = view.getRight() - view.getLeft();
                                    animation = new TranslateAnimation(delta, 0, 0, 0);
                                }
                            }
                            animation.setInterpolator(interpolator);
                            animation.setDuration(AnimationDurations.scaleDuration(getContext(), animationDuration));
                        } else if (view != null) {
                            Interpolator interpolator = AnimationUtils.loadInterpolator(getContext(),
                                    android.R.interpolator.decelerate_cubic);
                            // Offsets from the new position back to the old slot, animated to
                            // zero.
                            float delta = child.getLeft() - view.getLeft();
                            float deltaY = child.getTop() - view.getTop();
                            animation = new TranslateAnimation(delta, 0, deltaY, 0);
                            animation.setInterpolator(interpolator);
                            animation.setDuration(AnimationDurations.scaleDuration(getContext(), animationDuration));
                        }
                    }
                } else {
                    // Items not recorded are treated as newly arrived.
                    animation = AnimationUtils.loadAnimation(getContext(), R.anim.l_kit_enter_from_back);
                    animation.setDuration(AnimationDurations.scaleDuration(getContext(), animationDuration));
                }
            }

            if (animation != null) {
                // i is below getChildCount, so this child exists.
                getChildAt(i).startAnimation(animation);
            }
        }
        // Clearing here means a later layout cannot replay stale positions.
        itemPositions.clear();
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The flag is cleared in both branches, so one save yields at most one animation pass.
        if (pendingAnimation) {
            // When the grid's bounds changed, per-child animation is skipped. Instead, a
            // zero-length, fully transparent alpha animation runs on the whole view with an
            // AnimationEndListener attached.
            if (changed) {
                Animation animation = new AlphaAnimation(0f, 0f);
                animation.setDuration(0);
                animation.setAnimationListener(new AnimationEndListener(1, this));
                startAnimation(animation);
            } else {
                animateItems();
            }
            pendingAnimation = false;
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        this.scrollListener = l;
    }

    public void setItemIdMapper(ItemIdMapper mapper) {
        this.itemIdMapper = mapper;
    }

    public int getScrollState() {
        return scrollState;
    }

    /**
     * Returns the first adapter position whose row is not cut off at the top, or INVALID_POSITION
     * when there are no children or none qualifies. If the first row starts above 0, a whole row
     * is skipped: first visible 6 with 3 columns and top -20 gives 9, which becomes
     * INVALID_POSITION when the last visible position is 8.
     */
    public int getFirstFullyVisiblePosition() {
        if (getChildCount() > 0) {
            int firstPosition = getFirstVisiblePosition();
            if (firstPosition == AdapterView.INVALID_POSITION) {
                return AdapterView.INVALID_POSITION;
            }
            int top = getChildAt(0).getTop();
            if (top < 0) {
                firstPosition += getNumColumns();
            }
            if (firstPosition > getLastVisiblePosition()) {
                return AdapterView.INVALID_POSITION;
            } else {
                return firstPosition;
            }
        }
        return AdapterView.INVALID_POSITION;
    }

    public void setItemAnimationCreator(ItemAnimationCreator creator) {

    }

}
