/*
 * Extends VideoView so that start and pause also notify a single optional PlayPauseListener. The
 * listener is called after the VideoView call has run, and with no listener set the methods behave
 * exactly as in VideoView.
 */
package com.peldario.base.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that tells its listener when it plays and pauses.
 */
public class CustomVideoView extends VideoView {
	private PlayPauseListener mListener;

	public interface PlayPauseListener {
		void onPlay();

		void onPause();
	}

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPlayPauseListener(PlayPauseListener listener) {
		mListener = listener;
	}

	@Override
	public void start() {
		super.start();
		if (mListener != null) {
			mListener.onPlay();
		}
	}

	@Override
	public void pause() {
		super.pause();
		if (mListener != null) {
			mListener.onPause();
		}
	}
}
