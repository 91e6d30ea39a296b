/*
 * A NavFragment whose host is told when the list starts or stops scrolling. The host must
 * implement OnListViewScrollListener as well as NavFragment's click listener.
 */
package com.peldario.base.core.ui.fragment;

import android.os.Bundle;
import android.widget.AbsListView;

/**
 * A category list that tells the activity while it scrolls.
 */
public class IndexCategoryListFragment extends NavFragment {

	public interface OnListViewScrollListener {
		void onCategoryListViewScroll(boolean b);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set after super builds the list, so the view already exists.
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				((OnListViewScrollListener) getActivity()).onCategoryListViewScroll(
						scrollState != SCROLL_STATE_IDLE);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
	}
}
