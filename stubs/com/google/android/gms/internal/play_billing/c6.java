// Stand-in for the Play Billing library internals (com.google.android.gms.internal.play_billing),
// which cannot be had here: a setup log event.
package com.google.android.gms.internal.play_billing;

public final class c6 {
	public g5 result;

	public static k3_2 r() {
		return new k3_2(new c6());
	}

	public static void q(c6 event, g5 result) {
		event.result = result;
	}

	@Override
	public String toString() {
		return "setup " + result;
	}
}
