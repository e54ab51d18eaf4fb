/*
 * Zips a file or directory into a caller-supplied output stream on a background thread and reports
 * the outcome through a Handler made at construction. runInBackground wraps the stream in a
 * buffered zip stream and lets SettingsUtils.zipFiles walk the source while a FolderTask reports
 * progress. It then closes each stream layer and posts a ResultRunnable that carries the success
 * flag. cancel only sets the public cancelled flag.
 */
package com.ss.contactsfolder;

import android.os.Handler;

import worker.FolderTask;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipOutputStream;

import app.contacts.ui.ProgressTask;

import icons.IconListener;

import ui.dialog.SettingsUtils;

import runner.ResultRunnable;

public final class BackupWriter implements ProgressTask {

	public final SettingsActivity.SettingsFragment settingsFragment;
	public final File backupFile;
	public final Handler handler;
	public final OutputStream outputStream;
	public boolean cancelled;

	public BackupWriter(SettingsActivity.SettingsFragment settingsFragment, File backupFile, OutputStream outputStream) {
		this.settingsFragment = settingsFragment;
		this.backupFile = backupFile;
		this.outputStream = outputStream;
		// The no-argument Handler binds to the constructing thread's Looper, so the constructor
		// must run on a looper thread, and the result posted at the end is delivered there.
		this.handler = new Handler();
		this.cancelled = false;
	}

	@Override
	public final void cancel() {
		this.cancelled = true;
	}

	@Override
	public final void onFinished() {
	}

	@Override
	public final void runInBackground(IconListener listener) {
		String sourcePath = backupFile.getAbsolutePath();
		OutputStream outputStream = this.outputStream;
		// Progress is routed through this FolderTask, which receives this task, the source file
		// and the caller's listener.
		FolderTask progressListener = new FolderTask(this, backupFile, listener, 6);
		File sourceFile = new File(sourcePath);
		boolean success = false;
		// Neither a file nor a directory leaves success false; the stream is closed and the failure
		// result is still posted.
		if (sourceFile.isFile() || sourceFile.isDirectory()) {
			BufferedOutputStream bufferedOutput = null;
			ZipOutputStream zipOutput = null;
			try {
				bufferedOutput = new BufferedOutputStream(outputStream);
				zipOutput = new ZipOutputStream(bufferedOutput);
				// Deflate levels run from 0 to 9, so 8 gives near-maximum compression at some cost
				// in speed.
				zipOutput.setLevel(8);
				success = SettingsUtils.zipFiles(sourceFile, sourcePath, zipOutput, progressListener);
				// finish writes the zip's central directory. An exception from it or from zipFiles
				// lands in the catch and leaves success false.
				zipOutput.finish();
			} catch (Exception ignored) {
				success = false;
			} finally {
				if (zipOutput != null) {
					try {
						zipOutput.close();
					} catch (IOException ignored) {
					}
				}
				if (bufferedOutput != null) {
					try {
						bufferedOutput.close();
					} catch (IOException ignored) {
					}
				}
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException ignored) {
					}
				}
			}
		} else if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException ignored) {
			}
		}
		// The result is posted on every path, including a missing source and a failed zip, so the
		// receiver always gets exactly one outcome.
		handler.post(new ResultRunnable(this, success, 1));
	}
}
