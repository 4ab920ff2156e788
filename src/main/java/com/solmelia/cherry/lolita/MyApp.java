/*
 * Holds state shared across activities: the single video view every screen plays through, the
 * activity to finish on exit, and a label. exitApp kills the current process outright.
 */
package com.solmelia.cherry.lolita;

import android.app.Activity;
import android.app.Application;

import com.solmelia.cherry.lolita.view.VideoSurfaceView;

public class MyApp extends Application {
	private VideoSurfaceView videoView;
	private Activity currentActivity;
	private String label;
	
	public VideoSurfaceView getVideoView() {
		return videoView;
	}
	
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}

	public void finishActivity() {
		// Does nothing until setActivity has stored an activity.
		if (currentActivity != null) {
			currentActivity.finish();
		}
	}
	
	public void setActivity(Activity activity) {
		this.currentActivity = activity;
	}
	
	public void setVideoView(VideoSurfaceView videoView) {
		this.videoView = videoView;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * sys exit
	 */
	public void exitApp() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
