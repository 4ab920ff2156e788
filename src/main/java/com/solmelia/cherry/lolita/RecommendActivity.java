/*
 * Shows the recommend layout without a title bar; any view whose click reaches onClick closes the
 * screen.
 */
package com.solmelia.cherry.lolita;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

/** The recommend screen: its text and a back button. */
public class RecommendActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which fixes the window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recommend_activity);
	}

	public void onClick(View v) {
		finish();
	}
}
