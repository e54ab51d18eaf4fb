/*
 * On the keyboard's Done action, hides the soft keyboard for the picker's search field and
 * consumes the event. If the fragment has no Context, or the action is not Done, it returns false,
 * so the default editor handling still runs.
 */
package app.contacts.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public final class SearchSubmitListener implements TextView.OnEditorActionListener {
    public final PickContactsDialogFragment owner;
    public final EditText editText;

    public SearchSubmitListener(PickContactsDialogFragment owner, EditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (owner.getContext() != null) {
                InputMethodManager imm = (InputMethodManager) owner.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                return true;
            }
        }
        return false;
    }

}
