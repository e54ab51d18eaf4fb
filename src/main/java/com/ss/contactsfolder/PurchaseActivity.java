/*
 * Purchase screen for a yearly subscription and a lifetime one-time product. onCreate checks that
 * the layout has its required views, sets up the toolbar and registers a PurchaseViewUpdater on
 * the shared ServiceBase, connecting that service if it is not yet connected. onStart re-queries
 * purchases, and onResume requests product details for "yearly" (subs) and "lifetime" (inapp),
 * handing the results to PurchaseCallback instances. onDestroy removes the updater again, so
 * registration and removal must stay paired.
 */
package com.ss.contactsfolder;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.b0_2;
import androidx.appcompat.widget.c0_2;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.internal.play_billing.d0_2;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import base.ServiceBase;
import support.QueryParamsBuilder;

import billing.ProductInfo;
import billing.ProductQuery;

import java.util.ArrayList;


import app.contacts.ui.PurchaseManager;
import app.contacts.ui.PurchaseViewUpdater;
import app.contacts.ui.DetailsResultHandler;
import app.contacts.ui.PurchaseCallback;
import app.contacts.ui.PurchaseClickListener;
import app.contacts.ui.SettingsIntentClickListener;
import app.contacts.ui.ShortcutCache;

import ui.dialog.MaterialAlertBuilder;
import ui.dialog.SettingsUtils;

import util.AttributeReader;

public class PurchaseActivity extends AppCompatActivity {

	public static final int DEFAULT_VALUE = 0;

	/**
	 * A single instance is created with the activity so that the object added to the manager's
	 * listeners in onCreate is the same one passed to removeListener in onDestroy.
	 */
	public final PurchaseViewUpdater purchaseUpdateListener = new PurchaseViewUpdater(this, 1);
	public ServiceBase billingManager;
	public ProductInfo lifetimeDetails;
	public ProductInfo yearlyDetails;
	public PurchaseManager billingClient;

	public final Handler handler = new Handler();

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		SettingsUtils.applyTheme(this);
		super.onCreate(savedInstanceState);
		View rootView = getLayoutInflater().inflate(R.layout.activity_purchase, null, false);
		// verify that every required view of the layout is present
		int missingId = R.id.imageBlank1;
		// Each level stores the id it is about to check in missingId, except layoutYearly and
		// yearlyText2, which are stored in their failure branches. Any null lookup therefore falls
		// through to the throw naming that view. For example, an absent textDesc leaves missingId
		// = textDesc.
		if ((AppCompatImageView) AttributeReader.findChildViewById(rootView, R.id.imageBlank1) != null) {
			missingId = R.id.imageThumbUp;
			if ((AppCompatImageView) AttributeReader.findChildViewById(rootView, R.id.imageThumbUp) != null) {
				missingId = R.id.layoutLifetime;
				if ((ConstraintLayout) AttributeReader.findChildViewById(rootView, R.id.layoutLifetime) != null) {
					if ((ConstraintLayout) AttributeReader.findChildViewById(rootView, R.id.layoutYearly) != null) {
						missingId = R.id.lifetimeText1;
						if ((TextView) AttributeReader.findChildViewById(rootView, R.id.lifetimeText1) != null) {
							missingId = R.id.textDesc;
							if ((TextView) AttributeReader.findChildViewById(rootView, R.id.textDesc) != null) {
								missingId = R.id.textLifetimePrice;
								if ((TextView) AttributeReader.findChildViewById(rootView, R.id.textLifetimePrice) != null) {
									missingId = R.id.textYearlyPrice;
									if ((TextView) AttributeReader.findChildViewById(rootView, R.id.textYearlyPrice) != null) {
										missingId = R.id.yearlyText1;
										if ((TextView) AttributeReader.findChildViewById(rootView, R.id.yearlyText1) != null) {
											if ((TextView) AttributeReader.findChildViewById(rootView, R.id.yearlyText2) != null) {
												setContentView((CoordinatorLayout) rootView);

												AttributeReader.setupWindow(this);

												setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

												CollapsingToolbarLayout toolbarLayout = findViewById(R.id.toolbar_layout);
												toolbarLayout.setTitle(getTitle());

												ImageView iconView = findViewById(R.id.icon);
												iconView.setImageResource(R.drawable.ic_crown);

												ActionBar actionBar = getSupportActionBar();
												if (actionBar != null) {
													actionBar.setDisplayHomeAsUpEnabled(true);
												}

												TextView textYearlyText1 = findViewById(R.id.yearlyText1);
												// Both yearly texts start with "?" as their format
												// argument.
												textYearlyText1.setText(getString(R.string.yearly_text1, "?"));
												TextView textYearlyText2 = findViewById(R.id.yearlyText2);
												textYearlyText2.setText(getString(R.string.yearly_text2, "?"));

												billingManager = ShortcutCache.getInstance(this).contactCache;
												billingClient = billingManager.asPurchaseManager();
												ServiceBase manager = billingManager;
												PurchaseViewUpdater listener = purchaseUpdateListener;
												// Adding the listener and checking the connection
												// both happen under the manager's monitor. When the
												// manager is already connected the new listener is
												// updated at once; otherwise connect is requested.
												synchronized (manager) {
													((ArrayList) manager.listeners).add(listener);
													if (manager.isConnected()) {
														listener.update();
													} else {
														manager.connect();
													}
												}

												// finish only schedules the activity to close. The
												// click listeners below are still attached, and the
												// lifecycle callbacks still run.
												if (billingClient == null) {
													finish();
												}

												findViewById(R.id.layoutYearly).setOnClickListener(new PurchaseClickListener(this, 0));
												findViewById(R.id.layoutLifetime).setOnClickListener(new PurchaseClickListener(this, 1));
												return;
											}
											missingId = R.id.yearlyText2;
										}
									}
								}
							}
						}
					} else {
						missingId = R.id.layoutYearly;
					}
				}
			}
		}
		// getResourceName turns the numeric id into its resource name for the exception message.
		String resourceName = rootView.getResources().getResourceName(missingId);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Unregistering keeps the shared manager from holding and calling the updater of a
		// destroyed activity.
		billingManager.removeListener(purchaseUpdateListener);
	}

	@Override
	public final void onStart() {
		super.onStart();
		// The query runs on every start, so the purchase state is refreshed each time the user
		// returns to the screen.
		billingManager.asPurchaseManager().queryPurchases();
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Both queries are repeated on every resume. Each one is silently skipped while the
		// billing client is not ready; nothing is queued to run later.
		queryYearlySubscription();
		queryLifetimePurchase();
	}

	@Override
	public final boolean onSupportNavigateUp() {
		getOnBackPressedDispatcher().onBackPressed();
		return true;
	}

	/**
	 * Shows a notice dialog with the given message resource. The supplied listener runs when the
	 * user presses OK.
	 */
	public final void showNoticeDialog(int message, SettingsIntentClickListener listener) {
		MaterialAlertBuilder dialog = new MaterialAlertBuilder(this);
		dialog.setTitleRes(R.string.l_lk_notice);
		dialog.messageView.setText(message);
		dialog.setPositiveButton(android.R.string.ok, listener);
		dialog.show();
	}

	/**
	 * Requests details for product "yearly" of type "subs". The result goes through a
	 * DetailsResultHandler built with 1 to a PurchaseCallback built with 0.
	 */
	public final void queryYearlySubscription() {
		PurchaseManager connection = billingClient;
		PurchaseCallback callback = new PurchaseCallback(this, 0);
		PurchaseManager manager = connection;
		if (manager.billingClient.isReady()) {
			c0_2 productBuilder = new c0_2(7, (Object) null);
			productBuilder.b = "yearly";
			productBuilder.c_3 = "subs";
			d0_2 products = d0_2.of(productBuilder.d());
			QueryParamsBuilder paramsBuilder = new QueryParamsBuilder((b0_2) null);
			paramsBuilder.setProductList(products);
			// The list was set just above from a single product, so this guard only fires if
			// setProductList stores nothing.
			if ((d0_2) paramsBuilder.productList == null) {
				throw new IllegalArgumentException("Product list must be set to a non empty list.");
			}
			ProductQuery query = new ProductQuery(paramsBuilder);
			manager.billingClient.queryProductDetails(query, new DetailsResultHandler(callback, 1));
		}
	}

	/**
	 * Works like queryYearlySubscription but for product "lifetime" of type "inapp". Here the
	 * callback is built with 1 and the handler with 0.
	 */
	public final void queryLifetimePurchase() {
		PurchaseManager connection = billingClient;
		PurchaseCallback callback = new PurchaseCallback(this, 1);
		PurchaseManager manager = connection;
		if (manager.billingClient.isReady()) {
			c0_2 productBuilder = new c0_2(7, (Object) null);
			productBuilder.b = "lifetime";
			productBuilder.c_3 = "inapp";
			d0_2 products = d0_2.of(productBuilder.d());
			QueryParamsBuilder paramsBuilder = new QueryParamsBuilder((b0_2) null);
			paramsBuilder.setProductList(products);
			if ((d0_2) paramsBuilder.productList == null) {
				throw new IllegalArgumentException("Product list must be set to a non empty list.");
			}
			ProductQuery query = new ProductQuery(paramsBuilder);
			manager.billingClient.queryProductDetails(query, new DetailsResultHandler(callback, 0));
		}
	}
}
