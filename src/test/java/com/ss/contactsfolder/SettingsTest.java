/*
 * Robolectric tests that drive the settings screen as a user would: tap the panel's overflow
 * button, pick Settings from the popup, then build the SettingsActivity from the intent the panel
 * fired. The static helpers chain together. menu finds a popup entry by its title text, and
 * openSettings turns the captured intent into a running activity. fragment, dialogContent and
 * choose reach preferences by key and click entries in the dialogs they open. Each test checks
 * both the stored value and how MainActivity reacts, for example being recreated for theme and
 * icon size but kept for row count.
 */
package com.ss.contactsfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;

import app.contacts.ui.ShortcutCache;
import app.ui.PopupMenuHelper;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ss.contactsfolder.preference.AdaptiveIconPreference;
import contacts.ContactsStandIn;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import ui.dialog.SettingsUtils;
import util.AttributeReader;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * JUnit runs this before every test method, so each test begins with Panel.reset().
     */
    @Before
    public void setUp() {
        Panel.reset();
    }

    /** Opens the panel's main menu and taps the entry with that title. */
    static void menu(MainActivity panel, int title) {
        panel.findViewById(R.id.btnMore).performClick();
        // The popup is reached through the static PopupMenuHelper.popupView, so this reads
        // whichever popup was shown last.
        ListView menu = PopupMenuHelper.popupView.findViewById(R.id.listMenu);
        int i = 0;
        while (!panel.getString(title).equals(menu.getAdapter().getItem(i).toString())) i++;
        // The index is passed as both position and id, with a null view.
        menu.performItemClick(null, i, i);
        // Advances the main looper 300 ms so work the click posted with a delay in that window
        // runs before the caller checks its effects.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /** Main menu, Settings: starts the settings screen the panel asked for. */
    static ActivityController<SettingsActivity> openSettings(MainActivity panel) {
        menu(panel, R.string.settings);
        // Robolectric records started intents instead of launching them; this takes the next
        // recorded one, which must target SettingsActivity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        // Building from the panel's own intent means any extras it set reach SettingsActivity;
        // setup() runs create through resume and visible.
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class, next).setup();
        Panel.settle();
        return c;
    }

    /** Main menu, New folder, with that label. */
    static void newFolder(MainActivity panel, String label) {
        menu(panel, R.string.new_folder);
        // The cast fails if the latest dialog is not an AlertDialog, so New folder must show one.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editText)).setText(label);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // waitFor must report true once the panel's adapter holds at least one item, otherwise the
        // test fails.
        assertTrue(Panel.waitFor(() -> panel.adapter.getCount() > 0));
    }

    static PreferenceFragmentCompat fragment(SettingsActivity a) {
        // Preferences live in the fragment hosted in the R.id.settings container; callers use
        // findPreference on it.
        return (PreferenceFragmentCompat) a.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    /** The content view (list or grid) of the dialog the preference's click showed. */
    static View dialogContent() {
        // Takes child index 1 of frameContent, so a change to that layout's child order breaks
        // every caller.
        return ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.frameContent)).getChildAt(1);
    }

    /** Taps the list preference, then its entry at index. */
    static void choose(SettingsActivity a, String key, int index) {
        // Clicking the preference opens its dialog; the entry at index is then clicked in the
        // ListView that dialog holds.
        fragment(a).findPreference(key).performClick();
        ((ListView) dialogContent()).performItemClick(null, index, index);
        Panel.settle();
    }

    static int night(android.app.Activity a) {
        // Masking uiMode keeps only the night bits, so the result is compared directly with
        // UI_MODE_NIGHT_YES or UI_MODE_NIGHT_NO.
        return a.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    @Test
    public void menuOpensSettingsWithToolbarAndPreferences() {
        Panel.contacts();
        SettingsActivity settings = openSettings(Panel.launch().get()).get();
        assertEquals(settings.getString(R.string.settings),
                ((CollapsingToolbarLayout) settings.findViewById(R.id.toolbar_layout)).getTitle().toString());
        assertNotNull(((ImageView) settings.findViewById(R.id.icon)).getDrawable());
        // Each key is also the assertion message, so a failure names the missing preference.
        for (String key : new String[] {"purchase", "theme", "iconSize", "rowNum", "adaptiveIcon", "swipeToCall", "legacyShortcut", "backup", "restore"})
            assertNotNull(key, fragment(settings).findPreference(key));
        Toolbar toolbar = settings.findViewById(R.id.toolbar);
        // The up arrow is found as the Toolbar child that is an ImageButton; clicking it must
        // finish SettingsActivity.
        for (int i = 0; i < toolbar.getChildCount(); i++) // the up arrow
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void themeRecreatesSettingsAndPanel() {
        ActivityController<MainActivity> panel = Panel.launch();
        MainActivity oldPanel = panel.get();
        ActivityController<SettingsActivity> settings = openSettings(oldPanel);
        SettingsActivity old = settings.get();
        // Theme entry 2 must switch both activities to night mode.
        choose(old, "theme", 2);
        // The controllers return their current instance, so a different object proves each
        // activity was recreated, not just restyled.
        assertNotSame(old, settings.get());
        assertNotSame(oldPanel, panel.get());
        assertEquals(Configuration.UI_MODE_NIGHT_YES, night(settings.get()));
        assertEquals(Configuration.UI_MODE_NIGHT_YES, night(panel.get()));
    }

    @Test
    public void iconSizeRecreatesPanelAndRowsResizeGrid() {
        Panel.contacts();
        ActivityController<MainActivity> panel = Panel.launch();
        newFolder(panel.get(), "Work");
        SettingsActivity settings = openSettings(panel.get()).get();
        MainActivity old = panel.get();
        // Icon size entry 2 must give 56 dp icons, as the tile width check below reads.
        choose(settings, "iconSize", 2);
        assertNotSame(old, panel.get());
        GridView grid = panel.get().findViewById(R.id.gridView);
        // The recreated panel's grid must hold exactly the one Work folder.
        assertTrue(Panel.waitFor(() -> grid.getAdapter().getCount() == 1));
        View tile = grid.getAdapter().getView(0, null, grid);
        assertEquals((int) AttributeReader.dpToPx(settings, 56), tile.findViewById(R.id.icon).getLayoutParams().width);

        int rowHeight = SettingsUtils.getItemHeight(panel.get());
        int pad = grid.getPaddingTop() + grid.getPaddingBottom();
        // Grid height is padding plus three rows; for example, 10 px top, 10 px bottom and 100 px
        // rows give 20 + 300 = 320.
        assertEquals(pad + 3 * rowHeight, grid.getLayoutParams().height);
        old = panel.get();
        ((SeekBarPreference) fragment(settings).findPreference("rowNum")).setValue(2);
        Panel.settle();
        assertSame(old, panel.get());
        assertEquals(pad + 2 * rowHeight, grid.getLayoutParams().height);
    }

    @Test
    public void adaptiveIconDialogStoresShapeAndRedrawsContactIcons() throws Exception {
        ContactsStandIn.addContact("k1", "Ann", false);
        Panel.contacts();
        MainActivity panel = Panel.launch().get();
        ShortcutCache cache = ShortcutCache.getInstance(panel);
        // The cache must have loaded contact k1 before its drawable is fetched for comparison.
        assertTrue(Panel.waitFor(() -> cache.contactsByKey.containsKey("k1")));
        Drawable before = cache.getDrawable(panel, "k1");
        SettingsActivity settings = openSettings(panel).get();
        AdaptiveIconPreference pref = fragment(settings).findPreference("adaptiveIcon");
        pref.performClick();
        Panel.settle();
        GridView shapes = (GridView) dialogContent();
        // The shape dialog offers four choices; clicking index 1 must store 1 under adaptiveIcon
        // and show iconDrawables[1] in the preference.
        assertEquals(4, shapes.getAdapter().getCount());
        shapes.performItemClick(null, 1, 1);
        Panel.settle();
        assertEquals(1, SettingsUtils.getInt(0, settings, "adaptiveIcon"));
        assertSame(pref.iconDrawables[1], pref.iconView.getDrawable());
        Drawable after = cache.getDrawable(panel, "k1");
        // After the change the cache must return a different drawable from the one fetched before.
        assertNotSame(before, after);
        // Reads the drawable's private int field shape by reflection; it must equal the chosen
        // index 1.
        java.lang.reflect.Field shape = after.getClass().getDeclaredField("shape");
        shape.setAccessible(true);
        assertEquals(1, shape.getInt(after));
    }

    @Test
    public void switchesAreStoredAndReadByThePanel() {
        SettingsActivity settings = openSettings(Panel.launch().get()).get();
        // Clicking a switch preference toggles it; both must read true afterwards.
        fragment(settings).findPreference("swipeToCall").performClick();
        fragment(settings).findPreference("legacyShortcut").performClick();
        assertTrue(SettingsUtils.getBoolean(settings, "swipeToCall"));
        assertTrue(SettingsUtils.getBoolean(settings, "legacyShortcut"));
        // A CREATE_SHORTCUT launch must show select_this_folder on its select button once
        // legacyShortcut is on.
        MainActivity shortcut = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        assertEquals(settings.getString(R.string.select_this_folder), ((TextView) shortcut.findViewById(R.id.btnSelect)).getText().toString());
    }
}
