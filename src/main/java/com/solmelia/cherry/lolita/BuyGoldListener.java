/*
 * Holds every detail of one suit purchase. On click it closes the choice dialog, then hands those
 * details and the payment flag to showPurchaseDialog.
 */
package com.solmelia.cherry.lolita;

import android.app.Dialog;
import android.view.View;

import com.solmelia.cherry.lolita.util.DressCallback;

/** Chooses to pay for a suit with coins: the dialog closes and the purchase is put to the player. */
class BuyGoldListener implements View.OnClickListener {
	private final DressUpActivity activity;
	private final int currentSelected, itemId;
	private final String srcFile, part, gitFile;
	private final DressCallback callback;
	private final Dialog dialog;
	/**
	 * True means coins and BuyDiamondListener sets it false. It is left non-final so the subclass
	 * can change it after construction.
	 */
	boolean paymentToken = true;

	BuyGoldListener(DressUpActivity activity, int currentSelected, String srcFile, String part,
			int itemId, DressCallback callback, String gitFile, Dialog dialog) {
		this.activity = activity;
		this.currentSelected = currentSelected;
		this.srcFile = srcFile;
		this.part = part;
		this.itemId = itemId;
		this.callback = callback;
		this.gitFile = gitFile;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Closed first, so the choice dialog is gone before the purchase dialog opens.
		dialog.dismiss();
		activity.showPurchaseDialog(currentSelected, srcFile, part, itemId, callback, gitFile,
				paymentToken);
	}
}
