/*
 * A preference that shows the chosen icon shape as a 32 dp preview in its widget frame, and on
 * click opens a dialog with one 56 dp preview per shape in a single grid row. Previews are built
 * for each shape index 0 to 3 with a dark or gray background and a transparent foreground. They
 * are rebuilt at every bind, and the dialog reads them from the preference. The stored value is an
 * int index with a default of 0, read and written through persistence methods made public.
 */
package com.ss.contactsfolder.preference;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import util.AppHelpers;

import app.contacts.ui.ItemClickListener;
import ui.dialog.MaterialAlertBuilder;
import util.AttributeReader;

/**
 * Picks the icon shape ("adaptiveIcon", an index into the shapes of AppHelpers.createAdaptiveIcon)
 * from a grid of previews.
 */
public class AdaptiveIconPreference extends Preference {
    /**
     * The number of shapes, which sets the preview array length, the valid stored range 0..3 and
     * the dialog's column count.
     */
    public static final int SHAPE_COUNT = 4;

    public ImageView iconView;
    public Drawable[] iconDrawables;

    public AdaptiveIconPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        makePreviews();
    }

    final void makePreviews() {
        iconDrawables = new Drawable[SHAPE_COUNT];
        // Falls back to gray when no dark color is set, that is, when darkColor is 0.
        int bg = AppHelpers.darkColor != 0 ? AppHelpers.darkColor : Color.GRAY;
        for (int i = 0; i < SHAPE_COUNT; i++) {
            iconDrawables[i] = AppHelpers.createAdaptiveIcon(new ColorDrawable(bg), new ColorDrawable(Color.TRANSPARENT), i);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The previews are rebuilt on every bind, so they follow the current AppHelpers.darkColor.
        makePreviews();
        ViewGroup frame = (ViewGroup) holder.findViewById(android.R.id.widget_frame);
        if (frame != null) {
            // The frame is cleared first so that a rebind does not add a second preview.
            frame.removeAllViews();
            int size = (int) AttributeReader.dpToPx(getContext(), 32);
            iconView = new ImageView(getContext());
            frame.addView(iconView, size, size);
            frame.setVisibility(View.VISIBLE);
            int index = getPersistedInt(0);
            // A stored index outside 0..3 leaves the preview empty instead of indexing out of
            // bounds.
            if (index >= 0 && index < SHAPE_COUNT) iconView.setImageDrawable(iconDrawables[index]);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int i) {
        // The XML default is read as an int, and 0 is used when it is absent.
        return a.getInt(i, 0);
    }

    @Override
    public int getPersistedInt(int defaultReturnValue) {
        // These overrides only widen access from protected to public, so classes outside the
        // preference can read and store the index.
        return super.getPersistedInt(defaultReturnValue);
    }

    @Override
    public boolean persistInt(int value) {
        return super.persistInt(value);
    }

    @Override
    protected void onClick() {
        IconPickerDialog dlg = new IconPickerDialog();
        // The dialog reads its previews and title through this field, which is not saved with the
        // fragment.
        dlg.preference = this;
        // the preference screen's context is a theme wrapper around the activity
        Context c = getContext();
        while (!(c instanceof FragmentActivity)) c = ((ContextWrapper) c).getBaseContext();
        dlg.show(((FragmentActivity) c).getSupportFragmentManager(), IconPickerDialog.class.getName());
    }

    public static class IconPickerDialog extends DialogFragment {
        public AdaptiveIconPreference preference;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            MaterialAlertBuilder builder = new MaterialAlertBuilder(requireContext());
            // after recreation the preference is gone, so close at once
            if (preference == null) {
                dismiss();
                return builder.create();
            }
            builder.setTitleText(preference.getTitle());
            // The adapter uses this same array, so the grid shows the previews that exist when the
            // dialog is built.
            final Drawable[] icons = preference.iconDrawables;
            final int size = (int) AttributeReader.dpToPx(requireContext(), 56);
            GridView grid = new GridView(requireContext());
            // One column per shape puts all the previews in a single row.
            grid.setNumColumns(SHAPE_COUNT);
            grid.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return icons.length;
                }

                @Override
                public Object getItem(int position) {
                    return icons[position];
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // A recycled ImageView is reused when one is offered.
                    ImageView v = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                    v.setLayoutParams(new GridView.LayoutParams(size, size));
                    v.setImageDrawable(icons[position]);
                    return v;
                }
            });
            grid.setOnItemClickListener(new ItemClickListener(1, this));
            builder.addContent(grid);
            return builder.create();
        }
    }
}
