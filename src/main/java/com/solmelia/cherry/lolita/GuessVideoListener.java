/*
 * Reacts to every clip end on GuessCandyActivity the same way. The image that ResultRunnable
 * showed is hidden before cai0.mp4 loops, and that clip never reports an end.
 */
package com.solmelia.cherry.lolita;

import android.view.View;

import com.solmelia.cherry.lolita.view.VideoSurfaceView;

/** When the opening or a round's clip ends: the result image hides, the controls come back and the idle clip loops. */
class GuessVideoListener implements VideoSurfaceView.VideoListener {
	private final GuessCandyActivity activity;

	GuessVideoListener(GuessCandyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVideoEnd(String videoName) {
		activity.resultImage.setVisibility(View.INVISIBLE);
		activity.setControlsVisibility(View.VISIBLE);
		activity.videoView.play(true, "cai0.mp4", true);
	}
}
