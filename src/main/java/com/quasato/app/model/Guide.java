package com.quasato.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The guide vocal of a song's config: where to download it, its version and size.
 */
public class Guide {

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

	/** The local file's name; set empty when the downloaded file was found bad and deleted. */
	private transient String fileName;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
