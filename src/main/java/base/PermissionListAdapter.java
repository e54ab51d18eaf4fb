/*
 * An ArrayAdapter over permission names. Its rows reuse the icon-and-text layout with the icon and
 * radio button hidden, and they take their title and description from the package manager, falling
 * back to the raw permission name.
 */
package base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ss.contactsfolder.R;

/**
 * Rows of the permission dialog: the platform label and description of each permission.
 */
public final class PermissionListAdapter extends ArrayAdapter<String> {
    public final Object owner;
    public final int kind;

    public PermissionListAdapter(Object owner, Context context, String[] permissions, String[] items, int kind) {
        // Resource 0 is passed because getView inflates its own rows.
        super(context, 0, items);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // The icon and radio button are hidden once, when a row is created; recycled rows keep
        // that state.
        if (view == null) {
            view = View.inflate(getContext(), R.layout.l_kit_item_icon_text, null);
            view.findViewById(R.id.icon).setVisibility(View.GONE);
            view.findViewById(R.id.radioButton1).setVisibility(View.GONE);
        }
        TextView text = (TextView) view.findViewById(R.id.text);
        TextView desc = (TextView) view.findViewById(R.id.textDesc);
        String permission = getItem(position);
        PackageManager pm = getContext().getPackageManager();
        try {
            // The lookup is done on every bind, with no caching.
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            text.setText(info.loadLabel(pm));
            desc.setText(info.loadDescription(pm));
        } catch (PackageManager.NameNotFoundException e) {
            text.setText(permission);
            // The description is cleared so that a recycled row does not keep the text of an
            // earlier permission.
            desc.setText(null);
        }
        return view;
    }
}
