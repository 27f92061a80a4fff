/*
 * A plain bean for a login response. Several fields have setters but no getters: the URLs, uname,
 * pwd, valid and extInfo. Of those, only uname, valid and extInfo can be read back, and only
 * through toString.
 */
package com.weldafen.sdk.any.model;

/**
 * Holds the FusionLogin response (JsonParser.parseLogin); a false result leaves the data fields
 * unset.
 */
public class LoginResult {
	/**
	 * Read through getResult, not isResult.
	 */
	private boolean result;
	private String msg;
	private String gametoken;
	private String time;
	private String uid;
	private String userurl;
	private String orderurl;
	private String uname;
	/**
	 * Has no getter and is left out of toString.
	 */
	private String pwd;
	private String libaourl;
	private String serviceurl;
	private String tuijianurl;
	private String valid;
	private String gameurl;
	private String extInfo;
	public boolean getResult() {
		return result;
	}
	public void setResult(boolean result) {
		this.result = result;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getGametoken() {
		return gametoken;
	}
	public void setGametoken(String gametoken) {
		this.gametoken = gametoken;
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
	public void setUserurl(String userurl) {
		this.userurl = userurl;
	}
	public void setOrderurl(String orderurl) {
		this.orderurl = orderurl;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public void setLibaourl(String libaourl) {
		this.libaourl = libaourl;
	}
	public void setServiceurl(String serviceurl) {
		this.serviceurl = serviceurl;
	}
	public void setTuijianurl(String tuijianurl) {
		this.tuijianurl = tuijianurl;
	}
	public void setValid(String valid) {
		this.valid = valid;
	}
	public void setGameurl(String gameurl) {
		this.gameurl = gameurl;
	}
	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}
	/**
	 * Leaves out gametoken, pwd and every URL. Only result, msg, uid, time, uname, valid and
	 * extInfo are printed.
	 */
	@Override
	public String toString() {
		return "LoginResult [result=" + result + ", msg=" + msg + ", uid=" + uid + ", time=" + time
				+ ", uname=" + uname + ", valid=" + valid + ", extInfo=" + extInfo + "]";
	}
}
