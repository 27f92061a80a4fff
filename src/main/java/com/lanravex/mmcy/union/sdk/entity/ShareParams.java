/*
 * Holds one share request's text, link, target, type and picture as plain fields for a share
 * plugin to read. The int codes are stored as given, with nothing here checking that they are 0 or
 * 1.
 */
package com.lanravex.mmcy.union.sdk.entity;

import android.graphics.Bitmap;

/**
 * One share: type 0 an image, 1 a link; to 1 the timeline, 0 a chat.
 */
public class ShareParams {
	private String title;
	private String content;
	private String url;
	private int shareTo;
	private int shareType;
	/**
	 * Picture for an image share; toString leaves it out, so a logged ShareParams never prints the
	 * bitmap.
	 */
	private Bitmap bitmap;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getShareTo() {
		return shareTo;
	}

	public void setShareTo(int shareTo) {
		this.shareTo = shareTo;
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public String toString() {
		return "ShareParams{title=" + title + ", content=" + content + ", url=" + url + ", shareTo=" + shareTo
				+ ", shareType=" + shareType + "}";
	}
}
