/*
 * Robolectric tests of when the panel hides, with one contact, Ann, in the contacts provider. A
 * touch that starts and ends on the title leaves the panel open, while a touch outside starts the
 * reveal animator and the panel ends invisible. After a tap on a contact starts the quick-contact
 * screen and the activity is paused and stopped, the panel stays visible for just under two
 * seconds and is gone just after.
 */
package com.ss.contactsfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;

import contacts.ContactsStandIn;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PanelTest {

    @Before
    public void setUp() {
        Panel.reset();
        ContactsStandIn.addContact("k1", "Ann", false);
        Panel.contacts();
    }

    @Test
    public void touchOnTitleKeepsPanelTouchOutsideHidesWithReveal() {
        MainActivity a = Panel.launch().get();
        float[] title = DragTest.at(a.binding.titleText, 0.5f);
        DragTest.touch(a, MotionEvent.ACTION_DOWN, title[0], title[1], 0);
        DragTest.touch(a, MotionEvent.ACTION_UP, title[0], title[1], 1000);
        assertFalse(a.animating);
        assertEquals(View.VISIBLE, a.binding.root.getVisibility());

        // The point -5,-5 lies above and left of the window origin, so this down event is outside
        // the panel and starts hiding at once.
        DragTest.touch(a, MotionEvent.ACTION_DOWN, -5, -5, 0);
        assertTrue(a.animating);
        assertNotNull(a.revealAnimator);
        FolderTest.idle(1000);
        assertEquals(View.INVISIBLE, a.binding.root.getVisibility());
    }

    @Test
    public void hidesTwoSecondsAfterStopWhenATapStartedAnotherApp() {
        ActivityController<MainActivity> c = Panel.launch();
        MainActivity a = c.get();
        ClipboardTest.allContacts(a);
        ClipboardTest.open(a, 0);
        assertTrue(Panel.waitFor(() -> a.items.size() == 1));
        a.binding.gridView.performItemClick(a.binding.gridView.getChildAt(0), 0, 0);
        // The tapped contact's intent is checked by its action only.
        assertEquals("android.provider.action.QUICK_CONTACT", shadowOf(a).getNextStartedActivity().getAction());
        c.pause().stop();
        // At 1900 ms after stop the panel is still visible, and at 2100 ms in total it is
        // invisible, so the hide delay falls between the two.
        FolderTest.idle(1900);
        assertEquals(View.VISIBLE, a.binding.root.getVisibility());
        FolderTest.idle(200);
        assertEquals(View.INVISIBLE, a.binding.root.getVisibility());
    }
}
