package com.solmelia.cherry.lolita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;

import mm.sms.purchasesdk.SMSPurchase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The menu's panels, the shop, diamonds by SMS, the daily gift, help, recommend, exit. */
public class MainMenuTest extends AppTest {

	private int visibility(int id) {
		return menu.findViewById(id).getVisibility();
	}

	@Test
	public void panelsOpenOneAtATimeAndATapClosesThem() {
		startApp();
		idle(READY_MS);
		click(menu, R.id.gameButton);
		assertEquals(View.VISIBLE, visibility(R.id.gameLayout));
		click(menu, R.id.giftButton);
		assertEquals(View.VISIBLE, visibility(R.id.giftLayout));
		assertEquals(View.GONE, visibility(R.id.gameLayout));
		click(menu, R.id.giftButton);
		assertEquals(View.GONE, visibility(R.id.giftLayout));

		click(menu, R.id.gameButton);
		click(menu, R.id.shoppingCartButton);
		assertEquals("with a panel open, the shop button only closes it", View.GONE, visibility(R.id.gameLayout));
		assertEquals(null, dialog());
		click(menu, R.id.giftButton);
		click(menu, R.id.menu_layout);
		assertEquals(View.GONE, visibility(R.id.giftLayout));
		assertEquals("a tap that closes a panel leaves the opening", "shouye-kaichang.mp4", video.currentVideo);
	}

	@Test
	public void shopShowsTheSavedCoinsAndDiamondsAndCloses() {
		saved(300, 20);
		startApp();
		idle(READY_MS);
		click(menu, R.id.shoppingCartButton);
		Dialog shop = dialog();
		assertEquals("300", text(shop, R.id.remaining_coinsTextView));
		assertEquals("20", text(shop, R.id.remaining_diamondTextView));
		click(shop, R.id.closeButton);
		assertFalse(shop.isShowing());
	}

	@Test
	public void diamondsAreOrderedBySmsOnChinaMobileOnly() {
		startApp();
		idle(READY_MS);
		TelephonyManager phone = (TelephonyManager) menu.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setSimOperator("46001");
		click(menu, R.id.shoppingCartButton);
		Dialog shop = dialog();
		click(shop, R.id.iap_6Button);
		assertEquals("您可以使用移动卡进行购买哦！", ShadowToast.getTextOfLatestToast());
		assertFalse(shop.isShowing());

		shadowOf(phone).setSimOperator("46000");
		click(menu, R.id.shoppingCartButton);
		shop = dialog();
		click(shop, R.id.iap_6Button);
		assertNotSame("an unpaid order opens the shop again", shop, dialog());
		assertTrue(dialog().isShowing());
		assertEquals("0", text(dialog(), R.id.remaining_diamondTextView));

		SMSPurchase.getInstance().payNextOrder();
		click(dialog(), R.id.iap_12Button);
		assertEquals("140", text(dialog(), R.id.remaining_diamondTextView));
		assertEquals(140, prefs().getInt("diamonds", 0));
	}

	@Test
	public void dailyGiftIsGivenOncePerDay() {
		startApp();
		idle(READY_MS);
		click(menu, R.id.shoppingCartButton);
		click(dialog(), R.id.iap_1Button);
		assertEquals(menu.getString(R.string.gift_given, 100), ShadowToast.getTextOfLatestToast());
		assertEquals("100", text(dialog(), R.id.remaining_coinsTextView));
		click(dialog(), R.id.iap_1Button);
		assertEquals(menu.getString(R.string.gift_taken), ShadowToast.getTextOfLatestToast());
		assertEquals("100", text(dialog(), R.id.remaining_coinsTextView));
		assertEquals(100, prefs().getInt("coins", 0));
	}

	@Test
	public void helpAndRecommendOpenAndGoBack() {
		startApp();
		HelpActivity help = open(R.id.helpButton, HelpActivity.class);
		click(help, R.id.backButton);
		assertTrue(help.isFinishing());
		menuController.resume();
		assertEquals(View.VISIBLE, visibility(R.id.layout));
		RecommendActivity recommend = open(R.id.recommendButton, RecommendActivity.class);
		click(recommend, R.id.backButton);
		assertTrue(recommend.isFinishing());
	}

	@Test
	public void backAsksBeforeTheAppEnds() {
		startApp();
		idle(READY_MS);
		click(menu, R.id.gameButton);
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("back first closes the panel", null, dialog());
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(menu.getString(R.string.is_exit), text(dialog(), R.id.dialog_prompt));
		click(dialog(), R.id.dialog_negabtn);
		assertFalse(dialog().isShowing());
		assertFalse(menu.isFinishing());
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(dialog(), R.id.dialog_postbtn);
		assertTrue(menu.isFinishing());
		menuController.destroy();
		assertTrue("the menu's end ends the launcher", launcher.isFinishing());
	}
}
