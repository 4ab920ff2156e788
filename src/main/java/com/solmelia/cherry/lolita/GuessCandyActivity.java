/*
 * Runs a guess-the-candy game on the shared video view: the player stakes 25 or 50 coins on red,
 * yellow or green, and a random draw decides win or loss. The result picks the video, changes the
 * coins in GameData and saves them, then a delayed runnable runs three seconds later. The stake is
 * kept as the text of winnersLosersText and toggled by the double button. While a video is busy,
 * clicks are ignored and the back key is swallowed.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressWarnings("deprecation")
public class GuessCandyActivity extends BaseActivity
{
	VideoSurfaceView videoView;
	private MyApp app;

	/**
	 * Attached to the application's shared video view in onCreate, replacing any listener set by
	 * another screen.
	 */
	private VideoSurfaceView.VideoListener videoListener = new GuessVideoListener(this);

	private MyButton backButton;

	MyButton doubleButton;

	TextView totalGoldText;
	TextView winnersLosersText;

	private MyButton shouyeButton;

	private LinearLayout gameLayout;
	private LinearLayout buttonLayout;

	ImageView resultImage;
	/**
	 * Set by playGuess to the plus or minus image for the last coin change.
	 */
	int resultImageRes;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.guess_candy_activity);

		app = (MyApp) getApplicationContext();
		videoView = app.getVideoView();
		videoView.play(false, "cai-kaichang.mp4", true);
		videoView.setVideoListener(videoListener);

		doubleButton = findViewById(R.id.doubleButton);
		shouyeButton = findViewById(R.id.shouyeButton);
		totalGoldText = findViewById(R.id.totalGoldtTextView);
		winnersLosersText = findViewById(R.id.winnersLosersTextView);

		gameLayout = findViewById(R.id.gameLayout);
		buttonLayout = findViewById(R.id.buttonLayout);
		backButton = findViewById(R.id.backButton);

		resultImage = findViewById(R.id.imageView);

		// Shows the saved coin total when the screen opens.
		totalGoldText.setText(String.valueOf(GameData.getInstance().getCoins()));
	}

	/** 游戏控件的显示与隐藏 */
	final void setControlsVisibility(int visibility)
	{
		gameLayout.setVisibility(visibility);
		buttonLayout.setVisibility(visibility);
		backButton.setVisibility(visibility);
		shouyeButton.setVisibility(visibility);
	}

	private void playGuess(int candy)
	{
		// The stake label must hold an integer, because parseInt throws on anything else.
		String stake = winnersLosersText.getText().toString();
		int stakeCoins = Integer.parseInt(stake);
		setControlsVisibility(View.INVISIBLE);

		Random random = new Random();
		// 1 means a win and 2 means a loss, each with equal chance; otherCandy picks which wrong
		// colour to show on a loss.
		int outcome = random.nextInt(2) + 1;
		int otherCandy = random.nextInt(2) + 1;

		List<String> videoLists = new ArrayList<String>();
		videoLists.add("cai-hong2.mp4");
		videoLists.add("cai-huang2.mp4");
		videoLists.add("cai-lv2.mp4");

		String videoName = null;
		if (candy == 1 && outcome == 1)
		{
			videoName = "cai-hong1.mp4";
		} else if (candy == 2 && outcome == 1)
		{
			videoName = "cai-huang1.mp4";
		} else if (candy == 3 && outcome == 1)
		{
			videoName = "cai-lv1.mp4";
		} else if (outcome == 2)
		{
			// On a loss, the chosen candy's video is removed so a different colour is shown; for
			// example, candy 2 with otherCandy 2 leaves [hong2, lv2] and plays "cai-lv2.mp4".
			videoLists.remove(candy - 1);
			videoName = videoLists.get(otherCandy - 1);
		}

		boolean coinsChanged = false;
		// A win adds 50 for a "50" stake and 25 for anything else.
		if (outcome == 1)
		{
			coinsChanged = true;
			if ("50".equals(stake))
			{
				// 赢得50金币
				resultImageRes = R.drawable.plus_ten;
				GameData.getInstance().setCoins(GameData.getInstance().getCoins() + 50);
			} else
			{
				// 赢得25金币
				resultImageRes = R.drawable.plus_five;
				GameData.getInstance().setCoins(GameData.getInstance().getCoins() + 25);
			}
		} else if (outcome == 2 && stakeCoins <= GameData.getInstance().getCoins())
		{
			coinsChanged = true;
			if ("50".equals(stake))
			{
				resultImageRes = R.drawable.minus_ten;
				GameData.getInstance().setCoins(GameData.getInstance().getCoins() - 50);
			} else
			{
				resultImageRes = R.drawable.minus_five;
				GameData.getInstance().setCoins(GameData.getInstance().getCoins() - 25);
			}
		}
		// Only when coins changed are they saved and ResultRunnable posted to run 3000 ms later.
		if (coinsChanged)
		{
			GameData.save(GuessCandyActivity.this);
			new Handler().postDelayed(new ResultRunnable(this), 3 * 1000);
		}
		videoView.play(false, videoName, true);
	}

	@SuppressLint("NewApi")
	public void onClick(View v)
	{
		if (!videoView.busy)
		{
			switch (v.getId())
			{
				// Tapping the menu switches to "cai0.mp4" only while the opening video is the
				// current one.
				case R.id.menu_layout:
					if(videoView.isCurrentVideo("cai-kaichang.mp4")){
						videoView.play(true, "cai0.mp4", true);
					}
					break;
				case R.id.doubleButton:
				{
					// Toggles the stake: "50" becomes "25", and any other text becomes "50", with
					// the button image changed to match.
					String stake = winnersLosersText.getText().toString();
					if (stake.equals("50"))
					{
						winnersLosersText.setText("25");
						doubleButton.setBackgroundResource(R.drawable.shuangbei);
					} else
					{
						winnersLosersText.setText("50");
						doubleButton.setBackgroundResource(R.drawable.shuangbei_high);
					}
				}
					break;
				case R.id.backButton:
				case R.id.shouyeButton:
					finish();
					break;
				case R.id.redButton:
					// 红
					playGuess(1);
					break;
				case R.id.yelloButton:
					// 黄
					playGuess(2);
					break;
				case R.id.greenButton:
					// 绿
					playGuess(3);
					break;
			}
		}

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		videoView.pause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		videoView.resume();
		MobclickAgent.onResume(this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// Back is swallowed while a video is busy; other keys return false without
				// reaching the superclass.
				if (!videoView.busy)
				{
					result = super.onKeyDown(keyCode, event);
				} else
				{
					result = true;
				}

				break;
			default:
				result = false;
				break;

		}

		return result;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

}
