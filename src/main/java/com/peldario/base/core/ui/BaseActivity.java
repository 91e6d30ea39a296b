/*
 * Base screen that every activity extends. onCreate prepares the preferences manager and the
 * action bar before a subclass's own code runs, and setContentView nests the subclass layout
 * inside a shared frame. As the Handler.Callback passed to AppContext, it routes each answer to
 * one of two hooks that subclasses override. The user helpers read and write the user that
 * PeldarioApplication stores.
 */
package com.peldario.base.core.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.peldario.base.core.R;
import com.peldario.base.core.base.PeldarioApplication;
import com.peldario.base.core.base.bean.User;
import com.peldario.base.core.base.network.AppContext;
import com.peldario.base.core.util.SharedPreferencesManager;

/**
 * Every screen's base: a frame with a top divider around the screen's layout, the action bar,
 * the API's answers and the user's state.
 */
public class BaseActivity extends FragmentActivity implements Handler.Callback {
	protected ActionBar actionbar;
	protected View rootView;
	protected View topDivider;
	protected SharedPreferencesManager mSpManager;
	protected Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Ready once super.onCreate returns, so subclasses may use it straight after.
		mSpManager = new SharedPreferencesManager(this);
		// getActionBar can be null depending on the theme, hence the check in initActionBar.
		actionbar = getActionBar();
		initActionBar();
	}

	@Override
	public void setContentView(int layoutResID) {
		// Every screen gets activity_base as its real content view; the subclass layout is
		// inflated into base_content with attach true, so rootView and topDivider exist only after
		// this call.
		super.setContentView(R.layout.activity_base);
		rootView = findViewById(R.id.root_view);
		topDivider = findViewById(R.id.top_divider);
		getLayoutInflater().inflate(layoutResID,
				findViewById(R.id.base_content), true);
	}

	protected void initActionBar() {
		if (actionbar != null) {
			actionbar.setDisplayHomeAsUpEnabled(true);
		}
	}

	public void setActionBarTitle(String title) {
		actionbar.setTitle(title);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home (up) button closes the screen instead of navigating to a parent.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only SUCCESS goes to the success hook; FAILURE, including a server code other than 0,
		// goes to the failure hook.
		if (msg.what == AppContext.SUCCESS) {
			handleCommunicationMessage(msg);
		} else {
			handleCommunicationMessageOfFailure(msg);
		}
		// Returning true tells the Handler the message is consumed, so nothing else handles it.
		return true;
	}

	/**
	 * Empty by default, so a screen ignores answers it does not override.
	 */
	public void handleCommunicationMessage(Message message) {
	}

	public void handleCommunicationMessageOfFailure(Message message) {
	}

	protected boolean isLogin() {
		// Reads the stored user on each call; logged in means a non-empty userId.
		return !TextUtils.isEmpty(PeldarioApplication.getInstance().getCurrentUser().getUserId());
	}

	protected boolean isVip() {
		return PeldarioApplication.getInstance().getCurrentUser().isVip();
	}

	public void displayToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected void saveBalance(String balance) {
		// The balance is written twice: under the "Balance" preference key and inside the stored
		// user JSON.
		mSpManager.saveString("Balance", balance);
		User user = PeldarioApplication.getInstance().getCurrentUser();
		user.setBalance(balance);
		PeldarioApplication.setUser(user);
	}

	/**
	 * The offline play validity time as 13 digits, the length of a millisecond timestamp.
	 */
	protected String getValidityTime() {
		// Zero-padded to 13 digits, e.g. 1234 becomes "0000001234" padded to "0000000001234"; a
		// value longer than 13 digits is kept whole.
		return String.format("%013d", mSpManager.getLong("play_video_validity_timestamp"));
	}
}
