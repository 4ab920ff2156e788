/*
 * Keeps only the integer id that loadItems reads from each JSON object.
 */
package com.solmelia.cherry.lolita.model;

/** An entry of the content server's item list. */
public class ItemEntry {
	private final int id;

	public ItemEntry(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
