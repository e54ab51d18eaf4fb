/*
 * Renders one app widget in two steps: execute builds a RemoteViews for the widget's folder, then
 * run pushes it to AppWidgetManager, so run must follow execute. When no provider is given, it is
 * found by matching the widget's provider class name, falling back to the first entry of
 * ContactWidgetProvider.providers. Each slot shows the folder's preview item at the same index,
 * with its icon bitmap and launch intent. Tasks compare equal by widget id alone.
 */
package app.contacts.ui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.view.View;
import android.widget.RemoteViews;

import com.ss.contactsfolder.R;

import java.util.List;

import ui.dialog.QueuedTask;
import ui.dialog.SettingsUtils;

/**
 * Task that builds and applies the RemoteViews of one app widget.
 */
public final class WidgetUpdateTask extends QueuedTask {

    public final Context context;

    /**
     * May be null from the caller; execute fills it in.
     */
    public ContactWidgetProvider provider;

    public RemoteViews views;

    public final int widgetId;

    public WidgetUpdateTask(final Context context, final int widgetId, final ContactWidgetProvider provider) {
        this.widgetId = widgetId;
        this.provider = provider;
        this.context = context.getApplicationContext();
    }

    @Override
    public final void execute() {
        // A widget id the manager no longer knows gives null info, and the first provider is then
        // used.
        if (this.provider == null) {
            final AppWidgetProviderInfo appWidgetInfo = AppWidgetManager.getInstance(this.context).getAppWidgetInfo(this.widgetId);
            ComponentName providerName;
            if (appWidgetInfo != null) {
                providerName = appWidgetInfo.provider;
            } else {
                providerName = null;
            }
            final ContactWidgetProvider[] contactWidgetProviders = ContactWidgetProvider.providers;
            ContactWidgetProvider provider;
            found:
            {
                if (providerName != null) {
                    for (int length = contactWidgetProviders.length, i = 0; i < length; ++i) {
                        provider = contactWidgetProviders[i];
                        // A suffix match on the class name, so any component class whose name ends
                        // with this provider's name is accepted.
                        if (providerName.getClassName().endsWith(provider.getClass().getName())) {
                            break found;
                        }
                    }
                }
                provider = contactWidgetProviders[0];
            }
            this.provider = provider;
        }
        this.views = new RemoteViews(this.context.getPackageName(), this.provider.getLayoutRes());
        final int[] itemIds = this.provider.getItemIds();
        String key = "appwidget_" + this.widgetId;
        // The widget's folder is stored under "appwidget_<id>". An unresolved folder hides every
        // slot.
        final FolderItem folderItem = IconComposer.resolveItem(this.context.getSharedPreferences("com.ss.contactsfolder.MyAppWidget", Context.MODE_PRIVATE).getString(key, null));
        if (folderItem == null) {
            for (int length2 = itemIds.length, j = 0; j < length2; ++j) {
                this.views.setViewVisibility(itemIds[j], View.INVISIBLE);
            }
            return;
        }
        final List<LauncherItem> previewItems = folderItem.getPreviewItems(this.context);
        final int iconSize = SettingsUtils.getIconSize(this.context);
        // Slot k shows preview item k; for example, 3 preview items on a 9-slot widget show slots
        // 0–2 and hide 3–8.
        for (int k = 0; k < itemIds.length; ++k) {
            LauncherItem launcherItem;
            if (k < previewItems.size()) {
                launcherItem = previewItems.get(k);
            } else {
                launcherItem = null;
            }
            if (launcherItem != null) {
                AdaptiveIconDrawable adaptiveIconDrawable;
                // Nested folders get an icon composed from their own previews and colour. Other
                // items build a fresh icon with b false, so getIconDrawable posts no
                // IconCacheRunnable.
                if (launcherItem instanceof FolderItem) {
                    adaptiveIconDrawable = IconComposer.createFolderIcon(this.context, ((FolderItem)launcherItem).getPreviewItems(this.context), iconSize, ((FolderItem)launcherItem).getColor());
                } else {
                    adaptiveIconDrawable = launcherItem.getIconDrawable(this.context, false);
                }
                // Every icon is drawn into a square bitmap of the configured icon size.
                final Bitmap bitmap = SettingsUtils.toBitmap(adaptiveIconDrawable, iconSize, iconSize);
                this.views.setImageViewBitmap(itemIds[k], bitmap);
                final Intent intent = launcherItem.createLaunchIntent(this.context);
                // A slot whose item yields no intent is still shown, just without a click intent
                // set here.
                if (intent != null) {
                    // Request code 0 for every slot means intents that compare equal share one
                    // PendingIntent.
                    final PendingIntent itemIntent = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    this.views.setOnClickPendingIntent(itemIds[k], itemIntent);
                }
                this.views.setViewVisibility(itemIds[k], View.VISIBLE);
            } else {
                this.views.setViewVisibility(itemIds[k], View.INVISIBLE);
            }
        }
        // The open button opens the folder itself; it gets no click intent when none can be built.
        final Intent openIntent = IconComposer.createOpenIntent(folderItem);
        if (openIntent != null) {
            final PendingIntent openPendingIntent = PendingIntent.getActivity(this.context, 0, openIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            this.views.setOnClickPendingIntent(R.id.btnOpen, openPendingIntent);
        }
    }

    /**
     * Equality ignores provider and views, so two tasks for the same widget compare equal;
     * hashCode returns the id to match.
     */
    @Override
    public final boolean equals(final Object o) {
        boolean b = true;
        if (this != o) {
            if (o instanceof WidgetUpdateTask && ((WidgetUpdateTask)o).widgetId == this.widgetId) {
                return b;
            }
            b = false;
        }
        return b;
    }

    @Override
    public final int hashCode() {
        return this.widgetId;
    }

    @Override
    public final void run() {
        AppWidgetManager.getInstance(this.context).updateAppWidget(this.widgetId, this.views);
    }
}
