/*
 * Runs the billing setup handshake as a Callable. It snapshots the client's connection state and
 * service under the client lock. It then asks the service for "subs" and then "inapp" support,
 * from level 23 down to 3, and turns the highest in-app level found into supportsApiN flags.
 * Finally it sets the connection state to 2 or 0, logs the outcome and hands a success or
 * setup-error result to ClientState.deliverResult. A connection state of 3, seen before or after
 * the probes, ends the call with no result delivered.
 */
package billing;

import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.internal.play_billing.c6;
import com.google.android.gms.internal.play_billing.e5;
import com.google.android.gms.internal.play_billing.g5;
import com.google.android.gms.internal.play_billing.k3_2;
import com.google.android.gms.internal.play_billing.p1_2;

import java.util.concurrent.Callable;

import ipc.BaseProxy;

public final class SubscriptionChecker implements Callable {
    public final ClientState state;

    public SubscriptionChecker(ClientState state) {
        this.state = state;
    }

    @Override
    public final Object call() {
        int resultCode = 6;
        ClientState clientState = this.state;
        int previousState;
        // The state is read once under the lock so later logging can compare against the state
        // before this run, even after setConnectionState has changed it.
        synchronized (clientState.client.lock) {
            if (clientState.client.connectionState == 3) return null;
            previousState = clientState.client.connectionState;
        }

        String debugMessage = null;
        int eventCode = 0;
        // While this bundle is null, each probe uses a raw transact with code 1; otherwise it goes
        // through k with the headers.
        Bundle playBillingLibraryVersionHeaders = null;
        boolean loggingAllowed;

        try {
            if (!TextUtils.isEmpty(debugMessage)) {
                playBillingLibraryVersionHeaders = new Bundle();
                playBillingLibraryVersionHeaders.putString("accountName", debugMessage);
                p1_2.b(playBillingLibraryVersionHeaders, clientState.client.clientVersion, clientState.client.clientVersionCode);
            }

            com.google.android.gms.internal.play_billing.c_2 service;
            // The service reference is copied under the lock so every probe below uses the same
            // binder.
            synchronized (clientState.client.lock) {
                service = clientState.client.service;
            }

            // With no service, the state drops to 0, event 119 is logged and serviceUnavailable is
            // delivered; the logging at the end of call is skipped.
            if (service == null) {
                clientState.client.setConnectionState(0);
                clientState.client.logError(119, 6, BillingResults.serviceUnavailable);
                clientState.deliverResult(BillingResults.serviceUnavailable);
                return null;
            }

            String packageName = clientState.client.context.getPackageName();

            // Check subs support level; stays 0 when no level is supported
            int responseCode = 3;
            int subsLevel = 0;
            // Counting down makes the first level that answers 0 the highest one. If only 17 and
            // below are supported, levels 23 to 18 are asked first and subsLevel becomes 17.
            for (int level = 23; level >= 3; --level) {
                if (playBillingLibraryVersionHeaders == null) {
                    BaseProxy proxy = (com.google.android.gms.internal.play_billing.a_2) service;
                    Parcel data = proxy.obtainData();
                    data.writeInt(level);
                    data.writeString(packageName);
                    data.writeString("subs");
                    // The first int of the reply is the response code, and the reply parcel is
                    // recycled once it has been read.
                    Parcel reply = proxy.transact(data, 1);
                    responseCode = reply.readInt();
                    reply.recycle();
                } else {
                    responseCode = ((com.google.android.gms.internal.play_billing.a_2) service)
                            .k(level, packageName, "subs", playBillingLibraryVersionHeaders);
                }
                if (responseCode == 0) {
                    p1_2.e("BillingClient", "highestLevelSupportedForSubs: " + level);
                    subsLevel = level;
                    break;
                }
            }

            // This is true only if some level from 3 to 23 answered 0.
            clientState.client.subscriptionsSupported = subsLevel >= 3;

            if (subsLevel < 3) {
                p1_2.e("BillingClient", "In-app billing API does not support subscription on this device.");
                // Event code 9 or 1 records the subscription outcome; a missing in-app level can
                // replace it with 36 below.
                eventCode = 9;
            } else {
                eventCode = 1;
            }

            // Check in-app support level
            for (int level = 23; level >= 3; --level) {
                // If no level answers 0, inAppApiLevel keeps its earlier value and responseCode
                // holds the level-3 answer, which decides failure below.
                if (playBillingLibraryVersionHeaders == null) {
                    BaseProxy proxy = (com.google.android.gms.internal.play_billing.a_2) service;
                    Parcel data = proxy.obtainData();
                    data.writeInt(level);
                    data.writeString(packageName);
                    data.writeString("inapp");
                    Parcel reply = proxy.transact(data, 1);
                    responseCode = reply.readInt();
                    reply.recycle();
                } else {
                    responseCode = ((com.google.android.gms.internal.play_billing.a_2) service)
                            .k(level, packageName, "inapp", playBillingLibraryVersionHeaders);
                }
                if (responseCode == 0) {
                    clientState.client.inAppApiLevel = level;
                    p1_2.e("BillingClient", "mHighestLevelSupportedForInApp: " + level);
                    break;
                }
            }

            BillingClientImpl bc = clientState.client;
            // Each flag is set when the level is at least that number. At level 17, the flags for
            // 17, 16, 15, 14, 9 and 6 are true and those for 19, 20 and 21 are false.
            int maxInAppLevel = bc.inAppApiLevel;
            bc.supportsApi21 = maxInAppLevel >= 21;
            bc.supportsApi20 = maxInAppLevel >= 20;
            bc.supportsApi19 = maxInAppLevel >= 19;
            bc.supportsApi17 = maxInAppLevel >= 17;
            bc.supportsApi16 = maxInAppLevel >= 16;
            bc.supportsApi15 = maxInAppLevel >= 15;
            bc.supportsApi14 = maxInAppLevel >= 14;
            bc.supportsApi9 = maxInAppLevel >= 9;
            bc.supportsApi6 = maxInAppLevel >= 6;

            if (maxInAppLevel < 3) {
                p1_2.f("BillingClient", "In-app billing API version 3 is not supported on this device.");
                eventCode = 36;
            }

            // Success depends only on the in-app probe; a device without subscription support can
            // still finish setup.
            if (responseCode == 0) {
                SupportListener setupFinishedListener;
                synchronized (clientState.client.lock) {
                    // The state is checked again because another thread may have set it to 3 while
                    // the binder calls ran.
                    if (clientState.client.connectionState == 3) return null;
                    // loggingAllowed decides between building a full c6 event and calling the
                    // shorter logSuccess or logErrorDetails helpers.
                    loggingAllowed = previousState != 1;
                    clientState.client.setConnectionState(2);
                    setupFinishedListener = clientState.client.setupListener != null
                            ? clientState.client.setupListener
                            : null;
                }
                // The listener is called outside the lock and receives the level-21 flag.
                if (setupFinishedListener != null) {
                    setupFinishedListener.onReady(clientState.client.supportsApi21);
                }
                resultCode = 0;
            } else {
                loggingAllowed = previousState != 1;
                clientState.client.setConnectionState(0);
                // On failure the service's nonzero answer becomes resultCode; only the check for 0
                // reads it later.
                resultCode = responseCode;
            }

        } catch (Exception e) {
            loggingAllowed = previousState != 1;
            p1_2.g("BillingClient", "Exception while checking if billing is supported; try to reconnect", e);
            // DeadObjectException must be tested before RemoteException because it is a subclass
            // and would otherwise be mapped to 100. Any other exception gets 42.
            eventCode = e instanceof DeadObjectException
                    ? 101
                    : e instanceof RemoteException
                    ? 100
                    : e instanceof SecurityException
                    ? 102
                    : 42;
            if (eventCode == 42) {
                // Only the generic case 42 keeps a description of the exception for the logged
                // event.
                debugMessage = MenuEntry.describe(e);
            }
            clientState.client.setConnectionState(0);
            resultCode = 6;
        }

        // resultCode is 0 only when the in-app probe succeeded and the state was not 3.
        if (resultCode == 0) {
            try {
                if (loggingAllowed) {
                    BillingClientImpl bc = clientState.client;
                    EventLogger logger = bc.logger;
                    k3_2 eventBuilder = c6.r();
                    e5 clientInfoBuilder = g5.u();
                    // The setter that receives the result's response code in the failure branch
                    // gets 0 here.
                    clientInfoBuilder.e(0);
                    eventBuilder.d();
                    c6.q((c6) eventBuilder.b, (g5) clientInfoBuilder.b());
                    c6 event = (c6) eventBuilder.b();
                    ((androidx.appcompat.widget.c0_2) logger).q(event);
                } else {
                    clientState.client.logSuccess(6);
                }
            } catch (Throwable t) {
                p1_2.g("BillingClient", "Unable to log.", t);
            }
            clientState.deliverResult(BillingResults.success);
            return null;
        } else {
            // Every failure, whether it came from an exception or from a probe answer, is reported
            // as setupError.
            BillingResult billingResult = BillingResults.setupError;
            try {
                if (loggingAllowed) {
                    e5 clientInfoBuilder = g5.u();
                    clientInfoBuilder.e(billingResult.responseCode);
                    String msg = billingResult.debugMessage;
                    clientInfoBuilder.d();
                    g5.r((g5) clientInfoBuilder.b, msg);
                    // eventCode is 9, 1 or 36 from the probes, or 100, 101, 102 or 42 from the
                    // caught exception.
                    clientInfoBuilder.f(eventCode);
                    // debugMessage is non-null only after a generic exception was described.
                    if (debugMessage != null) {
                        clientInfoBuilder.d();
                        g5.q((g5) clientInfoBuilder.b, debugMessage);
                    }
                    BillingClientImpl bc = clientState.client;
                    EventLogger logger = bc.logger;
                    k3_2 eventBuilder = c6.r();
                    g5 clientInfo = (g5) clientInfoBuilder.b();
                    eventBuilder.d();
                    c6.q((c6) eventBuilder.b, clientInfo);
                    c6 event = (c6) eventBuilder.b();
                    ((androidx.appcompat.widget.c0_2) logger).q(event);
                } else {
                    // This path passes the same event code and exception text as the full event
                    // above.
                    clientState.client.logErrorDetails(eventCode, 6, billingResult, debugMessage);
                }
            } catch (Throwable t) {
                p1_2.g("BillingClient", "Unable to log.", t);
            }
            clientState.deliverResult(BillingResults.setupError);
            return null;
        }
    }
}
