/*
 * Drives billing for premium access. connect builds the billing client once and starts its
 * connection, and three PurchaseResponseHandler instances receive purchase updates,
 * acknowledgement results and setup results. queryPurchases clears and refills the subscription
 * and one-time purchase results, and isPremium combines them. isPremium stores the answer under
 * "PurchaseManager.savedResult", so it can still answer while disconnected or before both results
 * arrive. Every method that uses billingClient directly needs connect to have run first.
 */
package app.contacts.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.emoji2.text.u_2;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.a5;
import com.google.android.gms.internal.play_billing.d5;
import com.google.android.gms.internal.play_billing.e5;
import com.google.android.gms.internal.play_billing.g5;
import com.google.android.gms.internal.play_billing.k3_2;
import com.google.android.gms.internal.play_billing.p1_2;
import com.google.android.gms.internal.play_billing.u5;
import com.google.android.gms.internal.play_billing.z4;
import com.ss.contactsfolder.MainActivity;
import com.ss.contactsfolder.PurchaseActivity;

import java.util.ArrayList;
import java.util.List;

import base.ServiceBase;
import billing.BillingLogging;
import billing.BillingResult;
import billing.BillingResults;
import billing.FlowParams;
import billing.ParamsValidator;
import billing.PendingPurchasesConfig;
import billing.PlayBillingClient;
import billing.ProductInfo;
import billing.ProductParams;
import billing.SubscriptionOffer;
import billing.TestingBillingClient;
import result.IconListener;
import ui.dialog.SettingsUtils;
import update.UpdateParams;

public final class PurchaseManager extends ServiceBase implements PurchaseService {
	/**
	 * Handed to the client at creation as its purchase-update listener.
	 */
	public final PurchaseResponseHandler purchasesListener;
	/**
	 * Passed to each acknowledgePurchase call made from onPurchasesUpdated.
	 */
	public final PurchaseResponseHandler acknowledgeListener;
	/**
	 * Passed to startConnection on every connect call.
	 */
	public final PurchaseResponseHandler startListener;
	/**
	 * Filled by the query callbacks, with value holding a Purchase or null; queryPurchases resets
	 * this field and subsPurchaseResult to null.
	 */
	public IconListener inappPurchaseResult;
	public IconListener subsPurchaseResult;
	public PlayBillingClient billingClient;

	public PurchaseManager(Context context) {
		super(context);
		this.purchasesListener = new PurchaseResponseHandler(this);
		this.acknowledgeListener = new PurchaseResponseHandler(this);
		this.startListener = new PurchaseResponseHandler(this);
	}

	@Override
	public void release() {
		billingClient.endConnection();
		billingClient = null;
	}

	@Override
	public PurchaseManager asPurchaseManager() {
		return this;
	}

	@Override
	public void openPurchaseScreen(MainActivity mainActivity) {
		mainActivity.startActivity(new Intent(mainActivity, PurchaseActivity.class));
	}

	@Override
	public boolean isPremium() {
		// Both results must have arrived; until then, or while disconnected, the last saved answer
		// is returned.
		if (isConnected()) {
			IconListener subsResult = this.subsPurchaseResult;
			if (subsResult != null && inappPurchaseResult != null) {
				Purchase subsPurchase = (Purchase) subsResult.value;
				boolean owned;
				// Owned when either purchase is present and its a() returns true. For example, a
				// null subscription and a one-time purchase whose a() is true give owned = true.
				if (subsPurchase == null || !subsPurchase.a()) {
					Purchase inappPurchase = (Purchase) inappPurchaseResult.value;
					if (inappPurchase == null || !inappPurchase.a()) {
						owned = false;
					} else {
						owned = true;
					}
				} else {
					owned = true;
				}
				// Remember the last known state for when the billing service is unavailable
				if (SettingsUtils.getBoolean((Context) context, "PurchaseManager.savedResult") != owned) {
					SettingsUtils.putBoolean((Context) context, "PurchaseManager.savedResult", owned);
				}
				return owned;
			}
		}
		return SettingsUtils.getBoolean((Context) context, "PurchaseManager.savedResult");
	}

	@Override
	public boolean isConnected() {
		PlayBillingClient client = this.billingClient;
		return client != null && client.isReady();
	}

	@Override
	public void connect() {
		// The client is built only once; later calls only restart its connection with
		// startListener.
		if (this.billingClient == null) {
			Context context = (Context) this.context;
			PendingPurchasesConfig pendingConfig = new PendingPurchasesConfig(false);
			if (context == null) {
				throw new IllegalArgumentException("Please provide a valid Context.");
			}
			PurchaseResponseHandler purchaseResponseHandler = purchasesListener;
			if (purchaseResponseHandler == null) {
				throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
			}
			if (!pendingConfig.enabled) {
				throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
			}
			boolean testingEnabled = false;
			try {
				// If the app declares no meta-data, metaData is null, and the resulting exception
				// is caught and logged, leaving testingEnabled false.
				ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);

				if (applicationInfo.metaData.getBoolean("com.google.android.play.billingclient.enableBillingOverridesTesting", false)) {
					testingEnabled = true;
				}
			} catch (Exception e2) {
				p1_2.g("BillingClient", "Unable to retrieve metadata value for enableBillingOverridesTesting.", e2);
			}
			// The manifest flag chooses the testing client; both clients get the same config,
			// context and purchasesListener.
			this.billingClient = testingEnabled ? new TestingBillingClient(pendingConfig, context, purchaseResponseHandler) :
				new PlayBillingClient(pendingConfig, context, purchaseResponseHandler);

		}
		this.billingClient.startConnection(startListener);
	}

	public Purchase getInappPurchase() {
		IconListener result = this.inappPurchaseResult;
		return result != null ? (Purchase) result.value : null;
	}

	public Purchase getSubsPurchase() {
		IconListener iconListener = this.subsPurchaseResult;
		return iconListener != null ? (Purchase) iconListener.value : null;
	}

	/**
	 * Returns true only when the chosen result has response code 0. Each call also reports its
	 * outcome to the client, tagged with the operation and client-type values set above.
	 */
	public boolean checkSubscriptionStatus() {
		BillingResult billingResult;
		int clientType = 2;
		int operation = 5;

		PlayBillingClient client = this.billingClient;
		// When the client is not ready, NOT_CONNECTED is reported through reportFailure or
		// reportSuccess depending on its code, and that code decides the return value.
		if (!client.isReady()) {
			billingResult = BillingResults.NOT_CONNECTED;
			if (billingResult.responseCode != 0) {
				client.reportFailure(2, 5, billingResult);
			} else {
				client.reportSuccess(5);
			}
		} else {
			BillingResult okResult = BillingResults.OK;
			if (client.subscriptionsSupported) {
				billingResult = BillingResults.FEATURE_SUPPORTED;
			} else {
				billingResult = BillingResults.FEATURE_UNSUPPORTED;
			}
			int responseCode = billingResult.responseCode;
			a5 failurePayload = null;
			if (responseCode != 0) {
				int logLevel = BillingLogging.LOG_LEVEL;
				try {
					// Builds the failure payload from the result's code and message. If building
					// throws, the payload stays null and logFailure still runs, with null.
					z4 failureBuilder = a5.u();
					e5 resultBuilder = g5.u();
					int code = billingResult.responseCode;
					resultBuilder.e(code);
					String message = billingResult.debugMessage;
					resultBuilder.d();
					g5.r((g5) resultBuilder.b, message);
					resultBuilder.f(9);
					failureBuilder.e(resultBuilder);
					failureBuilder.f(operation);
					k3_2 clientInfoBuilder = u5.r();
					clientInfoBuilder.d();
					u5.q((u5) clientInfoBuilder.b, clientType);
					u5 clientInfo = (u5) clientInfoBuilder.b();
					failureBuilder.d();
					a5.s((a5) failureBuilder.b, clientInfo);
					failurePayload = (a5) failureBuilder.b();
				} catch (Exception e) {
					p1_2.g("BillingLogger", "Unable to create logging payload", e);
				}
				client.logFailure(failurePayload);
			} else {
				int logLevel = BillingLogging.LOG_LEVEL;
				d5 successPayload = null;
				// The success payload carries only the operation and client type; on a build
				// error, null is logged as well.
				try {
					k3_2 successBuilder = d5.t();
					successBuilder.d();
					d5.s((d5) successBuilder.b, operation);
					k3_2 clientInfoBuilder = u5.r();
					clientInfoBuilder.d();
					u5.q((u5) clientInfoBuilder.b, clientType);
					u5 clientInfo = (u5) clientInfoBuilder.b();
					successBuilder.d();
					d5.q((d5) successBuilder.b, clientInfo);
					successPayload = (d5) successBuilder.b();
				} catch (Exception e3) {
					p1_2.g("BillingLogger", "Unable to create logging payload", e3);
				}
				client.logSuccess(successPayload);
			}
		}
		return billingResult.responseCode == 0;
	}

	/**
	 * Builds parameters for one product and starts the billing flow on the given activity.
	 * One-time products use the one-time offer token when there is one. Subscriptions always take
	 * the first subscription offer's token, which replaces any one-time token, and fail if there
	 * are no offers or the token is empty.
	 */
	public void launchPurchaseFlow(PurchaseActivity activity, ProductInfo skuDetails) {
		ProductParams productParams;
		if (skuDetails.productType.equals("inapp")) {
			androidx.appcompat.widget.c0_2 paramsBuilder = new androidx.appcompat.widget.c0_2(6, (Object) null);
			paramsBuilder.b = skuDetails;
			if (skuDetails.getOneTimeOffer() != null) {
				skuDetails.getOneTimeOffer().getClass();
				String str = skuDetails.getOneTimeOffer().offerToken;
				if (str != null) {
					paramsBuilder.c_3 = str;
				}
			}
			productParams = paramsBuilder.c();
		} else {
			List offers = skuDetails.subscriptionOffers;


			String str2 = ((SubscriptionOffer) offers.get(0)).offerToken;
			androidx.appcompat.widget.c0_2 paramsBuilder2 = new androidx.appcompat.widget.c0_2(6, (Object) null);
			paramsBuilder2.b = skuDetails;
			if (skuDetails.getOneTimeOffer() != null) {
				skuDetails.getOneTimeOffer().getClass();
				String str3 = skuDetails.getOneTimeOffer().offerToken;
				if (str3 != null) {
					paramsBuilder2.c_3 = str3;
				}
			}
			if (TextUtils.isEmpty(str2)) {
				throw new IllegalArgumentException("offerToken can not be empty");
			}
			paramsBuilder2.c_3 = str2;
			productParams = paramsBuilder2.c();
		}

		// The single product is wrapped in a list; the empty check and the ParamsValidator pass
		// then run over every entry before launch.
		com.google.android.gms.internal.play_billing.d0_2 detailsList = com.google.android.gms.internal.play_billing.d0_2.of(productParams);
		ArrayList variants = new ArrayList<>(detailsList);
		final boolean hasVariants = true ^ variants.isEmpty();
		if (!hasVariants) {
			throw new IllegalArgumentException("Details of the products must be provided.");
		}
		variants.forEach(new ParamsValidator());
		String oldSkuPurchaseToken = null;
		String oldSkuPurchaseId = null;
		String originalExternalTrId = null;

		FlowParams flowParams = new FlowParams();
		// true when the first product's offer tag is non-empty.
		flowParams.hasProductTag = (hasVariants && !((ProductParams) variants.get(0)).details.getOfferTag().isEmpty());
		flowParams.accountTag = null;
		flowParams.profileTag = null;
		boolean tokenEmpty = TextUtils.isEmpty(oldSkuPurchaseToken);
		// No earlier purchase token, id or external transaction id is supplied, so hasOldPurchase
		// is 0 and the either-or check passes. The update params likewise carry no token and mode
		// 0.
		int hasOldPurchase = (TextUtils.isEmpty(oldSkuPurchaseId) && tokenEmpty) ? 0 : 1;
		if (hasOldPurchase != 0 && (TextUtils.isEmpty(originalExternalTrId) ^ true)) {
			throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
		}

		UpdateParams updateParams = new UpdateParams(0);
		updateParams.token = null;
		updateParams.mode = 0;
		updateParams.reference = null;
		flowParams.updateParams = updateParams;
		flowParams.extras = new ArrayList<>();
		flowParams.extraFlag = false;

		flowParams.productParamsList = com.google.android.gms.internal.play_billing.d0_2.k(variants);

		// billingClient must be non-null here, so connect must have run.
		this.billingClient.launchBillingFlow(activity, flowParams);
	}

	/**
	 * Clearing both results first makes isPremium use the saved value until both callbacks have
	 * filled them again. Callback index 0 is paired with the "subs" query and index 1 with the
	 * "inapp" query.
	 */
	public void queryPurchases() {
		this.subsPurchaseResult = null;
		this.inappPurchaseResult = null;


		PlayBillingClient client2 = this.billingClient;
		u_2 params1 = new u_2(3);
		params1.b = "subs";
		u_2 params2 = new u_2(params1);
		client2.queryPurchases(params2, new PurchasesQueryCallback(this, 0));

		PlayBillingClient client1 = this.billingClient;
		u_2 params = new u_2(3);
		params.b = "inapp";
		u_2 params3 = new u_2(params);
		client1.queryPurchases(params3, new PurchasesQueryCallback(this, 1));

	}

	/**
	 * Opens the store's subscription-management page for this app's package through an ACTION_VIEW
	 * intent, naming the yearly subscription in the query.
	 */
	public void openSubscriptionManagement(PurchaseActivity activity) {
		String pkg = activity.getPackageName();
		String str = "https://play.google.com/store/account/subscriptions?sku=yearly&package=" + pkg;
		Uri uri = Uri.parse(str);
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData(uri);
		activity.startActivity(intent);
	}
}
