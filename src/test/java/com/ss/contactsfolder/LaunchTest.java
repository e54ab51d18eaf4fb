package com.ss.contactsfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import contacts.ContactsStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensRootPanel() {
        ContactsStandIn.clear();
        Robolectric.setupContentProvider(ContactsStandIn.class, "com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(LaunchActivity.class, launch).setup().destroy();
        Intent next = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TextView empty = activity.findViewById(R.id.textEmpty);
        for (int i = 0; i < 100 && empty.getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        TextView title = activity.findViewById(R.id.title);
        assertEquals(activity.getString(R.string.app_name), title.getText().toString());
        GridView grid = activity.findViewById(R.id.gridView);
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.no_item_help), empty.getText().toString());
    }
}
