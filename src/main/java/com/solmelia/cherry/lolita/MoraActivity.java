/*
 * Plays rock-paper-scissors against a random computer pick, betting 25 or 50 coins from GameData.
 * The double button toggles the stake shown in the wager text, which playRound parses back as the
 * bet. The outcome decides both the coin change and the clip played on the shared video view.
 * Controls are hidden while a result shows, and a runnable is posted three seconds later when
 * coins change. Clicks and the back key are ignored while the video is busy.
 */
package com.solmelia.cherry.lolita;

import android.annotation.SuppressLint;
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

public class MoraActivity extends BaseActivity {

	private MyButton backButton, shouyeButton;
	MyButton doubleButton;
	int resultImageId;
	ImageView resultImage;
	TextView totalGoldText, winnersLosersText;
	private LinearLayout gameLayout, buttonLayout;
	VideoSurfaceView videoView;
	private MyApp app;
	private VideoSurfaceView.VideoListener videoListener = new MoraVideoListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.mora_activity);
		app = (MyApp) getApplicationContext();
		videoView = app.getVideoView();
		videoView.play(false, "jian-kaichang.mp4", true);
		videoView.setVideoListener(videoListener);
		doubleButton = findViewById(R.id.doubleButton);
		totalGoldText = findViewById(R.id.totalGoldtTextView);
		winnersLosersText = findViewById(R.id.winnersLosersTextView);
		gameLayout = findViewById(R.id.gameLayout);
		buttonLayout = findViewById(R.id.buttonLayout);
		backButton = findViewById(R.id.backButton);
		shouyeButton = findViewById(R.id.shouyeButton);
		resultImage = findViewById(R.id.imageView);
		totalGoldText.setText(GameData.getInstance().getCoins() + "");
	}

	/**
	 * Hides or shows all controls together, so no choice can be made while a result clip plays.
	 */
	final void setLayoutVisibility(int visibility) {
		gameLayout.setVisibility(visibility);
		buttonLayout.setVisibility(visibility);
		backButton.setVisibility(visibility);
		shouyeButton.setVisibility(visibility);
	}

	/**
	 * play round
	 * 
	 * @param playerChoice
	 */
	private void playRound(int playerChoice) {
		// The wager text is the only record of the stake; it must hold a number or parseInt
		// throws.
		String yiZhuStr = winnersLosersText.getText().toString();// 当前已壹注的金币数
		int yiZhuInt = Integer.parseInt(yiZhuStr);
		setLayoutVisibility(android.view.View.INVISIBLE);// 游戏结果显示的时候不能按按钮
		// 决定哪一轮胜利
		int computer = new Random().nextInt(3) + 1;
		// 1代表布，2代表剪刀，3代表石头
		int gameResult;
		boolean coinsChanged = false;
		// gameResult 0 is a draw, 1 a player win and 2 a loss; for example player 1 against
		// computer 3 is a win.
		if (playerChoice == computer) {// 平局
			gameResult = 0;
		} else if (playerChoice == 1 && computer == 2) {
			gameResult = 2;
		} else if (playerChoice == 1 && computer == 3) {
			gameResult = 1;
		} else if (playerChoice == 2 && computer == 1) {
			gameResult = 1;
		} else if (playerChoice == 2 && computer == 3) {
			gameResult = 2;
		} else if (playerChoice == 3 && computer == 1) {
			gameResult = 2;
		} else if (playerChoice == 3 && computer == 2) {
			gameResult = 1;
		} else {
			gameResult = 0;
		}  
		String videoName = null;
		// Draw clips depend only on the computer's pick, while win and loss clips depend on the
		// pair, so each of the nine pairs maps to one clip.
		if (gameResult == 0 && computer == 1) {
			videoName = "jian-bu3.mp4";
		} else if (gameResult == 0 && computer == 2) {
			videoName = "jian-jian3.mp4";
		} else if (gameResult == 0 && computer == 3) {
			videoName = "jian-shi3.mp4";
		} else if (gameResult == 1 && playerChoice == 1 && computer == 3) {
			videoName = "jian-shi2.mp4";
		} else if (gameResult == 1 && playerChoice == 2 && computer == 1) {
			videoName = "jian-bu2.mp4";
		} else if (gameResult == 1 && playerChoice == 3 && computer == 2) {
			videoName = "jian-jian2.mp4";
		} else if (gameResult == 2 && playerChoice == 1 && computer == 2) {
			videoName = "jian-jian1.mp4";
		} else if (gameResult == 2 && playerChoice == 2 && computer == 3) {
			videoName = "jian-shi1.mp4";
		} else if (gameResult == 2 && playerChoice == 3 && computer == 1) {
			videoName = "jian-bu1.mp4";
		}
		if (gameResult == 1 ) {
			coinsChanged = true;
			// A win pays the stake: 50 when the wager text is 50, otherwise 25.
			if (("50").equals(yiZhuStr)) {
				resultImageId = R.drawable.plus_ten;
				GameData.getInstance().setCoins(GameData.getInstance().getCoins()+50);
			} else {
				resultImageId = R.drawable.plus_five;
				GameData.getInstance().setCoins(GameData.getInstance().getCoins()+25);
			}
		} else if (gameResult == 2) {
			// A loss is charged only if the player holds at least the stake; with 30 coins and a
			// stake of 50 nothing is deducted and no result image is set.
			if (yiZhuInt <= GameData.getInstance().getCoins()) {
				coinsChanged = true;
				if (("50").equals(yiZhuStr)) {
					resultImageId = R.drawable.minus_ten;
					GameData.getInstance().setCoins(GameData.getInstance().getCoins()-50);
				} else {
					resultImageId = R.drawable.minus_five;
					GameData.getInstance().setCoins(GameData.getInstance().getCoins()-25);
				}
			}
		}
		// The save and the delayed runnable happen only when coins moved; draws and unpaid losses
		// skip both.
		if (coinsChanged) {
			GameData.save(this);// 记住不应该放在主线程里面
			new Handler().postDelayed(new MoraResultRunnable(this),
					3000);
		}
		videoView.play(false, videoName, true);
	}

	@SuppressLint("NewApi")
	public void onClick(View v) {
		if (!videoView.busy) {
			switch (v.getId()) {
			case R.id.menu_layout:
				// The first tap during the intro switches to the idle clip; later taps do nothing.
				if (videoView.isCurrentVideo("jian-kaichang.mp4")) {
					videoView.play(true, "jian0.mp4", true);
				}
				break;
			case R.id.doubleButton:
				// Toggles the stake between 25 and 50 and swaps the button image to show which one
				// is active.
				if (winnersLosersText.getText().toString().equals("50")) {
					winnersLosersText.setText("25");
					doubleButton.setBackgroundResource(R.drawable.shuangbei);
				} else {
					winnersLosersText.setText("50");
					doubleButton.setBackgroundResource(R.drawable.shuangbei_high);
				}
				break;
			case R.id.backButton:
				finish();
				break;
			case R.id.shouyeButton:
				finish();
				break;
			// The mapping must match the codes playRound uses: cloth 1, scissors 2, stone 3.
			case R.id.clothButton:
				playRound(1);
				break;
			case R.id.stoneButton:
				playRound(3);
				break;
			case R.id.scissorsButton:
				playRound(2);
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
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back leaves only when no clip is busy; otherwise it is consumed and ignored.
			if (!videoView.busy) {
				return super.onKeyDown(keyCode, event);
			}
			handled = true;
			break;
		}
		return handled;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
