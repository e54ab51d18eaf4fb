package com.ss.preferencex;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.preference.Preference;

import org.json.JSONArray;
import org.json.JSONException;

import app.contacts.ui.ConfirmDialogClickListener;
import ui.dialog.MaterialAlertBuilder;

/**
 * Multi-choice list stored as a JSON array string of the checked entries.
 */
public class MultiSelectListPreference extends Preference {
    public CharSequence[] entries;

    public MultiSelectListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        entries = a.getTextArray(0);
        a.recycle();
        if (entries == null) entries = new CharSequence[0];
    }

    @Override
    public boolean persistString(String value) {
        return super.persistString(value);
    }

    @Override
    public void notifyChanged() {
        super.notifyChanged();
    }

    @Override
    protected void onClick() {
        MaterialAlertBuilder builder = new MaterialAlertBuilder(getContext());
        builder.setTitleText(getTitle());
        ListView listView = new ListView(getContext());
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, entries));
        try {
            JSONArray checked = new JSONArray(getPersistedString("[]"));
            for (int i = 0; i < checked.length(); i++) {
                for (int j = 0; j < entries.length; j++) {
                    if (entries[j].toString().equals(checked.getString(i))) listView.setItemChecked(j, true);
                }
            }
        } catch (JSONException ignored) {
        }
        builder.addContent(listView);
        builder.setPositiveButton(android.R.string.ok, new ConfirmDialogClickListener(this, entries, listView, 2));
        builder.setNegativeButton(android.R.string.cancel);
        builder.show();
    }
}
