/*
 * Runs a contacts folder as a floating panel window anchored to the bottom of the screen. The
 * panel holds a grid of LauncherItem tiles for one FolderItem, a title or search toolbar, a
 * multi-select toolbar, copy, cut and paste through the clipboard holder, and drag-and-drop of
 * tiles between folders. onCreate tints the theme colors, binds the views, resolves the folder
 * from saved state or the launch intent, sizes the window and grid, and registers listeners with
 * the shared ShortcutCache; onDestroy removes them. Every touch passes through dispatchTouchEvent
 * in a fixed order: gesture path tracking, then the DragController, which calls dragMove and
 * acceptDrop to update hover, hover-open, auto-scroll and the drop, then normal view dispatch
 * followed by swipe-to-call tracking. The items list is shared with the adapter, and drops edit it
 * in place before writing it back to the folder.
 */
package com.ss.contactsfolder;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.color.MaterialColors;

import util.AppHelpers;
import com.ss.view.AnimateGridView;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Queue;

import anim.AnimationEndListener;
import androidx.appcompat.app.AppCompatActivity;
import base.ServiceBase;
import base.PermissionListAdapter;
import callback.ReviewFlowListener;
import androidx.core.app.ActivityCompat;
import app.contacts.ui.ActivityHolder;
import app.contacts.ui.StorageUtils;
import app.contacts.ui.ConfirmDialogClickListener;
import app.contacts.ui.ContactTileView;
import app.contacts.ui.ContactWidgetProvider;
import app.contacts.ui.CrossWindowBlurListener;
import app.contacts.ui.FolderItem;
import app.contacts.ui.IconComposer;
import app.contacts.ui.ItemClickListener;
import app.contacts.ui.MenuOption;
import app.contacts.ui.ContactListAdapter;
import app.contacts.ui.ItemDragTask;
import app.contacts.ui.LauncherItem;
import app.contacts.ui.MainMenuClickListener;
import app.contacts.ui.MainTask;
import app.contacts.ui.DirectoryFolder;
import app.contacts.ui.ShortcutCache;
import app.contacts.ui.ShortcutResultConsumer;
import app.contacts.ui.PurchaseViewUpdater;
import app.ui.GestureRunnable;
import app.ui.ListScrollListener;
import app.ui.OverlayTouchListener;
import app.ui.PanelBackCallback;
import app.ui.RevealStartListener;
import databinding.ActivityMainBinding;
import drag.DragController;
import drag.DropTarget;
import error.ReviewException;
import androidx.core.graphics.ColorUtils;
import launcher.LauncherHelper;
import preference.PreferenceNames;
import review.ReviewClient;
import search.SearchBox;
import service.ServiceConnector;
import service.ServiceTask;
import support.TargetHelper;
import tasks.CompleteListener;
import tasks.SimpleTask;
import tasks.TaskExecutors;
import tasks.TaskSource;
import theme.ThemeRefreshTask;
import ui.ActivityCallbacks;
import ui.dialog.AnimationDurations;
import ui.dialog.GestureRecognizer;
import ui.dialog.MaterialAlertBuilder;
import ui.dialog.RippleDrawable;
import ui.dialog.SettingsUtils;
import util.AttributeReader;
import views.ItemIdMapper;
import androidx.core.view.ViewCompat;

/**
 * Acts as its own drop target. onCreate puts a weak reference to this activity at the head of
 * dropTargets, which dragMove scans, and each target found there is cast back to MainActivity for
 * acceptDrop and hover updates.
 */
public class MainActivity extends AppCompatActivity
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        DropTarget, SharedPreferences.OnSharedPreferenceChangeListener, ActivityCallbacks {

    /**
     * Requested at the end of onCreate and checked in onResume before the shared state is
     * reloaded; when any is missing, a dialog lists them before the system request.
     */
    public static final String[] permissions = {
            Manifest.permission.READ_CONTACTS,
    };

    /**
     * Holds the shrinking reveal started by hideWithReveal, so showWithReveal can cancel it if the
     * panel is shown again before the hide finishes.
     */
    public Animator revealAnimator;

    public int iconLoadIndex;
    /**
     * The root view's background as inflated. setPanelVisibility puts it back on the root and
     * updateWindowAlpha changes its alpha, so the panel's translucency lives on this drawable
     * rather than on the window.
     */
    public Drawable panelBackground;

    public ActivityMainBinding binding;

    /**
     * Backing list shared with the adapter. A drop edits it in place, replacing a moved directory
     * entry, and then hands the whole list to the folder with addItems, so its order is the saved
     * order.
     */
    public final ArrayList<LauncherItem> items = new ArrayList<>();

    public SearchBox searchBox;
    public FolderItem folder;
    /**
     * Cache for resolveFolderPath. Once set it is returned as is, so the launch intent is read
     * only once per instance.
     */
    public String currentPath;
    public ShortcutCache appState;
    public ContactListAdapter adapter;
    public TargetHelper permissionRequester;
    /**
     * Its first field holds a LinkedList of weak references to drop targets, shared with
     * dragController. It is assigned only after the folder resolved, so a null value tells
     * onDestroy that onCreate returned early.
     */
    public TargetHelper dropTargets;

    public final PurchaseViewUpdater storageListener = new PurchaseViewUpdater(this, 0);
    public final DragController dragController = new DragController();
    public final GestureRecognizer gestureDetector = new GestureRecognizer();

    /**
     * Copy and cut holder. A non-empty items list is what hasSelection reports, and that switches
     * the toolbar to its paste and cancel state.
     */
    public final SearchBox clipboard = new SearchBox(2);

    /**
     * Hover state computed by updateHoverTarget from the last drag point. overItem means the
     * pointer is past the left quarter of a directory tile, overToolbar means over the back
     * button, and highlightIndex is the grid position under the pointer or -1 outside the grid.
     */
    public boolean overItem = false;
    public boolean overToolbar = false;
    public int highlightIndex = -1;

    /**
     * True while scrollRunnable is posted on the grid. dragMove posts it only when this is false,
     * so repeated move events don't restart the hover-open delay; cancelPendingScroll clears both.
     */
    public boolean scrollPending = false;

    /**
     * Tasks posted or registered elsewhere in this class. scrollRunnable is the delayed hover-open
     * step from dragMove, contactsListener stays in appState.callbacks between onCreate and
     * onDestroy, hideRunnable is posted by onStop and removed by onStart, and repeatDragMoveTask
     * becomes the grid's pendingAction during a drag.
     */
    public final ItemDragTask scrollRunnable = new ItemDragTask(this, 0);
    public final ItemDragTask contactsListener = new ItemDragTask(this, 1);
    public final ItemDragTask delayedTask = new ItemDragTask(this, 2);
    public final MainTask hideRunnable = new MainTask(this, 2);
    public final MainTask repeatDragMoveTask = new MainTask(this, 3);

    /**
     * Time of the last tap for which folder.showMenu returned true. onStop compares it with the
     * current time to decide whether to post hideRunnable.
     */
    public long lastItemClickTime;

    /**
     * Swipe-to-call state. swipePosition is the adapter position under the finger at ACTION_DOWN,
     * or -1. swipeStartX is the raw X there. swipeStarted turns true once the grid has been sent a
     * cancel and the horizontal swipe owns the gesture.
     */
    public int swipePosition;
    public float swipeStartX;
    public boolean swipeStarted;

    /**
     * True between onStart and onStop.
     */
    public boolean started;

    /**
     * Last screen point passed to acceptDrop; updateHoverTarget reads it.
     */
    public int touchX, touchY;
    /**
     * Pulsing background set on btnMore while an editable folder shows its empty hint. It is
     * stopped before it is replaced or dropped.
     */
    public RippleDrawable highlightDrawable;
    /**
     * Guards hideWithReveal against starting a second hide; showWithReveal and onResume clear it.
     */
    public boolean animating;

    public int blurRadius;

    /**
     * Optional view hidden together with the panel when hideWithReveal runs, and only while it is
     * still attached.
     */
    public View anchorView;

    /**
     * Real display size in pixels, filled once in onCreate and used for the panel width and the
     * row cap in applyGridLayout.
     */
    public final Point screenSize = new Point();
    /**
     * Scratch rectangle reused by updateHoverTarget for the back button and grid bounds.
     */
    public final Rect hoverRect = new Rect();

    /**
     * The value is stored and applied to the window's background blur only on Android 12 and
     * later. On older versions nothing changes and the stored radius, initially 0, is returned.
     */
    public final int setBlurRadius(int value) {
        if (StorageUtils.isAndroid12Plus) {
            Window window = getWindow();
            blurRadius = value;
            window.setBackgroundBlurRadius(value);
        }
        return blurRadius;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Log.d("ContactsFolder", "MainActivity.onCreate");

        // Defaults and the chosen theme are applied before super.onCreate and inflation, so the
        // views are created with them.
        SettingsUtils.applyDefaults(this);
        SettingsUtils.applyTheme(this);
        // This dynamic-colors wrapper is used only to read colorTertiary and to reach the
        // application context; the activity keeps the theme applied above.
        Context context = new ContextThemeWrapper(this, R.style.Theme_Material3_DynamicColors_Light);
        Context applicationContext = context.getApplicationContext();
        // A theme setting of 1 selects light and 0 follows the system night mode; any other value
        // counts as dark. For example, theme 0 with night mode off gives lightTheme true and a
        // white base.
        int theme = SettingsUtils.getInt(0, applicationContext, "theme");
        boolean lightTheme = theme != 0 ? theme == 1
                : (applicationContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                        != Configuration.UI_MODE_NIGHT_YES;
        int t;
        if (lightTheme) {
            t = Color.WHITE;
        } else {
            t = Color.BLACK;
        }
        int accent;
        // On Android 12 and later the accent is the theme's colorTertiary; earlier versions use
        // gray.
        if (StorageUtils.isAndroid12Plus) {
            accent = MaterialColors.getColor(context, R.attr.colorTertiary, context.getClass().getSimpleName());
        } else {
            accent = Color.GRAY;
        }
        // Both tints mix the accent into the white or black base. With a white base and the gray
        // fallback accent (136 per channel), 5% gives 255 * 0.95 + 136 * 0.05 = 249 per channel
        // and 25% gives 225.
        int lightColor = ColorUtils.blendARGB(t, accent, 0.05f);
        int darkColor = ColorUtils.blendARGB(t, accent, 0.25f);
        // The tints live in static fields shared by the process. A refresh task is posted after
        // 500 ms on the shared handler only when either value differs from the stored one, so
        // recreating with the same colors schedules nothing.
        boolean colorsChanged = !(AppHelpers.lightColor == lightColor && AppHelpers.darkColor == darkColor);
        AppHelpers.lightColor = lightColor;
        AppHelpers.darkColor = darkColor;
        if (colorsChanged) {
            ShortcutCache.getInstance(context).handler.postDelayed(new ThemeRefreshTask(context, 2), 500);
        }

        super.onCreate(savedInstanceState);

        appState = ShortcutCache.getInstance(this);

        // Inflated without a parent and then checked view by view. The labeled block exits at the
        // first missing child and leaves binding null, while missingId keeps the ID whose lookup
        // failed so the exception can name it.
        View view = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        int missingId;
        bind:
        {
            missingId = R.id.btnBack;
            ImageView btnBack = (ImageView) AttributeReader.findChildViewById(view, R.id.btnBack);
            if (btnBack == null)
                break bind;
            missingId = R.id.btnCancel;
            ImageView btnCancel = (ImageView) AttributeReader.findChildViewById(view, R.id.btnCancel);
            if (btnCancel == null)
                break bind;
            missingId = R.id.btnCopyCut;
            ImageView btnCopyCut = (ImageView) AttributeReader.findChildViewById(view, R.id.btnCopyCut);
            if (btnCopyCut == null)
                break bind;
            missingId = R.id.btnMore;
            ImageView btnMore = (ImageView) AttributeReader.findChildViewById(view, R.id.btnMore);
            if (btnMore == null)
                break bind;
            missingId = R.id.btnPaste;
            ImageView btnPaste = (ImageView) AttributeReader.findChildViewById(view, R.id.btnPaste);
            if (btnPaste == null)
                break bind;
            missingId = R.id.btnRemove;
            ImageView btnRemove = (ImageView) AttributeReader.findChildViewById(view, R.id.btnRemove);
            if (btnRemove == null)
                break bind;
            missingId = R.id.btnSelect;
            TextView btnSelect = (TextView) AttributeReader.findChildViewById(view, R.id.btnSelect);
            if (btnSelect == null)
                break bind;
            missingId = R.id.btnSelectAll;
            ImageView btnSelectAll = (ImageView) AttributeReader.findChildViewById(view, R.id.btnSelectAll);
            if (btnSelectAll == null)
                break bind;
            missingId = R.id.editText;
            EditText editText = (EditText) AttributeReader.findChildViewById(view, R.id.editText);
            if (editText == null)
                break bind;
            missingId = R.id.gridView;
            AnimateGridView gridView = (AnimateGridView) AttributeReader.findChildViewById(view, R.id.gridView);
            if (gridView == null)
                break bind;
            missingId = R.id.layoutToolbar;
            LinearLayout layoutToolbar = (LinearLayout) AttributeReader.findChildViewById(view, R.id.layoutToolbar);
            if (layoutToolbar == null)
                break bind;
            // The inflated root is passed both as the binding's root and as its constraint layout
            // argument.
            ConstraintLayout root = (ConstraintLayout) view;
            missingId = R.id.progressBar;
            ProgressBar progressBar = (ProgressBar) AttributeReader.findChildViewById(view, R.id.progressBar);
            if (progressBar == null)
                break bind;
            missingId = R.id.textEmpty;
            TextView emptyText = (TextView) AttributeReader.findChildViewById(view, R.id.textEmpty);
            if (emptyText == null)
                break bind;
            missingId = R.id.title;
            TextView titleText = (TextView) AttributeReader.findChildViewById(view, R.id.title);
            if (titleText == null)
                break bind;
            binding = new ActivityMainBinding(root, btnBack, btnCancel, btnCopyCut, btnMore, btnPaste, btnRemove,
                    btnSelect, btnSelectAll, editText, gridView, layoutToolbar, root, progressBar, emptyText,
                    titleText);
        }
        // Reached only when a lookup broke out of the block; the message carries that ID's
        // resource name.
        if (binding == null) {
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        setContentView(binding.root);

        Window window = getWindow();

        // Captured before setPanelVisibility runs, which reinstalls this drawable on the root and
        // clears the window's background.
        panelBackground = binding.root.getBackground();

        // With cross-window blur available, the window blurs what is behind it, starting at radius
        // 0, and the blur listener is attached to the decor view. Otherwise the panel relies on
        // the background alpha set by updateWindowAlpha.
        if (StorageUtils.isAndroid12Plus && getWindowManager().isCrossWindowBlurEnabled()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            setBlurRadius(0);
            ShortcutResultConsumer blurListener = new ShortcutResultConsumer(this, 1);
            getWindow().getDecorView().addOnAttachStateChangeListener(new CrossWindowBlurListener(this, blurListener));
        } else {
            updateWindowAlpha(false);
        }

        // The panel starts invisible; onResume reveals it once it is laid out.
        setPanelVisibility(View.INVISIBLE);

        getOnBackPressedDispatcher().addCallback(new PanelBackCallback(this, true, 1));

        permissionRequester = new TargetHelper(this);
        searchBox = new SearchBox(binding.editText, new ActivityHolder(this));

        // A recreated activity restores the folder ID it saved in onSaveInstanceState, and a fresh
        // one resolves the path from the intent. If neither resolves to a folder, the activity
        // finishes and returns before dropTargets is set, which is what onDestroy checks.
        FolderItem folderItem = IconComposer.resolveItem(savedInstanceState != null ?
                savedInstanceState.getString("com.ss.contactsfolder.MainActivity.extra.CURRENT") :
                resolveFolderPath());
        if (folderItem != null) {
            setFolder(folderItem);
        } else {
            Toast.makeText(this, R.string.invalid_folder, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Each toolbar button gets the same listener type, told apart only by its option index
        // from 0 to 6.
        binding.btnBack.setOnClickListener(new MainMenuClickListener(this, 0));
        binding.btnMore.setOnClickListener(new MainMenuClickListener(this, 1));
        binding.btnSelectAll.setOnClickListener(new MainMenuClickListener(this, 2));
        binding.btnCopyCut.setOnClickListener(new MainMenuClickListener(this, 3));
        binding.btnRemove.setOnClickListener(new MainMenuClickListener(this, 4));
        binding.btnPaste.setOnClickListener(new MainMenuClickListener(this, 5));
        binding.btnCancel.setOnClickListener(new MainMenuClickListener(this, 6));

        // When launched to create a shortcut or configure a widget, the result is set to canceled
        // up front, so backing out returns nothing, and the select button is shown. Its label
        // changes for legacy shortcuts and for widget configuration.
        if (isCreateShortcut() || isAppWidgetConfigure()) {
            setResult(RESULT_CANCELED);
            binding.btnSelect.setVisibility(View.VISIBLE);
            binding.btnSelect.setOnClickListener(new MainMenuClickListener(this, 7));
            if (getIntent().getBooleanExtra("legacy", false) ||
                    SettingsUtils.getBoolean(this, "legacyShortcut") ||
                    isAppWidgetConfigure())
                binding.btnSelect.setText(R.string.select_this_folder);

            // The grid gains one button size of bottom padding so its last row is not covered by
            // the select button.
            AnimateGridView v = binding.gridView;
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(),
                    v.getPaddingBottom() + getResources().getDimensionPixelSize(R.dimen.button_size));
        } else {
            // In normal use the select button is removed from its parent entirely rather than
            // hidden.
            ViewGroup parent = (ViewGroup) binding.btnSelect.getParent();
            parent.removeView(binding.btnSelect);
        }

        int scaledTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();

        // dropTargets is wired into the controller before this activity is inserted at index 0 of
        // its list. dragMove stops at the first live reference, so it tries this activity first.
        TargetHelper targetHelper = new TargetHelper(1);
        dropTargets = targetHelper;

        dragController.context = this;
        dragController.targets = targetHelper;
        dragController.touchSlop = scaledTouchSlop;
        dragController.idle = true;

        targetHelper.detach(null);
        ((LinkedList) targetHelper.first).add(0, new WeakReference<>(this));

        // The gesture recognizer needs 50 dp of travel per direction segment and a multi-tap
        // window of at most 150 ms. For example, a system double-tap timeout of 300 ms gives 150
        // and 100 ms stays 100; a non-positive result falls back to the system value.
        Handler handler = new Handler(Looper.getMainLooper());
        float threshold = AttributeReader.dpToPx(this, 50f);
        int timeout = ViewConfiguration.getDoubleTapTimeout();
        timeout = Math.min(150, timeout);

        gestureDetector.handler = handler;
        gestureDetector.touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        gestureDetector.minDistance = threshold;
        gestureDetector.tapTimeout = timeout <= 0 ? ViewConfiguration.getDoubleTapTimeout() : timeout;
        gestureDetector.target = new WeakReference<>(this);

        binding.gridView.setVerticalFadingEdgeEnabled(true);

        binding.gridView.setItemIdMapper(new ItemIdMapper(19));

        ViewCompat.setNestedScrollingEnabled(binding.gridView, true);

        // The adapter wraps the same items list that the drag-and-drop code edits, so
        // notifyDataSetChanged is enough after those edits.
        binding.gridView.setAdapter(adapter = new ContactListAdapter(this, this, items));
        binding.gridView.setOnItemClickListener(this);
        binding.gridView.setOnItemLongClickListener(this);
        binding.gridView.setOnScrollListener(new ListScrollListener(1, this));

        // Runs after the adapter is set because updateToolbar reads the grid's choice mode.
        updateToolbar();

        Point point = screenSize;
        getWindowManager().getDefaultDisplay().getRealSize(point);
        int maxPanelWidth = getResources().getDimensionPixelSize(R.dimen.panel_max_width);
        int elevation = getResources().getDimensionPixelSize(R.dimen.panel_elevation);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Panel width is the smaller of panel_max_width and the shorter screen side, minus six
        // elevations. For example, a 1080x2400 screen, a 900 pixel maximum and an elevation of 8
        // give min(900, 1080) - 48 = 852 pixels. The window sits two elevations above the bottom
        // edge.
        params.width = Math.min(maxPanelWidth, Math.min(point.x, point.y)) - elevation * 6;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.y = elevation * 2;
        params.dimAmount = 0.1f;
        window.setAttributes(params);
        window.setElevation(elevation);

        // Dimming behind the panel is requested only on Android 13 and later, though dimAmount is
        // set on every version.
        if (StorageUtils.isAndroid13Plus)
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Must follow the window sizing above, since the column count is derived from the window
        // width.
        applyGridLayout();

        // Registration requires the main thread. contactsListener is added only if absent.
        // storageListener is added under the contact cache's lock and is updated at once if the
        // cache is already connected; otherwise a connection is started.
        ShortcutCache.assertMainThread();
        if (!appState.callbacks.contains(contactsListener))
            appState.callbacks.add(contactsListener);
        ServiceBase connection = this.appState.contactCache;
        PurchaseViewUpdater listener = storageListener;
        synchronized (connection) {
            ((ArrayList) connection.listeners).add(listener);
            if (connection.isConnected()) {
                listener.update();
            } else {
                connection.connect();
            }
        }

        // Changes to rows, icon size, theme and restore are handled in onSharedPreferenceChanged;
        // the listener is removed in onDestroy.
        getSharedPreferences(PreferenceNames.defaultName(this), Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(this);

        // The return value is ignored. When permissions are missing a dialog is shown, and
        // onRequestPermissionsResult recreates the requesting activity once they are granted.
        requestPermissions(permissions);
    }

    @Override
    public final void onDestroy() {
        Log.d("ContactsFolder", "MainActivity.onDestroy");

        super.onDestroy();

        // A null dropTargets means onCreate finished early, so no listeners were registered
        // and nothing needs to be undone.
        TargetHelper targetHelper = this.dropTargets;
        if (targetHelper == null)
            return;

        // Detaches this activity from the drop target list set up in onCreate.
        targetHelper.detach(this);
        ShortcutCache.assertMainThread();
        LinkedList listeners = appState.callbacks;
        // The loop removes every copy of contactsListener, in case it was added more than once.
        if (listeners.size() > 0) {
            while (listeners.remove(this.contactsListener)) {
            }
        }
        appState.contactCache.removeListener(this.storageListener);

        getSharedPreferences(PreferenceNames.defaultName(this), Context.MODE_PRIVATE)
                .unregisterOnSharedPreferenceChangeListener(this);

        // reclaimViews collects the grid's child views. Clearing each tile's icon means detached
        // tiles no longer hold their drawables. Each reclaimed view is cast to ContactTileView.
        List recycledViews = new LinkedList();
        binding.gridView.reclaimViews(recycledViews);
        for (int i = 0; i < recycledViews.size(); i++) {
            ContactTileView icon = (ContactTileView) recycledViews.get(i);
            icon.icon.setImageDrawable(null);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        // Recomputes the column count and grid height from the current window width and settings.
        super.onConfigurationChanged(configuration);
        applyGridLayout();
    }

    /**
     * Alpha values use the 0 to 255 scale. A dark theme always gets 220 on the panel, and a light
     * theme gets 200 when transparent and 230 otherwise. The grid background is 100 when
     * transparent and fully opaque otherwise.
     */
    public final void updateWindowAlpha(boolean transparent) {
        panelBackground.setAlpha(AttributeReader.isDarkTheme(this) ? 220 : (transparent ? 200 : 230));
        binding.gridView.getBackground().setAlpha(transparent ? 100 : 255);
    }

    /**
     * An iconSize of 0 picks the small item width and 2 the large one; any other value, including
     * the default 1, picks the normal width.
     */
    public final void applyGridLayout() {
        int iconSize = SettingsUtils.getInt(1, this, "iconSize");
        int itemSize = getResources().getDimensionPixelSize(iconSize == 2 ?
                R.dimen.item_width_large : iconSize == 0 ?
                R.dimen.item_width_small : R.dimen.item_width_normal);
        // At least one column. For example, an 852 pixel window and 200 pixel items give 4
        // columns.
        int columns = Math.max(1, getWindow().getAttributes().width / itemSize);
        binding.gridView.setNumColumns(columns);

        int itemHeight = SettingsUtils.getItemHeight(this);
        ViewGroup.LayoutParams layoutParams = binding.gridView.getLayoutParams();
        // The row setting (default 3) is capped by how many item rows fit in the screen height
        // minus two button sizes. For example, 2400 pixels, 144 pixel buttons and 300 pixel rows
        // give (2400 - 288) / 300 = 7, so 3 rows stay. The grid height is then its vertical
        // padding plus rows times item height.
        int rows = SettingsUtils.getInt(3, this, "rowNum");
        rows = Math.min(rows, (screenSize.y - getResources().getDimensionPixelSize(R.dimen.button_size) * 2)
                / itemHeight);
        layoutParams.height = binding.gridView.getPaddingTop() + rows * itemHeight
                + binding.gridView.getPaddingBottom();
        ((ViewGroup) binding.gridView.getParent()).updateViewLayout(binding.gridView, layoutParams);
    }

    /**
     * Returns at once while a hide is already animating. The blur is cleared first so the
     * shrinking panel stops blurring the background.
     */
    public final void hideWithReveal(boolean deactivate) {
        if (animating)
            return;
        animating = true;
        setBlurRadius(0);
        View rootView = getWindow().getDecorView();
        int width = rootView.getWidth();
        int height = rootView.getHeight();
        // The circle is centered horizontally, 90% of the way down, and its radius reaches the top
        // corners, the farthest points from that center. For a 600x400 decor view the center is
        // (300, 360) and the radius hypot(300, 360) is about 468.6.
        int centerX = width / 2;
        int centerY = height * 9 / 10;

        float radius = (float) Math.hypot(centerX, centerY);

        revealAnimator = ViewAnimationUtils.createCircularReveal(
                rootView, centerX, centerY, radius, 0);
        revealAnimator.setDuration(AnimationDurations.scaleDuration(this, 200));
        // The end of the shrink is handed to AnimationEndListener along with the deactivate flag.
        revealAnimator.addListener(new AnimationEndListener(this, deactivate));
        revealAnimator.start();

        if (anchorView != null && anchorView.isAttachedToWindow())
            AttributeReader.applyVisibility(this, anchorView, View.INVISIBLE);
    }

    /**
     * A hide still in progress is cancelled and animating is cleared, so the panel grows again
     * instead of finishing its exit.
     */
    public final void showWithReveal() {
        if (animating) {
            animating = false;
            if (revealAnimator != null && revealAnimator.isRunning()) {
                revealAnimator.cancel();
                revealAnimator = null;
            }
        }
        setBlurRadius(0);
        View root = binding.root;
        // Runs only once the root is attached; before that there is no size to animate from.
        if (root.isAttachedToWindow()) {
            int width = root.getWidth();
            int height = root.getHeight();
            int centerX = width / 2;
            // A height of 0 would put the center on the top edge, so the width is used as centerY
            // instead.
            int centerY = height == 0 ? root.getWidth() : height * 9 / 10;

            float radius = (float) Math.hypot(centerX, centerY);

            Animator animator = ViewAnimationUtils.createCircularReveal(
                    root, centerX, centerY, 0, radius);
            animator.setDuration(AnimationDurations.scaleDuration(this, 200));
            // The reveal grows from radius 0 to a radius covering the whole root, the reverse of
            // hideWithReveal.
            animator.addListener(new RevealStartListener(8, this));
            animator.start();
        }
    }

    /**
     * Only LauncherItem payloads are considered. The point is stored and hover state recomputed.
     * The drop is then accepted over the back button, or over a grid position when the folder
     * accepts the item; since empty grid space maps to the last position, a point inside the grid
     * is refused only by the folder.
     */
    public final boolean acceptDrop(TargetHelper dragItem, int x, int y) {
        Object item = dragItem.first;
        if (item instanceof LauncherItem) {
            LauncherItem launcherItem = (LauncherItem) item;
            touchX = x;
            touchY = y;
            updateHoverTarget();
            return overToolbar || (highlightIndex != -1 && folder.acceptsItem(launcherItem));
        }
        return false;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled here; other codes fall through to super.
        TargetHelper helper = permissionRequester;
        boolean handled = true;
        if (requestCode == 1) {
            // When every permission is granted, the requesting activity is recreated so onCreate
            // runs again with the permissions in place.
            if (helper.hasPermissions(permissions)) {
                TargetHelper request = (TargetHelper) helper.second;
                if (request != null) {
                    ((MainActivity) request.second).recreate();
                }
            } else {
                TargetHelper request = (TargetHelper) helper.second;
                if (request != null) {
                    TargetHelper requester = ((MainActivity) request.second).permissionRequester;
                    String[] requested = (String[]) request.first;
                    boolean askAgain = false;
                    int index = 0;
                    // Scans the requested permissions. The loop breaks, leaving askAgain false, at
                    // a denied permission whose rationale check below says it is denied for good.
                    // askAgain becomes true only if the scan reaches the end.
                    while (true) {
                        if (index >= requested.length) {
                            askAgain = true;
                            break;
                        }
                        Activity activity = (Activity) requester.first;
                        if (TargetHelper.isDenied(activity, requested[index])) {
                            String permission = requested[index];
                            int sdk = Build.VERSION.SDK_INT;
                            // Below API 33, POST_NOTIFICATIONS always counts as denied for good.
                            // In every other case the result is the negation of
                            // shouldShowRequestPermissionRationale.
                            if (sdk < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission) ? true
                                    : sdk >= 32 ? !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                                    : sdk == 31 ? !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                                    : !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                                break;
                            }
                        }
                        index++;
                    }
                    if (!askAgain) {
                        // A permission was denied permanently, so open the app details screen instead.
                        ComponentName name = new ComponentName(((MainActivity) request.second).getPackageName(),
                                MainActivity.class.getCanonicalName());
                        // LauncherHelper is created lazily as a process-wide instance. Its user
                        // field is the profile passed to LauncherApps when opening this
                        // component's app details screen.
                        if (LauncherHelper.instance == null) {
                            LauncherHelper.instance = new LauncherHelper();
                        }
                        LauncherHelper launcherHelper = LauncherHelper.instance;
                        Context target = (MainActivity) request.second;
                        ((LauncherApps) target.getSystemService(Context.LAUNCHER_APPS_SERVICE))
                                .startAppDetailsActivity(name, launcherHelper.user, null, null);
                    }
                }
            }
            // The pending request is cleared whether or not the permissions were granted.
            helper.second = null;
        } else {
            handled = false;
        }
        if (handled)
            return;
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Instead of updating this instance, it finishes and starts a fresh one with the new intent.
     * The new folder path is then resolved from scratch, since currentPath here would keep the old
     * value.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        Log.d("ContactsFolder", "MainActivity.onNewIntent");
        super.onNewIntent(intent);
        finish();
        startActivity(intent);
    }

    /**
     * The PATH extra is URL-decoded as UTF-8 and takes priority over the intent data, whose string
     * loses its first 31 characters. A missing or empty result, or any exception on the way, such
     * as a data string shorter than 31 characters, falls back to the absolute path of the root
     * directory.
     */
    public final String resolveFolderPath() {
        if (currentPath == null) {
            try {
                String dataPath;
                if (getIntent().hasExtra("com.ss.contactsfolder.MainActivity.extra.PATH")) {
                    dataPath = URLDecoder.decode(
                            getIntent().getStringExtra("com.ss.contactsfolder.MainActivity.extra.PATH"), "UTF-8");
                } else if (getIntent().getData() != null) {
                    dataPath = getIntent().getDataString().substring(31);
                } else {
                    dataPath = null;
                }

                currentPath = TextUtils.isEmpty(dataPath) ? StorageUtils.getRootDir(this).getAbsolutePath() : dataPath;
            } catch (Exception e) {
                currentPath = StorageUtils.getRootDir(this).getAbsolutePath();
            }
        }
        return currentPath;
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // onCreate resolves this ID when the activity is recreated, in preference to the intent.
        super.onSaveInstanceState(bundle);
        bundle.putString("com.ss.contactsfolder.MainActivity.extra.CURRENT", folder.getId());
    }

    @Override
    public final void onResume() {
        Log.d("ContactsFolder", "MainActivity.onResume");
        super.onResume();

        // Clears any hide state left over from before the pause.
        animating = false;
        // The shared state is reloaded only if it is not ready and the contacts permission is now
        // granted.
        if (!appState.ready && permissionRequester.hasPermissions(permissions))
            appState.reload();
        binding.root.post(new MainTask(this, 0));
        // If the panel is not visible, Android 13 and later with a laid-out root reveal it
        // immediately. Otherwise a task is posted to the root's queue, so it runs after pending
        // layout.
        if (binding.root.getVisibility() != View.VISIBLE) {
            if (StorageUtils.isAndroid13Plus && binding.root.getHeight() > 0) {
                showWithReveal();
            } else {
                binding.root.post(new MainTask(this, 1));
            }
        }

        // The review request is skipped once the praised setting is true. If the package info
        // lookup fails, firstInstallTime stays 0, so the age check below passes.
        if (!SettingsUtils.getBoolean(this, "praised")) {
            long firstInstallTime = 0L;

            try {
                firstInstallTime = getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
            }

            // Ask for a review once the app has been installed for 30 days.
            if (firstInstallTime + 2592000000L < System.currentTimeMillis()) {
                // Asks only when the contact cache is connected and provides a purchase manager.
                ServiceBase connection = this.appState.contactCache;
                if (connection.isConnected() && connection.asPurchaseManager() != null) {
                    Context applicationContext = getApplicationContext();
                    Context context = applicationContext == null ? this : applicationContext;
                    Object[] args = new Object[1];
                    androidx.appcompat.widget.c0_2 x = new androidx.appcompat.widget.c0_2(new ReviewClient(context));
                    ReviewClient client = (ReviewClient) x.b;
                    androidx.emoji2.text.u_2 logger = ReviewClient.logger;
                    args[0] = client.packageName;
                    logger.c("requestInAppReview (%s)", args);
                    SimpleTask task;
                    // Without a service connection the task is built already failed: under its
                    // lock it is marked complete with a ReviewException, and its listeners are
                    // flushed at once.
                    if (client.service == null) {
                        Object[] noArgs = new Object[0];
                        if (Log.isLoggable("PlayCore", 6)) {
                            Log.e("PlayCore", androidx.emoji2.text.u_2.d(logger.b,
                                    "Play Store app is either not installed or not the official version", noArgs));
                        }
                        ReviewException exception = new ReviewException();
                        task = new SimpleTask();
                        synchronized (task.lock) {
                            task.checkNotComplete();
                            task.complete = true;
                            task.exception = exception;
                        }
                        task.listeners.flush(task);
                    } else {
                        // With a service, a TaskSource is registered as pending on the service
                        // under its lock. A completion listener on the main executor is queued on
                        // the source's task to remove it again, and if that task has already
                        // completed, the queue is flushed right away.
                        TaskSource source = new TaskSource();
                        ServiceConnector service = client.service;
                        ServiceTask request = new ServiceTask(client, source, source, 2);
                        synchronized (service.lock) {
                            service.pendingSources.add(source);
                            SimpleTask sourceTask = source.task;
                            androidx.appcompat.widget.c0_2 removal =
                                    new androidx.appcompat.widget.c0_2(service, 28, source);
                            CompleteListener completeListener =
                                    new CompleteListener(TaskExecutors.mainExecutor, removal);
                            SearchBox queueHolder = sourceTask.listeners;
                            synchronized (queueHolder.lock) {
                                if ((Queue) queueHolder.queue == null)
                                    queueHolder.queue = new ArrayDeque<>();
                                ((Queue) queueHolder.queue).add(completeListener);
                            }
                            flush:
                            {
                                synchronized (sourceTask.lock) {
                                    if (!sourceTask.complete)
                                        break flush;
                                }
                                sourceTask.listeners.flush(sourceTask);
                            }
                        }
                        // bindCount counts requests made through this service; a nonzero previous
                        // value only logs that a connection already exists.
                        synchronized (service.lock) {
                            if (service.bindCount.getAndIncrement() > 0) {
                                androidx.emoji2.text.u_2 serviceLogger = service.logger;
                                Object[] noArgs = new Object[0];
                                if (Log.isLoggable("PlayCore", 3)) {
                                    Log.d("PlayCore", androidx.emoji2.text.u_2.d(serviceLogger.b,
                                            "Already connected to the service.", noArgs));
                                }
                            }
                        }
                        // The request itself runs as a ServiceTask posted to the service's
                        // handler, and the source's task is what the review flow waits on.
                        service.getHandler().post(new ServiceTask(service, source, request, 0));
                        task = source.task;
                    }
                    // ReviewFlowListener is queued on the task's listener queue for the main
                    // executor. If the task has already completed, the queue is flushed here;
                    // otherwise onResume returns and the queued listener waits for the task to
                    // complete.
                    ReviewFlowListener flowListener = new ReviewFlowListener(this, 2, x);
                    CompleteListener completeListener = new CompleteListener(TaskExecutors.mainExecutor, flowListener);
                    SearchBox queueHolder = task.listeners;
                    synchronized (queueHolder.lock) {
                        if ((Queue) queueHolder.queue == null)
                            queueHolder.queue = new ArrayDeque<>();
                        ((Queue) queueHolder.queue).add(completeListener);
                    }
                    synchronized (task.lock) {
                        if (!task.complete) {
                            return;
                        }
                    }
                    task.listeners.flush(task);
                }
            }
        }
    }

    @Override
    public final void onPause() {
        Log.d("ContactsFolder", "MainActivity.onPause");
        super.onPause();

        // Hides the soft keyboard of whichever view has focus when the activity pauses.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public final void onStart() {
        Log.d("ContactsFolder", "MainActivity.onStart");
        this.started = true;
        super.onStart();

        // Cancels a hide scheduled by onStop if the activity becomes visible again within the
        // delay.
        binding.root.removeCallbacks(hideRunnable);
    }

    @Override
    public final void onStop() {
        Log.d("ContactsFolder", "MainActivity.onStop");
        this.started = false;
        super.onStop();

        // On stop the search is closed, all widgets are updated and pinned shortcuts are
        // refreshed, so they reflect changes made while the panel was open.
        searchBox.hide();
        ContactWidgetProvider.updateAll(this);
        appState.refreshPinnedShortcuts();

        // If an item menu acted within the last 2000 ms, the panel is hidden 2000 ms later. For
        // example, a tap at t = 0 followed by a stop at 1500 ms posts hideRunnable; a stop at 2500
        // ms posts nothing.
        if (System.currentTimeMillis() - lastItemClickTime < 2000)
            binding.root.postDelayed(hideRunnable, 2000);
    }

    /**
     * The panel background moves onto the root and the window background is cleared, so only the
     * root's drawable paints the panel.
     */
    public final void setPanelVisibility(int visibility) {
        binding.root.setVisibility(visibility);
        binding.root.setBackground(panelBackground);
        getWindow().setBackgroundDrawable(null);
    }

    /**
     * Returns true at once if everything is granted. Otherwise a notice dialog lists the
     * permissions, its OK button passes a pending request for this activity to
     * ConfirmDialogClickListener, and false is returned without waiting for the user.
     */
    public final boolean requestPermissions(String[] permissions) {
        if (permissionRequester.hasPermissions(permissions))
            return true;
        TargetHelper helper = permissionRequester;
        TargetHelper request = new TargetHelper(this, permissions);
        Activity activity = (Activity) helper.first;
        View view = View.inflate(activity, R.layout.dlg_permission, null);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setVerticalFadingEdgeEnabled(true);
        listView.setAdapter(new PermissionListAdapter(helper, activity, permissions, permissions, 1));
        MaterialAlertBuilder builder = new MaterialAlertBuilder(activity);
        builder.setTitle(R.string.l_lk_notice);
        builder.addContent(view);
        builder.setPositiveButton(android.R.string.ok, new ConfirmDialogClickListener(helper, permissions, request, 1));
        builder.show();
        return false;
    }

    public final void setFolder(FolderItem folderItem) {
        // Setting the same folder instance again does nothing. Items are loaded before the empty
        // text and toolbar are updated for the new folder. The grid scrolls back to the top only
        // if it has children.
        if (folder != folderItem) {
            folder = folderItem;
            binding.titleText.setText(IconComposer.getFolderTitle(this, folderItem));
            loadItems();

            binding.emptyText.setText(folderItem.isEditable() ? R.string.no_item_help : R.string.no_items);
            updateToolbar();
            folder.onTap(this);

            AnimateGridView gridView = binding.gridView;
            if (gridView.getChildCount() > 0) {
                gridView.setSelection(0);
                gridView.smoothScrollToPosition(0);
            }
        }
    }

    /**
     * True when launched to create a launcher shortcut; such launches also disable long-press
     * dragging.
     */
    public final boolean isCreateShortcut() {
        return getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_CREATE_SHORTCUT);
    }

    public final boolean isAppWidgetConfigure() {
        return getIntent().getAction() != null
                && getIntent().getAction().equals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
    }

    public final boolean hasSelection() {
        return clipboard.items.size() != 0;
    }

    public final boolean isSelectionMode() {
        return binding.gridView.getChoiceMode() == AnimateGridView.CHOICE_MODE_MULTIPLE;
    }

    /**
     * Every item is unchecked before the adapter refresh, so the grid starts with an empty
     * selection. A follow-up task is posted so it runs after the grid has handled that refresh.
     */
    public final void enterSelectionMode() {
        binding.gridView.setChoiceMode(AnimateGridView.CHOICE_MODE_MULTIPLE);
        for (int i = 0; i < adapter.getCount(); i++)
            binding.gridView.setItemChecked(i, false);
        adapter.notifyDataSetChanged();

        binding.gridView.post(new MainTask(this, 4));
    }

    /**
     * Checks are cleared before multiple choice mode is left. The toolbar and empty hint are then
     * recomputed for normal mode.
     */
    public final void exitSelectionMode() {
        for (int i = 0; i < adapter.getCount(); i++)
            binding.gridView.setItemChecked(i, false);
        binding.gridView.setChoiceMode(AnimateGridView.CHOICE_MODE_NONE);
        adapter.notifyDataSetChanged();
        updateToolbar();
        updateFolderHighlight();
    }

    /**
     * Picks one of three toolbar states: selection mode shows the action row, a non-empty
     * clipboard shows only paste and cancel, and otherwise the title or search field shows with
     * the more button. Selection mode is checked first, so it wins over a pending clipboard.
     */
    public final void updateToolbar() {
        if (isSelectionMode()) {
            AttributeReader.applyVisibility(this, binding.titleText, View.INVISIBLE);
            AttributeReader.applyVisibility(this, binding.editText, View.INVISIBLE);
            AttributeReader.applyVisibility(this, binding.btnMore, View.INVISIBLE);
            AttributeReader.applyVisibility(this, binding.layoutToolbar, View.VISIBLE);
            // Pinned folders offer cut and remove; other folders offer copy only.
            if (folder.isPinned()) {
                binding.btnCopyCut.setImageResource(R.drawable.ic_cut);
                binding.btnRemove.setVisibility(View.VISIBLE);
            } else {
                binding.btnCopyCut.setImageResource(R.drawable.ic_copy);
                binding.btnRemove.setVisibility(View.GONE);
            }
        } else if (hasSelection()) {
            AttributeReader.applyVisibility(this, binding.titleText, View.INVISIBLE);
            AttributeReader.applyVisibility(this, binding.editText, View.INVISIBLE);
            AttributeReader.applyVisibility(this, binding.btnMore, View.INVISIBLE);
            AttributeReader.applyVisibility(this, binding.layoutToolbar, View.INVISIBLE);
            AttributeReader.applyVisibility(this, binding.btnPaste, View.VISIBLE);
            // Paste is shown in every folder but is enabled, at full opacity, only where the
            // folder is editable.
            if (folder.isEditable()) {
                binding.btnPaste.setEnabled(true);
                binding.btnPaste.setAlpha(1f);
            } else {
                binding.btnPaste.setEnabled(false);
                binding.btnPaste.setAlpha(0.5f);
            }
            AttributeReader.applyVisibility(this, binding.btnCancel, View.VISIBLE);
            // Returns early so the shared code below does not hide paste and cancel again.
            return;
        } else {
            // Shortcut-creation launches always show the title, even while the search box is open.
            if (isCreateShortcut() || !searchBox.shown) {
                AttributeReader.applyVisibility(this, binding.titleText, View.VISIBLE);
                AttributeReader.applyVisibility(this, binding.editText, View.INVISIBLE);
            } else {
                AttributeReader.applyVisibility(this, binding.titleText, View.INVISIBLE);
                AttributeReader.applyVisibility(this, binding.editText, View.VISIBLE);
            }
            AttributeReader.applyVisibility(this, binding.btnMore, View.VISIBLE);
            AttributeReader.applyVisibility(this, binding.layoutToolbar, View.INVISIBLE);
        }
        AttributeReader.applyVisibility(this, binding.btnPaste, View.INVISIBLE);
        AttributeReader.applyVisibility(this, binding.btnCancel, View.INVISIBLE);
    }

    /**
     * The empty hint needs an empty item list, no selection mode, no open search and an idle drag
     * controller.
     */
    public final void updateFolderHighlight() {
        boolean contentsEmpty = items.size() <= 0;
        boolean showEmptyHint = !isSelectionMode()
                && !searchBox.shown
                && dragController.idle
                && contentsEmpty;
        binding.emptyText.setVisibility(showEmptyHint ? View.VISIBLE : View.INVISIBLE);
        // In an editable empty folder, any previous ripple is stopped and btnMore gets a new one
        // started now. Otherwise btnMore returns to the theme's selectable background, and the
        // ripple is stopped and released.
        if (binding.emptyText.getVisibility() == View.VISIBLE && folder.isEditable()) {
            if (highlightDrawable != null) {
                highlightDrawable.startTime = 0L;
                highlightDrawable.running = false;
            }
            highlightDrawable = new RippleDrawable(getColor(R.color.secondary));
            binding.btnMore.setBackground(highlightDrawable);
            highlightDrawable.startTime = System.currentTimeMillis();
            highlightDrawable.running = true;
            highlightDrawable.invalidateSelf();
        } else {
            TypedValue outValue = new TypedValue();
            getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            binding.btnMore.setBackgroundResource(outValue.resourceId);
            if (highlightDrawable != null) {
                highlightDrawable.startTime = 0L;
                highlightDrawable.running = false;
                highlightDrawable = null;
            }
        }
    }

    /**
     * Shows the progress bar and hides the empty hint while the folder loads; a completion task is
     * handed to folder.confirmAndRun.
     */
    public final void loadItems() {
        AttributeReader.applyVisibility(this, binding.progressBar, View.VISIBLE);
        binding.emptyText.setVisibility(View.INVISIBLE);
        folder.confirmAndRun(this, new MainTask(this, 5), false);
    }

    /**
     * Converts the adapter position to a child index by subtracting the first visible position.
     * Returns null when no swipe is tracked or the position is past the item list.
     */
    public final ContactTileView getSwipingItemView() {
        if (swipePosition == -1 || swipePosition >= items.size())
            return null;
        AnimateGridView grid = binding.gridView;
        return (ContactTileView) grid.getChildAt(swipePosition - grid.getFirstVisiblePosition());
    }

    /**
     * The distance is clamped to plus or minus the gesture's minimum distance and scaled to -1..1.
     * For example, with a 150 pixel minimum, 75 becomes 0.5 and -300 becomes -1.
     */
    public final void updateSwipe(float distance) {
        ContactTileView view = getSwipingItemView();
        if (view == null)
            return;
        float maxDistance = gestureDetector.minDistance;
        if (distance > maxDistance)
            distance = maxDistance;
        else if (distance < -maxDistance)
            distance = -maxDistance;
        view.setSwipeDistance(distance / maxDistance);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Three stages run on every event: gesture path tracking, drag handling, then normal
        // dispatch followed by swipe tracking. The gesture stage builds a string of direction
        // letters in the recognizer's path.
        char direction;
        StringBuffer path = gestureDetector.path;
        switch (event.getAction()) {
            default:
                break;
            // A down clears the path and anchors at the raw point. A down within tapTimeout of the
            // last up raises the tap count; for example, with 150 ms, downs 100 ms after each up
            // count 1, 2, 3.
            case MotionEvent.ACTION_DOWN:
                path.delete(0, path.length());
                gestureDetector.lastX = event.getRawX();
                gestureDetector.lastY = event.getRawY();
                gestureDetector.lastDirection = '0';
                gestureDetector.cancelled = false;
                if (gestureDetector.lastUpTime + gestureDetector.tapTimeout > System.currentTimeMillis()) {
                    gestureDetector.tapCount++;
                } else
                    gestureDetector.tapCount = 1;
                break;
            case MotionEvent.ACTION_CANCEL:
                gestureDetector.reset();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                // Moving past touch slop from the anchor ends any tap sequence.
                if (event.getAction() == MotionEvent.ACTION_MOVE &&
                        (Math.abs(event.getRawX() - gestureDetector.lastX) > gestureDetector.touchSlop
                                || Math.abs(event.getRawY() - gestureDetector.lastY) > gestureDetector.touchSlop)) {
                    gestureDetector.tapCount = 0;
                }
                if (!gestureDetector.cancelled) {
                    float offsetX = Math.abs(event.getRawX() - gestureDetector.lastX);
                    float offsetY = Math.abs(event.getRawY() - gestureDetector.lastY);
                    // The direction comes from the travel since the anchor, which must exceed
                    // minDistance on at least one axis. When both axes do, the larger wins, with
                    // ties going to vertical. 'x' means not far enough yet.
                    if (offsetX > gestureDetector.minDistance && offsetY > gestureDetector.minDistance) {
                        if (offsetX > offsetY) {
                            direction = event.getRawX() > gestureDetector.lastX ? 'r' : 'l';
                        } else if (event.getRawY() > gestureDetector.lastY) {
                            direction = 'd';
                        } else {
                            direction = 'u';
                        }
                    } else if (offsetX > gestureDetector.minDistance) {
                        direction = event.getRawX() > gestureDetector.lastX ? 'r' : 'l';
                    } else if (offsetY > gestureDetector.minDistance) {
                        if (event.getRawY() > gestureDetector.lastY) {
                            direction = 'd';
                        } else {
                            direction = 'u';
                        }
                    } else {
                        direction = 'x';
                    }
                    // A new direction is appended and the anchor jumps to the current point.
                    // Repeating the same direction only moves the anchor forward, so the next turn
                    // is measured from the farthest point. For example, with 150 pixels, right 200
                    // appends r, going on to 400 moves the anchor there, then down 160 appends d,
                    // giving rd.
                    if (direction != 'x' && gestureDetector.lastDirection != direction) {
                        path.append(direction);
                        gestureDetector.lastDirection = direction;
                        gestureDetector.lastX = event.getRawX();
                        gestureDetector.lastY = event.getRawY();
                    } else {
                        switch (gestureDetector.lastDirection) {
                            case 'd':
                                if (event.getRawY() > gestureDetector.lastY) {
                                    gestureDetector.lastY = event.getRawY();
                                    break;
                                } else {
                                    break;
                                }
                            case 'l':
                                if (event.getRawX() < gestureDetector.lastX) {
                                    gestureDetector.lastX = event.getRawX();
                                    break;
                                } else {
                                    break;
                                }
                            case 'r':
                                if (event.getRawX() > gestureDetector.lastX) {
                                    gestureDetector.lastX = event.getRawX();
                                    break;
                                } else {
                                    break;
                                }
                            case 'u':
                                if (event.getRawY() < gestureDetector.lastY) {
                                    gestureDetector.lastY = event.getRawY();
                                    break;
                                } else {
                                    break;
                                }
                            default:
                                break;
                        }
                    }
                }
                // On up, a non-empty, uncancelled path is posted as a GestureRunnable, but only
                // while the weak target still refers to something.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!gestureDetector.cancelled) {
                        Reference target = gestureDetector.target;
                        if (target != null && target.get() != null) {
                            String handlerMsg = gestureDetector.cancelled ? "" : path.toString();
                            if (!TextUtils.isEmpty(handlerMsg)) {
                                GestureRunnable gestureTask = new GestureRunnable(gestureDetector, 14, handlerMsg);
                                gestureDetector.handler.post(gestureTask);
                            }
                        }
                    }
                    gestureDetector.lastDirection = '0';
                }
                // With two or more taps in the sequence, the multi-tap task is re-posted
                // tapTimeout after each up, so it runs once after the last tap of the burst.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    gestureDetector.lastUpTime = System.currentTimeMillis();
                    if (gestureDetector.tapCount > 1) {
                        gestureDetector.handler.removeCallbacks(gestureDetector.multiTapRunnable);
                        gestureDetector.handler.postDelayed(gestureDetector.multiTapRunnable,
                                gestureDetector.tapTimeout);
                    }
                }
                break;
        }

        // Drag stage. The down point is always recorded, because startDrag later centers the drag
        // image on it.
        DragController drag = dragController;
        switch (event.getAction()) {
            default:
                break;
            case MotionEvent.ACTION_DOWN:
                drag.downX = event.getRawX();
                drag.downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!drag.idle) {
                    drag.currentX = event.getRawX();
                    drag.currentY = event.getRawY();
                    // The first move past touch slop turns a long press into a real drag: the
                    // source closes its search and leaves the selection mode that onItemLongClick
                    // entered.
                    if (!drag.moved && (Math.abs(drag.currentX - drag.downX) >= drag.touchSlop
                            || Math.abs(drag.currentY - drag.downY) >= drag.touchSlop)) {
                        MainActivity source = (MainActivity) drag.source;
                        source.searchBox.hide();
                        source.exitSelectionMode();
                        drag.moved = true;
                    }
                    // The drag image follows the finger as an offset from its start rectangle,
                    // then dragMove updates hover and scrolling.
                    if (drag.moved) {
                        RelativeLayout.LayoutParams layoutParams =
                                (RelativeLayout.LayoutParams) drag.dragView.getLayoutParams();
                        Rect rect = drag.rect;
                        layoutParams.leftMargin = rect.left + (int) (drag.currentX - drag.downX);
                        layoutParams.topMargin = rect.top + (int) (drag.currentY - drag.downY);
                        drag.overlay.updateViewLayout(drag.dragView, layoutParams);
                        int x = (int) drag.currentX;
                        int y = (int) drag.currentY;
                        if (!drag.idle) {
                            dragMove(drag, x, y);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!drag.idle) {
                    drag.currentX = event.getRawX();
                    float upY = drag.currentY = event.getRawY();
                    DropTarget dropTarget = drag.currentTarget;
                    // An up over a target that accepts the final point completes the drop;
                    // otherwise the drag is cancelled. Pending hover-open and auto-scroll are
                    // stopped first, and every tile's alpha and icon scale are reset.
                    if (dropTarget != null
                            && ((MainActivity) dropTarget).acceptDrop(drag.dragItem, (int) drag.currentX, (int) upY)) {
                        Rect[] targetRect = new Rect[1];
                        TargetHelper dragItem = drag.dragItem;
                        boolean notMoved = !drag.moved;
                        MainActivity activity = (MainActivity) drag.currentTarget;
                        activity.cancelPendingScroll();
                        AnimateGridView grid = activity.binding.gridView;
                        grid.removeCallbacks(grid.autoScrollRunnable);
                        grid.autoScrollPending = false;
                        for (int i = 0; i < activity.binding.gridView.getChildCount(); i++) {
                            View child = activity.binding.gridView.getChildAt(i);
                            child.setAlpha(1.0f);
                            View icon = child.findViewById(R.id.icon);
                            icon.setScaleX(1.0f);
                            icon.setScaleY(1.0f);
                        }
                        boolean success;
                        // The drop fails over the back button, succeeds with no change when the
                        // finger never left touch slop, and fails if the item is no longer in the
                        // target's list.
                        drop:
                        {
                            if (activity.overToolbar) {
                                success = false;
                                break drop;
                            }
                            if (notMoved) {
                                success = true;
                                break drop;
                            }
                            LauncherItem item = (LauncherItem) dragItem.first;
                            ArrayList list = activity.items;
                            if (!list.contains(item)) {
                                success = false;
                                break drop;
                            }
                            // A directory item from another folder is moved on disk into the
                            // target folder's directory, under the first free hex name from 0 to
                            // ff; with 0 and 1 taken it becomes 2. If no name is free or the
                            // rename fails, the drop fails with a toast.
                            if (item.getType() == -1 && !item.getParentFolder().equals(activity.folder)) {
                                DirectoryFolder directoryFolder = (DirectoryFolder) item;
                                File dir = activity.folder.getDirectory();
                                File to = null;
                                for (int i = 0; i < 256; i++) {
                                    File target = new File(dir, Integer.toHexString(i));
                                    if (!target.exists()) {
                                        to = target;
                                        break;
                                    }
                                }

                                DirectoryFolder movedItem;
                                if (to != null && directoryFolder.directory.renameTo(to)) {
                                    movedItem = new DirectoryFolder(to);
                                } else
                                    movedItem = null;

                                if (movedItem == null) {
                                    Toast.makeText(activity, R.string.failed, Toast.LENGTH_LONG).show();
                                    success = false;
                                    break drop;
                                }
                                // The moved entry replaces the original at the same list position.
                                list.set(list.indexOf(item), movedItem);
                            }

                            // An item from another folder must first be removed there; if that
                            // fails, the target reloads its items from the folder. Otherwise the
                            // whole list, in its current order, is written to the target folder.
                            FolderItem oldFolder = item.getParentFolder();
                            if (oldFolder != null && !oldFolder.equals(activity.folder)
                                    && !oldFolder.tryRemoveItem(activity, item)) {
                                Toast.makeText(activity, R.string.failed, Toast.LENGTH_LONG).show();
                                activity.loadItems();
                                success = false;
                            } else {
                                activity.folder.addItems(activity, list);
                                activity.adapter.notifyDataSetChanged();
                                activity.updateFolderHighlight();
                                success = true;
                            }
                        }
                        // On failure the source activity also drops its hover-open and auto-scroll
                        // state.
                        if (!success) {
                            ((MainActivity) drag.source).resetScrollState();
                        }
                        if (targetRect[0] != null) {
                            int[] location = new int[2];
                            drag.dragView.getLocationOnScreen(location);
                            Rect from = new Rect(location[0], location[1],
                                    drag.dragView.getWidth() + location[0], drag.dragView.getHeight() + location[1]);
                            Rect to = targetRect[0];
                            AnimationSet set = new AnimationSet(true);
                            float scaleX = (float) to.width() / from.width();
                            float scaleY = (float) to.height() / from.height();
                            set.addAnimation(new ScaleAnimation(1.0f, scaleX, 1.0f, scaleY));
                            float dx = to.left - from.left;
                            float dy = to.top - from.top;
                            set.addAnimation(new TranslateAnimation(0.0f, dx, 0.0f, dy));
                            set.setDuration(200L);
                            set.setInterpolator(DragController.exitInterpolator);
                            set.setAnimationListener(new app.animation.AnimationEndListener(0, drag));
                            drag.dragView.startAnimation(set);
                        } else {
                            drag.cancel();
                        }
                        // The controller is marked idle after every accepted drop, whether it
                        // succeeded or not.
                        drag.idle = true;
                    } else {
                        drag.cancel();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!drag.idle) {
                    drag.cancel();
                }
                break;
        }

        // While a drag is active the gesture recognizer is reset, so the drag's finger movement is
        // not read as a gesture.
        if (!dragController.idle)
            gestureDetector.reset();
        boolean result = super.dispatchTouchEvent(event);
        switch (event.getAction()) {
            default:
                break;
            case MotionEvent.ACTION_DOWN:
                // If some view consumed the down, the tile under the finger becomes the swipe
                // candidate when swipe-to-call is on and its item is installed, and the raw X
                // becomes the swipe origin. If nothing consumed it, the panel hides.
                if (result) {
                    swipePosition = -1;
                    Rect rect = AttributeReader.getScreenRect(binding.gridView);

                    if (SettingsUtils.getBoolean(this, "swipeToCall")) {
                        int x = (int) event.getRawX() - rect.left;
                        int y = (int) event.getRawY() - rect.top;

                        // Raw coordinates are made relative to the grid's screen rectangle before
                        // pointToPosition.
                        int index = binding.gridView.pointToPosition(x, y);
                        if (index >= 0 && index < items.size() && ((LauncherItem) items.get(index)).isInstalled(this))
                            swipePosition = index;
                    }
                    swipeStartX = event.getRawX();
                    swipeStarted = false;
                } else
                    hideWithReveal(false);
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the gesture path starts with a horizontal letter, a copy of the event is
                // sent to the grid as ACTION_CANCEL so it drops its own press and scroll handling.
                // The action is then restored and the swipe takes over.
                if (swipePosition != -1 && !swipeStarted
                        && ((gestureDetector.cancelled ? "" : path.toString()).startsWith("l")
                        || (gestureDetector.cancelled ? "" : path.toString()).startsWith("r"))) {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    binding.gridView.dispatchTouchEvent(event);
                    event.setAction(MotionEvent.ACTION_MOVE);
                    swipeStarted = true;
                    updateSwipe(event.getRawX() - swipeStartX);
                }
                // Each later move updates the tile's swipe offset from the origin while the
                // gesture is not cancelled.
                if (!gestureDetector.cancelled) {
                    updateSwipe(event.getRawX() - swipeStartX);
                }
                break;
        }

        return result;
    }

    /**
     * Called for each drag move with raw screen coordinates, and again through repeatDragMove
     * after the grid scrolls.
     */
    private static void dragMove(DragController drag, int x, int y) {
        TargetHelper targets = drag.targets;
        DropTarget target = null;
        // The first live target decides: a view target only counts when the point is inside it.
        Iterator iterator = ((LinkedList) targets.first).iterator();
        while (iterator.hasNext()) {
            DropTarget candidate = (DropTarget) ((WeakReference) iterator.next()).get();
            if (candidate == null)
                continue;
            if (candidate instanceof View) {
                View view = (View) candidate;
                if (!view.isShown())
                    continue;
                int[] location = (int[]) targets.second;
                view.getLocationOnScreen(location);
                if (x >= location[0] && y >= location[1] && x <= view.getWidth() + location[0]
                        && y <= view.getHeight() + location[1]) {
                    target = candidate;
                }
            } else {
                target = candidate;
            }
            break;
        }

        boolean accepted;
        // The drag image loses its tint over an accepting target and gets a fixed color filter
        // otherwise.
        if (target != null) {
            accepted = ((MainActivity) target).acceptDrop(drag.dragItem, x, y);
            if (accepted) {
                drag.dragView.clearColorFilter();
            } else {
                drag.dragView.setColorFilter(2063532032);
            }
        } else {
            accepted = false;
            drag.dragView.setColorFilter(2063532032);
        }
        DropTarget current = drag.currentTarget;
        // When the hovered target changes, the old one saves item positions, reloads its items and
        // stops hover-open and auto-scroll. The new one refreshes its empty hint and highlight.
        if (target != current) {
            if (current != null) {
                MainActivity activity = (MainActivity) current;
                activity.binding.gridView.saveItemPositions();
                activity.loadItems();
                activity.cancelPendingScroll();
                AnimateGridView grid = activity.binding.gridView;
                grid.removeCallbacks(grid.autoScrollRunnable);
                grid.autoScrollPending = false;
            }
            drag.currentTarget = target;
            if (target != null) {
                ((MainActivity) target).updateFolderHighlight();
            }
        }
        // Without a target there is nothing more to update.
        if (drag.currentTarget == null)
            return;

        // If the item's drawable differs from the one shown, the drag image is swapped and laid
        // out again. Its rectangle starts at the down point offset by half the drawable's
        // intrinsic size, grows by five percent, and animates from the old on-screen bounds with a
        // fade-in.
        Drawable drawable = (Drawable) ((WeakReference) drag.dragItem.second).get();
        if (drag.dragView.getDrawable() != drawable) {
            Reference widthRef = (WeakReference) drag.dragItem.second;
            int halfWidth = widthRef != null && widthRef.get() != null
                    ? ((Drawable) ((WeakReference) drag.dragItem.second).get()).getIntrinsicWidth() >> 1 : 0;
            Reference heightRef = (WeakReference) drag.dragItem.second;
            int halfHeight = heightRef != null && heightRef.get() != null
                    ? ((Drawable) ((WeakReference) drag.dragItem.second).get()).getIntrinsicHeight() >> 1 : 0;
            int[] location = new int[2];
            drag.dragView.getLocationOnScreen(location);
            Rect from = new Rect(location[0], location[1],
                    drag.dragView.getWidth() + location[0], drag.dragView.getHeight() + location[1]);
            drag.dragView.setImageDrawable(drawable);
            drag.dragView.measure(0, 0);
            Rect rect = drag.rect;
            rect.left = (int) drag.downX + halfWidth;
            rect.top = (int) drag.downY + halfHeight;
            rect.right = drag.dragView.getMeasuredWidth() + rect.left;
            rect.bottom = drag.dragView.getMeasuredHeight() + rect.top;
            DragController.growByFivePercent(drag.rect);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) drag.dragView.getLayoutParams();
            layoutParams.width = drag.rect.width();
            layoutParams.height = drag.rect.height();
            layoutParams.leftMargin = drag.rect.left + (int) (drag.currentX - drag.downX);
            layoutParams.topMargin = drag.rect.top + (int) (drag.currentY - drag.downY);
            layoutParams.rightMargin = -drag.rect.width();
            layoutParams.bottomMargin = -drag.rect.height();
            drag.overlay.updateViewLayout(drag.dragView, layoutParams);
            AnimationSet set = DragController.buildAnimation(from, drag.rect);
            set.addAnimation(new AlphaAnimation(0.0f, 1.0f));
            set.setDuration(200L);
            set.setInterpolator(DragController.enterInterpolator);
            drag.dragView.startAnimation(set);
        }

        MainActivity activity = (MainActivity) drag.currentTarget;
        // Hover-open is cancelled unless the drop is accepted, or the pointer is over a directory
        // tile in a named folder.
        if (!accepted && (!activity.overItem || !activity.folder.isNamed(activity))) {
            activity.cancelPendingScroll();
            return;
        }

        // Over the back button or a directory tile, scrollRunnable waits 500 ms; anywhere else it
        // waits 100 ms. It is posted only once until cancelled.
        long delay;
        if (activity.overToolbar) {
            delay = 500L;
        } else if (activity.highlightIndex != -1 && activity.highlightIndex < activity.items.size()
                && ((LauncherItem) activity.items.get(activity.highlightIndex)).getType() == -1) {
            delay = 500L;
        } else {
            delay = 100L;
        }
        if (!activity.scrollPending) {
            activity.binding.gridView.postDelayed(activity.scrollRunnable, delay);
            activity.scrollPending = true;
        }

        AnimateGridView grid = activity.binding.gridView;
        if (grid.getChildCount() == 0)
            return;

        // Auto-scroll: the grid's pendingAction is set to the repeat task, and an edge zone of
        // half a row height at either end arms autoScrollRunnable after 700 ms.
        grid.pendingAction = activity.repeatDragMoveTask;
        int[] start = grid.location;
        grid.getLocationOnScreen(start);
        Runnable autoScroll = grid.autoScrollRunnable;
        boolean scrollDown;
        decide:
        {
            // The top zone applies only when the grid can scroll up. For example, with the grid's
            // top at y = 500, padding 20 and 200 pixel rows, any y up to 620 is in the zone. A
            // pending scroll in the other direction is re-posted, restarting the 700 ms wait.
            if (grid.getFirstVisiblePosition() > 0 || grid.getChildAt(0).getTop() < 0) {
                int gridStartY = start[1] + grid.getPaddingTop();
                if (y <= gridStartY + grid.getChildAt(0).getHeight() / 2) {
                    if (!grid.autoScrollPending) {
                        grid.postDelayed(autoScroll, 700L);
                        grid.autoScrollPending = true;
                    } else if (grid.scrollingDown) {
                        grid.removeCallbacks(autoScroll);
                        grid.postDelayed(autoScroll, 700L);
                    }
                    scrollDown = false;
                    break decide;
                }
            }

            // The bottom zone applies only when the last item is not visible. It starts half a row
            // above the bottom padding.
            if (grid.getLastVisiblePosition() < grid.getAdapter().getCount() - 1) {
                int gridEndY = start[1] + grid.getHeight() - grid.getPaddingBottom()
                        - grid.getChildAt(0).getHeight() / 2;
                if (y >= gridEndY) {
                    if (!grid.autoScrollPending) {
                        grid.postDelayed(autoScroll, 700L);
                        grid.autoScrollPending = true;
                    } else if (!grid.scrollingDown) {
                        grid.removeCallbacks(autoScroll);
                        grid.postDelayed(autoScroll, 700L);
                    }
                    scrollDown = true;
                    break decide;
                }
            }

            // Outside both zones, any armed auto-scroll is cancelled and scrollingDown keeps its
            // old value.
            if (grid.autoScrollPending) {
                grid.removeCallbacks(autoScroll);
                grid.autoScrollPending = false;
            }
            return;
        }
        // Records the direction so the next call can tell whether a pending scroll must be
        // restarted.
        grid.scrollingDown = scrollDown;
    }

    /**
     * Stops hover-open and auto-scroll and, if the grid is attached, posts a follow-up task to it.
     */
    public final void resetScrollState() {
        cancelPendingScroll();
        AnimateGridView grid = binding.gridView;
        grid.removeCallbacks(grid.autoScrollRunnable);
        grid.autoScrollPending = false;
        if (binding.gridView.isAttachedToWindow())
            binding.gridView.post(new MainTask(this, 6));
    }

    /**
     * The back button counts as a hover target only when the folder is not named. It is checked
     * first, and when hit the grid is not examined.
     */
    public final void updateHoverTarget() {
        boolean folderNamed = folder.isNamed(this);
        int[] location = AttributeReader.tmpLocation;
        Rect rect = hoverRect;
        boolean hoverToolbar = false;
        if (!folderNamed) {
            View back = binding.btnBack;
            back.getLocationOnScreen(location);
            rect.set(location[0], location[1], back.getWidth() + location[0], back.getHeight() + location[1]);
            hoverToolbar = rect.contains(touchX, touchY);
        }

        boolean hoverItem = false;

        int targetItemIndex = -1;

        if (!hoverToolbar) {
            View grid = binding.gridView;
            grid.getLocationOnScreen(location);
            rect.set(location[0], location[1], grid.getWidth() + location[0], grid.getHeight() + location[1]);
            // Inside the grid, empty space maps to the last position (0 for an empty adapter);
            // with 5 items, a point after the last tile gives 4. Over a directory tile, hovering
            // counts only past the tile's left quarter.
            if (rect.contains(touchX, touchY)) {
                int itemRealIndex = binding.gridView.pointToPosition(touchX - rect.left, touchY - rect.top);
                targetItemIndex = itemRealIndex;
                if (itemRealIndex == -1) {
                    targetItemIndex = Math.max(0, adapter.getCount() - 1);
                } else if (itemRealIndex < items.size() &&
                        ((LauncherItem) items.get(itemRealIndex)).getType() == -1) {
                    View child = binding.gridView.getChildAt(itemRealIndex - binding.gridView.getFirstVisiblePosition());
                    hoverItem = touchX - rect.left > (child.getLeft() + child.getWidth() / 4);
                }
            }
        }
        // Work happens only when one of the three values changed. The hovered directory tile's
        // icon grows to 1.2, every other visible tile returns to 1.0, and the pending hover-open
        // is cancelled so its delay restarts at the new spot.
        if (hoverToolbar != overToolbar || hoverItem != overItem || targetItemIndex != highlightIndex) {
            overToolbar = hoverToolbar;
            overItem = hoverItem;
            highlightIndex = targetItemIndex;

            boolean scaleUp = false;
            if (hoverItem) {
                Object obj = adapter.getItem(targetItemIndex);
                Objects.requireNonNull(obj);
                scaleUp = ((LauncherItem) obj).getType() == -1;
            }
            for (int i = 0; i < binding.gridView.getChildCount(); i++) {
                ((ContactTileView) binding.gridView.getChildAt(i))
                        .setIconScale(scaleUp && (highlightIndex - binding.gridView.getFirstVisiblePosition() == i)
                                ? 1.2f : 1.0F);
            }
            cancelPendingScroll();
        }
    }

    /**
     * Removes the delayed hover-open task and clears the flag, so dragMove can post it again.
     */
    public final void cancelPendingScroll() {
        binding.gridView.removeCallbacks(scrollRunnable);
        scrollPending = false;
    }

    // After the grid scrolled during a drag, hover, hover-open and auto-scroll are run again at
    // the last pointer position.
    public final void repeatDragMove() {
        dragMove(dragController, (int) dragController.currentX, (int) dragController.currentY);
    }

    // Runs the given main-menu option as a tap on that menu entry would.
    public final void handleMenuOption(int option) {
        new ItemClickListener(3, new ArrayList<>(List.of(new MenuOption(this, option)))).onItemClick(null, null, 0, 0);
    }

    /**
     * Prepares a drag for the tile at the given adapter position. The tile must be on screen;
     * otherwise the null child throws, and onItemLongClick catches the NullPointerException.
     */
    public final void startDrag(int position) {
        View view = binding.gridView.getChildAt(position - binding.gridView.getFirstVisiblePosition());
        LauncherItem item = (LauncherItem) adapter.getItem(position);
        FolderItem folderItem = item.getParentFolder();
        // The item's own folder is asked to confirm, with no follow-up task.
        folderItem.confirmAndRun(this, null, false);

        TargetHelper dragItem = new TargetHelper(2);
        dragItem.first = item;

        // A bitmap of the tile is taken from its drawing cache, which is enabled only for this. If
        // that fails and the tile has a size, it is drawn into a new ARGB_8888 bitmap instead.
        // Errors are swallowed, so the bitmap can stay null.
        Bitmap bitmap = null;
        boolean cached = view.isDrawingCacheEnabled();
        if (!cached)
            view.setDrawingCacheEnabled(true);
        try {
            bitmap = Bitmap.createBitmap(view.getDrawingCache());
        } catch (OutOfMemoryError | Exception e) {
        }
        if (!cached)
            view.setDrawingCacheEnabled(false);

        if (bitmap == null) {
            if (view.getWidth() > 0 && view.getHeight() > 0) {
                try {
                    Canvas canvas = new Canvas();
                    bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    canvas.setBitmap(bitmap);
                    view.draw(canvas);
                } catch (OutOfMemoryError | Exception e) {
                }
            }
        }

        // The drag item holds the snapshot drawable only through a weak reference; dragMove
        // compares it with the drag image on each move.
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        dragItem.second = new WeakReference<>(drawable);
        adapter.notifyDataSetChanged();

        Rect originRect = AttributeReader.getScreenRect(view);

        // The controller is cancelled and reset for the new drag, with this activity as both
        // source and current target.
        DragController c = dragController;
        c.cancel();
        c.idle = false;
        c.overlay = new RelativeLayout(c.context.getApplicationContext());
        c.overlay.setOnTouchListener(new OverlayTouchListener(1, c));
        c.source = this;
        c.currentTarget = this;
        c.dragView = new ImageView(c.context.getApplicationContext());
        c.dragItem = dragItem;
        c.rect = new Rect();
        c.dragView.setImageDrawable(((WeakReference<Drawable>) dragItem.second).get());
        c.dragView.measure(0, 0);
        c.dragView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The drag rectangle is centered on the down point at the image's measured size. When the
        // window is not floating, it is shifted by the decor view's screen position to match the
        // overlay's coordinates.
        c.rect.set(originRect);
        c.rect.left = (int) c.downX - (c.dragView.getMeasuredWidth() >> 1);
        c.rect.right = (int) c.downX + (c.dragView.getMeasuredWidth() >> 1);
        c.rect.top = (int) c.downY - (c.dragView.getMeasuredHeight() >> 1);
        c.rect.bottom = (int) c.downY + (c.dragView.getMeasuredHeight() >> 1);
        if (c.context instanceof Activity) {
            Window w = ((Activity) c.context).getWindow();
            if (w != null && !w.isFloating()) {
                try {
                    int[] location = new int[2];
                    w.getDecorView().getRootView().getLocationOnScreen(location);
                    c.rect.offset(-location[0], -location[1]);
                } catch (Exception e) {
                }
            }
        }

        // The rectangle grows five percent and is laid out with negative right and bottom margins
        // equal to its size. The image then animates from the tile's on-screen rectangle.
        DragController.growByFivePercent(c.rect);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                c.rect.width(), c.rect.height());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.leftMargin = c.rect.left;
        layoutParams.topMargin = c.rect.top;
        layoutParams.rightMargin = -c.rect.width();
        layoutParams.bottomMargin = -c.rect.height();
        c.overlay.addView(c.dragView, layoutParams);
        Animation animation = DragController.buildAnimation(originRect, c.rect);
        animation.setDuration(200);
        animation.setInterpolator(DragController.enterInterpolator);
        c.dragView.startAnimation(animation);

        // The drag overlay window starts from these base flags. The
        // activity's fullscreen and layout flags are then ORed in so the overlay lays out like the
        // activity.
        int windowFlags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.x = 0;
        params.y = 0;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.flags = windowFlags;
        // From an activity, the overlay copies the activity's fullscreen, system bar and layout
        // flags and may extend into the display cutout. From any other context it uses an overlay
        // window type chosen by SDK level.
        if (c.context instanceof Activity) {
            WindowManager.LayoutParams attributes = ((Activity) c.context).getWindow().getAttributes();
            params.flags |= attributes.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN;
            params.flags |= attributes.flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            params.flags |= attributes.flags & WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            params.flags |= attributes.flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            if (Build.VERSION.SDK_INT >= 28) {
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                params.systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
        } else {
            params.type = Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        }
        params.format = PixelFormat.TRANSLUCENT;

        ((c.context instanceof Activity ? ((Activity) c.context).getWindowManager()
                : (WindowManager) c.context.getSystemService(Context.WINDOW_SERVICE))).addView(c.overlay, params);
        // A new drag starts unmoved; dispatchTouchEvent sets moved once the finger passes touch
        // slop.
        c.moved = false;
    }

    /**
     * Any swipe offset is cleared first. In selection mode the click only toggles a check, and the
     * mode ends when nothing is left checked. Otherwise the folder's menu opens and the click time
     * is recorded for onStop.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        updateSwipe(0);
        if (isSelectionMode()) {
            if (binding.gridView.getCheckedItemCount() == 0)
                exitSelectionMode();
        } else {
            LauncherItem item = (LauncherItem) adapter.getItem(position);
            if (folder.showMenu(this, item, view))
                lastItemClickTime = System.currentTimeMillis();
        }
    }

    /**
     * In normal mode, and never during shortcut creation, a long press starts a drag and enters
     * selection mode with the pressed item checked. Returning true consumes the long press, so the
     * grid does not also send a click.
     */
    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        updateSwipe(0);
        if (!isSelectionMode() && !isCreateShortcut()) {
            try {
                startDrag(position);
            } catch (NullPointerException e) {
            }
            folder.refresh();
            enterSelectionMode();
            binding.gridView.setItemChecked(position, true);
            return true;
        }
        return false;
    }

    /**
     * A null key is ignored. A restore closes the activity and a row change only relays out the
     * grid. Icon size and theme changes recreate the activity so onCreate recomputes colors and
     * sizes.
     */
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key == null)
            return;
        if (key.equals("restored")) {
            finish();
        } else if (key.equals("rowNum")) {
            applyGridLayout();
        } else if (key.equals("iconSize") || key.equals("theme")) {
            recreate();
        }
    }

}
