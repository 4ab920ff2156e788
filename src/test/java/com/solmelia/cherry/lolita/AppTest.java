/*
 * Base of Robolectric tests that drive the real activities. startApp builds the launcher and the
 * MainActivity it starts, open moves from the menu to another screen, and idle advances the main
 * looper so the fake clips get ready and end. Every media source gets the same fake length and
 * preparation time.
 */
package com.solmelia.cherry.lolita;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.solmelia.cherry.lolita.view.VideoSurfaceView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** Starts the app as Android would, from the launcher, and lets its clips play. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** Every clip lasts 4 s here, and takes 0.1 s to be made ready. */
	static final int CLIP_MS = 4000, READY_MS = 100;
	LauncherActivity launcher;
	ActivityController<MainActivity> menuController;
	MainActivity menu;
	VideoSurfaceView video;

	/** Saves coins and diamonds as an earlier session would have. */
	static void saved(int coins, int diamonds) {
		prefs().edit().putInt("coins", coins).putInt("diamonds", diamonds).commit();
	}

	static SharedPreferences prefs() {
		// Mode 0 and this file name match GameData's private preferences file.
		return RuntimeEnvironment.getApplication().getSharedPreferences("timefile_cherry", 0);
	}

	MainActivity startApp() {
		// Set before any clip is prepared, so the launcher's first play already uses these
		// timings.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, READY_MS));
		launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		// The menu is built from the intent the launcher actually fired, as Android would build
		// it.
		menuController = Robolectric.buildActivity(MainActivity.class,
				shadowOf(launcher).getNextStartedActivity()).setup();
		menu = menuController.get();
		video = ((MyApp) menu.getApplication()).getVideoView();
		return menu;
	}

	/** Clicks a menu button and starts the screen that it opens over the paused menu. */
	<T extends Activity> T open(int buttonId, Class<T> type) {
		// Waits for the current clip to be ready, since clicks are dropped while the video is
		// busy.
		idle(READY_MS);
		click(menu, buttonId);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Paused the way Android pauses an activity that another screen covers.
		menuController.pause();
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		idle(READY_MS);
		return screen;
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets a clip just started end, and the clip after it be made ready. */
	static void playToTheEnd() {
		// 4000 + 3 × 100 = 4300 ms of looper time.
		idle(CLIP_MS + 3 * READY_MS);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	static Dialog dialog() {
		// The dialog Robolectric saw shown last.
		return ShadowDialog.getLatestDialog();
	}
}
