/*
 * Computes SDK-level flags once, at class load, and lazily creates the app-private "root" folder
 * inside the files directory, caching it for later calls.
 */
package app.contacts.ui;

import android.content.Context;
import android.os.Build;

import java.io.File;

public abstract class StorageUtils {

	public static File rootDir;

	public static final boolean isAndroid12Plus;
	public static final boolean isAndroid13Plus;
	public static final boolean isAndroid14Plus;

	public static final String[] DIR_NAMES;

	static {
		DIR_NAMES = new String[]{"root", "images"};
		int sdkInt = Build.VERSION.SDK_INT;
		isAndroid12Plus = sdkInt >= Build.VERSION_CODES.S;
		isAndroid13Plus = sdkInt >= Build.VERSION_CODES.TIRAMISU;
		isAndroid14Plus = sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
	}

	public static File getRootDir(Context context) {
		// Only the first call's context is used; later calls return the cached File without
		// touching the filesystem.
		if (rootDir == null) {
			File rootDirTemp = new File(context.getFilesDir(), "root");
			rootDirTemp.mkdirs();
			rootDir = rootDirTemp;
		}
		return rootDir;
	}
}
