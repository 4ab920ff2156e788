/*
 * Keeps one shared instance whose fields live only in memory until save writes them. load must run
 * first, or every value reads as 0. claimGift changes only the in-memory fields, so callers must
 * save afterwards to keep the gift.
 */
package com.solmelia.cherry.lolita.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.solmelia.cherry.lolita.R;

import java.util.Calendar;

/** The player's coins and diamonds and the day of the last daily gift, kept in SharedPreferences. */
public class GameData {
	/** The preferences file, which FruitActivity also keeps the fruit bought in. */
	static final String PREFS = "timefile_cherry";
	private static final int DAILY_GIFT = 100;
	private static final GameData instance = new GameData();
	private int coins, diamonds, giftDay;

	public static GameData getInstance() {
		return instance;
	}

	public static void load(Context context) {
		SharedPreferences sf = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		instance.coins = sf.getInt("coins", 0);
		instance.diamonds = sf.getInt("diamonds", 0);
		instance.giftDay = sf.getInt("giftDay", 0);
	}

	public static void save(Context context) {
		// All three values go out in one commit, which blocks until they are stored.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putInt("coins", instance.coins)
				.putInt("diamonds", instance.diamonds)
				.putInt("giftDay", instance.giftDay)
				.commit();
	}

	/** The daily gift: coins once a calendar day. Returns the message to show. */
	public static String claimGift(Context context) {
		Calendar now = Calendar.getInstance();
		// Day 45 of year Y gives Y*1000 + 45. DAY_OF_YEAR stays below 1000, so no two days share a
		// number.
		int today = now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR);
		// A giftDay of 0, as on a first run, never equals today.
		if (instance.giftDay == today) {
			return context.getString(R.string.gift_taken);
		}
		instance.giftDay = today;
		instance.coins += DAILY_GIFT;
		return context.getString(R.string.gift_given, DAILY_GIFT);
	}

	public int getCoins() {
		return coins;
	}

	public void setCoins(int coins) {
		this.coins = coins;
	}

	public int getDiamonds() {
		return diamonds;
	}

	public void setDiamonds(int diamonds) {
		this.diamonds = diamonds;
	}
}
