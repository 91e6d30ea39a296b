/*
 * Plays a video full screen with a MediaController, either from a list of downloaded files
 * (TYPE_DOWNLOAD) or from a single path passed in the intent (TYPE_ONLINE), which is also saved to
 * play history. Downloaded files are kept on disk with a validity stamp written in front of the
 * media bytes. Before each play, getTempPath refreshes that stamp and copies the media without it
 * into a "_temp" file, and playValidity may close the screen based on the stamp. Previous, next
 * and on-completion moves step mCurrPlayPathIndex through the list and build a new temp file each
 * time. Every played path is collected and deleted in onDestroy, and pressing pause shows an
 * interstitial ad to non-VIP users while pressing play removes it.
 */
package com.peldario.base.core.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;

import com.iflytek.voiceads.AdError;
import com.iflytek.voiceads.IFLYAdListener;
import com.iflytek.voiceads.IFLYAdSize;
import com.iflytek.voiceads.IFLYInterstitialAd;
import com.peldario.base.core.R;
import com.peldario.base.core.base.AdsConfig;
import com.peldario.base.core.base.PeldarioApplication;
import com.peldario.base.core.base.Log;
import com.peldario.base.core.base.bean.PeldarioVideo;
import com.peldario.base.core.base.database.DataBaseManager;
import com.peldario.base.core.base.download.DownLoadVideo;
import com.peldario.base.core.view.CustomVideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class LocVieoPlayerActivity extends BaseActivity {
	final private String TAG = "LocVideoPlayer";
	private CustomVideoView videoView;
	MediaController mediaco;
	private String mp3Url = "/sdcard/peldario3.amr";
	private List<DownLoadVideo> mVideoPathList;
	/**
	 * Holds every path handed to setPlayPath, in order and with repeats; deleteTemp removes each
	 * one when the activity is destroyed.
	 */
	private List<String> mVideoTempPathList;
	private MediaPlayer mediaPlayer;
	private String mPath, currPlayPath = null;
	private PeldarioVideo mPeldarioVideo;
	/**
	 * mCurrPlayPathIndex indexes mVideoPathList and only moves for downloads; mType comes from the
	 * "type" extra and defaults to 0, which matches neither constant.
	 */
	private int mCurrPlayPathIndex, mType;
	private View decorView;
	public static final int TYPE_DOWNLOAD = 1;
	public static final int TYPE_ONLINE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_video_player);
		if (actionbar != null)
			actionbar.hide();
		videoView = findViewById(R.id.myVideoView1);
		mediaco = new MediaController(this);
		// The controller and the view refer to each other: the view shows the controller's bar,
		// and the controller drives play, pause and seek through the view.
		videoView.setMediaController(mediaco);
		mediaco.setMediaPlayer(videoView);
		mPath = getIntent().getStringExtra(
				"path");
		mVideoPathList = (List<DownLoadVideo>) getIntent().getSerializableExtra(
				"videoPathList");
		mCurrPlayPathIndex = getIntent().getIntExtra(
				"currPlayPathIndex", 0);
		mType = getIntent().getIntExtra("type",
				0);
		mPeldarioVideo = (PeldarioVideo) getIntent()
				.getSerializableExtra("peldarioVideo");
		String playPath = null;
		// A download converts the entry at the requested index into a playable temp file and sets
		// the prev/next buttons for that index; an online play records mPeldarioVideo in play
		// history and plays mPath unchanged.
		switch (mType) {
		case TYPE_DOWNLOAD:
			playPath = getTempPath(mVideoPathList.get(mCurrPlayPathIndex)
					.getPath());
			setPrevNextListeners();
			break;
		case TYPE_ONLINE:
			playPath = mPath;
			DataBaseManager dbManager = new DataBaseManager(this);
			dbManager.savePlayHistory(mPeldarioVideo);
			break;
		default:
			break;
		}
		this.setPlayPath(playPath);
		// When a video ends, playback advances only for downloads that are not last in the list.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				autoPlayNextVideo();
			}
		});

		videoView
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					// when mediaplayer is prepared
					@Override
					public void onPrepared(MediaPlayer mp) {
						
						mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
							
							@Override
							public void onBufferingUpdate(MediaPlayer mp, int percent) {
							}
						});
					}
				});

		// For a non-VIP user, pressing pause loads an interstitial ad and pressing play removes
		// it, with ad errors caught so they cannot stop playback; a VIP user gets the ad-free
		// toast on pause instead.
		videoView.setPlayPauseListener(new CustomVideoView.PlayPauseListener() {
			@Override
			public void onPlay() {
				if (isVip()) {
				} else {
					try {
						hideAdsView();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onPause() {
				if (isVip()) {
					displayToast("会员新特权，已为您去广告");
				} else {
					try {
						showAdsView();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		if (isVip()) {
			displayToast("会员新特权，已为您去广告");
		}
		play();
	}

	/**
	 * 将 /sdcard/peldario/test.mp4拷贝到/sdcard/peldario/test（文件头写入有效期），
	 * 返回用于播放的临时文件路径
	 */
	private String getTempPath(String path) {
		String tempPath;
		
		// First play of a download: /sdcard/peldario/test.mp4 becomes test with a validity header
		// prepended, and the original is renamed to test_temp for playback.
		if (path.endsWith(".mp4")) {
			String newPath = path.substring(0, path.length() - ".mp4".length());
			Log.e(TAG, "currentTimeMillis length "
					+ String.valueOf(System.currentTimeMillis()).length());
			File downloadFile = new File(path);
			tempPath = newPath + "_temp";
			try {
				FileInputStream fosfrom = new FileInputStream(path);
				FileOutputStream fosto = new FileOutputStream(newPath);
				byte bt[] = new byte[1024];
				int c;
				// The stamp from getValidityTime goes before the first media byte, so newPath
				// becomes the stored form of the download and, after the rename, the original .mp4
				// bytes serve directly as the temp file.
				String validityTime = getValidityTime();
				fosto.write(validityTime.getBytes(), 0, validityTime.length());
				while ((c = fosfrom.read(bt)) > 0) {
					fosto.write(bt, 0, c); // 将内容写到新文件当中
				}
				fosfrom.close();
				fosto.close();
				// Only a whole copy repoints the download: a failed one keeps the original in place.
				updateDownloadVideoPathDatabase(path,
						newPath);
				downloadFile.renameTo(new File(tempPath));
				mVideoPathList.get(mCurrPlayPathIndex).setPath(newPath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception ex) {
				Log.e("readfile", ex.getMessage());
			}
			Log.e(TAG, "tempPath : " + tempPath);
		}else{
			// The file already carries a stamp, so it is rewritten in place first, and the value
			// read back just below is the stamp getValidityTime has just produced.
			reWriteValidityTime(path);
			tempPath = path+"_temp";
		
			FileInputStream fi = null;
			FileOutputStream fo = null;
			FileChannel in = null;
			FileChannel out = null;
			try {
				fi = new FileInputStream(path);
				fo = new FileOutputStream(tempPath);
				in = fi.getChannel();// 得到对应的文件通道
				out = fo.getChannel();// 得到对应的文件通道
				// The read assumes a 13-character decimal stamp, and the skip below uses the digit
				// count of the current time in milliseconds; both must equal the length of the
				// string getValidityTime writes, or the parse fails or the temp file starts at the
				// wrong byte.
				byte[] validity = new byte[13];
				fi.read(validity,0,13);
				// playValidity may call finish(), but this method still writes and returns the
				// temp file.
				playValidity(Long.parseLong(new String(validity)));
				//跳过文件头的有效期
				in.transferTo(String.valueOf(System.currentTimeMillis()).length(), in.size(), out);// 连接两个通道，并且从in通道读取，然后写入out通道
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fi != null) fi.close();
					if (in != null) in.close();
					if (fo != null) fo.close();
					if (out != null) out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return tempPath;
	}

	/**
	 * Looks up the stored download by its old .mp4 path and saves it under the stamped path, so
	 * later lookups find the converted file.
	 */
	private DownLoadVideo updateDownloadVideoPathDatabase(String oldPath,
			String newPath) {
		DataBaseManager dataBaseManager = new DataBaseManager(this);
		DownLoadVideo video = dataBaseManager.getDownVideoByPath(oldPath);
		video.setPath(newPath);
		dataBaseManager.updateDownLoadVideo(video);
		return video;
	}

	/**
	 * Shows errorMsg with a single confirm button that closes the player.
	 */
	private void showErrorDialog(String errorMsg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(errorMsg);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						finish();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Every path set here, including an online mPath, is also added to mVideoTempPathList and so
	 * is passed to File.delete in onDestroy.
	 */
	private void setPlayPath(String path) {
		currPlayPath = path;
		videoView.setVideoURI(Uri.parse(path));
		addtoTempList(path);
	}

	private void play() {
		videoView.start();
	}

	View.OnClickListener onPrevListeners = new View.OnClickListener() {
		public void onClick(View v) {
			// The decrement stays in range because setPrevNextListeners only attaches this
			// listener while the index is above 0; the chosen file then gets a fresh stamp and a
			// new temp copy.
			mCurrPlayPathIndex--;
			setPlayPath(getTempPath(mVideoPathList.get(mCurrPlayPathIndex)
					.getPath()));
			setPrevNextListeners();
			play();
			PeldarioApplication.getInstance().getPeldarioAnalytics()
					.playPrevVideo();
		}
	};

	View.OnClickListener onNextListeners = new View.OnClickListener() {
		public void onClick(View v) {
			// This listener is only attached while the index is below the last position, so the
			// increment stays in range.
			mCurrPlayPathIndex++;
			setPlayPath(getTempPath(mVideoPathList.get(mCurrPlayPathIndex)
					.getPath()));
			setPrevNextListeners();
			play();
			PeldarioApplication.getInstance().getPeldarioAnalytics()
					.playNextVideo();
		}
	};

	private void addtoTempList(String temp) {
		if (mVideoTempPathList == null) {
			mVideoTempPathList = new ArrayList<String>();
		}
		mVideoTempPathList.add(temp);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		// mPositionWhenPaused starts at 0, so the first resume seeks to the start; -1 then marks
		// the position as used until onPause stores a new one.
		if (mPositionWhenPaused >= 0) {
			videoView.seekTo(mPositionWhenPaused);
			mPositionWhenPaused = -1;
		}

		super.onResume();
	}

	int mPositionWhenPaused;

	@Override
	protected void onPause() {
		super.onPause();
		// The position is read before pausing so onResume can return to the same place.
		mPositionWhenPaused = videoView.getCurrentPosition();
		videoView.pause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		videoView.pause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stopPlayback releases the player before deleteTemp removes the file it was reading.
		videoView.stopPlayback();
		deleteTemp();
	}

	private void autoPlayNextVideo() {
		// Example: with three downloads, indexes 0 and 1 advance to the next video; at index 2 the
		// video just ends; online plays never advance.
		if (mType == TYPE_DOWNLOAD && mCurrPlayPathIndex < (mVideoPathList.size() - 1)) {
			mCurrPlayPathIndex++;
			setPlayPath(getTempPath(mVideoPathList.get(mCurrPlayPathIndex)
					.getPath()));
			setPrevNextListeners();
			play();
			PeldarioApplication.getInstance().getPeldarioAnalytics()
					.autoPlayNextVideo();
		}
	}

	/**
	 * Removes every temp file this player played, so no header-free copy outlives it.
	 */
	private void deleteTemp() {
		if (mVideoTempPathList != null) {
			try {
				// A throw from any deletion ends the loop and leaves the remaining files;
				// File.delete itself returns false rather than throwing for a missing file.
				for (String tempPath : mVideoTempPathList)
					new File(tempPath).delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * MediaController takes the next listener first and the previous one second, and a null
	 * listener disables that button. Example: with 3 items, index 0 gets only next, index 2 only
	 * prev, and a single item gets neither.
	 */
	private void setPrevNextListeners() {
		boolean isFistIndex = false;
		boolean isEndIndex = false;
		if (mCurrPlayPathIndex == 0) {
			isFistIndex = true;
		}
		if (mCurrPlayPathIndex == mVideoPathList.size() - 1) {
			isEndIndex = true;
		}
		mediaco.setPrevNextListeners(isEndIndex ? null : onNextListeners,
				isFistIndex ? null : onPrevListeners);
	}
	/**
	 * Opens the file read-write at offset 0 and overwrites its first bytes with a new stamp,
	 * keeping only the low byte of each char. The media after it stays intact only when the new
	 * string is as long as the old header. Errors other than a missing file are ignored.
	 */
	private void reWriteValidityTime(String path) {
		RandomAccessFile randomFile = null;
		try {
			// 打开一个随机访问文件流，按读写方式
			randomFile = new RandomAccessFile(new File(path), "rw");
			
			String validityTime = getValidityTime();
			randomFile.writeBytes(validityTime);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}finally{
			if(randomFile != null){
				try {
					randomFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * VIP users are never stopped. For others, a PeldarioApplication.validity of -1 ends play only
	 * once the current time is past validityTime, 2 ends it at once, and any other value lets it
	 * continue; ending sets RESULT_OK before finishing.
	 */
	private void playValidity(long validityTime){
		if(!PeldarioApplication.getInstance().getCurrentUser().isVip()){
			if(PeldarioApplication.validity == -1){
				if(System.currentTimeMillis() > validityTime ){
					setResult(RESULT_OK);
					finish();
				}
			}else if(PeldarioApplication.validity == 2){
				setResult(RESULT_OK);
				finish();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private IFLYInterstitialAd interstitialAd;
	/**
	 * Each pause builds and loads a new interstitial ad, which appears only when
	 * mAdListener.onAdReceive fires; interstitialAd keeps the latest ad so hideAdsView can remove
	 * it.
	 */
	private void showAdsView() {
		interstitialAd = IFLYInterstitialAd.createInterstitialAd(this,
				AdsConfig.XUNFEI_INTERSTITIAL_ID);
		interstitialAd.setVisibility(View.VISIBLE);
		interstitialAd.setAdSize(IFLYAdSize.INTERSTITIAL);
		interstitialAd.setParameter("download_alert", "true");
		interstitialAd.loadAd(mAdListener);
	}

	/**
	 * interstitialAd stays null until a non-VIP pause has built one, so a play press before that
	 * does nothing.
	 */
	private void hideAdsView() {
		if (interstitialAd != null) {
			interstitialAd.setVisibility(View.GONE);
			interstitialAd.destroyAd();
		}
	}
	
	IFLYAdListener mAdListener = new IFLYAdListener() {
		@Override
		public void onAdReceive() {
			interstitialAd.showAd();
		}

		@Override
		public void onAdFailed(AdError error) {
		}

		@Override
		public void onAdExposure() {
		}

		@Override
		public void onAdClose() {
		}

		@Override
		public void onAdClick() {
		}
	};
}
