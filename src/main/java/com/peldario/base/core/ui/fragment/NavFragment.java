/*
 * Shows a level of the category tree as a list of names. With a "category" argument its children
 * are shown at once; without one the top level is requested from AppContext and shown when the
 * answer arrives in handleMessage. The categories list and the adapter rows stay in step by
 * position, which onListItemClick relies on. A host activity must implement
 * OnSubCategoryOnclickListener.
 */
package com.peldario.base.core.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.peldario.base.core.base.bean.Category;
import com.peldario.base.core.base.network.AppContext;
import com.peldario.base.core.base.network.ResponseResult;
import com.peldario.base.core.ui.UnitListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Lists the children of its "category" argument, or without one the top categories. A category
 * with children goes to the activity's listener; one without opens its unit list.
 */
public class NavFragment extends ListFragment implements Handler.Callback {
	/**
	 * A random key per fragment instance, so only this fragment's own category_list answer is
	 * accepted.
	 */
	private final String categoryListRequestKey = UUID.randomUUID().toString();
	protected List<Category> categories = new ArrayList<Category>();
	private ArrayAdapter<String> adapter;

	public interface OnSubCategoryOnclickListener {
		void onClick(Category category);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Built before any request, so showCategories always has an adapter to fill.
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		setListAdapter(adapter);
		Category parent = getArguments() == null ? null
				: (Category) getArguments().getSerializable("category");
		// A passed category shows its children without any network call.
		if (parent != null) {
			showCategories(parent.getSub_category());
		} else {
			AppContext.getCategoryList(this, categoryListRequestKey);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The answer can arrive after the fragment has left its activity, so a null activity
		// ignores it; failures change nothing and the list stays as it was.
		if (msg.what == AppContext.SUCCESS && getActivity() != null
				&& categoryListRequestKey.equals(msg.getData().getString("request_key"))) {
			// The data was parsed as ArrayList<Category>, so this cast matches what AppContext
			// built.
			showCategories(((ResponseResult<List<Category>>) msg.obj).getData());
		}
		return true;
	}

	private void showCategories(List<Category> list) {
		// A null list becomes empty, so the list shows no rows and clicks never index into null.
		categories = list == null ? new ArrayList<Category>() : list;
		adapter.clear();
		for (Category category : categories) {
			adapter.add(category.getCategory_name());
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Category category = categories.get(position);
		// A category with children goes to the host activity; one with a null or empty child list
		// is a leaf.
		if (category.getSub_category() != null && !category.getSub_category().isEmpty()) {
			((OnSubCategoryOnclickListener) getActivity()).onClick(category);
		} else {
			Intent intent = new Intent(getActivity(), UnitListActivity.class);
			// A leaf's id, name and color travel as separate string extras to UnitListActivity.
			intent.putExtra("CategoryId", category.getCategory_id());
			intent.putExtra("CategoryName", category.getCategory_name());
			intent.putExtra("categoryColor", category.getCategory_color());
			startActivity(intent);
		}
	}
}
