// Stand-in for the Play Billing library internals (com.google.android.gms.internal.play_billing),
// which cannot be had here: the builder of a failure message (a5).
package com.google.android.gms.internal.play_billing;

public final class z4 extends k3_2 {
	public z4(a5 message) {
		super(message);
	}

	public final void e(e5 result) {
		((a5) b).result = (g5) result.b();
	}

	public final void f(int operation) {
		((a5) b).operation = operation;
	}
}
