// Stand-in for the Play Billing library internals (com.google.android.gms.internal.play_billing),
// which cannot be had here: its immutable list.
package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;
import java.util.Collection;

public final class d0_2 extends AbstractList {
	private final Object[] items;

	private d0_2(Object[] items) {
		this.items = items;
	}

	public static d0_2 k(Collection c) {
		return new d0_2(c.toArray());
	}

	public static d0_2 of(Object o) {
		return new d0_2(new Object[] {o});
	}

	@Override
	public Object get(int index) {
		return items[index];
	}

	@Override
	public int size() {
		return items.length;
	}
}
