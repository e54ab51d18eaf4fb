/*
 * A single Robolectric test walks the contact picker from adding contacts to a folder through to
 * recreation. It checks toggling rows, saving with the positive button, how contacts already added
 * are listed, the not-in-folder filter and text search. It also checks that the pending selection
 * survives an activity recreate and is dropped by the negative button. rows flattens the picker's
 * visible cells into strings so whole lists compare at once.
 */
package com.ss.contactsfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.contacts.ui.ContactInfoView;
import app.contacts.ui.PickContactsDialogFragment;

import contacts.ContactsStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PickContactsTest {

    @Before
    public void setUp() {
        Panel.reset();
    }

    static PickContactsDialogFragment picker(MainActivity a) {
        // The fragment is looked up by its class's canonical name as tag, so this is null when no
        // picker was added.
        return (PickContactsDialogFragment) a.getSupportFragmentManager().findFragmentByTag(PickContactsDialogFragment.class.getCanonicalName());
    }

    /** Each row as "name|subtitle|checked", with a photo view that holds an icon. */
    static List<String> rows(PickContactsDialogFragment f) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < f.gridView.getChildCount(); i++) {
            ContactInfoView v = (ContactInfoView) f.gridView.getChildAt(i);
            // Fails the test on the first row whose photo view has no drawable.
            assertTrue(v.icon.getDrawable() != null);
            // A subtitle counts only while visible (visibility 0 is View.VISIBLE), so a hidden one
            // yields name||checked.
            out.add(v.title.getText() + "|" + (v.subtitle.getVisibility() == 0 ? v.subtitle.getText() : "") + "|" + v.isChecked());
        }
        return out;
    }

    static void button(PickContactsDialogFragment f, int which) {
        ((AlertDialog) f.getDialog()).getButton(which).performClick();
        Panel.settle();
    }

    @Test
    public void pickerTogglesFiltersStoresAndSurvivesRecreation() {
        ContactsStandIn.addContact("ann", "Ann", false);
        ContactsStandIn.addContact("bob", "Bob", false);
        ContactsStandIn.addContact("cy", "Cy", false);
        CategoryTest.open();
        ActivityController<MainActivity> c = Panel.launch();
        MainActivity a = c.get();
        CategoryTest.menu(a, R.string.add_contacts);
        PickContactsDialogFragment f = picker(a);
        assertTrue(Panel.waitFor(() -> f.gridView.getChildCount() == 3));
        // Clicks rows 0, 2, 1 and 1 again; the second click on row 1 undoes Bob, so only Ann and
        // Cy end checked.
        f.gridView.performItemClick(null, 0, 0);
        f.gridView.performItemClick(null, 2, 2);
        f.gridView.performItemClick(null, 1, 1);
        f.gridView.performItemClick(null, 1, 1);
        Panel.settle();
        assertEquals(Arrays.asList("Ann||true", "Bob||false", "Cy||true"), rows(f));
        button(f, DialogInterface.BUTTON_POSITIVE);
        // The positive button puts the checked contacts into the open folder.
        assertTrue(Panel.waitFor(() -> CategoryTest.labels(a).equals(Arrays.asList("Ann", "Cy"))));

        CategoryTest.menu(a, R.string.add_contacts);
        PickContactsDialogFragment g = picker(a);
        String in = a.getString(R.string.app_name);
        // On reopening, contacts already in the folder come first, checked and with the folder's
        // title (app_name for the root) as subtitle, followed by the rest unchecked.
        assertTrue(Panel.waitFor(() -> rows(g).equals(Arrays.asList("Ann|" + in + "|true", "Cy|" + in + "|true", "Bob||false"))));
        // The check hides contacts already in the folder, leaving Bob; a second click turns the
        // filter off before searching.
        g.notInFolderCheck.performClick();
        assertTrue(Panel.waitFor(() -> rows(g).equals(Arrays.asList("Bob||false"))));
        g.notInFolderCheck.performClick();
        ((EditText) g.getDialog().findViewById(R.id.editSearch)).setText("y");
        assertTrue(Panel.waitFor(() -> rows(g).equals(Arrays.asList("Cy|" + in + "|true"))));
        // This unchecks Cy, so the pending selection is Ann alone.
        g.gridView.performItemClick(null, 0, 0);

        // After recreate the picker is found again on the new activity with its selected keys
        // kept, here just "ann".
        c.recreate();
        Panel.settle();
        PickContactsDialogFragment h = picker(c.get());
        assertEquals(Arrays.asList("ann"), h.selectedKeys);
        // The negative button discards the pending change, so the folder still holds Ann and Cy.
        button(h, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(Panel.waitFor(() -> CategoryTest.labels(c.get()).equals(Arrays.asList("Ann", "Cy"))));
    }
}
