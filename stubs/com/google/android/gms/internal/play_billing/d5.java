// Stand-in for the Play Billing library internals (com.google.android.gms.internal.play_billing),
// which cannot be had here: a success log message.
package com.google.android.gms.internal.play_billing;

public final class d5 {
	public int operation;
	public u5 clientInfo;

	public static k3_2 t() {
		return new k3_2(new d5());
	}

	public static void s(d5 message, int operation) {
		message.operation = operation;
	}

	public static void q(d5 message, u5 clientInfo) {
		message.clientInfo = clientInfo;
	}

	@Override
	public String toString() {
		return "success op=" + operation + " " + clientInfo;
	}
}
