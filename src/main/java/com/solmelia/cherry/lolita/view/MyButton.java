/*
 * Adds no behavior; the two-argument constructor lets layout inflation build it from XML.
 */
package com.solmelia.cherry.lolita.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** The Button of the game screens' layouts. */
public class MyButton extends Button {

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
