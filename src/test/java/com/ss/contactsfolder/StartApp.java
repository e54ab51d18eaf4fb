package com.ss.contactsfolder;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import contacts.ContactsStandIn;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.contacts.ui.LauncherItem;

/**
 * The host's part when the app is started from the README: fills the contacts stand-in from the
 * file given as -Dcontacts (lines "name,phone,starred"), starts LaunchActivity as a launcher would,
 * grants the contacts permission from the app's notice dialog as a user would, then prints the
 * panel (title, each tile's label) and writes a PNG of the window to -Dpng (default target/panel.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Defaults to example/contacts.csv when -Dcontacts is not given.
        String file = System.getProperty("contacts", "example/contacts.csv");
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            // Blank lines and lines starting with '#' are skipped.
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            // Fields are not quoted. A comma inside a name splits it.
            String[] f = line.split(",");
            // The key comes from the line's hash, so identical lines share a key. Starred only
            // when the third field is exactly "1".
            long id = ContactsStandIn.addContact("key" + line.hashCode(), f[0].trim(), f.length > 2 && f[2].trim().equals("1"));
            // A phone is added only when the second field is non-empty.
            if (f.length > 1 && !f[1].trim().isEmpty()) ContactsStandIn.addPhone(id, f[1].trim(), true);
        }
        // Registered under the contacts authority only after all rows are added.
        Robolectric.setupContentProvider(ContactsStandIn.class, "com.android.contacts");

        org.robolectric.android.controller.ActivityController<MainActivity> controller = Panel.launch();

        // The notice dialog asks for the contacts permission: the user taps OK, then allows it.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // No dialog, or one not showing, means the permission step is skipped.
        if (dialog instanceof androidx.appcompat.app.AlertDialog && dialog.isShowing()) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Panel.settle();
            String[] asked = shadowOf((Activity) controller.get()).getLastRequestedPermission().requestedPermissions;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
            int[] granted = new int[asked.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            // Robolectric does not call back after a permission request, so the result is
            // delivered by hand after granting.
            controller.get().onRequestPermissionsResult(1, asked, granted);
            Panel.settle();
        }

        MainActivity activity = controller.get();
        // The wait's outcome is not checked. Whatever shows afterwards is printed.
        Panel.waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        System.out.println("Title: " + ((TextView) activity.findViewById(R.id.title)).getText());
        GridView grid = activity.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            System.out.println("Tile:  " + ((LauncherItem) grid.getAdapter().getItem(i)).getLabel(activity));
        TextView empty = activity.findViewById(R.id.textEmpty);
        if (empty.getVisibility() == View.VISIBLE) System.out.println("Empty: " + empty.getText());

        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/panel.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window: " + png);
    }
}
