/*
 * Treats every clip end on the fruit screen alike; the idle clip shui0.mp4 loops, so it never
 * reports an end itself.
 */
package com.solmelia.cherry.lolita;

import android.view.View;

import com.solmelia.cherry.lolita.view.VideoSurfaceView;

/** When a fruit clip ends, the controls come back and the idle clip loops. */
class FruitVideoListener implements VideoSurfaceView.VideoListener {
	private final FruitActivity activity;

	FruitVideoListener(FruitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVideoEnd(String videoName) {
		activity.setControlsVisibility(View.VISIBLE);
		activity.videoView.play(true, "shui0.mp4", true);
	}
}
