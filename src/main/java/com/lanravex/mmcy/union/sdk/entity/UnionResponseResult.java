/*
 * Collects one request's outcome through separate setters. Only errorCode, data, suc and errorMsg
 * can be read back; requestUrl and extendData have setters alone.
 */
package com.lanravex.mmcy.union.sdk.entity;

/**
 * The outcome of one union server request: HTTP code, success flag, data or error message.
 */
public class UnionResponseResult {
	private int errorCode;
	private String requestUrl;
	private Object extendData;
	private Object data;
	private boolean suc;
	private String errorMsg;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public void setExtendData(Object extendData) {
		this.extendData = extendData;
	}

	public Object getData() {
		return data;
	}

	/**
	 * The field is declared as Object, but its only setter takes a String, so getData returns that
	 * String or null.
	 */
	public void setData(String data) {
		this.data = data;
	}

	public boolean isSuc() {
		return suc;
	}

	public void setSuc(boolean suc) {
		this.suc = suc;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
