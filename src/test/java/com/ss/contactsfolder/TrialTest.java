/*
 * Robolectric tests of the trial and purchase state as the panel and settings screen show it.
 * Install age is set by editing firstInstallTime in Robolectric's package info, sometimes with an
 * older frt already in the default preferences. Each test then launches the panel and reads two
 * signals: main.anchorView (the nag placed at the top) and the purchase preference's summary.
 * Purchases are injected through billing.PlayBillingClient.testPurchases before launch.
 */
package com.ss.contactsfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.android.billingclient.api.Purchase;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrialTest {
    /**
     * Milliseconds per day: 24 × 3600 × 1000 = 86,400,000; the L keeps the product a long.
     */
    static final long DAY = 24L * 3600 * 1000;

    @Before
    public void setUp() {
        Panel.reset();
        Panel.contacts();
    }

    /** The install time the system reports; the first run then writes "frt" as a real first run would. */
    static void installedDaysAgo(long days) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Counts back days × DAY from now; for example, 3 days puts the install 259,200,000 ms in
        // the past.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - days * DAY;
    }

    /** The purchase item's summary on the settings screen the menu opens. */
    static String purchaseSummary() {
        // Builds SettingsActivity directly rather than through the panel's menu.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Panel.settle();
        PreferenceFragmentCompat f = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings);
        Preference item = f.findPreference("purchase");
        return String.valueOf(item.getSummary());
    }

    @Test
    public void insideTrialSummaryShowsDaysLeftAndNoNag() {
        installedDaysAgo(3);
        MainActivity main = Panel.launch().get();
        assertNull(main.anchorView);
        // Three days installed must read as 11 days left, with no nag view created.
        assertEquals(main.getString(R.string.days_left, 11), purchaseSummary());
    }

    @Test
    public void afterTrialNagAtTopOpensPurchaseScreen() {
        installedDaysAgo(16);
        MainActivity main = Panel.launch().get();
        assertTrue(Panel.waitFor(() -> main.anchorView != null && main.anchorView.isAttachedToWindow()));
        // The nag's window gravity must be TOP.
        assertEquals(Gravity.TOP, ((WindowManager.LayoutParams) main.anchorView.getLayoutParams()).gravity);
        assertEquals(main.getString(R.string.purchase_summary), purchaseSummary());

        // Clears earlier recorded starts so the next started activity is the one the nag click
        // fires.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.anchorView.performClick();
        assertEquals(PurchaseActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void earlierFirstRunKeptAndEndsTrial() {
        // "frt" of a first run 20 days ago (kept in restored settings); the app was reinstalled 3 days ago.
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The default preferences file is named packageName_preferences; frt must be written
        // before launch for the older first run to outweigh the 3-day install.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putLong("frt", System.currentTimeMillis() - 20 * DAY).commit();
        installedDaysAgo(3);
        MainActivity main = Panel.launch().get();
        assertTrue(Panel.waitFor(() -> main.anchorView != null && main.anchorView.isAttachedToWindow()));
    }

    @Test
    public void paidShowsNoNagAndSummaryPurchased() {
        installedDaysAgo(16);
        billing.PlayBillingClient.testPurchases.put("inapp",
                List.of(new Purchase("{\"productId\":\"lifetime\",\"acknowledged\":true}", "")));
        MainActivity main = Panel.launch().get();
        Panel.settle();
        // Paid state allows either no nag view or one that is not attached.
        assertTrue(main.anchorView == null || !main.anchorView.isAttachedToWindow());
        assertEquals(main.getString(R.string.purchased), purchaseSummary());
    }
}
