/*
 * Runs a backup restore as a cancellable background task. runInBackground unzips the input stream
 * into the staging directory, and only if that succeeds it checks the staged prefs JSON, replaces
 * the app's data directories with the staged copies and writes the saved settings. The boolean
 * outcome is posted through the handler, and the input stream is closed in every case. Progress is
 * posted for each entry through the same handler. cancel only sets a flag that is checked between
 * entries and after the last one, so the entry being written finishes first.
 */
package com.ss.contactsfolder;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

import app.contacts.ui.BackupFiles;
import app.contacts.ui.ProgressTask;
import app.contacts.ui.ProgressUpdateTask;
import app.contacts.ui.StorageUtils;
import icons.IconListener;
import preference.PreferenceNames;
import runner.ResultRunnable;
import ui.dialog.SettingsUtils;
import util.AttributeReader;

/**
 * Restores a backup zip off the UI thread: unzips into the staging directory, checks the prefs
 * marker, copies the folders back into filesDir and writes the settings.
 */
public final class ZipExtractor implements ProgressTask {

    public final SettingsActivity.SettingsFragment settingsFragment;
    public final InputStream inputStream;
    public final File stagingDir;
    public final Context context;
    public final Handler handler;
    public boolean cancelled;

    public ZipExtractor(SettingsActivity.SettingsFragment settingsFragment, InputStream inputStream, File stagingDir) {
        this.settingsFragment = settingsFragment;
        this.inputStream = inputStream;
        this.stagingDir = stagingDir;
        // The application context is kept for the file and preference work done off the UI thread.
        this.context = settingsFragment.requireContext().getApplicationContext();
        // built on the UI thread, so results are posted there
        this.handler = new Handler();
    }

    @Override
    public final void cancel() {
        this.cancelled = true;
    }

    @Override
    public final void onFinished() {
    }

    @Override
    public final void runInBackground(IconListener progress) {
        boolean ok = false;
        try {
            // The && skips restore when the unzip failed or was cancelled.
            ok = unzip(progress) && restore();
        } catch (Exception e) {
            // Any exception, including an I/O error or a JSON parse error, becomes a plain
            // failure.
            ok = false;
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
        // The result is posted whether the restore succeeded or not.
        handler.post(new ResultRunnable(this, ok, 0));
    }

    final boolean unzip(IconListener progress) throws IOException {
        ZipInputStream zis = new ZipInputStream(inputStream);
        byte[] buf = new byte[8192];
        ZipEntry entry;
        while ((entry = zis.getNextEntry()) != null) {
            if (cancelled) return false;
            File f = new File(stagingDir, entry.getName());
            // Progress is posted before each entry is handled, directories included.
            handler.post(new ProgressUpdateTask(progress, f, stagingDir.getAbsolutePath().length(), 1));
            if (entry.isDirectory()) {
                // A directory entry fails the restore only when the directory neither exists nor
                // can be created.
                if (!f.isDirectory() && !f.mkdirs()) return false;
                continue;
            }
            File parent = f.getParentFile();
            // Parent directories are created as well, since a file entry can arrive without a
            // directory entry before it.
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) return false;
            OutputStream out = new FileOutputStream(f);
            try {
                // Reading stops at the end of the current entry, because ZipInputStream.read
                // returns -1 there.
                int n;
                while ((n = zis.read(buf)) > 0) out.write(buf, 0, n);
            } finally {
                // The file is closed even when a read or write throws.
                out.close();
            }
        }
        // A cancel that arrives after the last entry still reports failure.
        return !cancelled;
    }

    final boolean restore() throws Exception {
        File prefsFile = new File(stagingDir, "prefs");
        // A staging directory without a prefs file is treated as not being a backup.
        if (!prefsFile.isFile()) return false;
        JSONObject prefs = new JSONObject(new String(Files.readAllBytes(prefsFile.toPath()), StandardCharsets.UTF_8));
        // written by BackupDialogListener; anything else is not a backup of this app
        if (!prefs.has("ContactsFolder")) return false;

        File filesDir = context.getFilesDir();
        // Each data directory is emptied first, so files missing from the backup do not survive
        // next to the restored ones.
        for (String name : StorageUtils.DIR_NAMES) {
            AttributeReader.clearDirectory(new File(filesDir, name));
        }
        // When the copy fails, the settings are left untouched.
        if (!AttributeReader.copyDirectory(stagingDir, BackupFiles.filter, filesDir)) return false;

        // Settings are written only after the files are in place, and missing keys fall back to
        // the defaults shown; for example, a backup without rowNum restores 3.
        SharedPreferences.Editor editor = context.getSharedPreferences(PreferenceNames.defaultName(context), Context.MODE_PRIVATE).edit();
        editor.putString("theme", prefs.optString("theme", "0"));
        editor.putInt("rowNum", prefs.optInt("rowNum", 3));
        editor.putString("iconSize", prefs.optString("iconSize", "1"));
        editor.putInt("adaptiveIcon", prefs.optInt("adaptiveIcon", 0));
        editor.putBoolean("swipeToCall", prefs.optBoolean("swipeToCall", false));
        editor.putBoolean("legacyShortcut", prefs.optBoolean("legacyShortcut", false));
        // commit writes synchronously, which is acceptable here because this runs on the worker
        // thread.
        editor.commit();
        // The flag is inverted rather than set, so its stored value changes on every restore.
        SettingsUtils.putBoolean(context, "restored", !SettingsUtils.getBoolean(context, "restored"));
        return true;
    }
}
