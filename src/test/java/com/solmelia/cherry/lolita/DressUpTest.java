package com.solmelia.cherry.lolita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.solmelia.cherry.lolita.util.DialogUtil;
import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Suits are bought, downloaded from the content server, unpacked and worn. */
public class DressUpTest extends AppTest {
	private static final String SUIT_FOLDER = "/luoli_huanzhuang/2";
	private HttpServer server;
	private DressUpActivity dress;

	@Before
	public void startContentServer() throws IOException {
		Uri address = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.content_server));
		server = ContentServer.start(address.getPort(), new File("stubs/content"));
	}

	@After
	public void stopContentServer() {
		server.stop(0);
	}

	/** Starts the app, waits for its item list, and opens the dress-up screen. */
	private void openDressUp(int coins, int diamonds) throws InterruptedException {
		saved(coins, diamonds);
		startApp();
		MyApp app = (MyApp) menu.getApplication();
		for (int i = 0; i < 100 && !"2".equals(app.getLabel()); i++) {
			Thread.sleep(50);
		}
		click(menu, R.id.giftButton);
		dress = open(R.id.clothingButton, DressUpActivity.class);
		playToTheEnd();
		assertEquals("fu0.mp4", video.currentVideo);
	}

	/** Buys suit 2, and waits until the purchase task has ended. */
	private void buySuit2(int payButton) throws Exception {
		click(dress, R.id.dressUpButton2);
		assertEquals(dress.getString(R.string.choose_buy), text(dialog(), R.id.dialog_prompt));
		click(dialog(), payButton);
		click(dialog(), R.id.dialog_negabtn);
		dress.downloadFuture.get(10, TimeUnit.SECONDS);
		idle(READY_MS);
	}

	private void tap(float x, float y) {
		View screen = dress.findViewById(R.id.menu_layout);
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
				x * video.getWidth(), y * video.getHeight(), 0);
		screen.dispatchTouchEvent(down);
		idle(READY_MS);
	}

	@Test
	public void suitBoughtWithCoinsIsDownloadedWornAndKept() throws Exception {
		openDressUp(700, 0);
		buySuit2(R.id.dialog_postbtn);
		assertEquals("fu2+huanzhuang,774154", video.currentVideo);
		assertEquals(100, prefs().getInt("coins", 0));
		assertTrue(new File(DialogUtil.getStorageDir() + SUIT_FOLDER, "fu2+tou,591038").isFile());
		playToTheEnd();
		assertEquals("fu2-wuliaozhuang,707806", video.currentVideo);
		assertEquals(View.VISIBLE, dress.findViewById(R.id.catwalkButton).getVisibility());

		tap(0.5f, 0.1f);
		assertEquals("fu2+tou,591038", video.currentVideo);
		playToTheEnd();
		tap(0.5f, 0.8f);
		assertEquals("fu2+jiao,613341", video.currentVideo);
		playToTheEnd();
		click(dress, R.id.catwalkButton);
		idle(READY_MS);
		assertEquals(View.INVISIBLE, dress.findViewById(R.id.buttonLayout2).getVisibility());
		playToTheEnd();
		assertEquals(View.VISIBLE, dress.findViewById(R.id.buttonLayout2).getVisibility());
		click(dress, R.id.backButton);
		assertEquals("back from the catwalk keeps the suit on", "fu2-wuliaozhuang,707806", video.currentVideo);
		idle(READY_MS);
		click(dress, R.id.backButton);
		assertEquals("fu0.mp4", video.currentVideo);
		idle(READY_MS);
		click(dress, R.id.backButton);
		assertTrue(dress.isFinishing());

		menuController.resume();
		dress = open(R.id.clothingButton, DressUpActivity.class);
		playToTheEnd();
		Dialog last = dialog();
		click(dress, R.id.dressUpButton2);
		assertSame("an owned suit goes on with no purchase", last, dialog());
		assertEquals("fu2+huanzhuang,774154", video.currentVideo);
		assertEquals(100, prefs().getInt("coins", 0));

		FileWriter changed = new FileWriter(new File(DialogUtil.getStorageDir() + SUIT_FOLDER, "fu2+tou,591038"));
		changed.write("changed");
		changed.close();
		playToTheEnd();
		click(dress, R.id.backButton);
		idle(READY_MS);
		click(dress, R.id.dressUpButton2);
		assertNotSame("a changed suit is offered for sale again", last, dialog());
		assertEquals(dress.getString(R.string.choose_buy), text(dialog(), R.id.dialog_prompt));
	}

	@Test
	public void tooFewCoinsOrDiamondsOpenTheShop() throws Exception {
		openDressUp(599, 59);
		buySuit2(R.id.dialog_postbtn);
		assertEquals(dress.getString(R.string.gold_inadequate), ShadowToast.getTextOfLatestToast());
		assertEquals("599", text(dialog(), R.id.remaining_coinsTextView));
		click(dialog(), R.id.closeButton);
		buySuit2(R.id.dialog_negabtn);
		assertEquals(dress.getString(R.string.diamond_inadequate), ShadowToast.getTextOfLatestToast());
		assertEquals("59", text(dialog(), R.id.remaining_diamondTextView));
		assertEquals("fu0.mp4", video.currentVideo);
	}

	@Test
	public void failedDownloadChargesNothing() throws Exception {
		openDressUp(0, 60);
		server.stop(0);
		buySuit2(R.id.dialog_negabtn);
		assertEquals(dress.getString(R.string.download_abnormalities), ShadowToast.getTextOfLatestToast());
		assertEquals(60, prefs().getInt("diamonds", 0));
		assertEquals("fu0.mp4", video.currentVideo);
	}

	@Test
	public void backOnTheProgressBarCancelsThePurchase() throws Exception {
		openDressUp(700, 0);
		CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
		server.createContext("/item/", exchange -> {
			asked.countDown();
			try {
				answer.await();
			} catch (InterruptedException e) {
			}
			exchange.close();
		});
		click(dress, R.id.dressUpButton2);
		click(dialog(), R.id.dialog_postbtn);
		click(dialog(), R.id.dialog_negabtn);
		ProgressDialog progress = dress.progressDialog;
		assertTrue(asked.await(10, TimeUnit.SECONDS));
		progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		answer.countDown();
		Thread.sleep(500);
		idle(READY_MS);
		assertFalse(progress.isShowing());
		assertNull("a cancelled download reports no failure", ShadowToast.getTextOfLatestToast());
		assertEquals(700, prefs().getInt("coins", 0));
		assertEquals("fu0.mp4", video.currentVideo);
	}
}
