/*
 * A BaseActivity screen whose onCreate only sets the action bar title after the base setup.
 */
package com.peldario.base.core.ui;

import android.os.Bundle;

/**
 * The VIP store.
 */
public class PeldarioStoreActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle("会员商店");
	}
}
