// Stand-in for R8-merged helpers of outside libraries that cannot be had here: the Play Billing
// acknowledge (kind 2) and purchases-query (kind 3) parameters, and the Play Core logger (kind 1).
package androidx.emoji2.text;

import android.os.Process;
import android.util.Log;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.Locale;

public final class u_2 {
	public final int kind;
	public String b;

	public u_2(int kind) {
		this.kind = kind;
	}

	/** Built query parameters. */
	public u_2(u_2 builder) {
		if (builder.b == null) {
			throw new IllegalArgumentException("Product type must be set");
		}
		this.kind = builder.kind;
		this.b = builder.b;
	}

	/** Logger: b is the prefix of every message. */
	public u_2(String tag) {
		this.kind = 1;
		this.b = "UID: [" + Process.myUid() + "]  PID: [" + Process.myPid() + "] " + tag;
	}

	public final void c(String fmt, Object... args) {
		if (Log.isLoggable("PlayCore", 4)) {
			Log.i("PlayCore", d(b, fmt, args));
		}
	}

	public static String d(String prefix, String fmt, Object[] args) {
		String msg = fmt;
		if (args.length > 0) {
			try {
				msg = String.format(Locale.US, fmt, args);
			} catch (IllegalFormatException e) {
				Log.e("PlayCore", "Unable to format " + fmt, e);
				ArrayList<String> values = new ArrayList<>();
				for (Object a : args) {
					values.add(String.valueOf(a));
				}
				msg = fmt + " [" + String.join(", ", values) + "]";
			}
		}
		return prefix + " : " + msg;
	}
}
