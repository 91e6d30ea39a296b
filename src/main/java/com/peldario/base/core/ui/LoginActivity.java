/*
 * Signs a user in from a single account field: a trimmed, non-empty account becomes the current
 * user's id and the screen returns RESULT_OK to its caller.
 */
package com.peldario.base.core.ui;

// Stand-in for the sign-in service, which can't be had here: the account typed in becomes the
// logged-in user's id.

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.peldario.base.core.R;
import com.peldario.base.core.base.PeldarioApplication;
import com.peldario.base.core.base.bean.User;

public class LoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		final EditText accountEt = findViewById(R.id.account_et);
		findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming means input of only spaces counts as empty and is refused with a toast.
				String account = accountEt.getText().toString().trim();
				if (TextUtils.isEmpty(account)) {
					displayToast("请输入账号");
					return;
				}
				// Loading the saved user first keeps its balance and VIP flag; only the id
				// changes.
				User user = PeldarioApplication.getInstance().getCurrentUser();
				user.setUserId(account);
				PeldarioApplication.setUser(user);
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
