// Stand-in for the Play Billing library internals (com.google.android.gms.internal.play_billing),
// which cannot be had here: a failure log message.
package com.google.android.gms.internal.play_billing;

public final class a5 {
	public g5 result;
	public int operation;
	public u5 clientInfo;

	public static z4 u() {
		return new z4(new a5());
	}

	public static void s(a5 message, u5 clientInfo) {
		message.clientInfo = clientInfo;
	}

	@Override
	public String toString() {
		return "failure op=" + operation + " " + result + " " + clientInfo;
	}
}
