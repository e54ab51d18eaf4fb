package base;

import android.content.Context;

import java.util.ArrayList;

import app.contacts.ui.PurchaseService;

/**
 * The process-wide premium manager (its only implementation is PurchaseManager). It keeps the
 * application context and the listeners told about billing changes.
 */
public abstract class ServiceBase implements PurchaseService {
	public static ServiceBase instance;
	public final Context context;
	public final ArrayList listeners = new ArrayList();

	/**
	 * Keeps the application context, never the one passed in.
	 */
	public ServiceBase(Context context) {
		// Both reuse checks compare this with getApplicationContext() by identity.
		this.context = context.getApplicationContext();
	}

	/**
	 * Synchronized on this instance; other code that touches listeners needs the same lock.
	 */
	public final synchronized void removeListener(Object listener) {
		listeners.remove(listener);
	}
}
