/*
 * A trampoline activity that finishes as soon as it is created. In onDestroy it starts
 * MainActivity with the launching intent's action and extras, which forwards every launch there.
 */
package com.ss.contactsfolder;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class LaunchActivity extends AppCompatActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		Intent intent = new Intent(this, MainActivity.class);
		intent.setAction(getIntent().getAction());
		if (getIntent().getExtras() != null) {
			intent.putExtras(getIntent().getExtras());
		}
		startActivity(intent, null);
	}
}
