/*
 * Robolectric tests of selection mode on the root folder's grid, using two folders made through
 * the menu. They enter selection from the menu or by a long press, check every item with
 * select-all and leave with the back button. One test removes a folder and confirms its directory
 * and stored list are gone. Another makes removal fail by putting a directory where the root's
 * items file sits.
 */
package com.ss.contactsfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.contacts.ui.ContactTileView;
import app.contacts.ui.StorageUtils;

@RunWith(RobolectricTestRunner.class)
public class SelectionTest {

    @Before
    public void setUp() {
        Panel.reset();
        Panel.contacts();
    }

    /**
     * Creates A then B; new folders go to the front, so B sits at position 0 and A at position 1,
     * stored in directory "0".
     */
    static MainActivity twoFolders() {
        MainActivity a = Panel.launch().get();
        FolderTest.newFolder(a, "A");
        FolderTest.newFolder(a, "B");
        return a;
    }

    @Test
    public void selectFromMenuOrLongPressSelectAllCancel() {
        MainActivity a = twoFolders();
        GridView grid = a.binding.gridView;
        FolderTest.menu(a, R.string.select_items);
        assertTrue(a.isSelectionMode());
        // Selection mode shows the tiles' checkboxes; the tile at position 1 is checked as a
        // sample.
        assertEquals(View.VISIBLE, ((ContactTileView) grid.getChildAt(1)).checkBox.getVisibility());
        a.binding.btnSelectAll.performClick();
        assertEquals(2, grid.getCheckedItemCount());
        a.binding.btnBack.performClick();
        Panel.settle();
        assertFalse(a.isSelectionMode());
        assertEquals(View.GONE, ((ContactTileView) grid.getChildAt(1)).checkBox.getVisibility());

        // The listener is called directly rather than through a touch; leaving selection mode
        // cleared the earlier select-all, so the long-pressed item is the only one checked.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
        Panel.settle();
        assertTrue(a.isSelectionMode());
        assertTrue(grid.isItemChecked(1));
        assertEquals(1, grid.getCheckedItemCount());
    }

    @Test
    public void removeDeletesSubFolder() {
        MainActivity a = twoFolders();
        File root = StorageUtils.getRootDir(a);
        FolderTest.menu(a, R.string.select_items);
        // Checks folder A at position 1, whose directory is "0".
        a.binding.gridView.performItemClick(a.binding.gridView.getChildAt(1), 1, 1);
        a.binding.btnRemove.performClick();
        Panel.settle();
        // Removal drops the label at once, deletes directory "0" and is written to storage, as the
        // relaunch showing only B confirms.
        assertEquals("B;", FolderTest.labels(a));
        assertFalse(new File(root, "0").exists());
        MainActivity b = Panel.launch().get();
        assertTrue(Panel.waitFor(() -> "B;".equals(FolderTest.labels(b))));
    }

    @Test
    public void removeFailureToastsAndReloads() {
        MainActivity a = twoFolders();
        File root = StorageUtils.getRootDir(a);
        new File(root, "items").delete();
        new File(root, "items").mkdir(); // the folder's item list cannot be written
        FolderTest.menu(a, R.string.select_items);
        a.binding.gridView.performItemClick(a.binding.gridView.getChildAt(1), 1, 1);
        a.binding.btnRemove.performClick();
        // The failed toast is expected straight after the click, without settling, and the panel
        // then ends with a single item.
        assertEquals(a.getString(R.string.failed), ShadowToast.getTextOfLatestToast());
        assertTrue(Panel.waitFor(() -> a.items.size() == 1));
    }
}
