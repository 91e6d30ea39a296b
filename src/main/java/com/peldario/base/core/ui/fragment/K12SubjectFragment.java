/*
 * A bare Fragment that declares only a callback receiving the clicked Category.
 */
package com.peldario.base.core.ui.fragment;

import android.support.v4.app.Fragment;

import com.peldario.base.core.base.bean.Category;

/**
 * The K12 subject page; only its listener is in use.
 */
public class K12SubjectFragment extends Fragment {

	public interface OnSubCategoryOnclickListener {
		void onClick(Category category);
	}
}
