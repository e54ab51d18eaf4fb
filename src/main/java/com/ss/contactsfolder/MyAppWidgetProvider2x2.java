/*
 * Widget provider that supplies ContactWidgetProvider with the 2x2 item id array and the matching
 * 2x2 layout.
 */
package com.ss.contactsfolder;

import app.contacts.ui.ContactWidgetProvider;

public class MyAppWidgetProvider2x2 extends ContactWidgetProvider {

	@Override
	public final int[] getItemIds() {
		return ContactWidgetProvider.itemIds2x2;
	}

	@Override
	public final int getLayoutRes() {
		return R.layout.my_app_widget_2x2;
	}
}
