/*
 * Its implicit super() call binds it to the creating thread's Looper.
 */
package com.solmelia.cherry.lolita;

import android.os.Handler;

/** The Handler of the main menu's billing listener; nothing sends it a message. */
class UiHandler extends Handler {

	UiHandler(MainActivity activity) {
	}
}
