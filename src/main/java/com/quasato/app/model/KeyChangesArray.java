package com.quasato.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * One key change of a song's config: when it happens (s), the key, and its frequency ratio.
 */
public class KeyChangesArray {

	@SerializedName("time")
	private float time;
	@SerializedName("key")
	private int key;
	@SerializedName("frequency")
	private double frequency;

	public float getTime() {
		return time;
	}

	public int getKey() {
		return key;
	}

	public double getFrequency() {
		return frequency;
	}
}
