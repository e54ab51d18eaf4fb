/*
 * A ListPreference that shows its choices as a single-choice list inside a MaterialAlertBuilder
 * dialog with a cancel button, hands item clicks to an ItemClickListener, and keeps the shown
 * dialog so it can be closed from outside.
 */
package com.ss.preferencex;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.contacts.ui.ItemClickListener;
import ui.dialog.MaterialAlertBuilder;

/**
 * A ListPreference whose choice dialog is a MaterialAlertBuilder; `entries` holds the entry values.
 */
public class ListPreference extends androidx.preference.ListPreference {
    public CharSequence[] entries;
    public Dialog dialog;

    public ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        entries = getEntryValues();
    }

    @Override
    protected void onClick() {
        // The entry values are read again on each click, so changes made after construction are
        // seen.
        entries = getEntryValues();
        MaterialAlertBuilder builder = new MaterialAlertBuilder(getContext());
        builder.setTitleText(getDialogTitle() != null ? getDialogTitle() : getTitle());
        ListView listView = new ListView(getContext());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The rows show the display entries, and row positions match the entry values by index.
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, getEntries()));
        int index = findIndexOfValue(getValue());
        // findIndexOfValue returns -1 for a null or unknown value, and then no row is checked.
        if (index >= 0) listView.setItemChecked(index, true);
        listView.setOnItemClickListener(new ItemClickListener(2, this));
        builder.addContent(listView);
        builder.setNegativeButton(android.R.string.cancel);
        dialog = builder.show();
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // The field is cleared so a second call does nothing.
            dialog = null;
        }
    }
}
