/*
 * Passes the theme to Dialog and installs the caller's view as the whole content in one step.
 */
package com.solmelia.cherry.lolita.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/** A dialog that shows the given view, in the given theme. */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, View view, int theme) {
		super(context, theme);
		setContentView(view);
	}
}
