/*
 * Wraps one MediaPlayer that lives as long as the view. play resets the player, points it at an
 * asset or a file, and prepares it asynchronously. onPrepared then clears busy and starts
 * playback, and onCompletion reports currentVideo to the registered listener. The surface
 * callbacks attach and detach the display as the surface comes and goes.
 */
package com.solmelia.cherry.lolita.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The one video view of the app: the launcher activity shows it, and every screen plays the
 * girl's clips through it. A clip name alone is an asset; with a folder, it is a file there.
 */
public class VideoSurfaceView extends SurfaceView implements SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	/** Told which clip ended, when a clip that does not loop ends. */
	public interface VideoListener {
		void onVideoEnd(String videoName);
	}

	/** True while a new clip is being made ready: clicks and the back key wait. */
	public boolean busy;
	/** The clip now playing. */
	public String currentVideo;
	private final MediaPlayer player = new MediaPlayer();
	/**
	 * Only one listener at a time; each screen replaces the previous screen's.
	 */
	private VideoListener videoListener;

	public VideoSurfaceView(Context context) {
		super(context);
		getHolder().addCallback(this);
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
	}

	public void setVideoListener(VideoListener videoListener) {
		this.videoListener = videoListener;
	}

	/**
	 * @param loop
	 *            whether the clip loops
	 * @param wait
	 *            whether clicks wait (busy) until the clip is ready
	 */
	public void play(boolean loop, String name, boolean wait) {
		play(loop, name, wait, null);
	}

	public void play(boolean loop, String name, boolean wait, String folder) {
		// Set before preparing, so isCurrentVideo and the end report name the new clip at once.
		currentVideo = name;
		busy = wait;
		try {
			// reset allows a new data source whatever state the last clip left the player in.
			player.reset();
			if (folder == null) {
				AssetFileDescriptor fd = getContext().getAssets().openFd(name);
				player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				// The descriptor is closed once the player has its source.
				fd.close();
			} else {
				player.setDataSource(folder + "/" + name);
			}
			player.setLooping(loop);
			player.prepareAsync();
		} catch (IOException e) {
			// A failed open would otherwise leave busy true, so it is cleared here.
			busy = false;
			e.printStackTrace();
		}
	}

	public boolean isCurrentVideo(String name) {
		return name.equals(currentVideo);
	}

	public void pause() {
		if (player.isPlaying()) {
			player.pause();
		}
	}

	public void resume() {
		// Skipped while busy, since onPrepared starts the clip itself once it is ready.
		if (!busy && !player.isPlaying()) {
			player.start();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		busy = false;
		mp.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (videoListener != null) {
			videoListener.onVideoEnd(currentVideo);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		player.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		player.setDisplay(null);
	}
}
