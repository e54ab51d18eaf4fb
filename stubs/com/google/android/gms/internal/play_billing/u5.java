// Stand-in for the Play Billing library internals (com.google.android.gms.internal.play_billing),
// which cannot be had here: the client-info part of a log message.
package com.google.android.gms.internal.play_billing;

public final class u5 {
	public int clientType;

	public static k3_2 r() {
		return new k3_2(new u5());
	}

	public static void q(u5 message, int clientType) {
		message.clientType = clientType;
	}

	@Override
	public String toString() {
		return "client=" + clientType;
	}
}
