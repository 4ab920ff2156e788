/*
 * Runs the main menu screen: it plays looping clips through the video view shared by the
 * application object, toggles the game and gift panels, and starts each mini-game activity.
 * Diamond purchases go by SMS: a price button checks the SIM operator, stores a paycode, and pay()
 * places the order. PurchaseListener then credits diamonds for that paycode, saves GameData and
 * reopens the shopping cart dialog, whose text views later clicks refresh. GameData is loaded in
 * onCreate before any of this reads it.
 */
package com.solmelia.cherry.lolita;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmelia.cherry.lolita.util.DialogUtil;
import com.solmelia.cherry.lolita.util.GameData;
import com.solmelia.cherry.lolita.util.InitTask;
import com.solmelia.cherry.lolita.view.CustomDialog;
import com.solmelia.cherry.lolita.view.VideoSurfaceView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

public class MainActivity extends Activity {
	VideoSurfaceView videoView;
	private Button gameButton;
	int price;
	private ProgressDialog progressDialog;
	public SMSPurchase purchase; // 申明 SMSPurchase 对象
	/**
	 * Written by a purchase button just before pay() reads it, so the order uses the item chosen
	 * last.
	 */
	private String paycode;// 计费代码
	/**
	 * Point into the most recently shown shopping cart dialog and stay null until the cart is
	 * first shown.
	 */
	TextView diamondText, coinsText;
	/**
	 * Holds the shopping cart dialog; it is set to null after dismissal, so dismissDialog and the
	 * close button act only once per dialog.
	 */
	private Dialog dialog;
	private RelativeLayout mainLayout, gameLayout, giftLayout;
	private MyApp app;
	private PurchaseListener purchaseListener;
	private VideoSurfaceView.VideoListener videoListener = new MainVideoListener(this);
	private Handler mainHandler = new MainHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);

		// The listener is built with its UI handler before smsInit, so the SDK gets its callback
		// target at initialization.
		UiHandler handler = new UiHandler(this);
		purchaseListener = new PurchaseListener(this, handler);

		purchase = SMSPurchase.getInstance();

		// Each SDK step has its own try block, so a failure in setAppInfo still lets smsInit run;
		// errors are only printed.
		try {
			// 设置 appId appKey channelId, 三个值根据计费点信息来填写
			purchase.setAppInfo("YOUR_APP_ID", "YOUR_APP_KEY", 3);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// 初始化 ,同时设置短信计费监听器
			purchase.smsInit(this, purchaseListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		gameButton = findViewById(R.id.gameButton);
		
		mainLayout = findViewById(R.id.layout);
		gameLayout = findViewById(R.id.gameLayout);
		giftLayout = findViewById(R.id.giftLayout);
		// Both panels start hidden, so the first menu tap finds nothing to hide.
		hideLayouts();
		app = (MyApp)getApplicationContext();
		// The video view belongs to MyApp and is shared across activities; this screen starts the
		// opening clip and installs its own listener.
		videoView = app.getVideoView();
		videoView.play(false, "shouye-kaichang.mp4", true);
		videoView.setVideoListener(videoListener);

		// Loads saved coins and diamonds into the GameData singleton before the init task or any
		// click reads them.
		GameData.load(getApplicationContext());
		new InitTask(app).start();
	}
	
	/**
	 * Receives SMS billing results; as an inner class it can call the activity's showShoppingCart
	 * directly, while dismissProgress goes through the stored activity reference.
	 */
	public class PurchaseListener implements OnSMSPurchaseListener {

		private final String tag = "IAPListener1";

		private MainActivity activity;
		private UiHandler messageHandler;

		public PurchaseListener(Context context, UiHandler messageHandler) {
			this.activity = (MainActivity) context;
			this.messageHandler = messageHandler;
		}

		@Override
		public void onBillingFinish(int code, HashMap arg1) {
			String result = "订购结果：订购成功";
			messageHandler.obtainMessage(10001);
			// Codes 1001 and 1214 take the success path; any other code reopens the cart and
			// reports the SDK's reason text.
			if (code == 1001 || code == 1214) {
				if (arg1 != null) {
					String paycode = (String) arg1.get("Paycode");
					// A blank or missing paycode credits nothing; the first paycode adds 60
					// diamonds and the second 140, so 100 diamonds become 160 after the first.
					if (paycode != null && paycode.trim().length() != 0) {
						result += ",Paycode:" + paycode;

						//判断购买的物品,赋值给物品
						if (paycode.equals("YOUR_PAYCODE_01")) {
							GameData.getInstance().setDiamonds(GameData.getInstance().getDiamonds() + 60);// 发送钻石
							// Saved at once, then the cart is rebuilt so its text shows the new
							// diamond count.
							GameData.save(activity);
							showShoppingCart();
							
						} else if (paycode.equals("YOUR_PAYCODE_02")) {
							GameData.getInstance().setDiamonds(GameData.getInstance().getDiamonds() + 140);// 发送钻石
							GameData.save(activity);
							showShoppingCart();
						}
					}
					String tradeid = (String) arg1.get("TradeID");
					if (tradeid != null && tradeid.trim().length() != 0)
						result += ",tradeid:" + tradeid;
				}
			} else {
				showShoppingCart();
				result = "订购结果：" + SMSPurchase.getReason(code);
			}

			// Runs for success and failure alike and does nothing when no progress dialog is
			// showing.
			activity.dismissProgress();
			System.out.println(result);
		}

		@Override
		public void onInitFinish(int code) {
		}

	}
	
	/**
	 * Returns true only when neither panel was visible, so callers act on a tap only if it did not
	 * just close an open panel.
	 */
	private boolean hideLayouts() {
		boolean nothingHidden = true;
		
		if (gameLayout.getVisibility()==View.VISIBLE) {
			gameLayout.setVisibility(View.GONE);
			nothingHidden = false;
		}
		if (giftLayout.getVisibility()==View.VISIBLE) {
			giftLayout.setVisibility(View.GONE);
			nothingHidden = false;
		}
		return nothingHidden;
		
	}
	
	@SuppressLint("NewApi")
	public void onClick(View v) {
		// While the video view reports busy, every click is ignored.
		if (!videoView.busy) {
		// 得到手机sim卡信息
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);// 获取系统底层TelephonyManager
		// Read on every click, though only the purchase cases use it.
		String operator = telManager.getSimOperator();// 获取相应的sim卡信息
		
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.menu_layout:
			// Switches from the opening clip to the idle clip only when no panel was open and the
			// opening clip is current; later taps leave the video alone.
			if (hideLayouts()) {
				
				if (videoView.isCurrentVideo("shouye-kaichang.mp4")) {
					videoView.play(true, "shouye-kong.mp4", true);
				}
			}
			break;
		case R.id.shoppingCartButton:
			if (hideLayouts()) {
				
				showShoppingCart();
			}
			break;
		case R.id.helpButton:
			if (hideLayouts()) {
				
				Intent helpIntent = new Intent(this, HelpActivity.class);
				startActivity(helpIntent);
			}
			break;
		case R.id.recommendButton:
			if (hideLayouts()) {
				
				Intent recommendIntent = new Intent(this, RecommendActivity.class);
				startActivity(recommendIntent);
			}
			break;
		// The game and gift panels never show together: opening one hides the other, and tapping
		// the button of the open one closes it.
		case R.id.gameButton:
			if (gameLayout.getVisibility()!=View.VISIBLE) {
				gameLayout.setVisibility(View.VISIBLE);
			} else {
				gameLayout.setVisibility(View.GONE);
			}
			
			giftLayout.setVisibility(View.GONE);
			break;
		case R.id.giftButton:
			if (giftLayout.getVisibility()!=View.VISIBLE) {
				giftLayout.setVisibility(View.VISIBLE);
			} else {
				giftLayout.setVisibility(View.GONE);
			}
			gameLayout.setVisibility(View.GONE);
			break;
		// Game launches hide any open panel but, unlike the menu buttons above, start the activity
		// whatever was hidden.
		case R.id.moraButton:
			hideLayouts();
			
			intent.setClass(this, MoraActivity.class);
			startActivity(intent);
			break;
		case R.id.guessCandyButton:
			hideLayouts();
			
			intent.setClass(this, GuessCandyActivity.class);
			startActivity(intent);
			break;
		case R.id.diceButton:
			hideLayouts();
			
			intent.setClass(this, DiceActivity.class);
			startActivity(intent);
			break;
		case R.id.sendFruitButton:
			hideLayouts();
			
			intent.setClass(this, FruitActivity.class);
			startActivity(intent);
			break;
		case R.id.clothingButton:
			hideLayouts();
			
			intent.setClass(this, DressUpActivity.class);
			startActivity(intent);
			break;
		case R.id.iap_6Button:
			// The cart dialog is closed before ordering; the billing callback reopens it on
			// success or failure.
			dismissDialog();
			price = 60;
			// 仅支持移动卡购买
			if (operator != null) {
				if (operator.equals("46000") || operator.equals("46002")
						|| operator.equals("46007") || operator.equals("898600")) {//移动卡話就支持移动金币支付方式
					paycode = "YOUR_PAYCODE_01";
					pay(this, purchaseListener);
				} else {
					Toast.makeText(this, "您可以使用移动卡进行购买哦！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.iap_12Button:
			dismissDialog();
			price = 140;
			// 仅支持移动卡购买
			if (operator != null) {
				if (operator.equals("46000") || operator.equals("46002")
						|| operator.equals("46007") || operator.equals("898600")) {//移动卡話就支持移动金币支付方式
					paycode = "YOUR_PAYCODE_02";
					pay(this, purchaseListener);
				} else {
					Toast.makeText(this, "您可以使用移动卡进行购买哦！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.iap_1Button:
			// claimGift updates GameData and returns the message to toast; the totals are then
			// saved and written into the cart's text views, which exist only after the cart has
			// been shown.
			DialogUtil.makeToast(getApplicationContext(), GameData.claimGift(getApplicationContext())).show();
			GameData.save(getApplicationContext());

			coinsText.setText(GameData.getInstance().getCoins()+"");
			diamondText.setText(GameData.getInstance().getDiamonds()+"");
			break;
		case R.id.closeButton:
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			break;
		}
		}
	}
	
	/**
	 * Builds a new dialog on each call and rebinds the coin and diamond text views to it,
	 * replacing the field's reference to any earlier dialog.
	 */
	public void showShoppingCart() {
		System.out.println("shoppingCartDialog执行");
		View dialogView = getLayoutInflater().inflate(R.layout.shopping_cart, null);
		dialog = new Dialog(this, R.style.shopping_cart);
		dialog.setContentView(dialogView);
		dialog.show();

		coinsText = dialogView.findViewById(R.id.remaining_coinsTextView);
		diamondText = dialogView.findViewById(R.id.remaining_diamondTextView);

		coinsText.setText(GameData.getInstance().getCoins()+"");
		diamondText.setText(GameData.getInstance().getDiamonds()+"");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Pauses the shared video and hides the main layout; onResume shows it again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		videoView.pause();
		mainLayout.setVisibility(View.GONE);
		System.out.println("关闭");
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any clip other than the opening or idle clip is replaced by the idle loop; the listener
		// is re-attached because other screens install their own on the shared view.
		if (!videoView.currentVideo.equals("shouye-kaichang.mp4")) {
			if (!videoView.currentVideo.equals("shouye-kong.mp4")) {
				videoView.play(true, "shouye-kong.mp4", true);
			}
		}
		videoView.setVideoListener(videoListener);
		videoView.resume();
		mainLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closing the main screen ends the whole process through MyApp.
		app.exitApp();

		app.finishActivity();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first closes any open panel; only when none was open does it ask whether to
			// exit, and the key is consumed either way.
			if (hideLayouts()) {
				View dialogview = getLayoutInflater().inflate(
						R.layout.layout_dialog, null);
				final CustomDialog dialog = new CustomDialog(this, dialogview,
						R.style.mydialog);
				dialog.show();

				Button postbtn = dialogview
						.findViewById(R.id.dialog_postbtn);
				Button negabtn = dialogview
						.findViewById(R.id.dialog_negabtn);

				TextView promptText = dialogview
						.findViewById(R.id.dialog_prompt);
				promptText.setText(R.string.is_exit);

				postbtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Finishing this activity leads to onDestroy, which kills the process.
						finish();
					}
				});
				negabtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
			handled = true;
			break;
		}
		return handled;
	}
	
	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Orders whatever paycode was stored last; the result comes back through the purchaseListener
	 * field's onBillingFinish.
	 */
	public void pay(Context context,OnSMSPurchaseListener requestListener){
		try {
			purchase.smsOrder(context, paycode, purchaseListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
