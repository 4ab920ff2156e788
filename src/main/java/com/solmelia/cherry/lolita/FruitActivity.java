/*
 * Runs the fruit screen: the player picks one of three fruits, pays 200 coins the first time, and
 * from then on can replay that fruit's video for free. Coins and diamonds live in the shared
 * GameData singleton and are saved after every change, while the per-fruit "already bought" marks
 * live in the "timefile_cherry" preferences. A shopping-cart dialog opens when coins run short;
 * from it the player can claim a gift or buy diamonds by SMS through SMSPurchase, whose result
 * comes back to PurchaseListener. While the shared video view is busy, every click is ignored and
 * the back key is swallowed.
 */
package com.solmelia.cherry.lolita;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmelia.cherry.lolita.util.DialogUtil;
import com.solmelia.cherry.lolita.util.GameData;
import com.solmelia.cherry.lolita.view.CustomDialog;
import com.solmelia.cherry.lolita.view.MyButton;
import com.solmelia.cherry.lolita.view.VideoSurfaceView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

@SuppressWarnings("deprecation")
public class FruitActivity extends BaseActivity
{
	VideoSurfaceView videoView;
	private MyApp app;

	/**
	 * Receives playback events from the shared video view; it is attached in onCreate, replacing
	 * whatever listener the previous screen set.
	 */
	private VideoSurfaceView.VideoListener videoListener = new FruitVideoListener(this);
	private Handler handler = new FruitHandler(this);

	private MyButton backButton;

	private LinearLayout gameLayout;
	private LinearLayout buttonLayout;

	private Dialog shoppingCartDialog;
	// 剩余钻石
	TextView diamondsText;
	// 剩余金币
	TextView coinsText;

	private ProgressDialog progressDialog;

	int price;

	public SMSPurchase smsPurchase;
	private PurchaseListener purchaseListener;
	/**
	 * Set by onClick just before orderProduct, which reads it to choose the item to order.
	 */
	private String productCode;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fruit_activity);

		// The listener has to exist before smsInit, which registers it for billing callbacks;
		// setup failures are only printed, so the screen still opens without billing.
		PurchaseHandler handler = new PurchaseHandler(FruitActivity.this);
		purchaseListener = new PurchaseListener(FruitActivity.this, handler);
		smsPurchase = SMSPurchase.getInstance();
		try
		{
			// 此处设置，需要你从mmbilling申请到对应的账号
			smsPurchase.setAppInfo("YOUR_MM_APP_ID", "YOUR_MM_APP_KEY", 3);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			smsPurchase.smsInit(this, purchaseListener);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// The video view belongs to the application object and is shared with other screens, so
		// this screen starts its own idle video on it and registers its own listener.
		app = (MyApp) getApplicationContext();
		videoView = app.getVideoView();
		videoView.play(true, "shui0.mp4", true);
		videoView.setVideoListener(videoListener);

		gameLayout = findViewById(R.id.gameLayout);
		buttonLayout = findViewById(R.id.buttonLayout);
		backButton = findViewById(R.id.backButton);
	}

	/** 读取水果购买状态,未购买过时返回-1 */
	private int getFruitState(int i)
	{
		// Returns the stored value, or -1 when nothing was stored; for example, after
		// saveFruitState(2) the key "fruit2" holds 2.
		SharedPreferences sf = getSharedPreferences("timefile_cherry", MODE_PRIVATE);
		int j = -1;
		j = sf.getInt("fruit" + i, j);
		return j;
	}
	
	/** 存储水果视频播放状态 */
	private void saveFruitState(int i)
	{
		SharedPreferences sf = getSharedPreferences("timefile_cherry", MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		// The fruit number itself is stored as the value, so onFruitSelected treats a fruit as
		// bought when getFruitState(i) == i.
		editor.putInt("fruit" + i, i);
		editor.commit();
	}

	/** 游戏控件的显示与隐藏 */
	final void setControlsVisibility(int visibility)
	{
		gameLayout.setVisibility(visibility);
		buttonLayout.setVisibility(visibility);
		backButton.setVisibility(visibility);
	}

	/** 处理购买消耗的金币并播放水果视频 */
	final void buyFruit(int i)
	{
		// A fruit costs 200 coins; with 150 coins the cart opens with a toast and nothing is
		// charged.
		if (GameData.getInstance().getCoins() < 200)
		{
			showShoppingCart();
			Toast t = DialogUtil.makeToast(getApplicationContext(),
					getResources().getString(R.string.gold_inadequate));
			t.show();
		} else
		{
			setControlsVisibility(Button.INVISIBLE);

			String videoName = null;
			switch (i)
			{
				case 1:
					// 葡萄
					videoName = "shui1.mp4";
					break;
				case 2:
					// 草莓
					videoName = "shui2.mp4";
					break;
				case 3:
					// 榴莲
					videoName = "shui3.mp4";
					break;
			}
			videoView.play(false, videoName, true);

			// 购买水果减去消耗金币
			GameData.getInstance().setCoins(GameData.getInstance().getCoins() - 200);
			GameData.save(getApplicationContext());

			// 保存购买水果成功记录
			saveFruitState(i);
		}
	}

	@SuppressLint("NewApi")
	public void onClick(View v)
	{
		// Any click that arrives while a video is busy is dropped, including the close and
		// purchase buttons.
		if (!videoView.busy)
		{
			TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			// The SIM operator code decides whether an SMS purchase is attempted at all; when it
			// is null, the cart is still dismissed but nothing is ordered.
			String imsi = manager.getSimOperator();
			switch (v.getId())
			{
				case R.id.backButton:
				case R.id.shouyeButton:
					finish();
					break;
				case R.id.grapesButton:
					 onFruitSelected(1);
					break;
				case R.id.strawberryButton:
					 onFruitSelected(2);
					break;
				case R.id.durianButton:
					 onFruitSelected(3);
					break;
				case R.id.iap_6Button:
					dismissShoppingCart();
					price = 60;
					if(imsi == null){
						break;
					}
					// Only these four operator codes start an order; any other code gets a toast
					// asking for a different card.
					if (imsi.equals("46000") || imsi.equals("46002") || imsi.equals("46007") || imsi.equals("898600"))
					{
						productCode = "YOUR_PAYCODE_1";
						orderProduct(FruitActivity.this , purchaseListener);
					} else
					{
						Toast.makeText(FruitActivity.this, "您可以使用移动卡进行购买哦！", Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.iap_12Button:
					dismissShoppingCart();
					price = 140;
					if(imsi == null){
						break;
					}
					if (imsi.equals("46000") || imsi.equals("46002") || imsi.equals("46007") || imsi.equals("898600"))
					{
						productCode = "YOUR_PAYCODE_2";
						orderProduct(FruitActivity.this , purchaseListener);
					} else
					{
						Toast.makeText(FruitActivity.this, "您可以使用移动卡进行购买哦！", Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.iap_1Button:
				{
					// Shows the text returned by claimGift, saves, then refreshes the coin and
					// diamond labels that showShoppingCart bound.
					Toast t = DialogUtil.makeToast(getApplicationContext(),
							GameData.claimGift(getApplicationContext()));
					t.show();
					GameData.save(getApplicationContext());
					coinsText.setText(String.valueOf(GameData.getInstance().getCoins()));
					diamondsText.setText(String.valueOf(GameData.getInstance().getDiamonds()));
				}
					break;
				case R.id.closeButton:
					if (shoppingCartDialog != null && shoppingCartDialog.isShowing())
					{
						shoppingCartDialog.dismiss();
						shoppingCartDialog = null;
					}
					break;
			}
		}

	}
	
	/** 播放水果视频 */
	private void playFruitVideo(int i){
		setControlsVisibility(Button.INVISIBLE);
		String videoName = null;
		switch (i)
		{
			case 1:
				// 葡萄
				videoName = "shui1.mp4";
				break;
			case 2:
				// 草莓
				videoName = "shui2.mp4";
				break;
			case 3:
				// 榴莲
				videoName = "shui3.mp4";
				break;
		}
		videoView.play(false, videoName, true);
	}

	/** 点击水果switch状态处理函数 */
	private void onFruitSelected(int i)
	{
		// 购买状态，已播放过即直接播放，未播放先处理金币消耗问题
		int onceFruit = getFruitState(i);
		// An already-bought fruit replays straight away; otherwise a confirmation dialog names the
		// fruit before any coins are spent.
		if (onceFruit == i)
		{
			playFruitVideo(i);
		}else{
			String fruitName = null;
			switch (i)
			{
				case 1:
					fruitName = getResources().getString(R.string.grapes);
					break;
				case 2:
					fruitName = getResources().getString(R.string.strawberries);
					break;
				case 3:
					fruitName = getResources().getString(R.string.durian);
					break;
			}
			View layoutView = getLayoutInflater().inflate(R.layout.layout_dialog, null);
			CustomDialog dialog = new CustomDialog(FruitActivity.this, layoutView,
					R.style.mydialog);
			dialog.show();
			// 自定义布局的dialog中的控件声明及先关属性的设置
			Button dialog_postbtn = layoutView.findViewById(R.id.dialog_postbtn);
			Button dialog_negabtn = layoutView.findViewById(R.id.dialog_negabtn);
			TextView promptText = layoutView.findViewById(R.id.dialog_prompt);
			promptText.setText(getString(R.string.prompt1) + " " + fruitName
					+ " " + getString(R.string.prompt2));
			dialog_postbtn.setText(R.string.cancel);
			dialog_negabtn.setText(R.string.good);
			// Cancel and confirm handlers both get the dialog so they can close it; confirm also
			// gets the fruit number.
			CancelDialogClickListener cancelDialogClickListener = new CancelDialogClickListener(
					this, dialog);
			dialog_postbtn.setOnClickListener(cancelDialogClickListener);
			ConfirmFruitClickListener confirmFruitClickListener = new ConfirmFruitClickListener(
					this, i, dialog);
			dialog_negabtn.setOnClickListener(confirmFruitClickListener);
			dialog.show();
		}
		
	}

	/**
	 * Billing callback for SMS orders; it credits diamonds according to the returned Paycode and,
	 * on success or failure, closes the progress dialog.
	 */
	public class PurchaseListener implements OnSMSPurchaseListener
	{

		private final String tag = "IAPListener2";
		private PurchaseHandler mHandler = null;
		private FruitActivity mm;

		public PurchaseListener(Context context, PurchaseHandler handler)
		{
			mm = (FruitActivity) context;
			mHandler = handler;
		}

		@Override
		public void onBillingFinish(int code, HashMap arg1)
		{
			String result = "订购结果：订购成功";
			mHandler.obtainMessage(10001);
			// Codes 1001 and 1214 count as success; any other code reopens the cart and reports
			// the SDK's reason text.
			if ((code != 1001) && (code != 1214))
			{// 根据返回码，判断订购结果
				showShoppingCart();
				result = "订购结果：" + SMSPurchase.getReason(code);
			} else
			{
				if (arg1 != null)
				{
					String tradeid;
					String paycode;
					paycode = (String) arg1.get("Paycode");
					if (paycode != null && paycode.trim().length() != 0)
					{
						result += ",Paycode:" + paycode;
						// The first paycode adds 60 diamonds and the second adds 140; each is
						// saved and the cart is shown again so the new totals are visible.
						if(paycode.equals("YOUR_PAYCODE_1")){
							GameData.getInstance().setDiamonds(GameData.getInstance().getDiamonds() + 60);
							GameData.save(mm);
							showShoppingCart();
						}else if(paycode.equals("YOUR_PAYCODE_2")){
							GameData.getInstance().setDiamonds(GameData.getInstance().getDiamonds() + 140);
							GameData.save(mm);
							showShoppingCart();
						}
					}
					tradeid = (String) arg1.get("TradeID");
					if (tradeid != null && tradeid.trim().length() != 0)
						result += ",tradeid:" + tradeid;
				}
			}
			mm.dismissProgressDialog();
			System.out.println(result);
		}

		@Override
		public void onInitFinish(int code)
		{
		}

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		videoView.pause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		videoView.resume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Back is swallowed while a video is busy and handled normally otherwise; every other key
	 * returns false without reaching the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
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

	/** 购物车关闭 */
	private void dismissShoppingCart()
	{
		if (shoppingCartDialog != null && shoppingCartDialog.isShowing())
		{
			shoppingCartDialog.dismiss();
			shoppingCartDialog = null;
		}
	}

	/** 购物车显示 */
	private void showShoppingCart()
	{
		// Each call builds a new dialog and rebinds coinsText and diamondsText, so those labels
		// always refer to the most recently shown cart.
		View shoppingCartView = getLayoutInflater().inflate(
				R.layout.shopping_cart, null);// 引入窗口配置文件
		shoppingCartDialog = new Dialog(FruitActivity.this, R.style.shopping_cart);// 创建对话框

		// 加载布局文件
		shoppingCartDialog.setContentView(shoppingCartView);
		shoppingCartDialog.show();

		coinsText = shoppingCartView.findViewById(R.id.remaining_coinsTextView);
		diamondsText = shoppingCartView.findViewById(R.id.remaining_diamondTextView);
		coinsText.setText(String.valueOf(GameData.getInstance().getCoins()));
		diamondsText.setText(String.valueOf(GameData.getInstance().getDiamonds()));
	}

	/**
	 * 销毁进度对话框
	 */
	public void dismissProgressDialog()
	{
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}
	/**
	 * Orders the item named by productCode using the activity's own purchaseListener, so
	 * productCode must be set first; ordering errors are only printed.
	 */
	public void orderProduct(Context context, OnSMSPurchaseListener listener)
	{

		try
		{
			 smsPurchase.smsOrder(context, productCode, purchaseListener);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
