/*
 * Builds popup menu rows, each with an optional icon, a title and an optional description.
 * ArrayAdapter takes the row count from the items array, and titles, icons and descriptions are
 * read at the same position, so each must be at least as long as items. The constructor fixes the
 * styling: the default row layout, no icon background or padding, and every icon tinted with the
 * given color.
 */
package app.ui;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.contactsfolder.MainActivity;
import com.ss.contactsfolder.R;

import app.widget.MenuItemView;
import ui.dialog.ShadowDrawable;

public final class IconMenuAdapter extends ArrayAdapter {

	// Instance Fields.
	public final int iconBackground, iconPadding, iconTint, iconTintType;
	public final boolean useCustomIcon;
	public final Object[] icons;
	public final CharSequence[] titles, descriptions;
	public final ImageView.ScaleType iconScaleType;

	/**
	 * Constructor
	 * @param context Activity context.
	 * @param items CharSequence items.
	 * @param icons Array of icons (resource ids, Drawables or ResolveInfos).
	 * @param iconScaleType Scale type for the icons.
	 * @param defaultColor Tint color for the icons.
	 * @param titles Item titles.
	 */
	public IconMenuAdapter(MainActivity context, CharSequence[] items, Object[] icons, ImageView.ScaleType iconScaleType, int defaultColor, CharSequence[] titles) {
		super(context, 0, items);
		useCustomIcon = false;
		this.icons = icons;
		this.iconScaleType = iconScaleType;
		iconBackground = 0;
		iconPadding = 0;
		// Tint type 2 makes getView tint each icon with iconTint. Type 1 cycles the
		// PopupMenuHelper palette, 0 leaves icons untinted, and any other value is used as the
		// color itself.
		iconTintType = 2;
		iconTint = defaultColor;
		this.titles = titles;
		descriptions = null;
	}

	@Override
	public final View getView(int index, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			if (useCustomIcon) {
				v = new MenuItemView(getContext(), 1);
			}
			else {
				v = View.inflate(getContext(), R.layout.l_kit_item_icon_text, null);
				v.findViewById(R.id.radioButton1).setVisibility(View.GONE);
			}
			// The icon is hidden only when the row is created; icons is final, so a recycled row
			// from this adapter keeps it hidden.
			if (icons == null) {
				v.findViewById(R.id.icon).setVisibility(View.GONE);
			}
		}

		if (icons != null) {
			ImageView icon = (ImageView)v.findViewById(R.id.icon);
			icon.setScaleType(iconScaleType);
			// A reused row may come from one whose icon was hidden below.
			icon.setVisibility(View.VISIBLE);
			int padding = iconPadding;
			// Background 1 draws a half-transparent shadow sized from the padding; any larger
			// value is used as a drawable resource id.
			if (iconBackground == 1) {
				icon.setBackground(new ShadowDrawable(0x80000000, padding - 1, 1));
			}
			else if (iconBackground > 0) {
				icon.setBackgroundResource(iconBackground);
			}
			icon.setPadding(padding, padding, padding, padding);
			int type = iconTintType;
			if (type != 0) {
				int color;
				if (type == 1) {
					// Wraps around the palette: with 15 colors, row 17 gets entry 17 % 15 = 2.
					color = PopupMenuHelper.colors[index % PopupMenuHelper.colors.length];
					icon.setColorFilter(color);
				}
				else if (type == 2) {
					color = iconTint;
					icon.setColorFilter(color);
				}
				else {
					icon.setColorFilter(type);
				}
			}
			Object icon2 = icons[index];
			if (icon2 instanceof Integer) {
				icon.setImageResource((Integer)icon2);
			}
			else if (icon2 instanceof Drawable) {
				icon.setImageDrawable((Drawable)icon2);
			}
			else if (icon2 instanceof ResolveInfo) {
				icon.setImageDrawable(((ResolveInfo)icon2).loadIcon(getContext().getPackageManager()));
			}
			else {
				// An icon of any other type, null included, hides the icon view for this row.
				icon.setVisibility(View.GONE);
			}
		}

		((TextView)v.findViewById(R.id.text)).setText(titles[index]);

		// The only constructor leaves descriptions null, so the description view stays as the
		// layout defines it.
		CharSequence[] descs = descriptions;
		if (descs != null) {
			TextView textDesc = (TextView)v.findViewById(R.id.textDesc);
			if (TextUtils.isEmpty(descs[index])) {
				textDesc.setVisibility(View.GONE);
			}
			else {
				textDesc.setVisibility(View.VISIBLE);
				textDesc.setText(descs[index]);
			}
		}

		return v;
	}
}
