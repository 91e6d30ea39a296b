/*
 * Shows nothing and returns a cancelled result to whatever screen started it.
 */
package com.peldario.base.core.ui;

// Stand-in for the payment service, which can't be had here: it always answers unpaid.

import android.os.Bundle;

public class PayActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The result is set before finish, in the same onCreate, before any layout is set.
		setResult(RESULT_CANCELED);
		finish();
	}
}
