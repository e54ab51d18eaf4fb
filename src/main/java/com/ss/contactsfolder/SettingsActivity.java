package com.ss.contactsfolder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.b0_2;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentHostCallback;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import support.ActionBar;
import support.AppCompatActivity;
import support.BillingManager;

import java.io.File;

import app.contacts.ui.ActivityResultHandler;
import app.contacts.ui.BackupDialogListener;
import app.contacts.ui.BillingManagerImpl;
import app.contacts.ui.ShortcutCache;

import ui.dialog.MaterialAlertBuilder;
import ui.dialog.SettingsUtils;

import preference.PreferenceFragmentCompat;
import preference.PreferenceInflater;
import preference.PreferenceManager;

import recycler.Decoration;

import contract.ResultContract;

import util.AttributeReader;

/**
 * Hosts SettingsFragment and recreates itself when the "theme" preference changes.
 */
public class SettingsActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		SettingsUtils.prepareActivity(this);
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

		// Adds the fragment only on a fresh start; after recreation the fragment manager restores
		// it, and adding again would stack a duplicate.
		if (savedInstanceState == null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			BackStackRecord backStackRecord = new BackStackRecord(fragmentManager);
			backStackRecord.doAddOp(R.id.settings, new SettingsFragment(), null, 2);
			backStackRecord.commitInternal(false);
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		// Registered here and unregistered in onDestroy with the same preferences file, so a
		// destroyed activity gets no change callbacks.
		SharedPreferences sharedPreferences = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE);
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		SharedPreferences sharedPreferences = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE);
		sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public final boolean onSupportNavigateUp() {
		p().c();
		return true;
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Recreating applies the new theme, since it is set before super.onCreate.
		if ("theme".equals(key)) {
			recreate();
		}
	}

    public static class SettingsFragment extends PreferenceFragmentCompat {

		public static final int DEFAULT_VALUE = 0;

		public ActivityResultLauncher backupLauncher;
		public ActivityResultLauncher restoreLauncher;

		@Override
		public final void U(String rootKey) {
			PreferenceManager preferenceManager = this.mPreferenceManager;
			if (preferenceManager == null) {
				throw new RuntimeException("This should be called after super.onCreate.");
			}

			Context context = O();
			// Holds back commits while the XML is inflated so defaults are written once by the
			// single apply below.
			preferenceManager.mNoCommit = true;
			PreferenceInflater inflater = new PreferenceInflater(context, preferenceManager);
			PreferenceGroup screenRef;
			XmlResourceParser parser = context.getResources().getXml(R.xml.root_preferences);
			try {
				screenRef = inflater.c(parser);
			} finally {
				parser.close();
			}
			PreferenceScreen screen = (PreferenceScreen) screenRef;
			screen.onAttachedToHierarchy(preferenceManager);
			SharedPreferences.Editor editor = preferenceManager.mEditor;
			if (editor != null) {
				editor.apply();
			}
			PreferenceScreen newRoot;
			boolean result = false;
			preferenceManager.mNoCommit = false;

			// A rootKey must name a PreferenceScreen inside root_preferences, otherwise this
			// throws.
			if (rootKey != null) {
				Preference root = screen.findPreference(rootKey);
				boolean isPreferenceScreen = root instanceof PreferenceScreen;
				if (!isPreferenceScreen) {
					throw new IllegalArgumentException(b0_2.h("Preference object with key ", rootKey, " is not a PreferenceScreen"));
				}
				newRoot = (PreferenceScreen) root;
			} else {
				newRoot = screen;
			}
			PreferenceManager preferenceManager2 = this.mPreferenceManager;
			PreferenceGroup preferenceScreen = preferenceManager2.mPreferenceScreen;
			// The old screen is detached only when the root really changes; an unchanged root
			// neither rebinds nor posts a message.
			if (newRoot != preferenceScreen) {
				if (preferenceScreen != null) {
					preferenceScreen.onDetached();
				}
				preferenceManager2.mPreferenceScreen = newRoot;
				result = true;
			}

			if (result && newRoot != null) {
				this.mHavePrefs = true;
				if (this.mInitDone) {
					Handler handler = this.mHandler;
					// Posts at most one pending message 1, so repeated calls before it runs do not
					// queue more.
					if (!handler.hasMessages(1)) {
						handler.obtainMessage(1).sendToTarget();
					}
				}
			}

			// recreate the shared instance when it belongs to another application context
			context = j();
			if (context != null) {
				BillingManager contactCache = BillingManager.instance;
				// Compared by identity with the application context, so a manager made for another
				// context is replaced.
				if (contactCache == null || (Context) contactCache.context != context.getApplicationContext()) {
					BillingManager.instance = new BillingManagerImpl(context);
				}
			}
		}

		@Override
		public final void x(Bundle savedInstanceState) {
			super.x(savedInstanceState);
			ResultContract createBackupContract = new ResultContract();
			backupLauncher = L(new ActivityResultHandler(this, 0), createBackupContract);
			ResultContract restoreBackupContract = new ResultContract();
			restoreLauncher = L(new ActivityResultHandler(this, 1), restoreBackupContract);
		}

		@Override
		public final boolean onPreferenceTreeClick(Preference preference) {
			MaterialAlertBuilder dialog;
			switch (preference.mKey) {
				case "backup":
					dialog = new MaterialAlertBuilder(j());
					dialog.setTitleRes(R.string.backup);
					dialog.messageView.setText(R.string.create_backup_file);
					dialog.setPositiveButton(android.R.string.yes, new BackupDialogListener(this, 0));
					dialog.setNegativeButton(android.R.string.no);
					dialog.show();
					return true;
				case "restore":
					dialog = new MaterialAlertBuilder(j());
					dialog.setTitleRes(R.string.restore);
					dialog.messageView.setText(R.string.select_backup_file);
					dialog.setPositiveButton(android.R.string.yes, new BackupDialogListener(this, 1));
					dialog.setNegativeButton(android.R.string.no);
					dialog.show();
					return true;
				case "purchase":
					Intent intent = new Intent(l(), PurchaseActivity.class);
					FragmentHostCallback host = this.mHost;
					if (host == null) {
						throw new IllegalStateException("Fragment " + this + " not attached to Activity");
					}
					host.b.startActivity(intent, null);
					return true;
			}
			return super.onPreferenceTreeClick(preference);
		}

		/**
		 * Returns cacheDir/backups, making it when needed; null when detached or when the
		 * directory cannot be made.
		 */
		public final File backupDirectory() {
			if (j() != null) {
				File baseFile = new File(j().getCacheDir(), "backups");
				if (baseFile.isDirectory() || baseFile.mkdirs()) {
					return baseFile;
				}
			}
			return null;
		}

		@Override
		public final void F() {
			super.F();
			Context context = j();
			if (context != null) {
				PreferenceManager preferenceManager = this.mPreferenceManager;
				Preference purchaseItem = null;
				if (preferenceManager != null) {
					PreferenceGroup root = preferenceManager.mPreferenceScreen;
					if (root != null) {
						purchaseItem = root.findPreference("purchase");
					}
				}
				if (purchaseItem != null) {
					int stringId;
					if (ShortcutCache.getInstance(j()).contactCache.isPurchased()) {
						stringId = R.string.purchased;
					} else {
						long millis = ShortcutCache.getInstance(context).getTrialRemaining();
						if (millis > 0) {
							// Whole days by integer division, e.g. 90,000,000 ms is 1 day; under
							// one day but above zero shows 0 days.
							purchaseItem.setSummary(context.getString(R.string.days_left, millis / (24L * 60 * 60 * 1000)));
							return;
						}
						stringId = R.string.purchase_summary;
					}
					purchaseItem.setSummary(purchaseItem.mContext.getString(stringId));
				}
			}
		}

		@Override
		public final void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			Context context = view.getContext();
			float result = AttributeReader.dpToPx(context, 24);
			view.setPadding(view.getPaddingLeft(), (int) result, view.getPaddingRight(), view.getPaddingBottom());
			// disable item animation
			RecyclerView listView = this.mList;
			listView.setItemAnimator(null);
			// remove all item decorations, last first
			int id = listView.getItemDecorationCount();
			// Removes from the last index down so the indices still ahead stay valid as the count
			// shrinks.
			while (--id >= 0) {
				int count = listView.getItemDecorationCount();
				if (id < 0 || id >= count) {
					throw new IndexOutOfBoundsException(id + " is an invalid index for size " + count);
				}
				int currentCount = listView.getItemDecorationCount();
				if (id < 0 || id >= currentCount) {
					throw new IndexOutOfBoundsException(id + " is an invalid index for size " + currentCount);
				}
				listView.V((Decoration) listView.t.get(id));
			}
		}
	}
}
