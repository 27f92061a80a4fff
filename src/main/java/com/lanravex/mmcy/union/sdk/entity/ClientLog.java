/*
 * Holds the client log-upload settings as two plain fields with getters and setters: an upload
 * switch that is off by default and a timeout of 10 seconds by default.
 */
package com.lanravex.mmcy.union.sdk.entity;

public class ClientLog {
	
	/**
	 * 客户端日志实体类
	 * 控制客户端打印日志功能开关 
	 */

	private boolean uploadLogSwitch=false;  //打印日志开关  true： 开启   false：  禁用
	private int uploadLogTimeout=10;  //  打印日志超时时间   时间类型为秒

	public int getUploadLogTimeout() {
		return uploadLogTimeout;
	}

	public void setUploadLogTimeout(int uploadLogTimeout) {
		this.uploadLogTimeout = uploadLogTimeout;
	}

	public boolean isUploadLogSwitch() {
		return uploadLogSwitch;
	}

	public void setUploadLogSwitch(boolean uploadLogSwitch) {
		this.uploadLogSwitch = uploadLogSwitch;
	}
}
