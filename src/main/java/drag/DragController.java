/*
 * Holds the state of one drag gesture: the source and current drop targets, the floating overlay
 * and its image, and touch coordinates. buildAnimation and growByFivePercent are geometry helpers.
 * cancel unwinds an active drag through MainActivity, then calls reset, which detaches the overlay
 * from the WindowManager and nulls the references.
 */
package drag;

import android.content.Context;
import android.graphics.Rect;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ss.contactsfolder.MainActivity;
import com.ss.view.AnimateGridView;

import support.TargetHelper;

public final class DragController {
    public DropTarget source;
    public TargetHelper targets;
    public TargetHelper dragItem;
    public DropTarget currentTarget;
    public Rect rect;
    public Context context;
    public RelativeLayout overlay;
    public ImageView dragView;
    public float downX;
    public float downY;
    public float currentX;
    public float currentY;
    public float touchSlop;
    public boolean moved;
    public boolean idle;

    public static final OvershootInterpolator enterInterpolator = new OvershootInterpolator();
    public static final DecelerateInterpolator exitInterpolator = new DecelerateInterpolator();

    /**
     * Scales and moves a view from the source rect's size and position to the target's, sharing
     * one interpolator. For example, a source 50 wide at left 10 against a target 100 wide at left
     * 30 starts at scale 0.5 and offset -20 and ends at 1 and 0. A zero-width or zero-height
     * target gives an infinite or NaN start scale.
     */
    public static AnimationSet buildAnimation(Rect source, Rect target) {
        AnimationSet set = new AnimationSet(true);
        float scaleX = source.width() / (float) target.width();
        float scaleY = source.height() / (float) target.height();
        Animation scale = new ScaleAnimation(scaleX, 1.0f, scaleY, 1.0f);
        set.addAnimation(scale);
        int moveX = source.left - target.left;
        int moveY = source.top - target.top;
        Animation translate = new TranslateAnimation(moveX, 0.0f, moveY, 0.0f);
        set.addAnimation(translate);
        return set;
    }

    // Grows the rect on every side by about 5% of its width and height.
    public static void growByFivePercent(Rect r) {
        // The int casts truncate, so rects under 21 px wide gain nothing horizontally. For
        // example, a 100x40 rect grows by 4 and 1 on each side, giving 108x42.
        int dw = (int) (r.width() * 0.049999952f);
        int dh = (int) (r.height() * 0.049999952f);
        r.left -= dw;
        r.top -= dh;
        r.right += dw;
        r.bottom += dh;
    }

    /**
     * Grid positions are saved before loadItems runs. The grid's pending updater is then removed
     * and its flag cleared. Nulling currentTarget stops a second call from repeating this work.
     */
    public final void cancel() {
        if (currentTarget != null) {
            // currentTarget and source must be MainActivity instances, or these casts throw
            // ClassCastException.
            MainActivity activity = (MainActivity) currentTarget;
            activity.binding.gridView.saveItemPositions();
            activity.loadItems();
            activity.cancelPendingScroll();
            AnimateGridView gridView = activity.binding.gridView;
            gridView.removeCallbacks(gridView.autoScrollRunnable);
            gridView.autoScrollPending = false;
            currentTarget = null;
        }
        if (source != null) {
            ((MainActivity) source).resetScrollState();
        }
        reset();
        // These flags are set after reset so that the next gesture starts as idle and unmoved.
        idle = true;
        moved = false;
    }

    public final void reset() {
        if (overlay != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(overlay);
            overlay.removeAllViews();
        }
        if (dragView != null) {
            dragView.setImageDrawable(null);
        }
        if (dragItem != null) {
            // Only the item's first field is cleared, before the dragItem reference itself is
            // dropped below.
            dragItem.first = null;
        }
        // Every reference is nulled whichever ones were set, so a second call finds nothing to
        // remove.
        currentTarget = null;
        overlay = null;
        dragView = null;
        dragItem = null;
        source = null;
    }
}
