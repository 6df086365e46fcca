package com.quasato.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The instrumental (backing track) of a song's config: where to download it, its version and size.
 */
public class Instrumental {

	@SerializedName("url")
	private String url;
	@SerializedName("version")
	private long version;
	@SerializedName("size")
	private long size;

	public String getUrl() {
		return url;
	}

	public long getVersion() {
		return version;
	}

	public long getSize() {
		return size;
	}
}
