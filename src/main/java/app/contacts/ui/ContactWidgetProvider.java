/*
 * Base for the home-screen widget providers, each supplying a layout and the view ids of its item
 * slots. Every update, whether from the system or from updateAll, goes through updateWidget.
 * updateWidget queues a WidgetUpdateTask on ShortcutCache's queue and does nothing while the cache
 * is not ready. Deleting widgets removes their stored "appwidget_<id>" folder entries from the
 * widget preferences.
 */
package app.contacts.ui;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;

import com.ss.contactsfolder.MyAppWidgetProvider2x2;
import com.ss.contactsfolder.MyAppWidgetProvider3x3;
import com.ss.contactsfolder.R;

public abstract class ContactWidgetProvider extends AppWidgetProvider {
    public static final int[] itemIds2x2;
    public static final int[] itemIds3x3;
    /**
     * Fixed instances used by updateAll and by WidgetUpdateTask to resolve a widget's provider;
     * order matters, because index 0 is the fallback there.
     */
    public static final ContactWidgetProvider[] providers;

    static {
        itemIds2x2 = new int[]{R.id.item0, R.id.item1, R.id.item2, R.id.item3};
        itemIds3x3 = new int[]{R.id.item0, R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5, R.id.item6, R.id.item7, R.id.item8};
        providers = new ContactWidgetProvider[]{new MyAppWidgetProvider2x2(), new MyAppWidgetProvider3x3()};
    }

    public abstract int[] getItemIds();

    public abstract int getLayoutRes();

    public final void onDeleted(final Context context, final int[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            context.getSharedPreferences("com.ss.contactsfolder.MyAppWidget", Context.MODE_PRIVATE).edit().remove("appwidget_" + array[i]).apply();
        }
    }

    public final void onDisabled(final Context context) {
    }

    public final void onEnabled(final Context context) {
    }

    public final void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            updateWidget(context, array[i], this);
        }
    }

    public static void updateAll(final Context context) {
        final ContactWidgetProvider[] providers = ContactWidgetProvider.providers;
        for (int length = providers.length, i = 0; i < length; ++i) {
            final ContactWidgetProvider contactWidgetProvider = providers[i];
            // Ids are queried by a component name built from each provider's class, so only
            // widgets of that exact class are updated in each pass.
            final int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context.getPackageName(), contactWidgetProvider.getClass().getCanonicalName()));
            if (appWidgetIds != null) {
                for (int length2 = appWidgetIds.length, j = 0; j < length2; ++j) {
                    updateWidget(context, appWidgetIds[j], contactWidgetProvider);
                }
            }
        }
    }

    public static void updateWidget(final Context context, final int widgetId, final ContactWidgetProvider contactWidgetProvider) {
        final ShortcutCache instance = ShortcutCache.getInstance(context);
        // Update requests made before the cache is ready are dropped, not deferred.
        if (instance.ready) {
            instance.queue.schedule(new WidgetUpdateTask(context, widgetId, contactWidgetProvider), -1, true);
        }
    }
}
