/*
 * A category list fragment that can stop its ViewPager parent from intercepting touches.
 */
package com.peldario.base.core.ui.fragment;

/**
 * MainActivity's index page.
 */
public class IndexFragment extends IndexCategoryListFragment {

	/**
	 * While true, the page keeps its parent, the ViewPager, from taking its touches.
	 */
	public void setTouchMode(boolean touchMode) {
		// getView() is null until the view is created, so this must wait until after onCreateView.
		getView().getParent().requestDisallowInterceptTouchEvent(touchMode);
	}
}
