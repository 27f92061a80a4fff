/*
 * A plain bean of five strings, each with a getter and a setter, all null until set. sessid has no
 * matching field in LoginResult.
 */
package com.weldafen.sdk.any.model;

/**
 * The login result handed to the game (ISdkEventListener.loginSuccess).
 */
public class UserInfo {
	private String gametoken;
	private String msg;
	private String sessid;
	private String time;
	private String uid;
	public String getGametoken() {
		return gametoken;
	}
	public void setGametoken(String gametoken) {
		this.gametoken = gametoken;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getSessid() {
		return sessid;
	}
	public void setSessid(String sessid) {
		this.sessid = sessid;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
}
