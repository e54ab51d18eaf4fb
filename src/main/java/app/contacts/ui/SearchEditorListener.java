/*
 * Treats the keyboard's Done action in the search box as a tap on the first shown result. It hides
 * the soft keyboard, taps the adapter's first item if there is one, and closes the search box.
 * Other editor actions return false, so their default handling still applies.
 */
package app.contacts.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.contactsfolder.MainActivity;

import search.SearchBox;

public final class SearchEditorListener implements TextView.OnEditorActionListener {

    public final SearchBox searchHandler;

    public SearchEditorListener(SearchBox searchHandler) {
        this.searchHandler = searchHandler;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;

        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm = (InputMethodManager) ((EditText) searchHandler.editText).getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(((EditText) searchHandler.editText).getWindowToken(), 0);

            SearchListener holder = ((SearchListener) searchHandler.listener);
            // The search box's listener must be an ActivityHolder, or this cast fails.
            MainActivity activity = ((ActivityHolder) holder).activity;
            if (activity.adapter.getCount() > 0) {
                if (((LauncherItem) activity.adapter.getItem(0)).handleTap(activity,
                        activity.binding.gridView)) {
                    // The click time is recorded only when handleTap reports that it handled the
                    // tap.
                    activity.lastItemClickTime = System.currentTimeMillis();
                }
            }

            searchHandler.hide();
            handled = true;
        }
        return handled;
    }
}
