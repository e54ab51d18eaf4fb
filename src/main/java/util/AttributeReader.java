package util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.internal.ThemeEnforcement;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import app.contacts.ui.ContactDialogFragment;
import app.contacts.ui.ProgressTask;

/**
 * View, window, file and parcel helpers shared across the app.
 */
public final class AttributeReader {

    public static final int[] tmpLocation = new int[2];
    public static final double[] WHITE_POINT = {95.047, 100.0, 108.883};
    /** The task running under the progress dialog. */
    public static ProgressTask activeTask;

    public static View findChildViewById(View root, int id) {
        if (!(root instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i).findViewById(id);
            if (v != null) return v;
        }
        return null;
    }

    public static void applyVisibility(Context context, final View v, final int visibility) {
        v.animate().cancel();
        if (v.getVisibility() == visibility) {
            v.setAlpha(1f);
            return;
        }
        if (visibility == View.VISIBLE) {
            v.setAlpha(0f);
            v.setVisibility(View.VISIBLE);
            v.animate().alpha(1f).setDuration(150);
        } else {
            v.animate().alpha(0f).setDuration(150).withEndAction(new Runnable() {
                @Override
                public void run() {
                    v.setVisibility(visibility);
                    v.setAlpha(1f);
                }
            });
        }
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static boolean isDarkTheme(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isCompact(Context context) {
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).isLowRamDevice();
    }

    public static Rect getScreenRect(View v) {
        v.getLocationOnScreen(tmpLocation);
        return new Rect(tmpLocation[0], tmpLocation[1], tmpLocation[0] + v.getWidth(), tmpLocation[1] + v.getHeight());
    }

    public static String getSharedElementName(View v) {
        return v.getTransitionName();
    }

    public static void setupWindow(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        if (!isDarkTheme(activity)) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static void runWithProgress(AppCompatActivity a, int titleRes, ProgressTask task) {
        activeTask = task;
        Bundle args = new Bundle();
        args.putInt("title", titleRes);
        args.putInt("message", 0);
        args.putInt("orientation", a.getRequestedOrientation());
        a.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        ContactDialogFragment f = new ContactDialogFragment();
        f.setArguments(args);
        f.show(a.getSupportFragmentManager(), ContactDialogFragment.class.getName());
    }

    public static void clearDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) clearDirectory(child);
            child.delete();
        }
    }

    public static boolean copyDirectory(File src, FileFilter filter, File dst) {
        File[] children = src.listFiles(filter);
        if (children == null) return false;
        for (File child : children) {
            if (!copyTree(child, new File(dst, child.getName()))) return false;
        }
        return true;
    }

    static boolean copyTree(File src, File dst) {
        if (src.isDirectory()) {
            if (!dst.isDirectory() && !dst.mkdirs()) return false;
            File[] children = src.listFiles();
            if (children == null) return false;
            for (File child : children) {
                if (!copyTree(child, new File(dst, child.getName()))) return false;
            }
            return true;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean writeString(File file, String text) {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // SafeParcel layout: a header int (size << 16 | id), or 0xFFFF in the size half and the size in the next int.
    public static int beginObjectHeader(Parcel p, int id) {
        p.writeInt(0xFFFF0000 | id);
        p.writeInt(0);
        return p.dataPosition();
    }

    public static void writeString(Parcel p, int id, String value) {
        if (value == null) return;
        int start = beginObjectHeader(p, id);
        p.writeString(value);
        finishObjectHeader(p, start);
    }

    public static void writeInt(Parcel p, int id, int value) {
        p.writeInt((4 << 16) | id);
        p.writeInt(value);
    }

    public static void finishObjectHeader(Parcel p, int start) {
        int end = p.dataPosition();
        p.setDataPosition(start - 4);
        p.writeInt(end - start);
        p.setDataPosition(end);
    }

    public static double toLuminance(double lstar) {
        double y = (lstar + 16.0) / 116.0;
        return lstar > 8.0 ? 100.0 * y * y * y : 100.0 * lstar / (24389.0 / 27.0);
    }

    public static TypedArray getStyledAttributes(Context context, AttributeSet attrs, int[] styleable, int defStyleAttr, int defStyleRes) {
        return ThemeEnforcement.obtainStyledAttributes(context, attrs, styleable, defStyleAttr, defStyleRes);
    }
}
