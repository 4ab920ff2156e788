/*
 * A thread the caller must start. The constructor sets the label, and run fetches content_server
 * plus "items" as UTF-8 text and stores it under the "items" preference.
 */
package com.solmelia.cherry.lolita.util;

import android.content.Context;

import com.solmelia.cherry.lolita.MyApp;
import com.solmelia.cherry.lolita.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads the item list from the content server and saves it where DialogUtil.loadItems reads it.
 * MyApp's label is "1" from the moment the task is made until its load ends, then "2".
 */
public class InitTask extends Thread {
	private final MyApp app;

	public InitTask(MyApp app) {
		this.app = app;
		app.setLabel("1");
	}

	@Override
	public void run() {
		try {
			InputStream in = new URL(app.getString(R.string.content_server) + "items").openStream();
			ByteArrayOutputStream list = new ByteArrayOutputStream();
			// A null callback turns off the progress reports.
			DialogUtil.copy(in, list, null, 0);
			app.getSharedPreferences(GameData.PREFS, Context.MODE_PRIVATE).edit()
					.putString("items", list.toString("UTF-8")).commit();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// In finally, so a failed fetch still moves the label to "2" and keeps any earlier
			// list.
			app.setLabel("2");
		}
	}
}
