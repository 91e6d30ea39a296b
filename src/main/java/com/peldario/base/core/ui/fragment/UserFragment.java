/*
 * Shows the current user's account, balance and VIP state in one padded TextView built in code.
 * The text is rebuilt in every onResume from PeldarioApplication's current user, so changes made
 * elsewhere appear when the page returns.
 */
package com.peldario.base.core.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldario.base.core.base.PeldarioApplication;
import com.peldario.base.core.base.bean.User;

/**
 * MainActivity's user page: the account, its balance and VIP.
 */
public class UserFragment extends Fragment {
	private TextView userInfoTx;

	public static UserFragment newInstance() {
		return new UserFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		userInfoTx = new TextView(getActivity());
		userInfoTx.setPadding(32, 32, 32, 32);
		return userInfoTx;
	}

	@Override
	public void onResume() {
		super.onResume();
		User user = PeldarioApplication.getInstance().getCurrentUser();
		// A null user id shows the guest text, and a null balance shows 0. MainActivityTest
		// expects exactly this for a fresh start.
		String account = user.getUserId() == null ? "未登录" : user.getUserId();
		String balance = user.getBalance() == null ? "0" : user.getBalance();
		userInfoTx.setText(account + "\n芝士券：" + balance + "\n会员："
				+ (user.isVip() ? "是" : "否"));
	}
}
