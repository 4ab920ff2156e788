package com.solmelia.cherry.lolita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A fruit costs 200 coins the first time, after a confirm dialog, then replays free. */
public class FruitTest extends AppTest {

	@Test
	public void firstFruitCostsThenReplaysFreeAndTooFewCoinsOpenTheShop() {
		saved(250, 0);
		startApp();
		click(menu, R.id.giftButton);
		FruitActivity fruit = open(R.id.sendFruitButton, FruitActivity.class);
		assertEquals("shui0.mp4", video.currentVideo);

		click(fruit, R.id.grapesButton);
		Dialog confirm = dialog();
		assertTrue(text(confirm, R.id.dialog_prompt).contains(fruit.getString(R.string.grapes)));
		click(confirm, R.id.dialog_negabtn);
		assertFalse(confirm.isShowing());
		assertEquals("shui1.mp4", video.currentVideo);
		assertEquals(50, prefs().getInt("coins", 0));
		assertEquals(View.INVISIBLE, fruit.findViewById(R.id.gameLayout).getVisibility());
		playToTheEnd();
		assertEquals("shui0.mp4", video.currentVideo);
		assertEquals(View.VISIBLE, fruit.findViewById(R.id.gameLayout).getVisibility());

		click(fruit, R.id.grapesButton);
		assertSame("no dialog the second time", confirm, dialog());
		assertEquals("shui1.mp4", video.currentVideo);
		assertEquals(50, prefs().getInt("coins", 0));
		playToTheEnd();

		click(fruit, R.id.strawberryButton);
		click(dialog(), R.id.dialog_postbtn);
		assertFalse("cancel closes the dialog", dialog().isShowing());
		click(fruit, R.id.strawberryButton);
		click(dialog(), R.id.dialog_negabtn);
		assertEquals(fruit.getString(R.string.gold_inadequate), ShadowToast.getTextOfLatestToast());
		assertEquals("50", text(dialog(), R.id.remaining_coinsTextView));
		assertEquals("shui0.mp4", video.currentVideo);
		assertEquals(50, prefs().getInt("coins", 0));
	}
}
