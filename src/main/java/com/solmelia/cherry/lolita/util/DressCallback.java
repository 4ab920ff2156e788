package com.solmelia.cherry.lolita.util;

/** Hears how far a suit package's download has come. */
public interface DressCallback {
	/**
	 * Called from DialogUtil.copy after each chunk, with the bytes so far and the expected total.
	 */
	void onProgress(long done, long total);
}
