/*
 * Only the opening clip's end matters: shouye-kong.mp4 then loops and reports no end, and any
 * other clip that ends is left as it stopped.
 */
package com.solmelia.cherry.lolita;

import com.solmelia.cherry.lolita.view.VideoSurfaceView;

/** The main menu's clips: when the opening ends, the idle clip loops. */
class MainVideoListener implements VideoSurfaceView.VideoListener {
	private final MainActivity activity;

	MainVideoListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVideoEnd(String videoName) {
		if (videoName.equals("shouye-kaichang.mp4")) {
			activity.videoView.play(true, "shouye-kong.mp4", true);
		}
	}
}
