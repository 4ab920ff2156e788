/*
 * Handles only the back key on the progress dialog; other keys return false and are handled as
 * usual.
 */
package com.solmelia.cherry.lolita;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Back on the download's progress bar cancels the purchase: loading ends and nothing is charged. */
class ProgressKeyListener implements DialogInterface.OnKeyListener {
	private final DressUpActivity activity;

	ProgressKeyListener(DressUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// loading is cleared before the download is cancelled and the dialog closed, and returning
		// true consumes the key.
		activity.loading = false;
		activity.downloadFuture.cancel(true);
		dialog.dismiss();
		return true;
	}
}
