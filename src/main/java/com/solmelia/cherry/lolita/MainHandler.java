/*
 * Its implicit super() call binds it to the creating thread's Looper.
 */
package com.solmelia.cherry.lolita;

import android.os.Handler;

/** The main menu's Handler; nothing sends it a message. */
class MainHandler extends Handler {

	MainHandler(MainActivity activity) {
	}
}
