/*
 * Robolectric tests that drive the settings screen's backup and restore preferences end to end.
 * confirm taps a preference and the OK button of its confirm dialog, and returns the
 * document-picker request the app made. answer hands a content Uri backed by a real file back to
 * the activity, then waits for the progress dialog to finish. The main test backs up, wipes
 * folders and preferences, simulates a new process and restores. Two more tests cover a zip the
 * restore refuses and a destination that cannot be written.
 */
package com.ss.contactsfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ui.dialog.SettingsUtils;
import util.AttributeReader;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /**
     * Each test starts from Panel.reset's state, with Panel.contacts applied before any activity
     * is launched.
     */
    @Before
    public void setUp() {
        Panel.reset();
        Panel.contacts();
    }

    /** Taps the preference, then OK in its confirm dialog; returns the document picker intent the app asked for. */
    static ShadowActivity.IntentForResult confirm(SettingsActivity settings, String key) {
        // Clicking the preference shows the confirm dialog, so the latest dialog at this point is
        // that one.
        SettingsTest.fragment(settings).findPreference(key).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling lets the work posted by the OK click run, so the picker request is recorded
        // before it is read on the next line.
        Panel.settle();
        return shadowOf(settings).getNextStartedActivityForResult();
    }

    /** Gives the picker's answer back as the system would, then waits for the (backup or restore) progress dialog to end. */
    static void answer(SettingsActivity settings, ShadowActivity.IntentForResult picker, File document) {
        // The picker answers with a document Uri; its provider's streams read and write the file.
        Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/" + document.getName());
        // The suppliers make openOutputStream and openInputStream on this Uri reach the file. Each
        // call opens a fresh stream, and open turns a failure to open into an AssertionError.
        shadowOf(settings.getContentResolver()).registerOutputStreamSupplier(uri, () -> (OutputStream) open(document, true));
        shadowOf(settings.getContentResolver()).registerInputStreamSupplier(uri, () -> (InputStream) open(document, false));
        // The confirm dialog is remembered so the wait below can tell when a newer dialog has
        // replaced it.
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The picker's action decides which title to expect: ACTION_CREATE_DOCUMENT means a
        // backup, and any other action means a restore.
        int title = picker.intent.getAction().equals(Intent.ACTION_CREATE_DOCUMENT) ? R.string.backup : R.string.restore;
        // The wait ends once AttributeReader.activeTask is null and the latest dialog is a new one
        // whose textTitle matches the expected title. assertTrue fails if Panel.waitFor reports
        // that this never happened.
        assertTrue(Panel.waitFor(() -> AttributeReader.activeTask == null && ShadowDialog.getLatestDialog() != confirm && settings.getString(title)
                .equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textTitle)).getText().toString())));
        Panel.settle();
    }

    /**
     * The return type is Closeable because it may be either stream kind, which is why the callers
     * cast it. FileNotFoundException is an IOException, so a missing file fails the test here.
     */
    static Closeable open(File f, boolean out) {
        try {
            return out ? new FileOutputStream(f) : new FileInputStream(f);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void backupToFileThenRestoreIntoClearedApp() throws Exception {
        ActivityController<MainActivity> panel = Panel.launch();
        SettingsTest.newFolder(panel.get(), "Work");
        ActivityController<SettingsActivity> settingsScreen = SettingsTest.openSettings(panel.get());
        SettingsActivity settings = settingsScreen.get();
        SettingsTest.fragment(settings).findPreference("swipeToCall").performClick();

        // The "backup" preference must ask for ACTION_CREATE_DOCUMENT and suggest the name
        // "CF_backup_" followed by today's year, month and day as six digits, ending in ".zip".
        ShadowActivity.IntentForResult picker = confirm(settings, "backup");
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.getAction());
        assertEquals("CF_backup_" + new SimpleDateFormat("yyMMdd", Locale.getDefault()).format(new Date()) + ".zip",
                picker.intent.getStringExtra(Intent.EXTRA_TITLE));
        // Before the picker answers, the backup is already staged in cacheDir/backups: the Work
        // folder as root/0/info and a prefs file that contains the quoted key "ContactsFolder".
        File staged = new File(settings.getCacheDir(), "backups");
        assertTrue(new File(staged, "root/0/info").isFile());
        assertTrue(new String(Files.readAllBytes(new File(staged, "prefs").toPath())).contains("\"ContactsFolder\""));
        File zip = new File(settings.getExternalCacheDir(), "backup.zip");
        answer(settings, picker, zip);
        assertTrue(zip.length() > 0);

        // The app is closed and cleared: no folders, no settings; its next start writes the defaults.
        settingsScreen.pause().stop().destroy();
        // Both activities are destroyed before their data is wiped. commit() clears the
        // preferences synchronously, so the relaunch cannot see the old values.
        panel.pause().stop().destroy();
        AttributeReader.clearDirectory(new File(settings.getFilesDir(), "root"));
        PreferenceManager.getDefaultSharedPreferences(settings).edit().clear().commit();
        // Forgetting earlier started activities keeps later getNextStartedActivityForResult calls
        // from returning a stale intent.
        shadowOf(settings.getApplication()).clearNextStartedActivities();
        Panel.reset(); // a new process
        Panel.contacts();
        panel = Panel.launch();
        // An empty adapter and swipeToCall being false show that the wipe worked before the
        // restore runs.
        assertEquals(0, panel.get().adapter.getCount());
        assertFalse(SettingsUtils.getBoolean(settings, "swipeToCall"));
        settings = SettingsTest.openSettings(panel.get()).get();

        picker = confirm(settings, "restore");
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        answer(settings, picker, zip);
        // After the restore, the folder and the setting are back and the running panel is
        // finishing. A fresh panel then loads the restored folder, which is its one item.
        assertTrue(new File(settings.getFilesDir(), "root/0/info").isFile());
        assertTrue(SettingsUtils.getBoolean(settings, "swipeToCall"));
        assertTrue(panel.get().isFinishing());
        MainActivity again = Panel.launch().get();
        assertTrue(Panel.waitFor(() -> again.adapter.getCount() == 1));
    }

    /**
     * The zip holds a prefs entry and a root/5/info entry, yet the restore rejects it. The test
     * checks that nothing is extracted, swipeToCall stays false, theme still reads 0 rather than
     * the zip's "2", and the panel keeps running.
     */
    @Test
    public void zipWithoutMarkerFailsAndChangesNothing() throws Exception {
        ActivityController<MainActivity> panel = Panel.launch();
        SettingsActivity settings = SettingsTest.openSettings(panel.get()).get();
        File zip = new File(settings.getExternalCacheDir(), "other.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("prefs"));
            out.write("{\"theme\":\"2\",\"swipeToCall\":true}".getBytes());
            out.putNextEntry(new ZipEntry("root/5/info"));
            out.write("{}".getBytes());
        }
        answer(settings, confirm(settings, "restore"), zip);
        assertEquals(settings.getString(R.string.restore_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(settings.getFilesDir(), "root/5").exists());
        assertFalse(SettingsUtils.getBoolean(settings, "swipeToCall"));
        assertEquals(0, SettingsUtils.getInt(0, settings, "theme"));
        assertFalse(panel.get().isFinishing());
    }

    /**
     * This bypasses answer and returns a file Uri under a directory that does not exist, so the
     * app's write fails and it shows the backup_failed toast.
     */
    @Test
    public void unwritableDocumentShowsBackupFailed() {
        SettingsActivity settings = SettingsTest.openSettings(Panel.launch().get()).get();
        ShadowActivity.IntentForResult picker = confirm(settings, "backup");
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(settings.getCacheDir(), "missing/dir/b.zip"))));
        Panel.settle();
        assertEquals(settings.getString(R.string.backup_failed), ShadowToast.getTextOfLatestToast());
    }
}
