/*
 * Robolectric tests for cut, copy and paste between folders and categories. A tile is selected
 * through the Select items menu, held with the copy/cut button, and pasted after the target is
 * opened. The result is checked in the grid, in a newly launched panel and on disk. Each test
 * starts with one contact, Ann, in the provider.
 */
package com.ss.contactsfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import android.widget.GridView;
import android.widget.ListView;

import contacts.ContactsStandIn;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.contacts.ui.StorageUtils;
import app.ui.PopupMenuHelper;

@RunWith(RobolectricTestRunner.class)
public class ClipboardTest {

    @Before
    public void setUp() {
        Panel.reset();
        ContactsStandIn.addContact("k1", "Ann", false);
        Panel.contacts();
    }

    /**
     * Taps the tile at this grid position, which opens a folder or category, and settles so the
     * new contents are bound.
     */
    static void open(MainActivity a, int position) {
        GridView grid = a.binding.gridView;
        grid.performItemClick(grid.getChildAt(position), position, position);
        Panel.settle();
    }

    static void selectFirst(MainActivity a) {
        FolderTest.menu(a, R.string.select_items);
        a.binding.gridView.performItemClick(a.binding.gridView.getChildAt(0), 0, 0);
    }

    /** Main menu, New category, All contacts: the category tile lands first. */
    static void allContacts(MainActivity a) {
        // The item count is recorded first so the wait can tell when the new category tile has
        // been added. The popup's first entry is the one tapped.
        int n = a.items.size();
        FolderTest.menu(a, R.string.new_category);
        ListView list = PopupMenuHelper.popupView.findViewById(R.id.listMenu);
        list.performItemClick(list.getChildAt(0), 0, 0);
        FolderTest.idle(1000);
        Panel.waitFor(() -> a.items.size() == n + 1);
    }

    @Test
    public void cutMovesSubFolderIntoAnother() {
        // B is cut and pasted into A, which is opened from position 1. The clip stays held until
        // the paste, after which A shows "B;" and the selection is gone.
        MainActivity a = SelectionTest.twoFolders(); // B;A
        selectFirst(a);
        a.binding.btnCopyCut.performClick();
        assertTrue(a.hasSelection());
        open(a, 1);
        assertEquals("A", FolderTest.title(a));
        a.binding.btnPaste.performClick();
        Panel.settle();
        assertEquals("B;", FolderTest.labels(a));
        assertFalse(a.hasSelection());

        MainActivity b = Panel.launch().get();
        assertTrue(Panel.waitFor(() -> "A;".equals(FolderTest.labels(b))));
        // On disk, the moved folder is now directory 0 inside directory 0 under the root.
        assertTrue(new File(StorageUtils.getRootDir(b), "0/0").isDirectory());
    }

    @Test
    public void copyFromCategoryKeepsSourceAndCannotPasteIntoCategory() {
        MainActivity a = Panel.launch().get();
        FolderTest.newFolder(a, "Work");
        allContacts(a);
        open(a, 0);
        assertTrue(Panel.waitFor(() -> "Ann;".equals(FolderTest.labels(a))));
        selectFirst(a);
        a.binding.btnCopyCut.performClick();
        // Pasting inside the category itself is refused with the cannot_paste toast, and the clip
        // stays held.
        a.binding.btnPaste.performClick(); // a category can't take the contact
        assertEquals(a.getString(R.string.cannot_paste), ShadowToast.getTextOfLatestToast());
        assertTrue(a.hasSelection());

        // Back leads to the root, which holds Work and the category. Work is at position 1, and
        // pasting there copies Ann while the category still lists her.
        a.binding.btnBack.performClick();
        Panel.waitFor(() -> a.items.size() == 2);
        open(a, 1);
        a.binding.btnPaste.performClick();
        Panel.settle();
        assertEquals("Ann;", FolderTest.labels(a));

        a.binding.btnBack.performClick();
        Panel.waitFor(() -> a.items.size() == 2);
        open(a, 0);
        assertTrue(Panel.waitFor(() -> "Ann;".equals(FolderTest.labels(a))));
        MainActivity b = Panel.launch().get();
        open(b, 1);
        assertTrue(Panel.waitFor(() -> "Ann;".equals(FolderTest.labels(b))));
    }

    @Test
    public void cancelDropsTheClip() {
        // Cancel drops the clip, so the opened folder A shows no paste button and stays empty.
        MainActivity a = SelectionTest.twoFolders();
        selectFirst(a);
        a.binding.btnCopyCut.performClick();
        a.binding.btnCancel.performClick();
        assertFalse(a.hasSelection());
        open(a, 1);
        assertFalse(a.binding.btnPaste.isShown());
        assertEquals(0, a.items.size());
    }
}
