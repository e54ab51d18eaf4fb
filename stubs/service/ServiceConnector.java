// Stand-in for the Play Core service connector of the in-app review library, which cannot be had
// here. Nothing constructs it: the review service is absent.
package service;

import android.os.Handler;
import android.os.Looper;

import androidx.emoji2.text.u_2;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

public final class ServiceConnector {
	public final Object lock = new Object();
	public final HashSet pendingSources = new HashSet();
	public final AtomicInteger bindCount = new AtomicInteger();
	public final u_2 logger = new u_2("ReviewService");
	private final Handler handler = new Handler(Looper.getMainLooper());

	public final Handler getHandler() {
		return handler;
	}
}
