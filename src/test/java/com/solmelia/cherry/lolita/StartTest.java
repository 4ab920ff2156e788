package com.solmelia.cherry.lolita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;

/** The README's start: the launcher opens the main menu over the opening clip. */
public class StartTest extends AppTest {

	@Test
	public void launcherOpensTheMenuOverTheOpeningClip() {
		startApp();
		assertSame(video, ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0));
		assertNotNull("the item list load has started", ((MyApp) menu.getApplication()).getLabel());
		assertEquals("shouye-kaichang.mp4", video.currentVideo);
		assertTrue("clicks wait while the clip is made ready", video.busy);
		click(menu, R.id.gameButton);
		assertEquals(View.GONE, menu.findViewById(R.id.gameLayout).getVisibility());
		idle(READY_MS);
		assertFalse(video.busy);

		idle(CLIP_MS);
		assertEquals("the opening plays once", "shouye-kong.mp4", video.currentVideo);
		idle(READY_MS + 3 * CLIP_MS);
		assertEquals("the idle clip loops", "shouye-kong.mp4", video.currentVideo);

		System.out.println("Main menu, over " + video.currentVideo + ":");
		print(menu.findViewById(R.id.layout), "");
	}

	@Test
	public void tapDuringTheOpeningSkipsToTheLoop() {
		startApp();
		idle(READY_MS);
		click(menu, R.id.menu_layout);
		assertEquals("shouye-kong.mp4", video.currentVideo);
	}

	private static void print(View view, String indent) {
		if (view instanceof Button) {
			System.out.println(indent + "[" + ((Button) view).getText() + "]"
					+ (view.isShown() ? "" : " (hidden)"));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
