// Stand-in for the Play Billing library internals (com.google.android.gms.internal.play_billing),
// which cannot be had here: a result log message.
package com.google.android.gms.internal.play_billing;

public final class g5 {
	public int responseCode;
	public int reason;
	public String debugMessage;
	public String details;

	public static e5 u() {
		return new e5(new g5());
	}

	public static void r(g5 message, String debugMessage) {
		message.debugMessage = debugMessage;
	}

	public static void q(g5 message, String details) {
		message.details = details;
	}

	@Override
	public String toString() {
		return "result code=" + responseCode + " reason=" + reason + " " + debugMessage + " " + details;
	}
}
