/*
 * Robolectric tests of the purchase screen opened from settings and of what the app does with an
 * owned purchase. PlayBillingClient's static testPurchases and testProducts maps, cleared by
 * Panel.reset, set what billing reports in each test: nothing, a product catalogue, an
 * auto-renewing yearly subscription or an acknowledged lifetime purchase. Prices and notices are
 * read from the screen's views and the started intents are checked. The last test also checks that
 * premium status outlasts the billing connection.
 */
package com.ss.contactsfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;

import base.ServiceBase;
import billing.PlayBillingClient;
import billing.ProductInfo;
import billing.SubscriptionOffer;

import com.android.billingclient.api.Purchase;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import app.contacts.ui.PurchaseManager;
import ui.dialog.SettingsUtils;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Before
    public void setUp() {
        Panel.reset();
    }

    /**
     * Takes the next intent started anywhere in the application, or null if none; each call
     * consumes one.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the purchase item in settings and starts the screen it asks for. */
    static PurchaseActivity openFromSettings() {
        // The purchase preference starts PurchaseActivity through an intent, and the screen is
        // built from that intent, so the test also proves where the preference leads.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Panel.settle();
        PreferenceFragmentCompat f = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings);
        f.findPreference("purchase").performClick();
        PurchaseActivity screen = Robolectric.buildActivity(PurchaseActivity.class, nextStarted()).setup().get();
        Panel.settle();
        return screen;
    }

    static String text(PurchaseActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a row; returns the message of the notice it shows, or null if none. */
    static String tap(PurchaseActivity a, int row) {
        a.findViewById(row).performClick();
        Panel.settle();
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog from an earlier tap that is no longer showing counts as no notice.
        if (d == null || !d.isShowing()) return null;
        return message(d);
    }

    /** The message of the app's alert, which sits in the alert's own layout. */
    static String message(Dialog d) {
        // android.R.id.message is looked up inside frameContent, the container of the app's own
        // alert layout, not from the dialog root.
        return ((TextView) d.findViewById(R.id.frameContent).findViewById(android.R.id.message)).getText().toString();
    }

    static void owned(String type, String json) {
        // Builds the purchase from the given JSON with an empty signature and replaces any list
        // held for that product type.
        PlayBillingClient.testPurchases.put(type, List.of(new Purchase(json, "")));
    }

    static void catalogue() {
        // lifetime is a one-time product priced $9.99, and yearly is a subscription with one offer
        // holding one pricing phase at $2.99; these are the prices the screen shows.
        ProductInfo lifetime = new ProductInfo();
        lifetime.productType = "inapp";
        lifetime.oneTimeOffer = new ProductInfo.OneTimeOffer();
        lifetime.oneTimeOffer.formattedPrice = "$9.99";
        PlayBillingClient.testProducts.put("lifetime", lifetime);
        SubscriptionOffer offer = new SubscriptionOffer();
        offer.offerToken = "t";
        offer.pricingPhases = new SubscriptionOffer.PricingPhases();
        SubscriptionOffer.PricingPhase phase = new SubscriptionOffer.PricingPhase();
        phase.formattedPrice = "$2.99";
        offer.pricingPhases.phaseList = List.of(phase);
        ProductInfo yearly = new ProductInfo();
        yearly.productType = "subs";
        yearly.subscriptionOffers = List.of(offer);
        PlayBillingClient.testProducts.put("yearly", yearly);
    }

    @Test
    public void withoutServiceScreenShowsUnknownPricesAndTapsBuyNothing() {
        PurchaseActivity a = openFromSettings();
        assertEquals(a.getTitle(), ((CollapsingToolbarLayout) a.findViewById(R.id.toolbar_layout)).getTitle());
        assertNotNull(((ImageView) a.findViewById(R.id.icon)).getDrawable());
        assertTrue((a.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // With no price known, the yearly texts are formatted with "?" and the lifetime price
        // stays empty.
        assertEquals(a.getString(R.string.yearly_text1, "?"), text(a, R.id.yearlyText1));
        assertEquals(a.getString(R.string.yearly_text2, "?"), text(a, R.id.yearlyText2));
        assertEquals("", text(a, R.id.textLifetimePrice));

        // Without billing, taps show no notice and start no activity, and the manager reports
        // neither connected nor premium.
        assertNull(tap(a, R.id.layoutYearly));
        assertNull(tap(a, R.id.layoutLifetime));
        assertNull(nextStarted());
        assertFalse(a.billingManager.isConnected() || a.billingManager.isPremium());

        // The up arrow, enabled through DISPLAY_HOME_AS_UP, finishes the screen.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }

    @Test
    public void widgetNoticeOpensPurchaseScreen() {
        Panel.contacts();
        // The configure intent with widget id 5 opens MainActivity for widget setup; with nothing
        // purchased, the select button shows the pay_for_widget notice and its positive button
        // leads to PurchaseActivity.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 5);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, configure).setup().get();
        Panel.settle();
        main.findViewById(R.id.btnSelect).performClick();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.pay_for_widget), message(notice));
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Panel.settle();
        assertEquals(PurchaseActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void connectedWithProductsShowsPricesAndRunsFlowsThatBuyNothing() {
        // An empty inapp list means nothing is owned, while the catalogue supplies prices.
        PlayBillingClient.testPurchases.put("inapp", List.of());
        catalogue();
        PurchaseActivity a = openFromSettings();
        assertEquals("$9.99", text(a, R.id.textLifetimePrice));
        assertEquals(a.getString(R.string.yearly_text1, "$2.99"), text(a, R.id.yearlyText1));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutYearly).getVisibility());

        for (int row : new int[] {R.id.layoutLifetime, R.id.layoutYearly}) {
            // The log is cleared for each row so anyMatch sees only the launchBillingFlow entry
            // from that row's tap; no purchase results, so premium stays false.
            ShadowLog.clear();
            assertNull(tap(a, row));
            assertTrue(ShadowLog.getLogsForTag("BillingClient").stream().anyMatch(l -> l.msg.startsWith("launchBillingFlow")));
        }
        assertFalse(a.billingManager.isPremium());
    }

    @Test
    public void autoRenewingYearlyMustBeCancelledFirst() {
        // An owned auto-renewing yearly subscription blocks buying lifetime: the notice asks to
        // cancel it first, and its positive button opens the Play subscriptions page with
        // sku=yearly and the app's package.
        owned("subs", "{\"productId\":\"yearly\",\"autoRenewing\":true}");
        PurchaseActivity a = openFromSettings();
        assertEquals(a.getString(R.string.cancel_yearly_first), tap(a, R.id.layoutLifetime));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Panel.settle();
        assertEquals("https://play.google.com/store/account/subscriptions?sku=yearly&package=" + a.getPackageName(),
                nextStarted().getDataString());
    }

    @Test
    public void lifetimePurchaseIsPremiumShownPurchasedAndKeptWithoutBilling() {
        // An acknowledged lifetime purchase makes the user premium, shows the purchased text
        // instead of a price, answers a tap with already_purchased and stores true under
        // PurchaseManager.savedResult.
        owned("inapp", "{\"productId\":\"lifetime\",\"acknowledged\":true}");
        catalogue();
        PurchaseActivity a = openFromSettings();
        assertTrue(a.billingManager.isPremium());
        assertEquals(a.getString(R.string.purchased), text(a, R.id.textLifetimePrice));
        assertEquals(a.getString(R.string.already_purchased), tap(a, R.id.layoutLifetime));
        assertTrue(SettingsUtils.getBoolean(a, "PurchaseManager.savedResult"));

        // Billing goes away: the connection ends and the store is no longer reachable.
        PlayBillingClient.testPurchases.clear();
        ((PurchaseManager) ServiceBase.instance).release();
        // With purchases cleared and the manager released, a new MainActivity's contact cache is
        // not connected yet still premium from the earlier purchase, and anchorView stays null.
        Panel.contacts();
        MainActivity main = Panel.launch().get();
        assertFalse(main.appState.contactCache.isConnected());
        assertTrue(main.appState.contactCache.isPremium());
        assertNull(main.anchorView);
    }
}
