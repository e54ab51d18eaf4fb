// Stand-in for the Play Billing library internals (com.google.android.gms.internal.play_billing),
// which cannot be had here: its log helpers.
package com.google.android.gms.internal.play_billing;

import android.os.Bundle;
import android.util.Log;

public final class p1_2 {
	private p1_2() {
	}

	public static void b(Bundle bundle, String version, long versionCode) {
		bundle.putString("playBillingLibraryVersion", version);
		bundle.putLong("billingClientVersionCode", versionCode);
	}

	public static void e(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void f(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void g(String tag, String msg, Throwable t) {
		Log.w(tag, msg, t);
	}
}
