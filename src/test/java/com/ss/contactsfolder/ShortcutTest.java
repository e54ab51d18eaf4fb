package com.ss.contactsfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import contacts.ContactsStandIn;

import java.io.File;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.contacts.ui.ContactItem;
import app.contacts.ui.LauncherItem;
import app.contacts.ui.DirectoryFolder;
import app.contacts.ui.StorageUtils;
import app.ui.PopupMenuHelper;

/** Home-screen shortcuts: add to home, CREATE_SHORTCUT, legacy VIEW shortcuts, icon refresh. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {

    /**
     * Extra key MainActivity reads for the folder to open; its value is the URL-encoded id that
     * path() builds.
     */
    static final String PATH = "com.ss.contactsfolder.MainActivity.extra.PATH";

    Context ctx;
    /**
     * Two-contact folder titled Family, built fresh in setUp.
     */
    DirectoryFolder family;

    @Before
    public void setUp() {
        Panel.reset();
        ctx = RuntimeEnvironment.getApplication();
        family = folder(ctx, "Family", 2);
        Panel.contacts();
    }

    /** A sub-folder of the root holding n contacts, stored as the app stores it. */
    static DirectoryFolder folder(Context ctx, String title, int n) {
        // Every folder made here uses the directory named 1 under the root, so a second call in
        // one test writes over the same folder.
        DirectoryFolder f = new DirectoryFolder(new File(StorageUtils.getRootDir(ctx), "1"));
        f.setTitle(title);
        List<LauncherItem> items = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Each contact goes into ContactsStandIn unstarred, and the folder item refers to it
            // only by lookupKey; for example, n = 2 gives key0/Person 0 and key1/Person 1.
            ContactsStandIn.addContact("key" + i, "Person " + i, false);
            ContactItem c = new ContactItem();
            c.lookupKey = "key" + i;
            items.add(c);
        }
        f.store(items);
        f.save();
        return f;
    }

    /** The PATH extra that opens the panel on a folder, as a pinned shortcut carries it. */
    static String path(DirectoryFolder f) throws Exception {
        // URL-encodes as UTF-8, so a / in the id becomes %2F in the extra.
        return URLEncoder.encode(f.getId(), "UTF-8");
    }

    static void idle(long ms) {
        // Runs main-looper tasks that fall due within ms of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The launcher's CREATE_SHORTCUT request, answered by MainActivity on the root folder. */
    static MainActivity createShortcut(Intent request) {
        // setup() runs the whole launch, so MainActivity sees the request's action and extras
        // while it is being created.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, request).setup().get();
        Panel.settle();
        return a;
    }

    /** Presses the select button and waits for the panel to close with its result. */
    static void select(MainActivity a) {
        a.findViewById(R.id.btnSelect).performClick();
        // Each poll first advances the looper 250 ms, so delayed work can run before isFinishing
        // is checked.
        assertTrue(Panel.waitFor(() -> { idle(250); return a.isFinishing(); }));
    }

    @Test
    public void addToHomeFromMenuPinsFolderThatOpensIt() throws Exception {
        // Opening directly on Family through PATH makes Add to home pin that folder rather than
        // the root.
        MainActivity activity = Panel.launch(new Intent(Intent.ACTION_VIEW).putExtra(PATH, path(family))).get();
        activity.findViewById(R.id.btnMore).performClick();
        ListView list = PopupMenuHelper.popupView.findViewById(R.id.listMenu);
        // Unlike SettingsTest.menu, this scan is bounded by getCount and keeps going after
        // clicking the match.
        for (int i = 0; i < list.getCount(); i++)
            if (activity.getString(R.string.add_to_home).equals(list.getItemAtPosition(i).toString()))
                list.performItemClick(null, i, i);
        idle(300);
        // The confirm dialog must show the folder's title and a non-null icon before OK is
        // pressed.
        assertTrue(Panel.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Family", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        assertNotNull(((android.widget.ImageView) dialog.findViewById(R.id.icon)).getDrawable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Panel.settle();

        // Exactly one shortcut must be pinned, and its id is the folder id.
        List<ShortcutInfo> pinned = ctx.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(family.getId(), pinned.get(0).getId());
        Intent intent = pinned.get(0).getIntent();
        // The pinned intent targets LaunchActivity; launching the panel with it must open Family
        // again.
        assertEquals(LaunchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(family.getId(), Panel.launch(intent).get().folder.getId());
    }

    @Test
    public void createShortcutReturnsPinnedResult() {
        // Without PATH the request is answered on the root folder; the select button must be
        // visible in this mode.
        MainActivity a = createShortcut(new Intent(Intent.ACTION_CREATE_SHORTCUT).setClass(ctx, MainActivity.class));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnSelect).getVisibility());
        select(a);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertNotNull(shadowOf(a).getResultIntent());
    }

    @Test
    public void createLegacyShortcutReturnsViewIntentNameAndIcon() throws Exception {
        // legacy=true asks for the old-style result: a VIEW intent plus name and bitmap icon
        // extras.
        MainActivity a = createShortcut(new Intent(Intent.ACTION_CREATE_SHORTCUT).setClass(ctx, MainActivity.class)
                .putExtra(PATH, path(family)).putExtra("legacy", true));
        assertEquals(a.getString(R.string.select_this_folder), ((TextView) a.findViewById(R.id.btnSelect)).getText().toString());
        select(a);
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent view = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The data string is the scheme followed by the raw folder id, matching what openLegacy
        // sends.
        assertEquals("com.ss.contactsfolder.folder://" + family.getId(), view.getDataString());
        assertEquals("Family", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME).toString());
        assertTrue(result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON) instanceof Bitmap);
    }

    @Test
    public void createShortcutBackedOutIsCanceled() {
        MainActivity a = createShortcut(new Intent(Intent.ACTION_CREATE_SHORTCUT).setClass(ctx, MainActivity.class));
        // Backing out without selecting must finish with RESULT_CANCELED and no result intent.
        a.getOnBackPressedDispatcher().onBackPressed();
        idle(500);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertNull(shadowOf(a).getResultIntent());
    }

    /** VIEW com.ss.contactsfolder.folder://id, as a legacy shortcut sends it, through ShortcutActivity. */
    static ActivityController<MainActivity> openLegacy(String id) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("com.ss.contactsfolder.folder://" + id));
        Context ctx = RuntimeEnvironment.getApplication();
        // The manifest must route this VIEW URI to ShortcutActivity; resolving it checks that
        // before the activity is built.
        assertEquals(ShortcutActivity.class.getName(), ctx.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // ShortcutActivity is only set up and destroyed; what counts is the intent it started,
        // which becomes the MainActivity launch.
        Robolectric.buildActivity(ShortcutActivity.class, view).setup().destroy();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    @Test
    public void legacyShortcutOpensFolder() {
        assertEquals(family.getId(), openLegacy(family.getId()).get().folder.getId());
    }

    @Test
    public void legacyShortcutToMissingFolderShowsInvalidAndCloses() {
        // An extra /gone segment names no folder, so the panel must toast invalid_folder and
        // finish.
        MainActivity a = openLegacy(family.getId() + "/gone").get();
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.invalid_folder), ShadowToast.getTextOfLatestToast());
        // An existing folder followed by a colon and no category key
        ShadowToast.reset();
        MainActivity b = openLegacy(family.getId() + ":").get();
        assertTrue(b.isFinishing());
        assertEquals(b.getString(R.string.invalid_folder), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactsLoadRebuildsPinnedShortcutIcons() {
        ShortcutManager sm = ctx.getSystemService(ShortcutManager.class);
        Icon old = Icon.createWithResource(ctx, R.mipmap.ic_launcher);
        // A Family shortcut is pinned beforehand with a resource icon and the label x.
        sm.requestPinShortcut(new ShortcutInfo.Builder(ctx, family.getId()).setShortLabel("x").setIcon(old)
                .setIntent(new Intent(Intent.ACTION_VIEW)).build(), null);
        Panel.launch();
        // Loading contacts must replace that icon with an adaptive bitmap and set the label back
        // to the folder title.
        assertTrue(Panel.waitFor(() -> sm.getPinnedShortcuts().get(0).getIcon().getType() == Icon.TYPE_ADAPTIVE_BITMAP));
        assertEquals("Family", sm.getPinnedShortcuts().get(0).getShortLabel().toString());
    }
}
