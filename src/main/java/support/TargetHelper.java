package support;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * A mutable pair. As permission requester: first = the activity, second = the pending request.
 * As a request: first = the permissions, second = the owner. Kind 1 is the drop-target list
 * (first = LinkedList of WeakReference, second = int[2]); kind 2 the drag item (first = item,
 * second = WeakReference of its drawable).
 */
public final class TargetHelper {
    public Object first;
    public Object second;

    public TargetHelper(Activity activity) {
        this.first = activity;
    }

    public TargetHelper(Object owner, String[] permissions) {
        this.first = permissions;
        this.second = owner;
    }

    public TargetHelper(int kind) {
        if (kind == 1) {
            this.first = new LinkedList();
            this.second = new int[2];
        }
    }

    public final boolean hasPermissions(String[] permissions) {
        Activity activity = (Activity) first;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    public static boolean isDenied(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED;
    }

    // Drops the references that are cleared or point to o.
    public final void detach(Object o) {
        Iterator it = ((LinkedList) first).iterator();
        while (it.hasNext()) {
            Object ref = ((WeakReference) it.next()).get();
            if (ref == null || ref == o)
                it.remove();
        }
    }
}
