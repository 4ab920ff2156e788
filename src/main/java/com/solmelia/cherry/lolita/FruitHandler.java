/*
 * Its implicit super() call binds it to the creating thread's Looper.
 */
package com.solmelia.cherry.lolita;

import android.os.Handler;

/** The fruit screen's Handler; nothing sends it a message. */
class FruitHandler extends Handler {

	FruitHandler(FruitActivity activity) {
	}
}
