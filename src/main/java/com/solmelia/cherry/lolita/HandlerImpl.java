/*
 * Its implicit super() call binds it to the creating thread's Looper.
 */
package com.solmelia.cherry.lolita;

import android.os.Handler;

/** The dress-up screen's Handler; nothing sends it a message. */
class HandlerImpl extends Handler {

	HandlerImpl(DressUpActivity activity) {
	}
}
