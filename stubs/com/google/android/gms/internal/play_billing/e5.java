// Stand-in for the Play Billing library internals (com.google.android.gms.internal.play_billing),
// which cannot be had here: the builder of a result message (g5).
package com.google.android.gms.internal.play_billing;

public final class e5 extends k3_2 {
	public e5(g5 message) {
		super(message);
	}

	public final void e(int code) {
		((g5) b).responseCode = code;
	}

	public final void f(int reason) {
		((g5) b).reason = reason;
	}
}
