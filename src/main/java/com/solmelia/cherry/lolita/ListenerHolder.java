/*
 * Its implicit super() call binds it to the creating thread's Looper.
 */
package com.solmelia.cherry.lolita;

import android.os.Handler;

/** The Handler of the dress-up screen's billing listener; nothing sends it a message. */
class ListenerHolder extends Handler {

	ListenerHolder(DressUpActivity activity) {
	}
}
