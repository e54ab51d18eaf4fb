/*
 * Robolectric tests for category tiles built from the contacts provider: special categories and
 * contact groups. Helpers open the panel once ShortcutCache is ready, tap popup-menu entries by
 * title, read the grid's labels and tap a tile, then wait for the expected contents. Tests check
 * the categories offered, their persistence across a new panel, the search box in search
 * categories, cache reloads when the provider changes, and name filtering.
 */
package com.ss.contactsfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import app.contacts.ui.ContactData;
import app.contacts.ui.GroupRecord;
import app.contacts.ui.LauncherItem;
import app.contacts.ui.ShortcutCache;
import app.ui.PopupMenuHelper;
import contacts.ContactsStandIn;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    /**
     * Only the reset runs here: each test first adds its own contacts to ContactsStandIn, and open
     * then calls Panel.contacts.
     */
    @Before
    public void setUp() {
        Panel.reset();
    }

    /** Opens the panel with READ_CONTACTS and waits until the contacts cache is loaded. */
    static MainActivity open() {
        Panel.contacts();
        MainActivity a = Panel.launch().get();
        // Waiting until the cache is ready matters because the new-category menu and the category
        // tiles are built from its contacts and groups.
        assertTrue(Panel.waitFor(() -> ShortcutCache.getInstance(a).ready));
        return a;
    }

    /** Taps the More button, then the main-menu entry with this title. */
    static void menu(MainActivity a, int title) {
        a.findViewById(R.id.btnMore).performClick();
        pick(a.getString(title));
    }

    /** Taps the entry with this title in the popup menu shown now; returns every title it lists. */
    static List<String> pick(String entry) {
        // Idling the main looper lets the popup be built and PopupMenuHelper.popupView be set
        // before it is read.
        ShadowLooper.idleMainLooper();
        ListView list = PopupMenuHelper.popupView.findViewById(R.id.listMenu);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) titles.add(String.valueOf(list.getAdapter().getItem(i)));
        // The entry's index in the adapter is passed as both position and id. The 300 ms idle and
        // the settle that follow let the popup close and the chosen action finish.
        int at = titles.indexOf(entry);
        list.performItemClick(null, at, at);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Panel.settle();
        // Returning every title lets a caller check what was offered; addCategory returns the list
        // from the second popup.
        return titles;
    }

    static List<String> labels(MainActivity a) {
        GridView grid = a.findViewById(R.id.gridView);
        List<String> out = new ArrayList<>();
        // Each label comes from the LauncherItem's getLabel, so the list matches the grid's
        // adapter order.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) out.add(String.valueOf(((LauncherItem) grid.getAdapter().getItem(i)).getLabel(a)));
        return out;
    }

    /** Taps the tile with this label and waits until the grid shows the expected labels. */
    static boolean tap(MainActivity a, String label, List<String> expected) {
        GridView grid = a.findViewById(R.id.gridView);
        // The tap waits for the label to appear before looking up its index, and it returns the
        // result of the second wait so the caller can assert on it.
        assertTrue(Panel.waitFor(() -> labels(a).contains(label)));
        int at = labels(a).indexOf(label);
        grid.performItemClick(grid.getChildAt(at), at, at);
        return Panel.waitFor(() -> labels(a).equals(expected));
    }

    /** Adds the category with this menu title to the current folder. */
    static List<String> addCategory(MainActivity a, String title) {
        // A category is added in two steps: New category in the main menu, then the category's own
        // entry in the next popup.
        a.findViewById(R.id.btnMore).performClick();
        pick(a.getString(R.string.new_category));
        return pick(title);
    }

    /** Opens the panel on a new "All contacts" category. */
    static MainActivity openAll(String... names) {
        MainActivity a = open();
        // The expected names must come in the order the category lists them.
        addCategory(a, a.getString(R.string.all_contacts));
        assertTrue(tap(a, a.getString(R.string.all_contacts), Arrays.asList(names)));
        return a;
    }

    @Test
    public void newCategoryListsSpecialsAndGroupsAndOpensTheirContacts() {
        // Ann is starred, Friends holds Ann and Bob, and Empty holds no one. The menu offers the
        // group with its member count, "Friends (2)", leaves Empty out, and the resulting tile is
        // labelled plain "Friends".
        long ann = ContactsStandIn.addContact("ann", "Ann", true);
        long bob = ContactsStandIn.addContact("bob", "Bob", false);
        ContactsStandIn.addContact("cy", "Cy", false);
        long friends = ContactsStandIn.addGroup("gf", "Friends");
        ContactsStandIn.addToGroup(ann, friends);
        ContactsStandIn.addToGroup(bob, friends);
        ContactsStandIn.addGroup("ge", "Empty");
        MainActivity a = open();

        List<String> offered = addCategory(a, "Friends (2)");
        assertEquals(Arrays.asList("All contacts", "Contact search", "Starred", "Friends (2)"), offered);
        addCategory(a, "Starred");
        assertTrue(Panel.waitFor(() -> labels(a).size() == 2));

        // Saved: a new panel shows the same tiles.
        MainActivity b = Panel.launch().get();
        assertTrue(Panel.waitFor(() -> labels(b).containsAll(Arrays.asList("Friends", "Starred"))));
        assertTrue(tap(b, "Friends", Arrays.asList("Ann", "Bob")));
        // Back leaves the Friends category so the Starred tile can be tapped from the same folder.
        b.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(tap(b, "Starred", Arrays.asList("Ann")));
        // Starred opens without the search box, unlike the Contact search category in the next
        // test.
        assertTrue(!b.searchBox.shown);
    }

    @Test
    public void contactSearchCategoryOpensEveryContactWithSearchBox() {
        ContactsStandIn.addContact("ann", "Ann", false);
        ContactsStandIn.addContact("bob", "Bob", true);
        MainActivity a = open();
        addCategory(a, a.getString(R.string.contact_search));
        assertTrue(tap(a, a.getString(R.string.contact_search), Arrays.asList("Ann", "Bob")));
        assertTrue(a.searchBox.shown);
    }

    @Test
    public void cacheLoadsContactsAndGroupsAndReloadsOnProviderChange() {
        long ann = ContactsStandIn.addContact("ann", "Ann", true);
        ContactsStandIn.setPhoto(ann, new byte[]{1});
        ContactsStandIn.addContact("nameless", "", false);
        long friends = ContactsStandIn.addGroup("gf", "Friends");
        ContactsStandIn.addToGroup(ann, friends);
        MainActivity a = openAll("Ann");
        ShortcutCache cache = ShortcutCache.getInstance(a);
        assertEquals(1, cache.items.size());
        ContactData d = cache.items.getFirst();
        assertEquals("ann", d.lookupKey);
        assertEquals(ann, d.contactId);
        assertTrue(d.starred);
        assertEquals("content://com.android.contacts/contacts/" + ann + "/photo", d.photoUri);
        GroupRecord g = (GroupRecord) cache.groups.get(0);
        assertEquals("Friends", g.title);
        assertEquals(1, g.memberCount);

        // The provider reports a change: the cache reloads and the open panel follows.
        long bob = ContactsStandIn.addContact("bob", "Bob", false);
        ContactsStandIn.addToGroup(bob, friends);
        assertTrue(Panel.waitFor(() -> labels(a).equals(Arrays.asList("Ann", "Bob"))));
        assertEquals(2, ((GroupRecord) cache.groups.get(0)).memberCount);
    }

    @Test
    public void searchFiltersByNameAndDoneOpensFirstResult() {
        ContactsStandIn.addContact("ann", "Ann", false);
        long bob = ContactsStandIn.addContact("bob", "Bob", false);
        ContactsStandIn.addContact("jo", "Joanna", false);
        MainActivity a = openAll("Ann", "Bob", "Joanna");
        menu(a, R.string.search);
        assertTrue(a.searchBox.shown);
        EditText box = a.findViewById(R.id.editText);

        // The filter matches names regardless of case: "an" keeps Ann and Joanna, "oB" keeps Bob,
        // and empty text brings back all 3.
        box.setText("an");
        assertTrue(Panel.waitFor(() -> labels(a).equals(Arrays.asList("Ann", "Joanna"))));
        box.setText("");
        assertTrue(Panel.waitFor(() -> labels(a).size() == 3));
        box.setText("oB");
        assertTrue(Panel.waitFor(() -> labels(a).equals(Arrays.asList("Bob"))));

        // The Done action opens the first remaining result by its lookup URI, hides the search box
        // and restores the full list.
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Panel.settle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContactsContract.Contacts.getLookupUri(bob, "bob"), opened.getData());
        assertTrue(!a.searchBox.shown);
        assertTrue(Panel.waitFor(() -> labels(a).size() == 3));
    }
}
