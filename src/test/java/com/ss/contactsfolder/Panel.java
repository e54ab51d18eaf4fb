package com.ss.contactsfolder;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import contacts.ContactsStandIn;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: the host's part of opening the panel, and waiting for the app's worker threads. */
final class Panel {

    /**
     * This class holds static helpers only.
     */
    private Panel() {
    }

    /** Registers the (already filled) contacts stand-in and grants READ_CONTACTS, as a user would. */
    static void contacts() {
        Robolectric.setupContentProvider(ContactsStandIn.class, "com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    /** Starts LaunchActivity with the given intent as a launcher does, then the MainActivity it starts. */
    static ActivityController<MainActivity> launch(Intent launch) {
        // LaunchActivity is only set up and torn down. What matters is the MainActivity intent it
        // starts, which is popped next.
        Robolectric.buildActivity(LaunchActivity.class, launch).setup().destroy();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        settle();
        return controller;
    }

    static ActivityController<MainActivity> launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Runs the main looper, letting the app's queue thread finish its work, until the condition holds (5 s at most). */
    static boolean waitFor(BooleanSupplier condition) {
        // At most 100 rounds of 50 ms real sleep, so about 5 s. Sleeping in real time lets the
        // worker threads progress.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last check catches a result posted during the final sleep.
        return condition.getAsBoolean();
    }

    /** Runs the main looper a few times with short pauses, for work that the worker threads post back. */
    static void settle() {
        // Four rounds take about 200 ms. The closing idle runs whatever was posted during the last
        // sleep.
        for (int i = 0; i < 4; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Forgets what one test left in process-wide state that Robolectric does not reset: the
     * contacts stand-in's rows, a purchase set on the billing stand-in, and the root folder that
     * StorageUtils caches from the previous test's files directory, and a popup menu left open.
     */
    static void reset() {
        // Must run before contact rows are added for the next test, as the setUp methods do.
        ContactsStandIn.clear();
        billing.PlayBillingClient.testPurchases.clear();
        billing.PlayBillingClient.testProducts.clear();
        app.contacts.ui.StorageUtils.rootDir = null;
        app.ui.PopupMenuHelper.popupView = null;
    }
}
