/*
 * A checkable grid tile showing one LauncherItem's icon, label, dot and checkbox, with its layout
 * chosen by the icon-size setting. bind swaps the item: it cancels the old item's icon load and
 * starts the new one through the tile's IconListener. A load waits until the view has a non-zero
 * area, and onSizeChanged starts it once the size first becomes positive. Checked state lives
 * entirely in the checkbox, and the tile is dimmed while its item sits in a move selection from
 * the same folder.
 */
package app.contacts.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.ss.contactsfolder.R;

import icons.IconListener;

import search.SearchBox;

import ui.dialog.SettingsUtils;
import ui.dialog.ShadowDrawable;

import util.AttributeReader;

public final class ContactTileView extends FrameLayout implements Checkable {
    /**
     * One listener per tile, passed to every load and cancel, so ContactItem.cancelIconLoad can
     * tell whether a pending load belongs to this tile.
     */
    public final IconListener binding;
    public final Animation fadeIn;
    public final MaterialCheckBox checkBox;
    public final View dot;
    public static final int DEFAULT_SIZE;
    public final TextView label;
    public final ImageView icon;
    public LauncherItem item;

    static {
        DEFAULT_SIZE = 0;
    }

    public ContactTileView(final Context context) {
        super(context);
        this.fadeIn = AnimationUtils.loadAnimation(this.getContext(), R.anim.fast_fade_in);
        this.binding = new IconListener(this);

        // get icon size setting
        final int intSetting = SettingsUtils.getInt(1, context, "iconSize");
        final int contactTileLayout;

        // Setting 0 picks the small layout, 2 the large one, and any other value the normal one.
        contactTileLayout = intSetting != 0
                ? (intSetting != 2 ? R.layout.item_grid_normal : R.layout.item_grid_large)
                : R.layout.item_grid_small;

        inflate(context, contactTileLayout, this);
        this.icon = this.findViewById(R.id.icon);
        this.dot = this.findViewById(R.id.dot);
        (this.label = this.findViewById(R.id.text)).setVerticalScrollBarEnabled(false);
        this.checkBox = this.findViewById(R.id.checkbox);

        // Compact mode keeps the icon without the shadow background.
        if (AttributeReader.isCompact(context)) {
            return;
        }

        // The 2dp value is truncated to whole pixels first. For example, 5.25px becomes 5, and dp
        // / 2.0f = 2.5 is truncated to 2 for the second shadow argument.
        final float dp = (int) AttributeReader.dpToPx(this.getContext(), 2.0f);
        ShadowDrawable shadow = new ShadowDrawable(0x50000000, (int) dp, (int) (dp / 2.0f));
        this.icon.setBackground(shadow);
    }

    /**
     * Allows wrapping only when the text contains a space or newline: "abc" stays on one line,
     * "abc def" may wrap, and null text is single-line.
     */
    private void setLabel(final CharSequence charSequence) {
        boolean singleLine = true;
        TextView textView = this.label;
        if (charSequence != null) {
            for (int i = 0; i < charSequence.length(); ++i) {
                if (charSequence.charAt(i) == ' ' || charSequence.charAt(i) == '\n') {
                    singleLine = false;
                    break;
                }
            }
        }
        textView.setSingleLine(singleLine);
        textView.setText(charSequence);
    }

    public final void bind(final Context context, final FolderItem parentFolder, final LauncherItem item, final boolean useLabel) {
        final LauncherItem oldItem = this.item;
        final IconListener binding = this.binding;
        // A new item clears the icon and hides the dot first, so the previous item's image is not
        // shown while the new one loads.
        if (oldItem != item) {
            if (oldItem != null) {
                oldItem.cancelIconLoad(context, binding);
            }
            this.icon.setImageDrawable(null);
            this.dot.setVisibility(View.INVISIBLE);
            this.item = item;
            if (item != null) {
                // A zero width or height means the tile is not laid out yet; onSizeChanged starts
                // the load later.
                if (this.getWidth() * this.getHeight() > 0) {
                    item.applyIconAsync(context, binding);
                }
                CharSequence label;
                if (!useLabel) {
                    label = item.getDisplayName(context);
                }
                else {
                    label = item.getLabel(context);
                }
                this.setLabel(label);
            }
        }
        else if (item != null) {
            if (this.getWidth() * this.getHeight() > 0) {
                item.applyIconAsync(context, binding);
            }
            if (useLabel) {
                this.setLabel(item.getLabel(context));
            }
        }
        // items picked up in the current selection are shown dimmed
        final SearchBox selection = ShortcutCache.getInstance(context).selection;
        // parentFolder must not be null, since equals is called on it. Alpha is 0.5 only for a
        // move (not copy) selection from this folder that contains the item.
        this.setAlpha(!selection.copyMode && parentFolder.equals((FolderItem) selection.sourceFolder)
                && selection.items.contains(item) ? 0.5f : 1.0f);
    }

    public final boolean isChecked() {
        return this.checkBox.isChecked();
    }

    public final void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the change from zero area to a positive size loads the icon; later resizes do not.
        if (oldw * oldh == 0 && w > 0 && h > 0 && this.item != null) {
            this.item.applyIconAsync(this.getContext(), this.binding);
        }
    }

    public void setChecked(boolean checked) {
        this.checkBox.setChecked(checked);
    }

    public void setIconScale(final float scale) {
        this.icon.setPivotX(this.icon.getWidth() / 2.0f);
        this.icon.setPivotY(this.icon.getHeight() / 2.0f);
        this.icon.setScaleX(scale);
        this.icon.setScaleY(scale);
    }

    /**
     * Rotates the icon by n quarter turns around its centre; for example, 0.5 gives 45 degrees.
     */
    public void setSwipeDistance(final float n) {
        this.icon.setRotation(n * 90.0f);
        this.icon.setPivotX(this.icon.getWidth() / 2.0f);
        this.icon.setPivotY(this.icon.getHeight() / 2.0f);
    }

    public final void toggle() {
        this.checkBox.toggle();
    }
}
