/*
 * Keeps only the dialog it was given and dismisses that dialog on any click, whatever view was
 * clicked.
 */
package com.solmelia.cherry.lolita;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/** A dialog's cancel button: it closes the dialog. */
class CancelDialogClickListener implements View.OnClickListener {
	private final Dialog dialog;

	CancelDialogClickListener(Activity activity, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
