/*
 * Settings screen that hosts a preference fragment. The activity applies defaults and the theme,
 * inflates its layout and adds SettingsFragment only on first creation. It listens to the default
 * shared preferences so that a "theme" change rebuilds it with the new theme. The fragment
 * inflates root_preferences and makes the shared ServiceBase instance match this app context. It
 * also registers result launchers for backup and restore, opens confirmation dialogs or
 * PurchaseActivity on clicks, and shows premium or trial status on the purchase entry.
 */
package com.ss.contactsfolder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import base.ServiceBase;

import java.io.File;

import app.contacts.ui.ActivityResultHandler;
import app.contacts.ui.BackupDialogListener;
import app.contacts.ui.PurchaseManager;
import app.contacts.ui.ShortcutCache;

import ui.dialog.MaterialAlertBuilder;
import ui.dialog.SettingsUtils;

import util.AttributeReader;

public class SettingsActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Defaults and the theme are applied before super.onCreate so that the theme is already
		// set when the window and its views are created.
		SettingsUtils.applyDefaults(this);
		SettingsUtils.applyTheme(this);
		super.onCreate(savedInstanceState);
		View rootView = getLayoutInflater().inflate(R.layout.activity_settings, null, false);
		if (rootView == null) {
			throw new NullPointerException("rootView");
		} else {
			setContentView((CoordinatorLayout) rootView);
		}
		AttributeReader.setupWindow(this);

		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

		CollapsingToolbarLayout toolbarLayout = findViewById(R.id.toolbar_layout);
		toolbarLayout.setTitle(getTitle());

		ImageView iconView = findViewById(R.id.icon);
		iconView.setImageResource(R.drawable.ic_settings);

		// On recreation, for example after a theme change, the fragment manager restores the
		// existing fragment, so adding another one here would stack a duplicate.
		if (savedInstanceState == null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction backStackRecord = fragmentManager.beginTransaction();
			backStackRecord.replace(R.id.settings, new SettingsFragment(), null);
			backStackRecord.commit();
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// This registration is paired with the unregister in onDestroy. Without it, the activity
		// would keep receiving changes after it is destroyed.
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public final boolean onSupportNavigateUp() {
		getOnBackPressedDispatcher().onBackPressed();
		return true;
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// recreate reruns onCreate, where SettingsUtils.applyTheme picks up the new theme value.
		if ("theme".equals(key)) {
			recreate();
		}
	}

    public static class SettingsFragment extends PreferenceFragmentCompat {

		public static final int DEFAULT_VALUE = 0;

		/**
		 * Both launchers are registered in onCreate because registerForActivityResult must be
		 * called before the fragment reaches STARTED. The backup launcher's handler gets 0 and the
		 * restore launcher's handler gets 1.
		 */
		public ActivityResultLauncher backupLauncher;
		public ActivityResultLauncher restoreLauncher;

		@Override
		public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
			PreferenceManager preferenceManager = getPreferenceManager();
			if (preferenceManager == null) {
				throw new RuntimeException("This should be called after super.onCreate.");
			}

			Context context = requireContext();
			PreferenceScreen screen = preferenceManager.inflateFromResource(context, R.xml.root_preferences, null);
			PreferenceScreen newRoot;

			// A non-null rootKey selects a nested PreferenceScreen inside root_preferences;
			// otherwise the whole inflated screen is shown.
			if (rootKey != null) {
				Preference root = screen.findPreference(rootKey);
				boolean isPreferenceScreen = root instanceof PreferenceScreen;
				if (!isPreferenceScreen) {
					throw new IllegalArgumentException("Preference object with key " + rootKey + " is not a PreferenceScreen");
				}
				newRoot = (PreferenceScreen) root;
			} else {
				newRoot = screen;
			}
			setPreferenceScreen(newRoot);

			// recreate the shared instance when it belongs to another application context
			context = getActivity();
			if (context != null) {
				ServiceBase contactCache = ServiceBase.instance;
				// The comparison is by reference against the application context. A null instance,
				// or one created for a different context, is replaced by a new PurchaseManager.
				if (contactCache == null || (Context) contactCache.context != context.getApplicationContext()) {
					ServiceBase.instance = new PurchaseManager(context);
				}
			}
		}

		@Override
		public final void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			ActivityResultContracts.StartActivityForResult createBackupContract = new ActivityResultContracts.StartActivityForResult();
			backupLauncher = registerForActivityResult(createBackupContract, new ActivityResultHandler(this, 0));
			ActivityResultContracts.StartActivityForResult restoreBackupContract = new ActivityResultContracts.StartActivityForResult();
			restoreLauncher = registerForActivityResult(restoreBackupContract, new ActivityResultHandler(this, 1));
		}

		@Override
		public final boolean onPreferenceTreeClick(Preference preference) {
			MaterialAlertBuilder dialog;
			// Backup and restore each open a yes/no dialog whose positive button gets a
			// BackupDialogListener, with 0 for backup and 1 for restore. Returning true marks the
			// click as handled, and keys not listed here fall through to the default handling.
			switch (preference.getKey()) {
				case "backup":
					dialog = new MaterialAlertBuilder(getActivity());
					dialog.setTitleRes(R.string.backup);
					dialog.messageView.setText(R.string.create_backup_file);
					dialog.setPositiveButton(android.R.string.yes, new BackupDialogListener(this, 0));
					dialog.setNegativeButton(android.R.string.no);
					dialog.show();
					return true;
				case "restore":
					dialog = new MaterialAlertBuilder(getActivity());
					dialog.setTitleRes(R.string.restore);
					dialog.messageView.setText(R.string.select_backup_file);
					dialog.setPositiveButton(android.R.string.yes, new BackupDialogListener(this, 1));
					dialog.setNegativeButton(android.R.string.no);
					dialog.show();
					return true;
				case "purchase":
					Intent intent = new Intent(getContext(), PurchaseActivity.class);
					startActivity(intent);
					return true;
			}
			return super.onPreferenceTreeClick(preference);
		}

		/**
		 * Returns the "backups" folder under the cache directory, creating it when it is missing.
		 * The result is null when the fragment is detached or mkdirs fails, so callers must check
		 * for null.
		 */
		public final File backupDirectory() {
			if (getActivity() != null) {
				File baseFile = new File(getActivity().getCacheDir(), "backups");
				if (baseFile.isDirectory() || baseFile.mkdirs()) {
					return baseFile;
				}
			}
			return null;
		}

		@Override
		public final void onResume() {
			super.onResume();
			Context context = getActivity();
			if (context != null) {
				PreferenceManager preferenceManager = getPreferenceManager();
				Preference purchaseItem = null;
				if (preferenceManager != null) {
					PreferenceGroup root = preferenceManager.getPreferenceScreen();
					if (root != null) {
						purchaseItem = root.findPreference("purchase");
					}
				}
				if (purchaseItem != null) {
					int stringId;
					// Premium users see "purchased". Otherwise the remaining trial milliseconds
					// are converted to whole days by integer division, so 129600000 ms (1.5 days)
					// shows 1. A remaining value of zero or less shows the purchase summary
					// instead.
					if (ShortcutCache.getInstance(getActivity()).contactCache.isPremium()) {
						stringId = R.string.purchased;
					} else {
						long millis = ShortcutCache.getInstance(context).getTrialRemaining();
						if (millis > 0) {
							purchaseItem.setSummary(context.getString(R.string.days_left, millis / (24L * 60 * 60 * 1000)));
							// Returning here skips the shared setSummary below, which would
							// otherwise overwrite the days-left text.
							return;
						}
						stringId = R.string.purchase_summary;
					}
					purchaseItem.setSummary(purchaseItem.getContext().getString(stringId));
				}
			}
		}

		@Override
		public final void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			Context context = view.getContext();
			// 24 dp is converted to pixels for the top padding, and the float is truncated by the
			// int cast.
			float result = AttributeReader.dpToPx(context, 24);
			view.setPadding(view.getPaddingLeft(), (int) result, view.getPaddingRight(), view.getPaddingBottom());
			// disable item animation
			RecyclerView listView = getListView();
			listView.setItemAnimator(null);
			// remove all item decorations, last first
			int id = listView.getItemDecorationCount();
			while (--id >= 0) {
				int count = listView.getItemDecorationCount();
				if (id < 0 || id >= count) {
					throw new IndexOutOfBoundsException(id + " is an invalid index for size " + count);
				}
				int currentCount = listView.getItemDecorationCount();
				if (id < 0 || id >= currentCount) {
					throw new IndexOutOfBoundsException(id + " is an invalid index for size " + currentCount);
				}
				listView.removeItemDecoration(listView.getItemDecorationAt(id));
			}
		}
	}
}
