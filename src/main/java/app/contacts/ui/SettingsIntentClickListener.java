/*
 * Each action code expects a different target type: 0 a MainActivity, 1 a
 * PickContactsDialogFragment, 2 a PurchaseActivity, 3 a NotiSwitchPreferenceX, and any other value
 * a Context. A mismatched target throws a ClassCastException on click.
 */
package app.contacts.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.ss.contactsfolder.MainActivity;
import com.ss.contactsfolder.PurchaseActivity;
import com.ss.launcher.counter.NotiSwitchPreferenceX;

import java.util.ArrayList;

/**
 * Handles confirm buttons of dialogs: starting a purchase, running a task on the
 * picked contacts, managing a subscription and opening system settings.
 */
public final class SettingsIntentClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int action;
    public SettingsIntentClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Object t = target;
        switch (action) {
            case 0:
                ((MainActivity) t).appState.contactCache.openPurchaseScreen((MainActivity) t);
                break;
            case 1:
                PickContactsDialogFragment self = (PickContactsDialogFragment) t;
                // The selected keys are copied into a new list, so the task keeps its own list
                // even if the fragment's selection changes later.
                ArrayList<String> keys = new ArrayList<>(self.selectedKeys);
                MainActivity activity = (MainActivity) self.getActivity();
                // getActivity returns null once the fragment is detached, and in that case nothing
                // runs.
                if (activity != null) {
                    // TaskDispatcher code 6 with the copied keys is passed to the folder's
                    // confirmAndRun rather than run directly.
                    activity.folder.confirmAndRun(activity, new app.TaskDispatcher(activity, 6, keys), true);
                }
                break;
            case 2: {
                PurchaseActivity purchaseActivity = (PurchaseActivity) t;
                ((PurchaseManager) purchaseActivity.billingClient).openSubscriptionManagement(purchaseActivity);
                break;
            }
            case 3: {
                Context context = ((NotiSwitchPreferenceX) t).getContext();
                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a preference's context,
                // which need not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // If no screen handles the settings action, the exception message is shown as a
                // toast instead of crashing.
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                break;
            }
            default: {
                Context c = (Context) t;
                // The default opens the system home-app settings, with the same toast fallback on
                // failure.
                Intent intent = new Intent(Settings.ACTION_HOME_SETTINGS);
                try {
                    c.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(c, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }
}
