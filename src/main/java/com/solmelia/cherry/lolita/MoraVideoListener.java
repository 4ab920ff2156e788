/*
 * Every clip end on MoraActivity gets the same reset. Because jian0.mp4 loops and never reports an
 * end, this runs only after the opening or a round.
 */
package com.solmelia.cherry.lolita;

import android.view.View;

import com.solmelia.cherry.lolita.view.VideoSurfaceView;

/** When the opening or a round's clip ends: the result image hides, the controls come back and the idle clip loops. */
class MoraVideoListener implements VideoSurfaceView.VideoListener {
	private final MoraActivity activity;

	MoraVideoListener(MoraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVideoEnd(String videoName) {
		activity.resultImage.setVisibility(View.INVISIBLE);
		activity.setLayoutVisibility(View.VISIBLE);
		activity.videoView.play(true, "jian0.mp4", true);
	}
}
