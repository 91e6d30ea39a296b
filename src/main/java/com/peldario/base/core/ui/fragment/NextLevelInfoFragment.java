/*
 * Tints the list of one category level and titles its host activity once the activity exists. It
 * reads the serialized category and a hex colour from the fragment arguments, so both must be set
 * before the fragment is added.
 */
package com.peldario.base.core.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;

import com.peldario.base.core.base.bean.Category;
import com.peldario.base.core.ui.BaseActivity;

/**
 * One level of NextLevelInfoActivity: the children of its "category", in its "categoryColor".
 */
public class NextLevelInfoFragment extends NavFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Category category = (Category) getArguments().getSerializable("category");
		// The colour argument has six hex digits and no alpha, so the #FF prefix makes it opaque:
		// 3A8EE6 becomes 0xFF3A8EE6.
		getListView().setBackgroundColor(
				Color.parseColor("#FF" + getArguments().getString("categoryColor")));
		((BaseActivity) getActivity()).setActionBarTitle(category.getCategory_name());
	}
}
