package com.cyvotia.app284646.activity;

import android.os.Bundle;

import com.cyvotia.app284646.R;

/**
 * Completely empty activity used for unit testing
 */
public class EmptyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Test-only layout; no modules are initialized here.
		setContentView(R.layout.fortestsonly);
	}
}
