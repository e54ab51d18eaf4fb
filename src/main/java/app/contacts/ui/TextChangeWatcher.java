/*
 * Reacts only after the text changes. Kind 0 stores the picker's search text, uppercased, or null
 * when the field is empty, so "ann" becomes "ANN". It then calls setOnLoaded with an
 * UpdateRunnable of kind 4, which refreshes the adapter. Any other kind reloads the items of the
 * activity behind the search box's listener.
 */
package app.contacts.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import search.SearchBox;

public final class TextChangeWatcher implements TextWatcher {
    public final int kind;
    public final Object target;

    public TextChangeWatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (kind) {
            case 0:
                String s = editable.toString();
                PickContactsDialogFragment contactsFrag = (PickContactsDialogFragment) target;
                if (TextUtils.isEmpty(s))
                    contactsFrag.searchText = null;
                else
                    contactsFrag.searchText = s.toUpperCase();
                contactsFrag.setOnLoaded(new UpdateRunnable(contactsFrag, 4));
                break;
            default:
                SearchBox searchView = (SearchBox) target;
                ActivityHolder listener = (ActivityHolder) searchView.listener;
                listener.activity.loadItems();
        }
    }

}
