package com.solmelia.cherry.lolita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.solmelia.cherry.lolita.util.GameData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Rounds of each betting game up to their clip's end. The clip a round plays tells
 * its outcome; the coins shown and saved must follow the rules: a win adds the bet, a loss takes
 * it when the coins cover it, a draw changes nothing.
 */
public class GamesTest extends AppTest {

	/**
	 * Plays rounds with no coins or with 100, doubling the bet every third one, until a win, a loss
	 * the coins cover, a loss they don't, and (where the game has one) a draw have all come up.
	 */
	private void playUntilEveryOutcome(int menuButton, Class<? extends Activity> type, String idleClip,
			char winDigit, char lossDigit, boolean draws, int... buttons) {
		startApp();
		click(menu, R.id.gameButton);
		Activity game = open(menuButton, type);
		playToTheEnd();
		assertEquals(idleClip, video.currentVideo);
		Set<String> seen = new HashSet<String>();
		for (int round = 0; seen.size() < (draws ? 4 : 3); round++) {
			assertTrue("outcomes seen: " + seen, round < 300);
			if (round % 3 == 0) {
				click(game, R.id.doubleButton);
			}
			int coins = round % 2 * 100;
			GameData.getInstance().setCoins(coins);
			int bet = Integer.parseInt(text(game, R.id.winnersLosersTextView));
			click(game, buttons[round % buttons.length]);
			idle(READY_MS);
			String clip = video.currentVideo;
			char digit = clip.charAt(clip.length() - 5);
			int change = digit == winDigit ? bet : digit == lossDigit && bet <= coins ? -bet : 0;
			seen.add(digit == winDigit ? "win" : digit != lossDigit ? "draw"
					: change == 0 ? "uncovered loss" : "loss");
			assertEquals(View.INVISIBLE, game.findViewById(R.id.gameLayout).getVisibility());

			idle(3000);
			ImageView image = game.findViewById(R.id.imageView);
			assertEquals(clip, change == 0 ? View.INVISIBLE : View.VISIBLE, image.getVisibility());
			if (change != 0) {
				int expected = change == 50 ? R.drawable.plus_ten : change == 25 ? R.drawable.plus_five
						: change == -50 ? R.drawable.minus_ten : R.drawable.minus_five;
				assertEquals(clip, expected, shadowOf(image.getDrawable()).getCreatedFromResId());
				assertEquals(clip, coins + change + "", text(game, R.id.totalGoldtTextView));
				assertEquals(clip, coins + change, prefs().getInt("coins", 0));
			}
			assertEquals(clip, coins + change, GameData.getInstance().getCoins());

			playToTheEnd();
			assertEquals(View.VISIBLE, game.findViewById(R.id.gameLayout).getVisibility());
			assertEquals(View.INVISIBLE, image.getVisibility());
			assertEquals(idleClip, video.currentVideo);
		}
		click(game, R.id.backButton);
		assertTrue(game.isFinishing());
	}

	@Test
	public void mora() {
		playUntilEveryOutcome(R.id.moraButton, MoraActivity.class, "jian0.mp4", '2', '1', true,
				R.id.clothButton, R.id.scissorsButton, R.id.stoneButton);
	}

	@Test
	public void guessTheCandy() {
		playUntilEveryOutcome(R.id.guessCandyButton, GuessCandyActivity.class, "cai0.mp4", '1', '2', false,
				R.id.redButton, R.id.yelloButton, R.id.greenButton);
	}

	@Test
	public void dice() {
		playUntilEveryOutcome(R.id.diceButton, DiceActivity.class, "shai0.mp4", '2', '1', true, R.id.rollButton);
	}

	/** Back on the menu, the app's one video view no longer holds the game's listener. */
	@Test
	public void aGameLeftForTheMenuIsLetGo() throws InterruptedException {
		startApp();
		click(menu, R.id.gameButton);
		idle(READY_MS);
		click(menu, R.id.guessCandyButton);
		menuController.pause();
		ActivityController<GuessCandyActivity> game = Robolectric.buildActivity(GuessCandyActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup();
		idle(READY_MS);
		click(game.get(), R.id.backButton);
		game.pause();
		menuController.resume();
		WeakReference<Activity> left = new WeakReference<Activity>(game.stop().destroy().get());
		game = null;
		for (int i = 0; i < 50 && left.get() != null; i++) {
			System.gc();
			Thread.sleep(100);// the analytics' own thread may still hold the game a while
		}
		assertNull("the video view still holds the game", left.get());
	}
}
