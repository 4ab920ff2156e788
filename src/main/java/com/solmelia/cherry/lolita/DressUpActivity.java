/*
 * Runs a dress-up screen around the app-wide video view. Touches on the video pick hotspots that
 * play clips for the suit being worn, and buttons switch suits, start a catwalk clip, go back or
 * leave. A suit is worn at once when a cached record under its storage folder matches a computed
 * signature. Otherwise the player picks coins or diamonds and confirms, and a worker task loads
 * the item list, checks the balance, downloads and unzips the pack, deducts the cost and posts a
 * result runnable back through a handler. A shop dialog shows balances and starts SMS billing
 * through SMSPurchase, whose listener credits diamonds by paycode; currentDress and resourceDir
 * are the state shared by all of these paths.
 */
package com.solmelia.cherry.lolita;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmelia.cherry.lolita.model.CachedItem;
import com.solmelia.cherry.lolita.model.ItemEntry;
import com.solmelia.cherry.lolita.util.DialogUtil;
import com.solmelia.cherry.lolita.util.DressCallback;
import com.solmelia.cherry.lolita.util.GameData;
import com.solmelia.cherry.lolita.util.InitTask;
import com.solmelia.cherry.lolita.view.CustomDialog;
import com.solmelia.cherry.lolita.view.MyButton;
import com.solmelia.cherry.lolita.view.VideoSurfaceView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

/**
 * 换装活动类
 * 视频上有两个可点击区域：上和下，点击后播放当前套装对应的视频。
 * 未拥有的套装需用金币或钻石购买后下载。
 */
public class DressUpActivity extends BaseActivity {
	/**
	 * Taken from MyApp in onCreate; its busy flag makes onClick ignore every click and makes
	 * onKeyDown swallow the back key.
	 */
	VideoSurfaceView videoView;

	/**
	 * Set to null after dismissal, so dismissCart and the close button do nothing when the shop is
	 * already closed.
	 */
	private Dialog cartDialog;
	private LinearLayout gameLayout;
	LinearLayout buttonLayout;
	private RelativeLayout menuLayout;
	/**
	 * Bound only when showCart inflates the shop, so the gift button's refresh needs the shop to
	 * have been shown first.
	 */
	TextView coinsText, diamondText;
	/**
	 * A new single-thread pool is created by each startPurchaseTask call.
	 */
	private ExecutorService executor;
	Future<?> downloadFuture;
	private MyButton catwalkButton, promptButton;

	public SMSPurchase purchase;

	/**
	 * 当前所穿套装编号，0表示未换装
	 */
	int currentDress;
	/**
	 * itemSelected：是否点中了区域；catwalkActive：是否正在走秀
	 */
	boolean itemSelected, catwalkActive;

	/**
	 * 换装视频所在目录
	 */
	String resourceDir;

	/**
	 * 购买任务是否在进行
	 */
	boolean loading;
	/**
	 * 下载进度条
	 */
	ProgressDialog progressDialog;
	private ProgressDialog waitDialog;
	/**
	 * 下载回调
	 */
	private DressCallback dressCallback = new CartCallback(this);

	/**
	 * 短信计费监听
	 */
	private PurchaseListener purchaseListener;
	/**
	 * 计费代码
	 */
	private String paycode;

	/**
	 * 视频播放监听
	 */
	private VideoSurfaceView.VideoListener videoListener = new VideoStateListener(this);
	private Handler handler = new HandlerImpl(this);

	/**
	 * Set to 60 or 140 by the shop buttons; the billing listener credits diamonds by the returned
	 * paycode, not from this field.
	 */
	int price;

	private MyApp app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//换装视频的资源目录
		resourceDir = DialogUtil.getStorageDir() + "/"
				+ "luoli_huanzhuang";
		// Android requires window features to be requested before setContentView, so this call
		// must stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dress_up_activity);
		//创建一个监听器
		ListenerHolder holder = new ListenerHolder(this);
		purchaseListener = new PurchaseListener(this, holder);
		// Billing is set up in two steps, app info then init with the listener; each failure is
		// only printed, so the screen still opens without billing.
		purchase = SMSPurchase.getInstance();
		try {
			purchase.setAppInfo("300008398712", "6623369084021D43", 3);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			purchase.smsInit(this, purchaseListener);
		} catch (Exception e) {
			e.printStackTrace();
		}

		menuLayout = findViewById(R.id.menu_layout);
		//取出myapp唯一一个对象,从里面获得VideoView对象
		app = (MyApp) this.getApplicationContext();
		videoView = app.getVideoView();
		// The opening clip plays first; tapping the menu layout while it is still current switches
		// to fu0.mp4.
		videoView.play(false, "fu-kaichang.mp4", true);
		videoView.setVideoListener(videoListener);
		//可点击区域：
		gameLayout = findViewById(R.id.gameLayout);
		buttonLayout = findViewById(R.id.buttonLayout2);
		catwalkButton = findViewById(R.id.catwalkButton);
		promptButton = findViewById(R.id.promptButton);
		// Catwalk and prompt stay hidden until a suit is worn; returning from the catwalk is one
		// path that shows them again.
		catwalkButton.setVisibility(View.INVISIBLE);
		promptButton.setVisibility(View.INVISIBLE);
		menuLayout.setOnTouchListener(new MenuTouchListener(this));
	}

	/**
	 * 根据点击位置播放当前套装的上部或下部视频
	 * 
	 * @param event
	 *            点击事件
	 */
	public void handleTouch(MotionEvent event) {
		// Hotspots are fractions of the view size, so they scale with the screen. For a 1000x2000
		// view the top box is x 347–691, y 52–348 and the bottom box is x 398–688, y 1460–1882.
		int x = (int) event.getX();
		int y = (int) event.getY();

		float width = videoView.getWidth();
		float height = videoView.getHeight();

		int topX1 = (int) (0.347f * width), topY1 = (int) (0.026f * height), topX2 = (int) (0.691f * width), topY2 = (int) (0.174f * height);
		int top2X1 = (int) (0.347f * width), top2Y1 = (int) (0.195f * height), top2X2 = (int) (0.707f * width), top2Y2 = (int) (0.323f * height);
		int top3X1 = (int) (0.347f * width), top3Y1 = (int) (0.376f * height), top3X2 = (int) (0.729f * width), top3Y2 = (int) (0.58f * height);
		int downX1 = (int) (0.398f * width), downY1 = (int) (0.73f * height), downX2 = (int) (0.688f * width), downY2 = (int) (0.941f * height);

		// The bounds are strict, so a touch on a box edge or outside both boxes plays nothing and
		// leaves itemSelected unchanged.
		if (x > topX1 && x < topX2 && y > topY1 && y < topY2) {
			//第一个点击区域是上
			playTopVideo(currentDress);
			itemSelected = true;
		} else if (x > downX1 && x < downX2 && y > downY1 && y < downY2) {
			//第二个点击区域是下
			playBottomVideo(currentDress);
			itemSelected = true;
		}
	}

	/**
	 * 播放：上部区域视频
	 * 
	 * @param currentSelected
	 *            当前套装
	 */
	private void playTopVideo(int currentSelected) {
		// Picks the clip for suits 1–4 and plays it from resourceDir, the folder of the suit last
		// chosen in startPurchaseOrDress.
		String filename = null;
		switch (currentSelected) {
		case 1:
			filename = "fu1+tou,419373";
			break;
		case 2:
			filename = "fu2+tou,591038";
			break;
		case 3:
			filename = "fu3+tou,590933";
			break;
		case 4:
			filename = "fu4+tou,487673";
			break;
		}
		videoView.play(false, filename, true, resourceDir);
	}

	/**
	 * 播放：下部区域视频
	 * 
	 * @param currentSelected
	 *            当前套装
	 */
	private void playBottomVideo(int currentSelected) {
		String filename = null;
		switch (currentSelected) {
		case 1:
			filename = "fu1+jiao,386939";
			break;
		case 2:
			filename = "fu2+jiao,613341";
			break;
		case 3:
			filename = "fu3+jiao,537592";
			break;
		case 4:
			filename = "fu4+jiao,599712";
			break;
		}
		videoView.play(false, filename, true, resourceDir);
	}

	/**
	 * 设置可点击区域的可见度
	 * 
	 * @param visibility
	 */
	private void setPanelVisibility(int visibility) {
		gameLayout.setVisibility(visibility);
		buttonLayout.setVisibility(visibility);
	}

	/**
	 * Unlike setActionButtonsVisibility, this also toggles buttonLayout. The back-to-undressed
	 * path hides everything with it and then setPanelVisibility shows gameLayout and buttonLayout
	 * again, so the order of those two calls matters.
	 */
	final void setAllButtonsVisibility(int visibility) {
		catwalkButton.setVisibility(visibility);
		promptButton.setVisibility(visibility);
		buttonLayout.setVisibility(visibility);
	}

	private void setActionButtonsVisibility(int visibility) {
		catwalkButton.setVisibility(visibility);
		promptButton.setVisibility(visibility);
	}

	/**
	 * 开始穿衣
	 * 
	 * @param currentSelected
	 *            穿哪套
	 */
	final void startDressing(int currentSelected) {
		// currentDress is set before the clip starts, so later hotspot touches, the catwalk and
		// back all use this suit; the selection panel is hidden during the dressing clip.
		currentDress = currentSelected;
		String filename = null;
		setPanelVisibility(View.INVISIBLE);
		switch (currentSelected) {
		case 1:
			filename = "fu1+huanzhuang,699929";
			break;
		case 2:
			filename = "fu2+huanzhuang,774154";
			break;
		case 3:
			filename = "fu3+huanzhuang,677028";
			break;
		case 4:
			filename = "fu4+huanzhuang,665194";
			break;
		}
		videoView.play(false, filename, true, resourceDir);
	}

	/**
	 * 在服饰已有的情况下开始本地穿衣，否则询问购买
	 * 
	 * @param currentSelected
	 *            当前被选
	 * @param srcFile
	 *            服饰的资源文件名
	 * @param part
	 *            资源目录名
	 * @param itemId
	 *            物品编号
	 * @param callback
	 *            下载回调
	 * @param gitFile
	 *            套装子目录名
	 */
	private void startPurchaseOrDress(int currentSelected, String srcFile,
			String part, int itemId, DressCallback callback, String gitFile) {

		// The record and resourceDir both point at storage/part/gitFile, for example
		// storage/luoli_huanzhuang/2. resourceDir is changed even when a purchase follows, so
		// ReadyListener later plays from that folder.
		CachedItem cachedItem = DialogUtil.readCachedItem(DialogUtil.getStorageDir()
				+ "/" + part + "/" + gitFile);//读取本地保存的信息
		resourceDir = DialogUtil.getStorageDir() + "/" + part + "/"
				+ gitFile;//穿衣用的文件夹
		//校验本地资源
		if (cachedItem != null
				&& DialogUtil.computeSignature(gitFile, part, this)
						.equals(cachedItem.getSignature()))
			startDressing(Integer.valueOf(gitFile));//已有资源，直接换装
		else {
			//询问支付方式
			String dialogInfo = this.getResources()
					.getString(R.string.choose_buy);
			View dialogView = this.getLayoutInflater().inflate(
					R.layout.layout_dialog, null);
			CustomDialog dialog = new CustomDialog(this, dialogView,
					R.style.mydialog);
			dialog.show();
			Button bt1 = dialogView.findViewById(R.id.dialog_postbtn);
			Button bt2 = dialogView.findViewById(R.id.dialog_negabtn);
			TextView tview = dialogView
					.findViewById(R.id.dialog_prompt);
			tview.setText(dialogInfo);
			bt1.setText(getResources().getString(R.string.gold_pay));
			bt2.setText(this.getResources().getString(R.string.diamond_pay));
			//监听按钮事件：
			bt1.setOnClickListener(new BuyGoldListener(this, currentSelected,
					srcFile, part, itemId, callback, gitFile, dialog));
			bt2.setOnClickListener(new BuyDiamondListener(this,
					currentSelected, srcFile, part, itemId, callback, gitFile,
					dialog));
			dialog.show();
		}
	}
	
	/**
	 * 显示购买确认界面
	 * 
	 * @param currentSelected
	 *            当前选中的套装
	 * @param srcFile
	 *            源文件
	 * @param part
	 *            资源目录名
	 * @param itemId
	 *            物品编号
	 * @param callback
	 *            回调接口
	 * @param gitFile
	 *            套装子目录名
	 * @param paymentToken
	 *            true金币,false钻石
	 */
	final void showPurchaseDialog(int currentSelected, String srcFile,
			String part, int itemId, DressCallback callback, String gitFile,
			boolean paymentToken) {
		String info3 = this.getResources().getString(R.string.diamond_pay);
		String dressName;
		switch (currentSelected) {
		case 1:
			dressName = this.getResources().getString(R.string.fu1);
			break;
		case 2:
			dressName = this.getResources().getString(R.string.fu2);
			break;
		case 3:
			dressName = this.getResources().getString(R.string.fu4);
			break;
		case 4:
			dressName = this.getResources().getString(R.string.fu3);
			break;
		default:
			dressName = "";
			break;
		}
		// These prices, 60 diamonds or 600 coins, are the same numbers PurchaseTask checks and
		// deducts, so a change here must also be made there.
		int num = 60;// 钻石
		if (paymentToken) {
			num = 600;// 金币
			info3 = this.getResources().getString(R.string.gold_pay);
		}
		View dialogView = this.getLayoutInflater().inflate(
				R.layout.layout_dialog, null);
		CustomDialog dialog = new CustomDialog(this, dialogView,
				R.style.mydialog);
		dialog.show();
		Button bt1 = dialogView.findViewById(R.id.dialog_postbtn);
		Button bt2 = dialogView.findViewById(R.id.dialog_negabtn);
		TextView tview = dialogView.findViewById(R.id.dialog_prompt);
		String info2 = this.getResources().getString(R.string.takes);
		String info4 = this.getResources().getString(R.string.gave_her);
		// Builds the prompt from parts; for gold it reads takes + "600" + gold_pay + the suit name
		// + gave_her.
		tview.setText(info2 + num + info3 + dressName + info4);
		bt1.setText(this.getResources().getString(R.string.cancel));
		bt2.setText(this.getResources().getString(R.string.good));
		bt1.setOnClickListener(new CancelDialogClickListener(this, dialog));
		// The confirm button carries paymentToken on to ConfirmBuyListener, which decides which
		// balance is checked and charged.
		bt2.setOnClickListener(new ConfirmBuyListener(this, srcFile, part,
				itemId, callback, gitFile, paymentToken, dialog));
		dialog.show();
	}

	/**
	 * 处理按钮点击
	 */
	@SuppressLint("NewApi")
	public void onClick(View v) {
		String filename = null;
		if (!videoView.busy) {// 视频忙时不响应点击
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);//为了判断是否为中国移动
			// The SIM operator is read on every click, though only the two SMS shop buttons use
			// it.
			String operator = tm.getSimOperator();
			switch (v.getId()) {
			case R.id.menu_layout:
				if (videoView.isCurrentVideo("fu-kaichang.mp4")) {
					videoView.play(true, "fu0.mp4", true);
				}
				break;
			case R.id.backButton:
				// currentDress from 1 to 4 means a suit is worn. With suit 2 on the catwalk, back
				// plays the suit's idle clip and shows the action buttons. A second back resets to
				// fu0.mp4 with the panel shown, and a third back finishes the activity.
				if (currentDress > 0 && currentDress < 5) {// 已穿上某套
					if (catwalkActive) {// 从走秀返回
						setActionButtonsVisibility(View.VISIBLE);
						this.catwalkActive = false;
						switch (currentDress) {
						case 1:
							filename = "fu1-wuliaozhuang,563089";
							break;
						case 2:
							filename = "fu2-wuliaozhuang,707806";
							break;
						case 3:
							filename = "fu3-wuliao,552498";
							break;
						case 4:
							filename = "fu4-wuliaozhuang,775488";
							break;
						}
						if (null != filename) {
							videoView.play(true, filename, true, resourceDir);
						}
					} else {// 回到未换装状态
						currentDress = 0;
						videoView.play(true, "fu0.mp4", true);
						this.setAllButtonsVisibility(View.INVISIBLE);
						this.setPanelVisibility(View.VISIBLE);
					}
				} else {// 未换装时退出
					this.finish();
				}
				break;
			case R.id.shouyeButton:
				this.finish();
				break;
			// Item ids 62 and 64 must match an entry in the loaded item list, or PurchaseTask
			// posts NotFoundListener.
			case R.id.dressUpButton2:
				startPurchaseOrDress(2, "drssup.zip", "luoli_huanzhuang", 62,
						dressCallback, "2");
				break;
			case R.id.dressUpButton4:
				startPurchaseOrDress(3, "drssup.zip", "luoli_huanzhuang", 64,
						dressCallback, "4");
				break;
			case R.id.catwalkButton:
				this.catwalkActive = true;
				switch (currentDress) {
				case 1:
					filename = "fu1+zouxiu,766447";
					break;
				case 2:
					filename = "fu2+zouxiu,923391";
					break;
				case 3:
					filename = "fu3+zouxiu,930377";
					break;
				case 4:
					filename = "fu4+zouxiu,887711";
					break;
				}
				// The clip plays only when a suit is worn; buttonLayout and the action buttons
				// stay hidden until back is pressed.
				if (null != filename) {
					buttonLayout.setVisibility(View.INVISIBLE);
					setActionButtonsVisibility(View.INVISIBLE);
					videoView.play(false, filename, true, resourceDir);
				}
				break;
			case R.id.promptButton:
				Toast toast = DialogUtil.makeToast(
						this.getApplicationContext(),
						this.getResources()
								.getString(R.string.prompt3));
				toast.show();
				break;
			case R.id.iap_6Button:
				dismissCart();
				// The shop is closed and paycode is set before orderPurchase, which reads the
				// field. A matching operator code starts SMS billing, another code shows a toast,
				// and a null operator does nothing.
				price = 60;
				if (operator != null) {
					if (operator.equals("46000") || operator.equals("46002")
							|| operator.equals("46007")
							|| operator.equals("898600")) {
						paycode = "30000839871201";
						orderPurchase(this, purchaseListener);
					} else {
						Toast.makeText(this, "您可以使用移动卡进行购买哦！",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.iap_12Button:
				dismissCart();
				price = 140;
				if (operator != null) {
					if (operator.equals("46000") || operator.equals("46002")
							|| operator.equals("46007")
							|| operator.equals("898600")) {
						paycode = "30000839871202";
						orderPurchase(this, purchaseListener);
					} else {
						Toast.makeText(this, "您可以使用移动卡进行购买哦！",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.iap_1Button:
				// claimGift returns the toast text; the data is saved, then the shop labels are
				// refreshed from GameData.
				Toast settingToast = DialogUtil.makeToast(
						this.getApplicationContext(),
						GameData.claimGift(
								this.getApplicationContext()));
				settingToast.show();
				GameData.save(this.getApplicationContext());
				coinsText.setText("" + GameData.getInstance().getCoins());
				diamondText.setText("" + GameData.getInstance().getDiamonds());
				break;
			case R.id.closeButton:
				if (cartDialog != null && cartDialog.isShowing()) {
					cartDialog.dismiss();
					cartDialog = null;
				}
			}
		}
	}

	/**
	 * 显示进度条并在线程池中开始购买任务
	 */
	void startPurchaseTask(String srcFile, String part, int itemId,
			DressCallback callback, String gitFile, boolean paymentToken) {
		// The bar runs from 0 to 1000 and the back key cannot cancel it; key presses go to
		// ProgressKeyListener.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setMax(1000);
		progressDialog.show();
		progressDialog.setProgress(0);
		progressDialog.setOnKeyListener(new ProgressKeyListener(this));
		executor = Executors.newFixedThreadPool(1);
		// PurchaseTask extends Thread but is submitted as a Runnable, so its run() executes on the
		// pool thread and the Thread itself is never started.
		Runnable task = new PurchaseTask(srcFile, part, itemId, callback,
				gitFile, paymentToken);
		downloadFuture = executor.submit(task);
	}

	/**
	 * 监听：点击返回键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is swallowed while a clip is busy; any other key returns false without calling
			// the default handling.
			if (videoView.busy) {
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return false;
	}

	/**
	 * 暂停播放
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Analytics and video playback are paused here and resumed in the same pair on onResume.
		MobclickAgent.onPause(this);
		videoView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		videoView.resume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 显示商店
	 */
	final void showCart() {
		// Get an instance of the LayoutInflater service
		final LayoutInflater inflater = getLayoutInflater();
		// Inflate the layout, and get the root view
		View inflatedView = inflater.inflate(R.layout.shopping_cart, null);
		// A new dialog is created on each call. The billing listener and InsufficientListener call
		// this to show fresh balances after a change.
		cartDialog = new Dialog(this, R.style.shopping_cart);
		cartDialog.setContentView(inflatedView);
		cartDialog.show();
		coinsText = inflatedView
				.findViewById(R.id.remaining_coinsTextView);
		diamondText = inflatedView
				.findViewById(R.id.remaining_diamondTextView);
		coinsText.setText("" + GameData.getInstance().getCoins());
		diamondText.setText("" + GameData.getInstance().getDiamonds());
	}

	/**
	 * 销毁商店
	 */
	private void dismissCart() {
		if (cartDialog != null && cartDialog.isShowing()) {
			cartDialog.dismiss();
			cartDialog = null;
		}
	}

	public void dismissWaitDialog() {
		// Called by the billing listener after every result; it does nothing unless waitDialog is
		// showing.
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}

	public void orderPurchase(Context context, OnSMSPurchaseListener listener) {// 计费提交
		try {
			// Orders whatever paycode onClick last set, with the activity's own listener; the
			// result arrives in onBillingFinish, and exceptions are only printed.
			purchase.smsOrder(context, paycode, purchaseListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 购买任务线程：
	 * 物品数据为空时等待数据加载（每秒检查一次）；
	 * 找到要购买的物品后检查金币或钻石是否足够，足够则下载、解压资源包并扣除费用；
	 * 最后关闭进度条。
	 */
	class PurchaseTask extends Thread {
		/**
		 * Only the first reason is kept: each assignment checks for null first.
		 */
		String errorMessage;// 错误描述
		private String srcFile, part;
		String gitFile;
		/**
		 * Created in the constructor, so it binds to the constructing thread's Looper. The posted
		 * runnables touch views, so the task must be built on the UI thread.
		 */
		private Handler handler = new Handler();
		private ItemEntry item;
		private int itemId;
		private DressCallback callback;
		boolean paymentToken;

		public PurchaseTask(String srcFile, String part, int itemId,
				DressCallback callback, String gitFile, boolean paymentToken) {
			super();
			this.srcFile = srcFile;
			this.part = part;
			this.itemId = itemId;
			this.callback = callback;
			this.gitFile = gitFile;
			this.paymentToken = paymentToken;
		}

		@Override
		public void run() {
			// loading also acts as a cancel flag: if it is cleared while the task runs, the wait
			// loops end and the purchase steps are skipped.
			loading = true;
			List<ItemEntry> datas = DialogUtil.loadItems(DressUpActivity.this);
			/**
			 * 物品数据为空时等待数据加载
			 */
			if (app.getLabel().equals("1") && datas.isEmpty()) {
				// Polls once a second while the app label stays "1"; label "2" with an empty list
				// starts InitTask before waiting the same way.
				while (app.getLabel().equals("1") && loading) {//别的地方在加载数据，这里等待数据的到来
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				DialogUtil.loadItems(DressUpActivity.this);
			} else if (app.getLabel().equals("2") && datas.isEmpty()) {//本地没有数据，重新加载
				InitTask initTask = new InitTask(app);
				initTask.start();
				while (app.getLabel().equals("1") && loading) {//同上
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			/**
			 * 读取物品数据
			 */
			if (loading) {
				List<ItemEntry> datas2 = DialogUtil
						.loadItems(DressUpActivity.this);
				// An empty list under label "2" records the data error. The search below then
				// finds nothing, and NotFoundListener reports it.
				if (app.getLabel().equals("2") && datas2.isEmpty()
						&& null == this.errorMessage) {
					this.errorMessage = DressUpActivity.this.getResources()
							.getString(R.string.game_data_exception);
				}
				// If several entries share itemId, the last one wins.
				for (int i = 0; i < datas2.size(); i++) {//遍历每个物品
					ItemEntry nextItem = datas2.get(i);
					if (nextItem.getId() == itemId) {
						item = nextItem;//找到要购买的物品
					}
				}
				boolean enough = false;
				// For example, 599 coins for a gold purchase is too few and posts
				// InsufficientListener without downloading.
				if (item != null) {
					if (paymentToken) {// true金币
						if (GameData.getInstance().getCoins() >= 600) {
							enough = true;
						}
					} else {// false钻石
						if (GameData.getInstance().getDiamonds() >= 60) {
							enough = true;
						}
					}
					/**
					 * 下载并解压资源包
					 */
					if (enough) {
						String result = DialogUtil.download(
								item.getId(), srcFile,
								DressUpActivity.this,
								callback);//下载资源包，"1"表示成功
						// loading is checked again after the download, so a task cancelled during
						// the download neither unzips nor charges.
						if (loading) {
							boolean success = false;
							if (result.equals("1")) {
								success = DialogUtil
										.unzip(DressUpActivity.this,
												new File(DialogUtil.getStorageDir()
														+ "/" + srcFile),//压缩包
												DialogUtil.getStorageDir(),
												part,//目录名
												gitFile);
							}
							// The charge comes only after both download and unzip succeed. The
							// balance is read again at deduction time and saved at once.
							if (result.equals("1") && success) {
								handler.post(new ReadyListener(this));
								if (paymentToken) {
									GameData.getInstance().setCoins(
											GameData.getInstance().getCoins() - 600);
								} else {
									GameData.getInstance().setDiamonds(
											GameData.getInstance().getDiamonds() - 60);
								}
								GameData.save(DressUpActivity.this);
							} else {
								// A download failure is reported ahead of an unzip failure,
								// because unzip never runs when the result is not "1".
								if (null == this.errorMessage
										&& !result.equals("1")) {
									this.errorMessage = DressUpActivity.this
											.getResources().getString(
													R.string.download_abnormalities);
								} else if (null == this.errorMessage
										&& !success) {
									this.errorMessage = DressUpActivity.this
											.getResources().getString(
													R.string.extracting_abnormal);
								}
								handler.post(new FailListener(this));
							}
						}
					} else {
						handler.post(new InsufficientListener(this));
					}
				} else {
					handler.post(new NotFoundListener(this));// 等于空表示没找到！
				}
			}
			// On every path the bar is dismissed and loading is cleared, so a later purchase can
			// start.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			loading = false;
		}
	}

	public class PurchaseListener implements OnSMSPurchaseListener {
		private final String tag = "IAPListener3";//计费支付模块
		private DressUpActivity activity;
		private ListenerHolder holder;

		public PurchaseListener(Context context, ListenerHolder holder) {
			activity = (DressUpActivity) context;
			this.holder = holder;
		}

		@Override
		public void onBillingFinish(int code, HashMap info) {
			String str = "订购结果：订购成功";
			holder.obtainMessage(10001);
			// Codes 1001 and 1214 are handled as success. A known paycode adds 60 or 140 diamonds,
			// saves, and reopens the shop with new balances; any other code reopens the shop and
			// logs the reason.
			if (code == 1001 || code == 1214) {
				if (info != null) {
					String paycodeValue = (String) info
							.get("Paycode");
					if (paycodeValue != null && paycodeValue.trim().length() != 0) {
						str += ",Paycode:" + paycodeValue;
						if (paycodeValue.equals("30000839871201")){
							GameData.getInstance().setDiamonds(GameData.getInstance().getDiamonds()+60);
							GameData.save(activity);
							DressUpActivity.this.showCart();
						}
						else if (paycodeValue.equals("30000839871202")){
							GameData.getInstance().setDiamonds(GameData.getInstance().getDiamonds()+140);
							GameData.save(activity);
							DressUpActivity.this.showCart();
						}
					}
					// The trade id is only added to the logged text.
					String tradeId = (String) info
							.get("TradeID");
					if (tradeId != null && tradeId.trim().length() != 0) {
						str += ",tradeid:" + tradeId;
					}
				}
			} else {
				DressUpActivity.this.showCart();
				str = "订购结果：" + SMSPurchase.getReason(code);
			}
			activity.dismissWaitDialog();
			System.out.println(str);
		}

		@Override
		public void onInitFinish(int code) {
		}
	}

	/** Posted by PurchaseTask once the suit is downloaded and unpacked: she puts it on. */
	class ReadyListener implements Runnable {
		private final PurchaseTask task;

		ReadyListener(PurchaseTask task) {
			this.task = task;
		}

		@Override
		public void run() {
			// gitFile is parsed as the suit number, so "2" plays suit 2's dressing clip from
			// resourceDir.
			startDressing(Integer.valueOf(task.gitFile));
		}
	}

	/** Posted by PurchaseTask when the download or the unpacking failed: it says which. */
	class FailListener implements Runnable {
		private final PurchaseTask task;

		FailListener(PurchaseTask task) {
			this.task = task;
		}

		@Override
		public void run() {
			DialogUtil.makeToast(getApplicationContext(), task.errorMessage).show();
		}
	}

	/** Posted by PurchaseTask when the coins or diamonds are too few: it says so and opens the shop. */
	class InsufficientListener implements Runnable {
		private final PurchaseTask task;

		InsufficientListener(PurchaseTask task) {
			this.task = task;
		}

		@Override
		public void run() {
			// The text depends on the payment type of the failed task, then the shop opens so the
			// player can top up.
			DialogUtil.makeToast(getApplicationContext(), getString(task.paymentToken
					? R.string.gold_inadequate : R.string.diamond_inadequate)).show();
			showCart();
		}
	}

	/** Posted by PurchaseTask when the item is not in the item list. */
	class NotFoundListener implements Runnable {
		NotFoundListener(PurchaseTask task) {
		}

		@Override
		public void run() {
			DialogUtil.makeToast(getApplicationContext(), getString(R.string.game_data_exception)).show();
		}
	}
}
