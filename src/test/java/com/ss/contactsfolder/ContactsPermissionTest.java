/*
 * Robolectric tests for the READ_CONTACTS flow. answer launches the panel without the permission,
 * taps OK on the notice dialog, checks the request, then delivers a granted or denied result
 * directly to the activity. A granted result recreates the activity and loads the contacts. A
 * denied result opens the app-details screen only when no rationale is to be shown; DetailsShadow
 * records that call.
 */
package com.ss.contactsfolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.UserHandle;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.contacts.ui.ShortcutCache;

import contacts.ContactsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLauncherApps;

/**
 * Registering DetailsShadow replaces LauncherApps for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ContactsPermissionTest.DetailsShadow.class)
public class ContactsPermissionTest {

    /** Robolectric's LauncherApps throws on startAppDetailsActivity; this one records the call. */
    @Implements(LauncherApps.class)
    public static class DetailsShadow extends ShadowLauncherApps {
        /**
         * Holds the component of the last app-details request; setUp clears it so each test starts
         * with null.
         */
        static ComponentName opened;

        @Implementation
        @Override
        protected void startAppDetailsActivity(ComponentName c, UserHandle u, Rect r, Bundle b) {
            opened = c;
        }
    }

    @Before
    public void setUp() {
        Panel.reset();
        DetailsShadow.opened = null;
    }

    /**
     * Keeps the activity that received the permission result, so a test can compare it with the
     * controller's current, recreated activity.
     */
    static MainActivity asked;

    /** Launches without READ_CONTACTS, taps OK on the notice, and answers the request. */
    static ActivityController<MainActivity> answer(boolean grant) {
        ContactsStandIn.addContact("ann", "Ann", false);
        // The provider is registered directly rather than through Panel.contacts, so READ_CONTACTS
        // is not granted when the panel starts.
        Robolectric.setupContentProvider(ContactsStandIn.class, "com.android.contacts");
        ActivityController<MainActivity> c = Panel.launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The notice dialog's list holds exactly one row before OK is tapped.
        assertEquals(1, ((ListView) dialog.findViewById(R.id.listView)).getAdapter().getCount());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Panel.settle();
        String[] requested = shadowOf(c.get()).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, requested);
        assertFalse(ShortcutCache.getInstance(c.get()).ready);
        asked = c.get();
        // The grant is applied before the result is delivered, so a permission check made while
        // handling it sees the new state. Request code 1 is passed directly.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(requested);
        asked.onRequestPermissionsResult(1, requested, new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        Panel.settle();
        return c;
    }

    @Test
    public void grantedRecreatesAndLoadsContacts() {
        ActivityController<MainActivity> c = answer(true);
        // A different activity object from the controller shows that a grant recreated the
        // activity.
        assertNotSame(asked, c.get());
        assertTrue(Panel.waitFor(() -> ShortcutCache.getInstance(c.get()).ready));
        assertEquals("Ann", ShortcutCache.getInstance(c.get()).items.getFirst().name);
    }

    @Test
    public void deniedOpensAppDetailsOnlyWhenDeniedForGood() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // With a rationale still to be shown, a denial opens nothing. Once the rationale flag is
        // false, a denial opens the app details for MainActivity.
        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        answer(false);
        assertNull(DetailsShadow.opened);

        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, false);
        answer(false);
        assertEquals(new ComponentName(asked, MainActivity.class), DetailsShadow.opened);
    }
}
