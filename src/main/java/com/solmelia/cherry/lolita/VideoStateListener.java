/*
 * Chooses what follows a dress-up clip from the clip's name and activity.currentDress, checked in
 * a fixed order.
 */
package com.solmelia.cherry.lolita;

import android.view.View;

import com.solmelia.cherry.lolita.view.VideoSurfaceView;

/**
 * The dress-up clips: after the opening, fu0.mp4 loops; after the catwalk, the back button shows;
 * after a suit's dressing, top or bottom clip, the suit's idle clip loops and its buttons show.
 */
class VideoStateListener implements VideoSurfaceView.VideoListener {
	/** The idle clip of each suit, as the back button plays it. */
	private static final String[] IDLE_CLIPS = { null, "fu1-wuliaozhuang,563089",
			"fu2-wuliaozhuang,707806", "fu3-wuliao,552498", "fu4-wuliaozhuang,775488" };
	private final DressUpActivity activity;

	VideoStateListener(DressUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVideoEnd(String videoName) {
		if (videoName.equals("fu-kaichang.mp4")) {
			activity.videoView.play(true, "fu0.mp4", true);
		} else if (videoName.contains("+zouxiu")) {
			activity.buttonLayout.setVisibility(View.VISIBLE);
		} else if (activity.currentDress > 0 && activity.currentDress < 5) {
			activity.setAllButtonsVisibility(View.VISIBLE);
			// These clips play from resourceDir, not from the assets.
			activity.videoView.play(true, IDLE_CLIPS[activity.currentDress], true, activity.resourceDir);
		}
	}
}
