/*
 * Wraps the string that DialogUtil.unzip writes to cached_item and that readCachedItem reads back.
 */
package com.solmelia.cherry.lolita.model;

/** What an unpacked suit keeps: the signature of its files as they were unpacked. */
public class CachedItem {
	private final String signature;

	public CachedItem(String signature) {
		this.signature = signature;
	}

	public String getSignature() {
		return signature;
	}
}
