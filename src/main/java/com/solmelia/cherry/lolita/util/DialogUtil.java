/*
 * Helpers for the suit path. loadItems reads the list InitTask saved, and download streams an
 * item's package to external storage through copy, which reports progress. unzip unpacks the
 * package into a part/gitFile folder and stores computeSignature's hash of it there for
 * readCachedItem.
 */
package com.solmelia.cherry.lolita.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.solmelia.cherry.lolita.R;
import com.solmelia.cherry.lolita.model.CachedItem;
import com.solmelia.cherry.lolita.model.ItemEntry;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Toasts, the item list, and the suit packages: download, unpacking and their signature. */
public class DialogUtil {
	/** The file in an unpacked suit's folder that keeps its CachedItem. */
	private static final String CACHE_FILE = "cached_item";

	public static Toast makeToast(Context context, String text) {
		return Toast.makeText(context, text, Toast.LENGTH_SHORT);
	}

	public static String getStorageDir() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/** The item list that the last InitTask saved; empty when there is none. */
	public static List<ItemEntry> loadItems(Context context) {
		List<ItemEntry> items = new ArrayList<ItemEntry>();
		// A missing key falls back to "[]", giving an empty list. Each entry needs an int id, and
		// a parse error keeps only the entries read before it.
		String saved = context.getSharedPreferences(GameData.PREFS, Context.MODE_PRIVATE)
				.getString("items", "[]");
		try {
			JSONArray array = new JSONArray(saved);
			for (int i = 0; i < array.length(); i++) {
				items.add(new ItemEntry(array.getJSONObject(i).getInt("id")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	/** Saves the item's package from the content server as getStorageDir()/file: "1" once saved, "0" on failure. */
	public static String download(int id, String file, Context context, DressCallback callback) {
		try {
			// Item 7, for example, is fetched from the content_server string plus "item/7".
			URLConnection connection = new URL(context.getString(R.string.content_server)
					+ "item/" + id).openConnection();
			OutputStream out = new FileOutputStream(getStorageDir() + "/" + file);
			try {
				// getContentLength gives -1 when unknown, which CartCallback skips; out is closed
				// even when the copy fails.
				copy(connection.getInputStream(), out, callback, connection.getContentLength());
			} finally {
				out.close();
			}
			return "1";
		} catch (IOException e) {
			e.printStackTrace();
			return "0";
		}
	}

	/**
	 * Streams in to out in 8 KB chunks and reports the running total after each one. It closes in
	 * only after a full read and leaves out to the caller.
	 */
	static void copy(InputStream in, OutputStream out, DressCallback callback, long total)
			throws IOException {
		byte[] buffer = new byte[8192];
		long done = 0;
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
			done += n;
			if (callback != null) {
				callback.onProgress(done, total);
			}
		}
		in.close();
	}

	/** Unpacks the package into dir/part/gitFile and saves there the CachedItem of what was unpacked. */
	public static boolean unzip(Context context, File zip, String dir, String part, String gitFile) {
		// The whole part/gitFile path is created first, so entries land in an existing folder.
		File folder = new File(dir + "/" + part + "/" + gitFile);
		folder.mkdirs();
		int files = 0;
		try {
			ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
			try {
				// files counts the entries, so an empty archive returns false even though the
				// signature is still written.
				for (ZipEntry entry; (entry = in.getNextEntry()) != null; files++) {
					// Each entry is copied straight from the zip stream, which stops at the
					// entry's end, and replaces any file of that name.
					Files.copy(in, new File(folder, entry.getName()).toPath(),
							StandardCopyOption.REPLACE_EXISTING);
				}
			} finally {
				in.close();
			}
			// computeSignature reads getStorageDir()/part/gitFile, so the saved value describes
			// this folder only when dir is getStorageDir().
			Files.write(new File(folder, CACHE_FILE).toPath(),
					computeSignature(gitFile, part, context).getBytes("UTF-8"));
			return files > 0;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** The CachedItem saved in the folder, or null. */
	public static CachedItem readCachedItem(String folder) {
		try {
			return new CachedItem(new String(Files.readAllBytes(new File(folder, CACHE_FILE).toPath()), "UTF-8"));
		} catch (IOException e) {
			return null;
		}
	}

	/** The signature of the files now in getStorageDir()/part/gitFile: an MD5 of their names and contents. */
	public static String computeSignature(String gitFile, String part, Context context) {
		// listFiles is null for a missing folder, which then hashes nothing.
		File[] files = new File(getStorageDir() + "/" + part + "/" + gitFile).listFiles();
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			if (files != null) {
				// Sorting fixes the order, so the same files always give the same hash.
				Arrays.sort(files);
				for (File file : files) {
					// The saved signature file is skipped, so writing it does not change the next
					// computation.
					if (!file.getName().equals(CACHE_FILE)) {
						digest.update(file.getName().getBytes("UTF-8"));
						digest.update(Files.readAllBytes(file.toPath()));
					}
				}
			}
			// A positive BigInteger in hex drops leading zeros, so a digest starting with byte
			// 0x0A gives 31 characters, not 32.
			return new BigInteger(1, digest.digest()).toString(16);
		} catch (IOException e) {
			return "";
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
