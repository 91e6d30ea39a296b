/*
 * Builds a plain-text ACTION_SEND from the banner: the subject is the title, and the text is the
 * title, a space and the url.
 */
package com.peldario.base.core.ui;

import android.content.Intent;
import android.os.Bundle;

import com.peldario.base.core.base.bean.Banner;

/**
 * Shares the "banner" extra's title and url through the system share sheet.
 */
public class ShareWebActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Banner banner = (Banner) getIntent().getSerializableExtra("banner");
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, banner.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, banner.getTitle() + " " + banner.getUrl());
		// The chooser makes the system ask for a target app each time; finishing right after
		// leaves no screen of this activity behind.
		startActivity(Intent.createChooser(intent, "分享"));
		finish();
	}
}
