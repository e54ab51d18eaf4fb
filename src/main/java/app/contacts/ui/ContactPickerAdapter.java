/*
 * Binds contact entries to ContactInfoView rows in the pick-contacts dialog, reading the icon from
 * ShortcutCache and the group names, search helper and selection from the owning dialog fragment
 * on every getView call.
 */
package app.contacts.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.f0_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;

public final class ContactPickerAdapter extends ArrayAdapter
{
  public final PickContactsDialogFragment dialog;

  public ContactPickerAdapter(PickContactsDialogFragment dialog, Context context, ArrayList items)
  {
    super(context, 0, items);
    this.dialog = dialog;
  }

  @Override
  public final View getView(int index, View contentView, ViewGroup parent)
  {
    // A recycled row is reused; only a null view creates a new ContactInfoView.
    if (contentView == null) contentView = new ContactInfoView(this.getContext());
    ContactInfoView pickerInfoView = (ContactInfoView)contentView;
    ContactData entry = (ContactData)this.getItem(index);

    Objects.requireNonNull(entry);

    PickContactsDialogFragment dialog = this.dialog;
    f0_2 searchHelper = dialog.searchHelper;
    Context context = pickerInfoView.getContext();
    ShortcutCache cache = ShortcutCache.getInstance(context);
    Drawable drawable = cache.getDrawable(context, entry.lookupKey);
    pickerInfoView.icon.setImageDrawable(drawable);
    pickerInfoView.title.setText(entry.name);
    Set groups;

    // The map read holds the helper's monitor, the lock any writer synchronizing on the helper
    // also takes.
    synchronized (searchHelper)
    {
      groups = (Set)((HashMap)searchHelper.d).get(entry.lookupKey);
    }

    TextView subtitle = pickerInfoView.subtitle;

    if (groups != null)
    {
      // The row's own buffer is emptied and reused, joining names with ", ", e.g. a set of Family
      // and Work gives "Family, Work" in the set's iteration order.
      StringBuffer text = pickerInfoView.buffer;
      text.delete(0, text.length());

      for (String group : (Set<String>)groups)
      {
        if (text.length() > 0) text.append(", ");
        text.append(group);
      }

      subtitle.setText(text);
      subtitle.setVisibility(View.VISIBLE);
    }
    else
    {
      // Rows with no group entry hide the subtitle instead of showing stale text.
      subtitle.setVisibility(View.GONE);
    }

    pickerInfoView.setChecked(dialog.selectedKeys.contains(entry.lookupKey));

    return contentView;
  }
}
