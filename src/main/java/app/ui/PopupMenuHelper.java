/*
 * Shows one popup menu at a time as a full-screen view added to a window manager, and removes it
 * with an exit animation. show dismisses any current popup, inflates the layout and tags it with
 * an ActivityHolder. It then fills the title and list, pads the view around the system bars and
 * adds it invisible. dismiss animates the content out, and PopupExitListener hides the view. The
 * static popupView is the state both methods share.
 */
package app.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.color.MaterialColors;
import com.ss.contactsfolder.MainActivity;
import com.ss.contactsfolder.R;

import app.contacts.ui.ItemClickForwarder;
import ui.dialog.AnimationDurations;

public abstract class PopupMenuHelper {

	// Main handler.
	public final static Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Tint palette for IconMenuAdapter rows with tint type 1, taken in order by row index and
	 * wrapping around.
	 */
	public final static int[] colors = new int[] {
		0xffe57373,
		0xfff06292,
		0xffba68c8,
		0xff9575cd,
		0xff7986cb,
		0xff64b5f6,
		0xff29b6f6,
		0xff26c6da,
		0xff4db6ac,
		0xff81c784,
		0xff9ccc65,
		0xffcddc39,
		0xfffdd835,
		0xffffa726,
		0xffff8a65
	};

	// Currently shown popup view.
	public static View popupView;

	/**
	 * Dismiss the current popup menu View.
	 *
	 * @param endAction Runnable to run when the popup is gone or null.
	 */
	public static void dismiss(ItemClickRunnable endAction) {
		// popupView is cleared right away, not when the animation ends, so another dismiss during
		// the exit animation, such as a second back key event, does nothing.
		View v = popupView;
		if (v != null) {
			final Context context = v.getContext();
			final View content = ((ViewGroup)v).getChildAt(0);
			Animation exitAnim = AnimationUtils.loadAnimation(context, R.anim.l_kit_exit_popup_menu);
			exitAnim.setStartOffset(0);
			exitAnim.setAnimationListener(new PopupExitListener(v, endAction));
			content.startAnimation(exitAnim);
			ActivityHolder holder = (ActivityHolder)v.getTag();
			holder.getClass();
			popupView = null;
		}
	}

	/**
	 * Shows a popup menu in a window over the given activity.
	 * @param activity Activity
	 * @param window Activity whose window hosts the popup.
	 * @param title Title string.
	 * @param icons Array of Drawables.
	 * @param titles Buttons titles.
	 * @param onButtonClick Button OnClickListener.
	 */
	public static void show(MainActivity activity,MainActivity window,String title,Object[] icons,CharSequence[] titles,
	AdapterView.OnItemClickListener onButtonClick) {
		// Any popup still showing is dismissed before the new view replaces popupView.
		PopupMenuHelper.dismiss(null);
		final View v = View.inflate(activity, R.layout.l_kit_popupmenu, null);
		popupView = v;
		v.setTag(new ActivityHolder(window));

		// Clicking the background dismisses the popup.
		v.setOnClickListener(new PopupDismissClickListener());

		// Pad the popup for the status bar and navigation bar areas.
		if (!window.getWindow().isFloating()) {
			Rect r = new Rect();
			Point pt = AnimationDurations.sharedPoint;
			// The status bar height comes from the platform "status_bar_height" dimension; when
			// that is not found, no top padding is added.
			int res = window.getResources().getIdentifier("status_bar_height", "dimen", "android");
			r.top = (res > 0) ? window.getResources().getDimensionPixelSize(res) : 0;
			WindowManager wm = window.getWindowManager();
			wm.getDefaultDisplay().getRealSize(pt);
			DisplayMetrics dm = window.getResources().getDisplayMetrics();
			// The navigation bar gap is the real display size minus the app's display metrics.
			// With rotation 270 the gap is padded on the left, otherwise on the right. For
			// example, a real width of 2340 against 2214 usable pixels gives 126 pixels.
			boolean gapOnRight = wm.getDefaultDisplay().getRotation() != Surface.ROTATION_270;
			if (gapOnRight) {
				r.right = pt.x - dm.widthPixels;
				r.left = 0;
			}
			else {
				r.left = pt.x - dm.widthPixels;
				r.right = 0;
			}
			r.bottom = pt.y - dm.heightPixels;
			v.setPadding(r.left, r.top, r.right, r.bottom);
		}

		// Title
		TextView t = (TextView)v.findViewById(R.id.textTitle);
		if (title == null) {
			t.setVisibility(View.GONE);
		}
		else {
			t.setText(title);
		}

		ListView listView = (ListView)v.findViewById(R.id.listMenu);

		int tintColor = MaterialColors.getColor(activity, R.attr.colorPrimary, activity.getClass().getSimpleName());
		listView.setVerticalFadingEdgeEnabled(true);
		listView.setOnKeyListener(new PopupKeyListener());
		listView.setOnItemClickListener(new ItemClickForwarder(onButtonClick, listView, 1));
		// The titles array serves both as the adapter items and as the row titles, so the row
		// count and the titles match.
		listView.setAdapter(new IconMenuAdapter(activity, titles, icons, ImageView.ScaleType.CENTER_INSIDE, tintColor, titles));

		WindowManager.LayoutParams attributes = new WindowManager.LayoutParams();
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
		attributes.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		if (!window.getWindow().isFloating()) {
			WindowManager.LayoutParams wa = window.getWindow().getAttributes();
			// Only the activity window's full-screen, system-bar-background and no-limits flags
			// are copied onto the popup's layout.
			attributes.flags |= (wa.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
			attributes.flags |= (wa.flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			attributes.flags |= (wa.flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				attributes.systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			}
		}
		else {
			// Over a floating activity window, the popup dims what lies behind it by an amount of
			// 0.3.
			attributes.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
			attributes.dimAmount = 0.3f;
		}
		attributes.format = PixelFormat.TRANSLUCENT;
		attributes.windowAnimations = 0;
		// A floating activity uses the window manager from the popup view's context instead of its
		// own.
		WindowManager wm = !window.getWindow().isFloating() ? window.getWindowManager() : (WindowManager)v.getContext().getSystemService(Context.WINDOW_SERVICE);
		try {
			// addView throws BadTokenException when the activity's window token is not valid, and
			// then nothing is shown.
			wm.addView(v, attributes);
			v.requestFocus();
			v.setVisibility(View.INVISIBLE);
			v.post(new PopupShowRunnable(2));
		}
		catch (WindowManager.BadTokenException e) {
		}
	}
}
