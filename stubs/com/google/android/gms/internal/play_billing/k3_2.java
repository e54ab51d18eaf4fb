// Stand-in for the Play Billing library internals (com.google.android.gms.internal.play_billing),
// which cannot be had here: the base of the logging-message builders. Nothing sends the messages.
package com.google.android.gms.internal.play_billing;

public class k3_2 {
	public final Object b;

	public k3_2(Object message) {
		this.b = message;
	}

	public final void d() {
	}

	public final Object b() {
		return b;
	}
}
