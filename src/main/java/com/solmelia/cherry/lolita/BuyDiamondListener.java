/*
 * Runs the coin listener's whole click path; only the payment flag it hands on differs.
 */
package com.solmelia.cherry.lolita;

import android.app.Dialog;

import com.solmelia.cherry.lolita.util.DressCallback;

/** Chooses to pay for a suit with diamonds. */
class BuyDiamondListener extends BuyGoldListener {

	BuyDiamondListener(DressUpActivity activity, int currentSelected, String srcFile, String part,
			int itemId, DressCallback callback, String gitFile, Dialog dialog) {
		super(activity, currentSelected, srcFile, part, itemId, callback, gitFile, dialog);
		// Set after super() returns, so this overrides the field's true initializer.
		paymentToken = false;
	}
}
