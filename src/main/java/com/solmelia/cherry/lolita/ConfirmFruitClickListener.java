/*
 * Remembers which fruit the confirm dialog was opened for. On click it closes that dialog and
 * passes the fruit to FruitActivity.buyFruit.
 */
package com.solmelia.cherry.lolita;

import android.app.Dialog;
import android.view.View;

/** Confirms the first purchase of a fruit: the dialog closes and the fruit is bought. */
class ConfirmFruitClickListener implements View.OnClickListener {
	private final FruitActivity activity;
	private final int fruit;
	private final Dialog dialog;

	ConfirmFruitClickListener(FruitActivity activity, int fruit, Dialog dialog) {
		this.activity = activity;
		this.fruit = fruit;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.buyFruit(fruit);
	}
}
