/*
 * Last step of the purchase dialogs. It carries the suit's source file, part, item id, progress
 * callback, gitFile and payment flag, all chosen earlier, into startPurchaseTask once the player
 * confirms.
 */
package com.solmelia.cherry.lolita;

import android.app.Dialog;
import android.view.View;

import com.solmelia.cherry.lolita.util.DressCallback;

/** Confirms a suit's purchase: the dialog closes and the purchase task starts. */
class ConfirmBuyListener implements View.OnClickListener {
	private final DressUpActivity activity;
	private final String srcFile, part, gitFile;
	private final int itemId;
	private final DressCallback callback;
	private final boolean paymentToken;
	private final Dialog dialog;

	ConfirmBuyListener(DressUpActivity activity, String srcFile, String part, int itemId,
			DressCallback callback, String gitFile, boolean paymentToken, Dialog dialog) {
		this.activity = activity;
		this.srcFile = srcFile;
		this.part = part;
		this.itemId = itemId;
		this.callback = callback;
		this.gitFile = gitFile;
		this.paymentToken = paymentToken;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The confirm dialog closes before startPurchaseTask runs, the same order the other
		// purchase listeners keep.
		dialog.dismiss();
		activity.startPurchaseTask(srcFile, part, itemId, callback, gitFile, paymentToken);
	}
}
