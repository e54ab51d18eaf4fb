/*
 * Robolectric tests of the folder widgets, using ShadowAppWidgetManager to create widgets and read
 * their inflated views. A widget's folder is kept as appwidget_<id> mapped to the folder id in the
 * com.ss.contactsfolder.MyAppWidget preferences. familyWidget writes that entry directly, while
 * configure reaches it through MainActivity's APPWIDGET_CONFIGURE handling. setUp builds a
 * five-contact Family folder with ShortcutTest.folder, so a 2x2 widget fills 4 slots and a 3x3
 * fills 5 of its 9.
 */
package com.ss.contactsfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.Purchase;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import app.contacts.ui.ContactWidgetProvider;
import app.contacts.ui.DirectoryFolder;
import app.contacts.ui.ShortcutCache;

/** Home-screen widgets: configure (behind the widget payment), updates, deletion. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    Context ctx;
    DirectoryFolder family;
    /**
     * Robolectric's widget host: createWidget inflates a provider's layout, getViewFor returns
     * what the widget currently shows.
     */
    ShadowAppWidgetManager widgets;
    /**
     * Holds widget-to-folder mappings under appwidget_<id> keys.
     */
    SharedPreferences stored;

    @Before
    public void setUp() {
        Panel.reset();
        ctx = RuntimeEnvironment.getApplication();
        family = ShortcutTest.folder(ctx, "Family", 5);
        Panel.contacts();
        widgets = shadowOf(AppWidgetManager.getInstance(ctx));
        stored = ctx.getSharedPreferences("com.ss.contactsfolder.MyAppWidget", 0);
    }

    /** The system's APPWIDGET_CONFIGURE for widget id, the panel opened on Family. */
    MainActivity configure(int id) throws Exception {
        // The intent carries both the widget id and PATH, so the panel opens on Family in select
        // mode.
        Intent i = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(ctx, MainActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(ShortcutTest.PATH, ShortcutTest.path(family));
        MainActivity a = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        Panel.settle();
        // In this mode the select button must read select_this_folder.
        assertEquals(a.getString(R.string.select_this_folder), ((TextView) a.findViewById(R.id.btnSelect)).getText().toString());
        return a;
    }

    /** A widget on the home screen, showing Family (as configured). */
    int familyWidget(Class<? extends ContactWidgetProvider> provider, int layout) {
        int id = widgets.createWidget(provider, layout);
        // Writing the mapping stands in for a finished configure, so these widgets show Family
        // without MainActivity.
        stored.edit().putString("appwidget_" + id, family.getId()).commit();
        return id;
    }

    static int visibleSlots(View widget, int slots) {
        int n = 0;
        for (int k = 0; k < slots; k++) {
            // Slot ids come from itemIds3x3 for both sizes, and the 2x2 checks read its first
            // four.
            ImageView slot = widget.findViewById(ContactWidgetProvider.itemIds3x3[k]);
            // A slot counts only if it is visible and holds a drawable; for example, five contacts
            // in a 3x3 give 5.
            if (slot.getVisibility() == View.VISIBLE && slot.getDrawable() != null) n++;
        }
        return n;
    }

    @Test
    public void configureUnpaidShowsPayNoticeAndConfiguresNothing() throws Exception {
        int id = widgets.createWidget(MyAppWidgetProvider2x2.class, R.layout.my_app_widget_2x2);
        MainActivity a = configure(id);
        a.findViewById(R.id.btnSelect).performClick();
        Panel.settle();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message TextView is looked up inside frameContent.
        assertEquals(a.getString(R.string.pay_for_widget),
                ((TextView) notice.findViewById(R.id.frameContent).findViewById(android.R.id.message)).getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Panel.settle();
        assertEquals(PurchaseActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Unpaid: no mapping may be stored, and the configure result stays RESULT_CANCELED.
        assertFalse(stored.contains("appwidget_" + id));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void configurePaidStoresFolderUpdatesWidgetAndReturnsId() throws Exception {
        // An acknowledged lifetime purchase is injected before launch so the app sees the user as
        // paid.
        billing.PlayBillingClient.testPurchases.put("inapp",
                List.of(new Purchase("{\"productId\":\"lifetime\",\"acknowledged\":true}", "")));
        int id = widgets.createWidget(MyAppWidgetProvider3x3.class, R.layout.my_app_widget_3x3);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(ctx, MyAppWidgetProvider3x3.class);
        // Registers provider info naming the 3x3 provider for this widget id.
        widgets.putWidgetInfo(id, info);
        MainActivity a = configure(id);
        // Select is pressed only once the cache reports premium and the app state is ready.
        assertTrue(Panel.waitFor(() -> a.appState.contactCache.isPremium() && a.appState.ready));
        a.findViewById(R.id.btnSelect).performClick();
        assertTrue(Panel.waitFor(() -> { ShortcutTest.idle(250); return a.isFinishing(); }));
        assertEquals(family.getId(), stored.getString("appwidget_" + id, null));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result intent must echo the widget id; -1 is the default when the extra is absent.
        assertEquals(id, shadowOf(a).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(Panel.waitFor(() -> visibleSlots(widgets.getViewFor(id), 9) == 5));
    }

    @Test
    public void widget2x2AfterContactsLoadShowsItemsThatOpen() {
        int id = familyWidget(MyAppWidgetProvider2x2.class, R.layout.my_app_widget_2x2);
        assertTrue(Panel.waitFor(() -> ShortcutCache.getInstance(ctx).ready && visibleSlots(widgets.getViewFor(id), 4) == 4));
        View widget = widgets.getViewFor(id);
        widget.findViewById(R.id.item1).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Tapping item1 must start QUICK_CONTACT for a contact whose data contains key1.
        assertEquals("android.provider.action.QUICK_CONTACT", opened.getAction());
        assertTrue(opened.getDataString().contains("key1"));
        widget.findViewById(R.id.btnOpen).performClick();
        assertEquals("com.ss.contactsfolder.folder://" + family.getId(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void widget3x3OnUpdateShowsUpToNineItems() {
        assertTrue(Panel.waitFor(() -> ShortcutCache.getInstance(ctx).ready));
        int id = familyWidget(MyAppWidgetProvider3x3.class, R.layout.my_app_widget_3x3);
        // onUpdate is called by hand for this id rather than waiting for a system update.
        widgets.getAppWidgetProviderFor(id).onUpdate(ctx, AppWidgetManager.getInstance(ctx), new int[] {id});
        assertTrue(Panel.waitFor(() -> visibleSlots(widgets.getViewFor(id), 9) == 5));
        // item5 must be INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, widgets.getViewFor(id).findViewById(R.id.item5).getVisibility());
    }

    @Test
    public void widgetOfGoneFolderHidesSlotsAndDeletingForgetsFolder() {
        int id = familyWidget(MyAppWidgetProvider2x2.class, R.layout.my_app_widget_2x2);
        assertTrue(Panel.waitFor(() -> ShortcutCache.getInstance(ctx).ready && visibleSlots(widgets.getViewFor(id), 4) == 4));
        // Deletes the folder, then forces an update; every slot must empty.
        family.delete();
        widgets.getAppWidgetProviderFor(id).onUpdate(ctx, AppWidgetManager.getInstance(ctx), new int[] {id});
        assertTrue(Panel.waitFor(() -> visibleSlots(widgets.getViewFor(id), 4) == 0));

        // A DELETED broadcast for the id must remove its appwidget_ entry.
        widgets.getAppWidgetProviderFor(id).onReceive(ctx, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertFalse(stored.contains("appwidget_" + id));
    }
}
