/*
 * Creates the shared video view, makes it its own content, and registers both the view and itself
 * with MyApp before starting MainActivity.
 */
package com.solmelia.cherry.lolita;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solmelia.cherry.lolita.view.VideoSurfaceView;

/**
 * The app's start: it shows the one VideoSurfaceView that every screen plays through, hands it and
 * itself to MyApp, and opens the main menu, whose translucent screens lie over the video.
 */
public class LauncherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoSurfaceView videoView = new VideoSurfaceView(this);
		setContentView(videoView);
		MyApp app = (MyApp) getApplicationContext();
		// Registered before startActivity, so MainActivity can fetch the view from MyApp in its
		// own onCreate.
		app.setVideoView(videoView);
		app.setActivity(this);
		startActivity(new Intent(this, MainActivity.class));
	}
}
