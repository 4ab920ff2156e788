/*
 * Posted from MoraActivity once a round's coins are settled. It reads resultImageId and GameData's
 * coins when it runs, not when it is posted.
 */
package com.solmelia.cherry.lolita;

import android.view.View;

import com.solmelia.cherry.lolita.util.GameData;

/** Shows a round's result image and the new coin total. */
class MoraResultRunnable implements Runnable {
	private final MoraActivity activity;

	MoraResultRunnable(MoraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.resultImage.setImageResource(activity.resultImageId);
		activity.resultImage.setVisibility(View.VISIBLE);
		activity.totalGoldText.setText(GameData.getInstance().getCoins() + "");
	}
}
