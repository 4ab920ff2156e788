/*
 * Reacts only to the first touch of a gesture. Returning false leaves the event unconsumed, so the
 * view's own click handling still runs afterwards.
 */
package com.solmelia.cherry.lolita;

import android.view.MotionEvent;
import android.view.View;

/** Hands a tap on the girl to handleTouch while she wears a suit; the click goes on to onClick. */
class MenuTouchListener implements View.OnTouchListener {
	private final DressUpActivity activity;

	MenuTouchListener(DressUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && activity.currentDress > 0
				&& !activity.videoView.busy) {
			activity.handleTouch(event);
		}
		return false;
	}
}
