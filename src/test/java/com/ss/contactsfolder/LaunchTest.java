package com.ss.contactsfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        Panel.reset();
    }

    @Test
    public void launcherOpensRootPanel() {
        Panel.contacts();
        MainActivity activity = Panel.launch().get();
        TextView empty = activity.findViewById(R.id.textEmpty);
        assertTrue(Panel.waitFor(() -> empty.getVisibility() == View.VISIBLE));

        assertEquals(activity.getString(R.string.app_name), ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(0, ((GridView) activity.findViewById(R.id.gridView)).getAdapter().getCount());
        assertEquals(activity.getString(R.string.no_item_help), empty.getText().toString());
    }
}
