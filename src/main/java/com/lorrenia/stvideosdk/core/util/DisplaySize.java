/*
 * Keeps a display width and height in one shared instance and exposes them through static getters.
 */
package com.lorrenia.stvideosdk.core.util;

import java.util.ArrayList;

/**
 * 显示器参数
 */
public class DisplaySize {
	/**
	 * Package-private, so classes in this package can reach the instance directly.
	 */
	static final DisplaySize INSTANCE = new DisplaySize();

	private int width = 0;
	private int height = 0;

	private ArrayList<Object> items;

	private DisplaySize() {
		items = new ArrayList<Object>();
	}

	public static int getWidth() {
		return INSTANCE.width;
	}

	public static int getHeight() {
		return INSTANCE.height;
	}
}
