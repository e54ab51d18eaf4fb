/*
 * Robolectric tests for contact tiles, drawn with native graphics so pixels can be read. They
 * check that a tile shows the name and an adaptive icon whose background is picked from the name,
 * holding the photo or else a letter, and that a tap opens QuickContact. swipe sends raw touch
 * events and reports the icon's rotation mid-gesture; the swipe test checks the CALL_PHONE request
 * and the call intent.
 */
package com.ss.contactsfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.widget.GridView;

import app.contacts.ui.ContactData;
import app.contacts.ui.ContactTileView;
import app.contacts.ui.ShortcutCache;

import contacts.ContactsStandIn;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics mode makes draw() produce real pixels, which the getPixel checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactTileTest {

    @Before
    public void setUp() {
        Panel.reset();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static ContactTileView tile(MainActivity a, int i) {
        return (ContactTileView) ((GridView) a.findViewById(R.id.gridView)).getChildAt(i);
    }

    @Test
    public void tileShowsNameAndPhotoElseLetterInShapeAndTapOpensQuickContact() {
        // An 8x8 solid green PNG serves as Ann's photo, so a drawn photo has 0xff00ff00 at its
        // centre.
        Bitmap green = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        green.eraseColor(0xff00ff00);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        green.compress(Bitmap.CompressFormat.PNG, 100, png);
        long ann = ContactsStandIn.addContact("ann", "Ann", false);
        ContactsStandIn.setPhoto(ann, png.toByteArray());
        ContactsStandIn.addContact("bob", "bob", false);
        // adaptiveIcon is written to the default preferences file before launch, and the
        // assertions below expect it to produce a circular AdaptiveIconDrawable.
        app().getSharedPreferences(app().getPackageName() + "_preferences", 0).edit().putInt("adaptiveIcon", 1).commit();
        MainActivity a = CategoryTest.openAll("Ann", "bob");
        // Icons load after the tiles appear, so the test waits until both drawables are set.
        assertTrue(Panel.waitFor(() -> tile(a, 0).icon.getDrawable() != null && tile(a, 1).icon.getDrawable() != null));

        for (int i = 0; i < 2; i++) {
            assertEquals(i == 0 ? "Ann" : "bob", tile(a, i).label.getText().toString());
            AdaptiveIconDrawable icon = (AdaptiveIconDrawable) tile(a, i).icon.getDrawable();
            // The background colour is AVATAR_COLORS[abs(hashCode of the label) % 10]. For
            // example, "Ann" hashes to 65985, giving index 5, and "bob" hashes to 97717, giving
            // index 7.
            assertEquals(ContactData.AVATAR_COLORS[Math.abs(tile(a, i).label.getText().toString().hashCode()) % 10], ((ColorDrawable) icon.getBackground()).getColor());
            Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            icon.setBounds(0, 0, 100, 100);
            icon.draw(new Canvas(drawn));
            // Each icon is drawn at 100x100: pixel (1,1) must be transparent, and the centre must
            // be green for Ann only.
            assertEquals(0, drawn.getPixel(1, 1)); // circle: the corner is cut away
            assertEquals(i == 0, drawn.getPixel(50, 50) == 0xff00ff00); // photo, else a letter tile
        }
        // With no stored photo URI, the photo is found by the lookup key.
        ContactData stored = ShortcutCache.getInstance(app()).items.get(0);
        // With photoUri cleared, createIcon has to find the photo through the lookup key, and the
        // centre pixel is still green. Item 0 is Ann.
        stored.photoUri = null;
        Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        AdaptiveIconDrawable byKey = stored.createIcon(app());
        byKey.setBounds(0, 0, 100, 100);
        byKey.draw(new Canvas(drawn));
        assertEquals(0xff00ff00, drawn.getPixel(50, 50));

        GridView grid = a.findViewById(R.id.gridView);
        // Tapping the first tile starts ACTION_QUICK_CONTACT with Ann's lookup URI.
        grid.performItemClick(tile(a, 0), 0, 0);
        Intent quick = shadowOf(app()).getNextStartedActivity();
        assertEquals(ContactsContract.QuickContact.ACTION_QUICK_CONTACT, quick.getAction());
        assertEquals(ContactsContract.Contacts.getLookupUri(ann, "ann"), quick.getData());
    }

    /**
     * The gesture is a down at the tile's centre, then moves of half and then all of dx, then an
     * up. The rotation is read before the up, because after release it is back at 0.
     */
    static float swipe(MainActivity a, ContactTileView t, float dx) {
        int[] at = new int[2];
        t.getLocationOnScreen(at);
        float x = at[0] + t.getWidth() / 2f, y = at[1] + t.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        float turned = t.icon.getRotation();
        a.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x + dx, y, 0));
        Panel.settle();
        return turned;
    }

    @Test
    public void swipeCallsSuperPrimaryNumberAfterAskingForCallPhone() {
        long ann = ContactsStandIn.addContact("ann", "Ann", false);
        // Ann's super-primary number "*31#" is dialled instead of "111", and the '#' appears
        // encoded as %23 in the tel: URI.
        ContactsStandIn.addPhone(ann, "111", false);
        ContactsStandIn.addPhone(ann, "*31#", true);
        ContactsStandIn.addContact("bob", "Bob", false);
        app().getSharedPreferences(app().getPackageName() + "_preferences", 0).edit().putBoolean("swipeToCall", true).commit();
        MainActivity a = CategoryTest.openAll("Ann", "Bob");

        // A rightward swipe turns the icon 90 degrees. Without CALL_PHONE, no call starts: a
        // dialog appears, and its OK requests the permission.
        assertEquals(90f, swipe(a, tile(a, 0), 300), 0.01f);
        assertNull(shadowOf(app()).getNextStartedActivity());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Panel.settle();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);

        // The permission request was recorded as a started activity; it is taken off the queue so
        // the next read returns the call.
        shadowOf(app()).getNextStartedActivity(); // the platform's permission screen
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        assertEquals(-90f, swipe(a, tile(a, 0), -300), 0.01f);
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:*31%23", call.getDataString());
        assertEquals(0f, tile(a, 0).icon.getRotation(), 0.01f);

        // Bob has no phone number, so a swipe on his tile starts nothing.
        swipe(a, tile(a, 1), 300); // no number
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
