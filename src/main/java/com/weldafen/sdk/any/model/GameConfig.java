/*
 * Holds one game's settings as a mutable bean. The no-argument constructor keeps the field
 * defaults and lets setters fill fields one at a time, while the full constructor sets all eight
 * fields in one call. toString prints every field, including appKey and token.
 */
package com.weldafen.sdk.any.model;

/**
 *
 * 游戏基本信息
 */
public class GameConfig {
	private int appId;
	private int subId;
	private int channelId;
	/**
	 * appKey and agent have no initializer, so they stay null until set.
	 */
	private String appKey;
	/**
	 * sessid and token start as empty strings, so the no-argument constructor gives "" instead of
	 * null; the full constructor replaces them with whatever it is passed, null included.
	 */
	private String sessid = "";
	private String token = "";
	private String agent;
	/**
	 * Defaults to true when the no-argument constructor is used.
	 */
	private boolean isLandscape = true;
	
	public GameConfig() {}
	public GameConfig(int appId, int subId, int channelId, String appKey,
			String sessid, String token, String agent, boolean isLandscape) {
		this.appId = appId;
		this.subId = subId;
		this.channelId = channelId;
		this.appKey = appKey;
		this.sessid = sessid;
		this.token = token;
		this.agent = agent;
		this.isLandscape = isLandscape;
	}
	public int getAppId() {
		return appId;
	}
	public void setAppId(int appId) {
		this.appId = appId;
	}
	public int getSubId() {
		return subId;
	}
	public void setSubId(int subId) {
		this.subId = subId;
	}
	public int getChannelId() {
		return channelId;
	}
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}
	public String getAppKey() {
		return appKey;
	}
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	public String getSessid() {
		return sessid;
	}
	public void setSessid(String sessid) {
		this.sessid = sessid;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getAgent() {
		return agent;
	}
	public void setAgent(String agent) {
		this.agent = agent;
	}
	
	/**
	 * The getter is named isLandscape because it returns a boolean, while the setter drops the
	 * prefix (setLandscape).
	 */
	public boolean isLandscape() {
		return isLandscape;
	}
	
	public void setLandscape(boolean isLandscape) {
		this.isLandscape = isLandscape;
	}
	@Override
	public String toString() {
		return "GameConfig [appId=" + appId + ", subId=" + subId
				+ ", channelId=" + channelId + ", appKey=" + appKey
				+ ", sessid=" + sessid + ", token=" + token + ", agent="
				+ agent + ", isLandscape=" + isLandscape + "]";
	}
	
}
