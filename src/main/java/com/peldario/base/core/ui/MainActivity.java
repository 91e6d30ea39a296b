/*
 * Hosts the main screen: a four-page ViewPager driven by a bottom RadioGroup, plus an edit bar
 * that replaces the tabs while downloads are multi-selected. The fragments list is the single
 * source of pages. The pager adapter reads it, tab ids map to its fixed positions 0 to 3, and
 * callbacks from child fragments are routed to entries in it. Startup also initialises analytics
 * and update checks, may show a launch reward dialog, and wires the edit-bar buttons to the
 * download page. Back must be pressed twice within two seconds to exit, and destroying the
 * activity stops the download service.
 */
package com.peldario.base.core.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.peldario.base.core.R;
import com.peldario.base.core.base.PeldarioApplication;
import com.peldario.base.core.base.Log;
import com.peldario.base.core.base.bean.Category;
import com.peldario.base.core.base.download.IntentServiceDemo;
import com.peldario.base.core.base.network.AppContext;
import com.peldario.base.core.ui.fragment.DownloadFragment;
import com.peldario.base.core.ui.fragment.IndexCategoryListFragment;
import com.peldario.base.core.ui.fragment.IndexFragment;
import com.peldario.base.core.ui.fragment.K12SubjectFragment;
import com.peldario.base.core.ui.fragment.NavFragment;
import com.peldario.base.core.ui.fragment.UserFragment;
import com.peldario.base.core.util.CoolStudyUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener,
		K12SubjectFragment.OnSubCategoryOnclickListener,
		NavFragment.OnSubCategoryOnclickListener,
		DownloadFragment.OnEditViewChangeListener,
		IndexCategoryListFragment.OnListViewScrollListener {
	private static final String TAG = "MainActivity";
	private ViewPager mViewPager;
	/**
	 * Order is fixed: nav page 0, index 1, download 2, user 3. Tab handling, onClick(Category) and
	 * the adapter all index into this list by those positions.
	 */
	public ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private DownloadFragment downloadFragment;
	private IndexFragment indexFragment;
	private RadioGroup rgs;
	private View editView;
	/**
	 * Set when the index tab is checked through the group, and cleared on every click of that tab.
	 */
	private boolean isRgsChange = false;
	private View mChooseAllView;
	private View mDeleteCollectVideoView;
	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * always toasts.
	 */
	private long exitTime;
	private RadioButton indexRadioBtn;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TCAgent.init(this);
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.setDebugMode(false);
		setContentView(R.layout.activity_main);
		actionbar.hide();
		topDivider.setVisibility(View.GONE);
		// Update-check failures are swallowed, so they cannot stop the activity from starting.
		try {
			UmengUpdateAgent.update(this);
			UmengUpdateAgent.setUpdateCheckConfig(false);
		} catch (Exception e) {
		}
		// A missing extra defaults to 0, so the reward dialog appears only when a positive amount
		// was passed in.
		int amount = getIntent().getIntExtra("amount", 0);
		if (amount > 0) {
			showLuanchRewardDialog(amount);
		}
		mViewPager = findViewById(R.id.viewpager);
		indexFragment = new IndexFragment();
		downloadFragment = DownloadFragment.newInstance();
		fragments.clear();
		fragments.add(new NavActivity());
		fragments.add(indexFragment);
		fragments.add(downloadFragment);
		fragments.add(UserFragment.newInstance());
		// A limit of 4 exceeds the three neighbours any page can have, so all four fragments stay
		// alive while switching tabs.
		mViewPager.setOffscreenPageLimit(4);
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the event to the pager, so swiping still changes pages.
				return false;
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Pages kept offscreen get no lifecycle resume when they are shown again, so
				// onResume is called by hand on an attached fragment to refresh it.
				Fragment fragment = fragments.get(position);
				if (fragment.isAdded()) {
					fragment.onResume();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		initViewPager();
		rgs = findViewById(R.id.tabs_rg);
		rgs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Every tab passes false for smooth scrolling, so pages switch instantly.
				if (checkedId == R.id.nav_tab) {
					mViewPager.setCurrentItem(0, false);
				} else if (checkedId == R.id.index_tab) {
					isRgsChange = true;
					mViewPager.setCurrentItem(1, false);
				} else if (checkedId == R.id.download_tab) {
					// Goes through onDownFragmentShow so the download page is also told it became
					// visible.
					onDownFragmentShow();
				} else if (checkedId == R.id.user_tab) {
					mViewPager.setCurrentItem(3, false);
					PeldarioApplication.getInstance().getPeldarioAnalytics()
							.showMe();
				}
			}
		});
		indexRadioBtn = findViewById(R.id.index_tab);
		indexRadioBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isRgsChange
						&& mViewPager.getCurrentItem() == 0) {
				}
				isRgsChange = false;
			}
		});
		CoolStudyUtil.checkNetWork(this);
		String action = getIntent().getStringExtra("action");
		if (IntentServiceDemo.ACTION_DOWNLOAD_DONE.equals(action)) {
		}
		editView = findViewById(R.id.edit_view);
		mChooseAllView = findViewById(R.id.choose_all_view);
		mChooseAllView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onChooseAllBtnClick();

			}
		});
		mDeleteCollectVideoView = findViewById(R.id.delete_collect_video_view);
		mDeleteCollectVideoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleMultItem();
			}
		});
		showUrl();
	}

	/**
	 * Returns true only for the MEDIA_MOUNTED state; read-only or absent storage gives false.
	 */
	public static boolean hasSDCardMounted() {
		String state = Environment.getExternalStorageState();
		if (state != null && state.equals(Environment.MEDIA_MOUNTED))
			return true;
		return false;
	}

	@Override
	public void onClick(Category category) {
		// Relies on page 0 being the NavActivity entry; the cast fails if the list order changes.
		NavActivity nav = ((NavActivity) fragments.get(0));
		nav.getSubCategory(category);
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Example: a press at 10000 ms with exitTime 0 toasts and stores 10000. A second press at
		// 11500 ms is within 2000 ms, so the activity finishes and the process exits. Returning
		// true consumes the key, so the default back handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void setActionBarTitle(String title) {
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i(TAG, "onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i(TAG, "onNewIntent");
		String action = intent.getStringExtra("action");
		// check() fires the group listener only when the checked id changes, so an already
		// selected download tab is not switched to again.
		if (IntentServiceDemo.ACTION_DOWNLOAD_DONE.equals(action)) {
			rgs.check(R.id.download_tab);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		// The download service is stopped together with this screen.
		Intent intent = new Intent();
		intent.setClass(this, IntentServiceDemo.class);
		stopService(intent);
	}

	private void initViewPager() {
		MainFragmentPagerAdapter adapter = new MainFragmentPagerAdapter(
				getSupportFragmentManager());
		mViewPager.setAdapter(adapter);
	}

	/**
	 * Serves pages straight from the shared fragments list. FragmentPagerAdapter calls getItem
	 * only when the manager holds no fragment for that position, and the inherited getItemPosition
	 * keeps existing pages in place.
	 */
	public class MainFragmentPagerAdapter extends FragmentPagerAdapter {
		public MainFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}

	/**
	 * Index 2 is the download page. onShowed is called after switching so that fragment learns it
	 * is visible.
	 */
	private void onDownFragmentShow() {
		mViewPager.setCurrentItem(2, false);
		downloadFragment.onShowed();
	}

	/**
	 * Passes the category list's scroll flag on to the index fragment's touch mode.
	 */
	@Override
	public void onCategoryListViewScroll(boolean b) {
		indexFragment.setTouchMode(b);
	}

	private void onChooseAllBtnClick() {
		downloadFragment.onChooseAllViewClick();
	}

	private void deleMultItem() {
		createDeleteMultItemDialog();
	}

	/**
	 * Swaps the tab bar for the edit bar and resets the choose-all label. cancelEdit reverses this
	 * and leaves delete disabled.
	 */
	public void edit() {
		editView.setVisibility(View.VISIBLE);
		setChooseAllViewText("全选");
		rgs.setVisibility(View.GONE);
	}

	public void cancelEdit() {
		editView.setVisibility(View.GONE);
		rgs.setVisibility(View.VISIBLE);
		setDeleteViewEnabled(false);
	}

	public void setChooseAllViewText(String text) {
		((TextView) mChooseAllView).setText(text);
	}

	public void setDeleteViewEnabled(boolean b) {
		mDeleteCollectVideoView.setEnabled(b);
	}

	/**
	 * Only the positive button deletes, through the download fragment. The negative button does
	 * nothing beyond the dialog's own dismissal.
	 */
	public void createDeleteMultItemDialog() {
		String positiveBtnName = "确定", msg = "确定删除所选视频吗？";
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setMessage(msg);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setPositiveButton(positiveBtnName,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadFragment.deleteMultItem();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private boolean verifyLoginValidity() {
		long lastTime = mSpManager.getLong("last_intenet_success");
		if (lastTime == 0) {
			lastTime = System.currentTimeMillis();
			mSpManager.saveLong("last_intenet_success", lastTime);
		}
		long now = System.currentTimeMillis();
		if (now - lastTime >= 2 * 24 * 60 * 60 * 1000) {
			return false;
		}
		return true;
	}

	private void showUrl() {
		if (!AppContext.DEFAULT_API_URL.equals(AppContext.DEFAULT_API_URL)) {
			displayToast(AppContext.DEFAULT_API_URL);
		}
	}
	
	/**
	 * The no-title feature is requested before show(), and the content view is set on the window
	 * afterwards.
	 */
	private void showLuanchRewardDialog(int amount) {
		final Dialog dialog = new Dialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
		
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_luanch_reward);
		// 0xFFFFFF has a zero alpha byte, so the window background is fully transparent and only
		// the inflated layout is visible.
		int color = 0xFFFFFF;
		ColorDrawable colorDrawable = new ColorDrawable(color);
		window.setBackgroundDrawable(colorDrawable);
		
		//set dialog size
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); 
		WindowManager.LayoutParams p = window.getAttributes(); 
		// Width is 80% of the display: on a screen 1080 px wide that is 864 px. Height is left at
		// the window's default.
		p.width = (int) (d.getWidth() * 0.8);    
		p.alpha = 1.0f;    
		window.setAttributes(p);
		window.setGravity(Gravity.CENTER);
		
		TextView msgTx = window.findViewById(R.id.msg_tx);
		// The amount is formatted into the launch_reward_msg string resource.
		msgTx.setText(getResources().getString(R.string.launch_reward_msg, amount));
		View continueView = window.findViewById(R.id.continue_btn);
		continueView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();				
			}
		});
	}
}
