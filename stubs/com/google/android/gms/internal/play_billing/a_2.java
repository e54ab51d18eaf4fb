// Stand-in for the Play Billing library internals (com.google.android.gms.internal.play_billing),
// which cannot be had here: the proxy of the billing service (never bound here).
package com.google.android.gms.internal.play_billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import ipc.BaseProxy;

public final class a_2 extends BaseProxy implements c_2 {
	public a_2(IBinder remote) {
		super(remote, "com.android.vending.billing.IInAppBillingService");
	}

	public final int k(int level, String packageName, String type, Bundle extras) throws RemoteException {
		Parcel data = obtainData();
		data.writeInt(level);
		data.writeString(packageName);
		data.writeString(type);
		data.writeBundle(extras);
		Parcel reply = transact(data, 1);
		int code = reply.readInt();
		reply.recycle();
		return code;
	}
}
