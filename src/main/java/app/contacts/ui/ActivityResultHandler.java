/*
 * Receives the result of a document picker opened from the settings screen and passes the chosen
 * document to a background job through AttributeReader.runWithProgress. Mode 0 handles backup: the
 * backup directory must hold files, and a BackupWriter gets an output stream to the picked
 * document. Any other mode handles restore: a ZipExtractor gets an input stream from the picked
 * document along with the backup directory. Both branches stop without a message when the fragment
 * is detached, the picker was cancelled or no URI came back. Both show a failure toast when the
 * document cannot be opened.
 */
package app.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.ss.contactsfolder.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

import androidx.appcompat.app.AppCompatActivity;
import util.AttributeReader;

/**
 * The mode given at construction picks the branch in onActivityResult: 0 for backup, any other
 * value for restore.
 */
public final class ActivityResultHandler implements ActivityResultCallback {

    public final int mode;
    public final com.ss.contactsfolder.SettingsActivity.SettingsFragment settings;

    public ActivityResultHandler(com.ss.contactsfolder.SettingsActivity.SettingsFragment settings, int mode) {
        this.mode = mode;
        this.settings = settings;
    }

    @Override
    public final void onActivityResult(Object objResult) {
        switch (mode) {
            case 0: {
                ActivityResult result = (ActivityResult) objResult;

                // getActivity() is null once the fragment is detached, and then there is no
                // context for a toast, so the result is dropped.
                if (settings.getActivity() == null) {
                    break;
                }

                if (result.getResultCode() != Activity.RESULT_OK) {
                    break;
                }

                Intent resultIntent = result.getData();
                if (resultIntent == null || resultIntent.getData() == null) {
                    break;
                }

                try {
                    File bakDir = settings.backupDirectory();
                    File[] files;
                    // Nothing is zipped when the directory is missing, cannot be listed or is
                    // empty; listFiles() returns null for a non-directory or on an I/O error.
                    if (bakDir == null || (files = bakDir.listFiles()) == null || files.length == 0) {
                        Toast.makeText(settings.getActivity(), R.string.backup_failed, Toast.LENGTH_LONG).show();
                        break;
                    }

                    OutputStream os = settings.getActivity().getContentResolver().openOutputStream(resultIntent.getData());
                    bakDir = settings.backupDirectory();

                    AttributeReader.runWithProgress((AppCompatActivity) settings.getActivity(), R.string.backup,
                            new com.ss.contactsfolder.BackupWriter(settings, bakDir, os));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // openOutputStream throws FileNotFoundException when the provider cannot open
                    // the URI, and that ends in the backup-failed toast.
                    Toast.makeText(settings.getActivity(), R.string.backup_failed, Toast.LENGTH_LONG).show();
                }

                break;
            }

            default: {
                ActivityResult result = (ActivityResult) objResult;

                if (settings.getActivity() == null) {
                    break;
                }

                if (result.getResultCode() != Activity.RESULT_OK) {
                    break;
                }

                Intent resultIntent = result.getData();
                if (resultIntent == null || resultIntent.getData() == null) {
                    break;
                }

                try {
                    InputStream is = settings.getActivity().getContentResolver().openInputStream(resultIntent.getData());
                    File bakDir = settings.backupDirectory();

                    AttributeReader.runWithProgress((AppCompatActivity) settings.getActivity(), R.string.restore,
                            new com.ss.contactsfolder.ZipExtractor(settings, is, bakDir));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(settings.getActivity(), R.string.restore_failed, Toast.LENGTH_LONG).show();
                }

                break;
            }
        }
    }
}
