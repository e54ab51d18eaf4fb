/*
 * Reacts to a click in the backup or restore dialog of the settings screen. Mode 0 stages a
 * backup: it empties the backup directory, copies the app's files that pass BackupFiles.filter
 * into it, and writes a prefs file holding selected settings as JSON. It then asks the user
 * through settings.backupLauncher where to create a zip document, and the chosen document comes
 * back through that launcher's result callback. Any other mode empties the backup directory and
 * asks for an existing zip through settings.restoreLauncher. A failed staging step ends in a
 * failure toast, and then no picker opens.
 */
package app.contacts.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.ss.contactsfolder.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import preference.PreferenceNames;
import util.AttributeReader;
import ui.dialog.SettingsUtils;

public final class BackupDialogListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final com.ss.contactsfolder.SettingsActivity.SettingsFragment settings;

    public BackupDialogListener(com.ss.contactsfolder.SettingsActivity.SettingsFragment settings, int mode) {
        this.mode = mode;
        this.settings = settings;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                File dir = settings.backupDirectory();

                if (dir == null || settings.getActivity() == null) {
                    Toast.makeText(settings.getActivity(), R.string.backup_failed, Toast.LENGTH_LONG).show();
                    return;
                }

                // Emptied first so files left from an earlier backup or restore do not end up in
                // the new archive.
                AttributeReader.clearDirectory(dir);

                File filesDir = settings.getActivity().getFilesDir();
                // failed holds the copy result. It decides whether prefs is written, and it is
                // later overwritten by the result of that write.
                boolean failed = !AttributeReader.copyDirectory(filesDir, BackupFiles.filter, dir);

                Context context = settings.getActivity();
                // Defaults for theme and iconSize, which are stored as strings in the default
                // shared preferences. rowNum and adaptiveIcon are read as ints with defaults 3 and
                // 0.
                String theme = Integer.toString(0);
                String iconSize = Integer.toString(1);

                JSONObject o = null;
                try {
                    o = new JSONObject();
                    o.put("theme", context.getSharedPreferences(PreferenceNames.defaultName(context), Context.MODE_PRIVATE).getString("theme", theme));
                    o.put("rowNum", SettingsUtils.getInt(3, context, "rowNum"));
                    o.put("iconSize", context.getSharedPreferences(PreferenceNames.defaultName(context), Context.MODE_PRIVATE).getString("iconSize", iconSize));
                    o.put("adaptiveIcon", SettingsUtils.getInt(0, context, "adaptiveIcon"));
                    o.put("swipeToCall", SettingsUtils.getBoolean(context, "swipeToCall"));
                    o.put("legacyShortcut", SettingsUtils.getBoolean(context, "legacyShortcut"));
                } catch (JSONException e) {
                    // A JSON error discards the whole object, and a null object later forces the
                    // failure toast.
                    o = null;
                }

                try {
                    if (o != null) o.put("ContactsFolder", 10104);
                } catch (JSONException e) {
                    o = null;
                }

                // prefs is written only after a successful copy. Copy ok and write ok leaves
                // failed false, so the picker opens. Copy ok but writeString returns false or
                // throws gives failed true. A failed copy skips the write and keeps failed true.
                if (!failed && o != null) {
                    File out = new File(dir, "prefs");
                    boolean finalFailed;
                    try {
                        finalFailed = !AttributeReader.writeString(out, o.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        finalFailed = true;
                    }
                    failed = finalFailed;
                }

                if (failed || o == null) {
                    Toast.makeText(settings.getActivity(), R.string.backup_failed, Toast.LENGTH_LONG).show();
                    break;
                }

                Intent i = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("application/zip");
                // The suggested name is CF_backup_, then two digits each for year, month and day
                // in the default locale, then .zip.
                i.putExtra(Intent.EXTRA_TITLE, "CF_backup_"
                        + new SimpleDateFormat("yyMMdd", Locale.getDefault()).format(Calendar.getInstance().getTime())
                        + ".zip");

                // The zip is written only after the user picks a location, in the launcher's
                // result callback.
                settings.backupLauncher.launch(i);

                break;
            }

            default: {
                File bakDir = settings.backupDirectory();
                if (bakDir == null) {
                    Toast.makeText(settings.getActivity(), R.string.restore_failed, Toast.LENGTH_LONG).show();
                } else {
                    // Emptied before the picker opens, so nothing from an earlier backup or
                    // restore is left in it.
                    AttributeReader.clearDirectory(bakDir);
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("application/zip");
                    settings.restoreLauncher.launch(intent);
                }
                break;
            }
        }
    }
}
