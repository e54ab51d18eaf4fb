// Stand-in for R8-merged helpers of outside libraries that cannot be had here: the Play Billing
// product builders (kinds 6, 7) and event logger, the Play review manager wrapper and gms
// to-string helper (kind 0), and the Play Core pending-source removal listener (kind 28). There is
// no review screen here, so the review flow that kind 0 launches completes at once.
package androidx.appcompat.widget;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.internal.play_billing.c6;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.function.Consumer;

import billing.EventLogger;
import billing.ProductInfo;
import billing.ProductParams;
import service.ServiceConnector;
import tasks.SimpleTask;

public class c0_2 implements EventLogger, Consumer {
	public final int kind;
	public Object b;
	public String c_3;
	public final Object source;
	private final ArrayList<String> parts = new ArrayList<>();

	public c0_2(int kind, Object unused) {
		this.kind = kind;
		this.source = null;
	}

	public c0_2(Object o) {
		this.kind = 0;
		this.b = o;
		this.source = null;
	}

	public c0_2(Object service, int kind, Object source) {
		this.kind = kind;
		this.b = service;
		this.source = source;
	}

	/** Kind 7: the product entry of a details query. */
	public final Object d() {
		if (b == null) {
			throw new IllegalArgumentException("Product id must be provided.");
		}
		if (c_3 == null) {
			throw new IllegalArgumentException("Product type must be provided.");
		}
		return new AbstractMap.SimpleImmutableEntry<>(b, c_3);
	}

	/** Kind 6: the product entry of a purchase flow. */
	public final ProductParams c() {
		if (b == null) {
			throw new IllegalArgumentException("ProductDetails is required for constructing ProductDetailsParams.");
		}
		return new ProductParams((ProductInfo) b, c_3);
	}

	/** Kind 0: adds "name=value" to toString(). */
	public final c0_2 b(Object value, String name) {
		parts.add(name + "=" + value);
		return this;
	}

	/** Kind 0: launches the review flow of a granted request; it completes at once. */
	public final SimpleTask launchReviewFlow(Activity activity, Object reviewInfo) {
		SimpleTask flow = new SimpleTask();
		flow.complete = true;
		return flow;
	}

	public final void q(c6 event) {
		Log.v("BillingLogger", String.valueOf(event));
	}

	@Override
	public void accept(Object task) {
		switch (kind) {
			case 28: {
				ServiceConnector service = (ServiceConnector) b;
				synchronized (service.lock) {
					service.pendingSources.remove(source);
				}
				break;
			}
			default:
				break;
		}
	}

	@Override
	public String toString() {
		switch (kind) {
			case 0:
				return b.getClass().getSimpleName() + "{" + String.join(", ", parts) + "}";
			default:
				return super.toString();
		}
	}
}
