/*
 * A NavFragment that adds a way to open a category in a new screen.
 */
package com.peldario.base.core.ui;

import android.content.Intent;

import com.peldario.base.core.base.bean.Category;
import com.peldario.base.core.ui.fragment.NavFragment;

/**
 * MainActivity's first page: the top categories. A category's next level opens in
 * NextLevelInfoActivity.
 */
public class NavActivity extends NavFragment {

	/**
	 * Passes the Category whole, its children included, as the Serializable "category" extra.
	 */
	public void getSubCategory(Category category) {
		Intent intent = new Intent(getActivity(), NextLevelInfoActivity.class);
		intent.putExtra("category", category);
		startActivity(intent);
	}
}
