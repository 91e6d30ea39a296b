/*
 * Lists the download table's videos by name, rebuilding the list from DataBaseManager whenever the
 * view is created, the fragment resumes or the host calls onShowed. The videos list and the
 * adapter rows stay in step by position, which play, select-all and delete all rely on. Edit mode
 * switches the ListView to multiple choice, and the host activity, which must implement
 * OnEditViewChangeListener, is told about mode changes, the select-all label and whether delete is
 * enabled.
 */
package com.peldario.base.core.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.peldario.base.core.base.database.DataBaseManager;
import com.peldario.base.core.base.download.DownLoadVideo;
import com.peldario.base.core.ui.LocVieoPlayerActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The downloaded videos: a tap plays them, a long press enters or leaves edit mode, where rows
 * are checked for deletion.
 */
public class DownloadFragment extends ListFragment {
	/**
	 * The host activity, cast in onAttach; a host that does not implement the interface fails
	 * there with ClassCastException.
	 */
	private OnEditViewChangeListener listener;
	/**
	 * Row i of the adapter always shows videos.get(i).getName(), since reload fills both from one
	 * query.
	 */
	private ArrayList<DownLoadVideo> videos = new ArrayList<DownLoadVideo>();
	private ArrayAdapter<String> adapter;
	private boolean isEdit = false;

	public interface OnEditViewChangeListener {
		void edit();

		void cancelEdit();

		void setChooseAllViewText(String text);

		void setDeleteViewEnabled(boolean b);
	}

	public static DownloadFragment newInstance() {
		return new DownloadFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener = (OnEditViewChangeListener) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_activated_1);
		setListAdapter(adapter);
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A long press on any row toggles edit mode; returning true stops a click from
				// following it.
				setEdit(!isEdit);
				return true;
			}
		});
		reload();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Also reloads after the fragment returns to view, so files downloaded meanwhile appear.
		reload();
	}

	public void onShowed() {
		reload();
	}

	private void reload() {
		// onShowed may come before onActivityCreated has built the adapter; the list is loaded
		// then anyway.
		if (adapter == null) {
			return;
		}
		videos = new DataBaseManager(getActivity()).getDownLoadVideos();
		adapter.clear();
		for (DownLoadVideo video : videos) {
			adapter.add(video.getName());
		}
	}

	private void setEdit(boolean edit) {
		isEdit = edit;
		// Checks are cleared before the mode changes, so leaving and re-entering edit mode starts
		// with none.
		getListView().clearChoices();
		getListView().setChoiceMode(edit ? AbsListView.CHOICE_MODE_MULTIPLE
				: AbsListView.CHOICE_MODE_NONE);
		// Redraws the rows so their checked highlight matches the new mode.
		adapter.notifyDataSetChanged();
		if (edit) {
			listener.edit();
		} else {
			listener.cancelEdit();
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// In multiple-choice mode the ListView has already toggled the tapped row, so only the
		// delete button's state is updated.
		if (isEdit) {
			listener.setDeleteViewEnabled(l.getCheckedItemCount() > 0);
			return;
		}
		Intent intent = new Intent(getActivity(), LocVieoPlayerActivity.class);
		intent.putExtra("type", LocVieoPlayerActivity.TYPE_DOWNLOAD);
		// The whole list goes as a Serializable extra with the tapped position, so the player can
		// step to neighbouring downloads.
		intent.putExtra("videoPathList", videos);
		intent.putExtra("currPlayPathIndex", position);
		startActivity(intent);
	}

	/**
	 * Checks every row, or none when all are checked already.
	 */
	public void onChooseAllViewClick() {
		ListView listView = getListView();
		// E.g. 3 videos with 1 checked: 1 < 3, so all are checked; with all 3 checked, 3 < 3 is
		// false, so all are cleared. With no videos nothing is checked and delete stays off.
		boolean checkAll = listView.getCheckedItemCount() < videos.size();
		for (int i = 0; i < videos.size(); i++) {
			listView.setItemChecked(i, checkAll);
		}
		// The label swaps between select-all and cancel-all to match the state just set.
		listener.setChooseAllViewText(checkAll ? "取消全选" : "全选");
		listener.setDeleteViewEnabled(listView.getCheckedItemCount() > 0);
	}

	/**
	 * Deletes the checked rows and their files, then leaves edit mode.
	 */
	public void deleteMultItem() {
		// Positions index videos directly, since the list was filled in the same order.
		SparseBooleanArray checked = getListView().getCheckedItemPositions();
		DataBaseManager dataBaseManager = new DataBaseManager(getActivity());
		for (int i = 0; i < videos.size(); i++) {
			if (checked.get(i)) {
				DownLoadVideo video = videos.get(i);
				dataBaseManager.deleteDownLoadVideo(video);
				// The row goes first, then the file; a file already gone just makes delete return
				// false.
				new File(video.getPath()).delete();
			}
		}
		// Reloading before leaving edit mode drops the deleted rows, and setEdit then clears all
		// checks.
		reload();
		setEdit(false);
	}
}
