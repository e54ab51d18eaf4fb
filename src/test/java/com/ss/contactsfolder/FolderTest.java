/*
 * Robolectric tests that drive folder handling through the panel's own controls: creating a folder
 * from the main menu, opening it, going back, renaming and sorting. They then check the
 * directories on disk and that a second launch reads the same labels back. The menu helper opens
 * the popup and clicks the entry whose text matches a string resource. newFolder builds on it by
 * filling the dialog and waiting until the new label heads the item list, and labels flattens that
 * list for comparison. setUp runs Panel.reset to clear process-wide state from an earlier test
 * before registering contacts.
 */
package com.ss.contactsfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.contacts.ui.LauncherItem;
import app.contacts.ui.StorageUtils;
import app.ui.PopupMenuHelper;

@RunWith(RobolectricTestRunner.class)
public class FolderTest {

    @Before
    public void setUp() {
        Panel.reset();
        Panel.contacts();
    }

    /**
     * Advances the paused main looper's clock by ms and runs each task that falls due in that
     * time, which lets delayed work such as the hide animation finish.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps the main-menu button, then the entry with this title, as a user would. */
    static void menu(MainActivity a, int title) {
        // settle runs the main looper so the popup is showing before its list is read from the
        // static popupView.
        a.binding.btnMore.performClick();
        Panel.settle();
        ListView list = PopupMenuHelper.popupView.findViewById(R.id.listMenu);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Entries are matched by the adapter item's string form, so the resource text must
            // equal the item text exactly.
            if (a.getString(title).equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // The position doubles as the row id; the one-second idle and settle let the
                // chosen action, including work posted back from worker threads, complete before
                // the caller goes on.
                list.performItemClick(list.getChildAt(i), i, i);
                idle(1000);
                Panel.settle();
                return;
            }
        }
        // Reaching here means no entry had the title, so the test fails rather than carrying on.
        throw new AssertionError("no menu entry " + a.getString(title));
    }

    /** New folder with the given label through the main menu; returns the dialog's starting text. */
    static String newFolder(MainActivity a, String label) {
        menu(a, R.string.new_folder);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(R.id.editText);
        // Reads only the selected span of the dialog's text; the first test expects it to equal
        // the new_folder string, so the default title arrives fully selected.
        String start = text.getText().subSequence(text.getSelectionStart(), text.getSelectionEnd()).toString();
        text.setText(label);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // New folders go to the front of the list, so waiting for the label at index 0 shows the
        // folder was created; making A, C and B in turn gives B;C;A;.
        Panel.waitFor(() -> a.items.size() > 0 && label.equals(a.items.get(0).getLabel(a)));
        return start;
    }

    static String labels(MainActivity a) {
        StringBuilder b = new StringBuilder();
        // Each label gets a trailing semicolon, so one folder Work yields "Work;" and an empty
        // list yields "".
        for (LauncherItem i : a.items) b.append(i.getLabel(a)).append(';');
        return b.toString();
    }

    @Test
    public void newFolderMakesFirstFreeHexDirWithTitle() {
        MainActivity a = Panel.launch().get();
        assertEquals(a.getString(R.string.new_folder), newFolder(a, "Work"));
        File root = StorageUtils.getRootDir(a);
        // The first free name is "0", checked as a directory under the root.
        assertTrue(new File(root, "0").isDirectory());
        assertEquals(1, a.binding.gridView.getAdapter().getCount());

        // A fresh launch has to load the folder from storage, so a match here shows the title was
        // persisted.
        MainActivity b = Panel.launch().get();
        assertTrue(Panel.waitFor(() -> "Work;".equals(labels(b))));
    }

    @Test
    public void newFolderWhenAllNamesTakenToasts() {
        MainActivity a = Panel.launch().get();
        File root = StorageUtils.getRootDir(a);
        // Creates every name from "0" to "ff" (Integer.toHexString of 0 through 255), so the
        // new-folder command finds no free name and shows a toast instead of a dialog.
        for (int i = 0; i < 256; i++) new File(root, Integer.toHexString(i)).mkdirs();
        menu(a, R.string.new_folder);
        assertEquals(a.getString(R.string.no_more_folders), ShadowToast.getTextOfLatestToast());
    }

    static String title(MainActivity a) {
        return a.binding.titleText.getText().toString();
    }

    @Test
    public void openSubFolderThenBackToParentThenHide() {
        MainActivity a = Panel.launch().get();
        newFolder(a, "Work");
        // Tapping the first tile opens that folder: the title becomes its label and the grid holds
        // no items.
        a.binding.gridView.performItemClick(a.binding.gridView.getChildAt(0), 0, 0);
        Panel.settle();
        assertEquals("Work", title(a));
        assertEquals(0, a.binding.gridView.getAdapter().getCount());
        // the empty editable folder shows its hint and the menu button pulses
        assertEquals(View.VISIBLE, a.binding.emptyText.getVisibility());
        assertEquals(a.getString(R.string.no_item_help), a.binding.emptyText.getText().toString());
        // The pulse is checked by the highlight drawable both running and being the menu button's
        // current background.
        assertTrue(a.highlightDrawable.running && a.binding.btnMore.getBackground() == a.highlightDrawable);

        a.binding.btnBack.performClick();
        // The parent's items come back asynchronously, so the test waits for the single folder to
        // reappear before checking the title.
        Panel.waitFor(() -> a.items.size() == 1);
        assertEquals(a.getString(R.string.app_name), title(a));
        a.binding.btnBack.performClick();
        // A back press at the root starts hiding the panel, and the idle lets that finish so root
        // ends INVISIBLE.
        idle(1000);
        assertEquals(View.INVISIBLE, a.binding.root.getVisibility());
    }

    @Test
    public void systemBackLeavesSelectionThenSearchThenHides() {
        MainActivity a = Panel.launch().get();
        newFolder(a, "Work");
        a.binding.gridView.performItemClick(a.binding.gridView.getChildAt(0), 0, 0);
        Panel.settle();
        newFolder(a, "Inner");
        menu(a, R.string.select_items);
        assertTrue(a.isSelectionMode());
        // System back unwinds one layer per press: selection mode first, then the search box, then
        // the subfolder, and only at the root does it hide the panel.
        a.onBackPressed();
        assertTrue(!a.isSelectionMode());
        menu(a, R.string.search);
        assertTrue(a.searchBox.shown);
        a.onBackPressed();
        assertTrue(!a.searchBox.shown);
        assertEquals("Work", title(a));
        a.onBackPressed();
        assertEquals(a.getString(R.string.app_name), title(a));
        assertEquals(View.VISIBLE, a.binding.root.getVisibility());
        a.onBackPressed();
        idle(1000);
        assertEquals(View.INVISIBLE, a.binding.root.getVisibility());
    }

    @Test
    public void editLabelStoresTitle() {
        MainActivity a = Panel.launch().get();
        newFolder(a, "Work");
        a.binding.gridView.performItemClick(a.binding.gridView.getChildAt(0), 0, 0);
        Panel.settle();
        menu(a, R.string.edit_label);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(R.id.editText);
        assertEquals("Work", text.getText().toString());
        text.setText("Home");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Panel.settle();
        assertEquals("Home", title(a));

        MainActivity b = Panel.launch().get();
        assertTrue(Panel.waitFor(() -> "Home;".equals(labels(b))));
    }

    @Test
    public void sortStaysSortedAfterRestart() {
        MainActivity a = Panel.launch().get();
        newFolder(a, "A");
        newFolder(a, "C");
        newFolder(a, "B");
        assertEquals("B;C;A;", labels(a));
        menu(a, R.string.sort);
        assertTrue(Panel.waitFor(() -> "A;B;C;".equals(labels(a))));

        // A relaunch reading A;B;C; shows the sorted order was written to storage, not only
        // applied to the list in memory.
        MainActivity b = Panel.launch().get();
        assertTrue(Panel.waitFor(() -> "A;B;C;".equals(labels(b))));
    }
}
