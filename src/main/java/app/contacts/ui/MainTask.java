/*
 * Runs one of several UI jobs on MainActivity, chosen by the action code given at construction, so
 * one Runnable class can be posted for different work. Code 0 shows or removes a top overlay
 * window depending on trial and premium state. Code 5 rebuilds the visible item list from the
 * current folder, filtered by any search text. Codes 1 to 4 reveal, hide, repeat a drag move or
 * refresh the toolbar. Any other code saves grid positions and reloads the items.
 */
package app.contacts.ui;

import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import util.AttributeReader;
import com.ss.contactsfolder.MainActivity;
import com.ss.contactsfolder.R;
import search.SearchBox;
import databinding.ActivityMainBinding;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public final class MainTask implements Runnable
{
  public final int action;
  public final MainActivity activity;

  public MainTask(MainActivity context, int i)
  {
    action = i;
    activity = context;
  }

  @Override
  public final void run()
  {
    switch (action)
    {
      case 0:
        // The overlay is shown only when the trial has run out and billing reports no purchase;
        // otherwise an attached overlay is removed.
        if (activity.appState.getTrialRemaining() <= 0L && !activity.appState.contactCache.isPremium())
        {
          // An overlay that is already attached is made visible again instead of being added a
          // second time.
          if (activity.anchorView != null && activity.anchorView.isAttachedToWindow())
          {
            AttributeReader.applyVisibility(activity, activity.anchorView, View.VISIBLE);
            return;
          }

          activity.anchorView = View.inflate(activity, R.layout.layout_nagging, null);
          activity.anchorView.setOnClickListener(new MainMenuClickListener(activity, 8));

          View decorView = activity.anchorView;
          int paddingLeft = decorView.getPaddingLeft();
          // The status bar height is looked up by resource name and taken as 0 when absent; adding
          // it to the top padding keeps the overlay content below the status bar.
          int statusBarId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
          int statusBarHeight = statusBarId > 0 ? activity.getResources().getDimensionPixelSize(statusBarId) : 0;
          int paddingTop = activity.anchorView.getPaddingTop() + statusBarHeight;
          int paddingRight = activity.anchorView.getPaddingRight();
          int paddingBottom = activity.anchorView.getPaddingBottom();

          decorView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

          WindowManager.LayoutParams params = new WindowManager.LayoutParams();

          params.width = WindowManager.LayoutParams.MATCH_PARENT;
          params.height = WindowManager.LayoutParams.WRAP_CONTENT;
          params.flags = 808; // FLAG_LAYOUT_NO_LIMITS | FLAG_LAYOUT_IN_SCREEN | FLAG_NOT_TOUCH_MODAL | FLAG_NOT_FOCUSABLE
          params.gravity = Gravity.TOP;
          params.format = PixelFormat.TRANSLUCENT;
          params.windowAnimations = 0;

          WindowManager manager = activity.getWindowManager();

          try
          {
            // A BadTokenException is swallowed, leaving anchorView set but unattached, so the next
            // run inflates and adds a fresh overlay.
            manager.addView(activity.anchorView, params);
          }
          catch (WindowManager.BadTokenException ignored)
          {
          }
        }
        else if (activity.anchorView != null && activity.anchorView.isAttachedToWindow())
        {
          // Removing and nulling the view means a later show inflates it again.
          activity.getWindowManager().removeView(activity.anchorView);
          activity.anchorView = null;
        }
        return;
      case 1:
        activity.showWithReveal();
        return;
      case 2:
        activity.moveTaskToBack(true);
        activity.setPanelVisibility(View.INVISIBLE);
        activity.setBlurRadius(0);
        return;
      case 3:
        // Repeats the drag move only while a drag is in progress.
        if (!activity.dragController.idle) activity.repeatDragMove();
        return;
      case 4:
        activity.updateToolbar();
        activity.updateFolderHighlight();
        return;
      case 5:
        ActivityMainBinding launcherLayout = activity.binding;
        launcherLayout.progressBar.setVisibility(View.INVISIBLE);
        // Grid positions are saved before items is cleared and refilled.
        launcherLayout.gridView.saveItemPositions();

        ArrayList items = activity.items;
        items.clear();

        SearchBox searchBox = activity.searchBox;
        String query = null;

        // A hidden search box or empty text means no filter, so every folder item is shown.
        if (searchBox.shown)
        {
          query = searchBox.editText.getText().toString();

          if (!TextUtils.isEmpty(query))
          {
            // Upper-cased with the default locale, so item.matches always receives an upper-case
            // query.
            query = query.toUpperCase(Locale.getDefault());
          }
        }

        if (TextUtils.isEmpty(query))
        {
          items.addAll(activity.folder.getItems());
        }
        else
        {
          Iterator folderItems = activity.folder.getItems().iterator();

          while (folderItems.hasNext())
          {
            LauncherItem item = (LauncherItem)folderItems.next();
            if (item.matches(activity, query)) items.add(item);
          }
        }

        activity.adapter.notifyDataSetChanged();
        activity.updateFolderHighlight();
        // The icon load index restarts at 0 for the new list before delayedTask runs.
        activity.iconLoadIndex = 0;
        activity.delayedTask.run();
        return;
      default:
        ActivityMainBinding layout = activity.binding;
        layout.gridView.saveItemPositions();
        activity.loadItems();
    }
  }
}
