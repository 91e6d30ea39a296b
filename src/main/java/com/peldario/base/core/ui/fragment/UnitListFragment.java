/*
 * Lists one category's videos and routes taps and long presses on them. newInstance packs the
 * category id, name and colour into the arguments. onActivityCreated builds the adapter, tints the
 * list, sets the long-press handler and asks AppContext for the unit list, passing this fragment
 * as the callback. handleMessage fills the shared videos list and the adapter from the reply. Both
 * click handlers use the row position as an index into videos, so they rely on the adapter being
 * filled from that list in the same order.
 */
package com.peldario.base.core.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.peldario.base.core.base.bean.PeldarioVideo;
import com.peldario.base.core.base.download.IntentServiceDemo;
import com.peldario.base.core.base.network.AppContext;
import com.peldario.base.core.base.network.ResponseResult;
import com.peldario.base.core.ui.LocVieoPlayerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A category's videos: a tap plays one online, a long press downloads it.
 */
public class UnitListFragment extends ListFragment implements Handler.Callback {
	/**
	 * This is a new random key for each fragment instance, and handleMessage ignores any reply
	 * whose request_key differs from it.
	 */
	private final String unitListRequestKey = UUID.randomUUID().toString();
	private List<PeldarioVideo> videos = new ArrayList<PeldarioVideo>();
	private ArrayAdapter<String> adapter;

	public static UnitListFragment newInstance(String categoryId, String categoryName,
			String categoryColor) {
		UnitListFragment fragment = new UnitListFragment();
		Bundle args = new Bundle();
		args.putString("CategoryId", categoryId);
		args.putString("CategoryName", categoryName);
		args.putString("categoryColor", categoryColor);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		setListAdapter(adapter);
		getListView().setBackgroundColor(
				Color.parseColor("#FF" + getArguments().getString("categoryColor")));
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(), IntentServiceDemo.class);
				// The whole PeldarioVideo goes to the service as an extra, and returning true
				// consumes the long press.
				intent.putExtra("peldarioVideo", videos.get(position));
				getActivity().startService(intent);
				return true;
			}
		});
		// The reply arrives later through handleMessage, so the list stays empty until then.
		AppContext.getUnitList(getArguments().getString("CategoryId"), this, unitListRequestKey);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The reply is applied only on SUCCESS, while the fragment is attached, and for this
		// instance's key; every other message is dropped, and true is returned either way.
		if (msg.what == AppContext.SUCCESS && getActivity() != null
				&& unitListRequestKey.equals(msg.getData().getString("request_key"))) {
			// videos is replaced rather than merged, and the adapter is cleared before it is
			// refilled, so row positions keep matching the list indexes.
			videos = ((ResponseResult<List<PeldarioVideo>>) msg.obj).getData();
			adapter.clear();
			for (PeldarioVideo video : videos) {
				adapter.add(video.getVideo_name());
			}
		}
		return true;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		PeldarioVideo video = videos.get(position);
		Intent intent = new Intent(getActivity(), LocVieoPlayerActivity.class);
		// BrowsingTest expects the path for its second row to be the API base plus files/v2.mp4,
		// with the video's id v2b.
		intent.putExtra("type", LocVieoPlayerActivity.TYPE_ONLINE);
		intent.putExtra("path", video.getVideo_url());
		intent.putExtra("peldarioVideo", video);
		startActivity(intent);
	}
}
