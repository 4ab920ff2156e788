/*
 * Turns the byte counts from DialogUtil.copy into a per-mille value on the activity's
 * progressDialog.
 */
package com.solmelia.cherry.lolita;

import com.solmelia.cherry.lolita.util.DressCallback;

/** Moves the dress-up screen's progress bar (0 to 1000) as a suit package downloads. */
class CartCallback implements DressCallback {
	private final DressUpActivity activity;

	CartCallback(DressUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgress(long done, long total) {
		// Skips a missing dialog and a total of 0 or below, which would divide by zero.
		if (activity.progressDialog != null && total > 0) {
			// Long math avoids overflow; 250 of 1000 bytes gives 250.
			activity.progressDialog.setProgress((int) (done * 1000 / total));
		}
	}
}
