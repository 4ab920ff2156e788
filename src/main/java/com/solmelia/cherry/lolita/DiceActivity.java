/*
 * Runs the dice screen over the shared video view that MyApp holds, with DiceVideoListener
 * restoring the controls and looping the idle clip whenever a non-looping clip ends. A roll hides
 * the controls, draws both dice, updates and saves GameData's coins, plays the matching clip, and
 * posts DiceResultRunnable to show the result three seconds later. Clicks and the back key are
 * ignored while the video view is busy.
 */
package com.solmelia.cherry.lolita;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmelia.cherry.lolita.util.GameData;
import com.solmelia.cherry.lolita.view.MyButton;
import com.solmelia.cherry.lolita.view.VideoSurfaceView;
import com.umeng.analytics.MobclickAgent;

import java.util.Random;

/** The dice game: the player's die against the girl's, for a bet of 25 or 50 coins. */
public class DiceActivity extends BaseActivity {

	private MyButton backButton, shouyeButton;
	MyButton doubleButton;
	/**
	 * Set by playRound just before DiceResultRunnable is posted, which reads it.
	 */
	int resultImageId;
	ImageView resultImage;
	TextView totalGoldText, winnersLosersText, playerDiceText, girlDiceText;
	private LinearLayout gameLayout, buttonLayout;
	VideoSurfaceView videoView;
	private VideoSurfaceView.VideoListener videoListener = new DiceVideoListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dice_activity);
		// Shared with every screen, so setting the listener below replaces whichever one the
		// previous screen set.
		videoView = ((MyApp) getApplicationContext()).getVideoView();
		videoView.play(false, "shai-kaichang.mp4", true);
		videoView.setVideoListener(videoListener);
		doubleButton = findViewById(R.id.doubleButton);
		totalGoldText = findViewById(R.id.totalGoldtTextView);
		winnersLosersText = findViewById(R.id.winnersLosersTextView);
		playerDiceText = findViewById(R.id.playerDiceText);
		girlDiceText = findViewById(R.id.girlDiceText);
		gameLayout = findViewById(R.id.gameLayout);
		buttonLayout = findViewById(R.id.buttonLayout);
		backButton = findViewById(R.id.backButton);
		shouyeButton = findViewById(R.id.shouyeButton);
		resultImage = findViewById(R.id.imageView);
		totalGoldText.setText(GameData.getInstance().getCoins() + "");
	}

	/**
	 * Hides or shows every control at once; playRound hides them and DiceVideoListener shows them
	 * again.
	 */
	final void setLayoutVisibility(int visibility) {
		gameLayout.setVisibility(visibility);
		buttonLayout.setVisibility(visibility);
		backButton.setVisibility(visibility);
		shouyeButton.setVisibility(visibility);
	}

	/** Both dice roll 1 to 6: the higher wins the bet, the lower loses it when the coins cover it. */
	private void playRound() {
		// The bet is the label's text, so the label must always hold a number; doubleButton keeps
		// it at 25 or 50.
		int bet = Integer.parseInt(winnersLosersText.getText().toString());
		setLayoutVisibility(View.INVISIBLE);
		Random random = new Random();
		int player = random.nextInt(6) + 1;
		int girl = random.nextInt(6) + 1;
		playerDiceText.setText(player + "");
		girlDiceText.setText(girl + "");
		String videoName = "shai3.mp4";// 平局
		int change = 0;
		if (player > girl) {
			videoName = "shai2.mp4";
			change = bet;
			resultImageId = bet == 50 ? R.drawable.plus_ten : R.drawable.plus_five;
		} else if (player < girl) {
			videoName = "shai1.mp4";
			// Example: with 30 coins, a lost bet of 50 takes nothing and shows no image, while
			// with 60 coins the total drops to 10.
			if (bet <= GameData.getInstance().getCoins()) {
				change = -bet;
				resultImageId = bet == 50 ? R.drawable.minus_ten : R.drawable.minus_five;
			}
		}
		// A tie, or a loss the coins cannot cover, skips the save and the result image.
		if (change != 0) {
			GameData.getInstance().setCoins(GameData.getInstance().getCoins() + change);
			GameData.save(this);
			// The result appears 3000 ms into the round, and DiceVideoListener hides it when the
			// round's clip ends.
			new Handler().postDelayed(new DiceResultRunnable(this), 3000);
		}
		// Non-looping with wait, so clicks are dropped until the clip is ready, and its end
		// reaches DiceVideoListener.
		videoView.play(false, videoName, true);
	}

	public void onClick(View v) {
		if (!videoView.busy) {
			switch (v.getId()) {
			case R.id.menu_layout:
				// Tapping during the opening skips straight to the looping idle clip.
				if (videoView.isCurrentVideo("shai-kaichang.mp4")) {
					videoView.play(true, "shai0.mp4", true);
				}
				break;
			case R.id.doubleButton:
				// Any text other than "50" becomes "50", so the toggle settles on the two bets.
				if (winnersLosersText.getText().toString().equals("50")) {
					winnersLosersText.setText("25");
					doubleButton.setBackgroundResource(R.drawable.shuangbei);
				} else {
					winnersLosersText.setText("50");
					doubleButton.setBackgroundResource(R.drawable.shuangbei_high);
				}
				break;
			case R.id.backButton:
			case R.id.shouyeButton:
				finish();
				break;
			case R.id.rollButton:
				playRound();
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		videoView.resume();
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed while a clip is being made ready, so the screen cannot close then.
		if (keyCode == KeyEvent.KEYCODE_BACK && videoView.busy) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
