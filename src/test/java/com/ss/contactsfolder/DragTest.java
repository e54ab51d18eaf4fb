/*
 * Robolectric tests for dragging tiles with raw touch events. A DOWN held for 1000 ms picks a tile
 * up. Moves over another tile reorder the grid, holding over a folder opens it, and holding over
 * the back button goes to the parent folder. Each drop is checked in a new panel or on disk.
 */
package com.ss.contactsfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.contacts.ui.StorageUtils;

@RunWith(RobolectricTestRunner.class)
public class DragTest {

    @Before
    public void setUp() {
        Panel.reset();
        Panel.contacts();
    }

    /** Sends one touch event at (x, y) on the screen, then lets the panel run for ms. */
    static void touch(MainActivity a, int action, float x, float y, long ms) {
        // Both times are the current uptime; the event is recycled after dispatch, and the panel
        // then runs for ms.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        a.dispatchTouchEvent(e);
        e.recycle();
        FolderTest.idle(ms);
    }

    /** Screen point of a view, at the given share of its width and half its height. */
    static float[] at(View v, float xShare) {
        int[] l = new int[2];
        v.getLocationOnScreen(l);
        return new float[] {l[0] + v.getWidth() * xShare, l[1] + v.getHeight() / 2f};
    }

    static void moveTo(MainActivity a, float[] p, long ms) {
        // A move one pixel short of the target comes first, so the final move at the target is a
        // real change of position.
        touch(a, MotionEvent.ACTION_MOVE, p[0] - 1, p[1], 50);
        touch(a, MotionEvent.ACTION_MOVE, p[0], p[1], ms);
    }

    static MainActivity pickUp(MainActivity a, int position) {
        float[] p = at(a.binding.gridView.getChildAt(position), 0.5f);
        // Holding the DOWN for 1000 ms without moving makes dragController leave its idle state.
        touch(a, MotionEvent.ACTION_DOWN, p[0], p[1], 1000);
        assertTrue(!a.dragController.idle);
        return a;
    }

    @Test
    public void dragReordersAndSavesOnDrop() {
        MainActivity a = SelectionTest.twoFolders(); // B;A
        pickUp(a, 1);
        // A point at 10% of the first tile's width makes the dragged A swap places with B, so A
        // lands first.
        float[] p = at(a.binding.gridView.getChildAt(0), 0.1f);
        moveTo(a, p, 500);
        assertEquals("A;B;", FolderTest.labels(a));
        touch(a, MotionEvent.ACTION_UP, p[0], p[1], 500);
        assertTrue(a.dragController.idle);

        MainActivity b = Panel.launch().get();
        assertTrue(Panel.waitFor(() -> "A;B;".equals(FolderTest.labels(b))));
    }

    @Test
    public void dragHeldOverSubFolderOpensItAndDropMovesThere() {
        MainActivity a = SelectionTest.twoFolders(); // B;A
        pickUp(a, 1);
        // At 60% of B's width, held for 2500 ms, the drag opens B. The drop puts A inside it,
        // which on disk leaves root/1/0 and no root/0.
        float[] p = at(a.binding.gridView.getChildAt(0), 0.6f);
        moveTo(a, p, 2500);
        assertEquals("B", FolderTest.title(a));
        touch(a, MotionEvent.ACTION_UP, p[0], p[1], 500);
        Panel.settle();
        assertEquals("A;", FolderTest.labels(a));
        File root = StorageUtils.getRootDir(a);
        assertTrue(new File(root, "1/0").isDirectory());
        assertTrue(!new File(root, "0").exists());

        MainActivity b = Panel.launch().get();
        assertTrue(Panel.waitFor(() -> "B;".equals(FolderTest.labels(b))));
    }

    @Test
    public void dragHeldOverBackGoesToParent() {
        MainActivity a = SelectionTest.twoFolders(); // B;A
        // Inside B, a new folder C is created and picked up. Holding it over the back button for
        // 1000 ms returns to the root, whose title is the app name.
        ClipboardTest.open(a, 0);
        FolderTest.newFolder(a, "C");
        pickUp(a, 0);
        moveTo(a, at(a.binding.btnBack, 0.5f), 1000);
        assertEquals(a.getString(R.string.app_name), FolderTest.title(a));
    }
}
