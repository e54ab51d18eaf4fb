/*
 * Widget provider that supplies ContactWidgetProvider with the 3x3 item id array and the matching
 * 3x3 layout.
 */
package com.ss.contactsfolder;

import app.contacts.ui.ContactWidgetProvider;

public class MyAppWidgetProvider3x3 extends ContactWidgetProvider {

	@Override
	public final int[] getItemIds() {
		return ContactWidgetProvider.itemIds3x3;
	}

	@Override
	public final int getLayoutRes() {
		return R.layout.my_app_widget_3x3;
	}
}
