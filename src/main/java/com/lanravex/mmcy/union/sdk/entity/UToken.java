/*
 * Carries a user's token, success flag, server extension data, profile fields, open and union ids,
 * phone binding and game-centre uid. It is filled either through the twelve-argument constructor
 * or through the empty constructor and setters. It does no checking of its own.
 */
package com.lanravex.mmcy.union.sdk.entity;

public class UToken {
	private int userId;
	private String token;
	private String extension; // 服务端返回的扩展字段
	private boolean isSuc;
	private String headImgUrl;
	private String nickname;
	private String userName;
	private String openId;
	private String unionId;
	private String phoneNo;

	private boolean isBindPhone; // 是否绑定手机号
	private String msdkUserId; // 游戏中心uid

	/**
	 * Argument order differs from field order: isSuc comes before extension, and nickname before
	 * headImgUrl, so positional calls must follow this signature exactly.
	 */
	public UToken(int userId, String token, boolean isSuc, String extension,
				  String nickname, String headImgUrl, String userName, String openId, String unionId, String phoneNo, boolean isBindPhone, String msdkUserId) {
		super();
		this.userId = userId;
		this.token = token;
		this.extension = extension;
		this.isSuc = isSuc;
		this.headImgUrl = headImgUrl;
		this.nickname = nickname;
		this.userName = userName;
		this.openId = openId;
		this.unionId = unionId;
		this.phoneNo  = phoneNo;
		this.isBindPhone = isBindPhone;
		this.msdkUserId = msdkUserId;
	}

	/**
	 * Leaves every field at its Java default of 0, false or null until the setters run.
	 */
	public UToken() {
		super();
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
	public void setIsSuc(boolean isSuc) {
		this.isSuc = isSuc;
	}

	public boolean isSuc() {
		return isSuc;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getUnionId() {
		return unionId;
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}

	/**
	 * phoneNo has no setter, so only the full constructor can set it.
	 */
	public String getPhoneNo() {
		return phoneNo;
	}

	public boolean isBindPhone() {
		return isBindPhone;
	}

	public void setBindPhone(boolean bindPhone) {
		isBindPhone = bindPhone;
	}

	public String  getMSDKUserId() {
		return msdkUserId;
	}

	public void setMSDKUserId( String msdkUserId) {
		this.msdkUserId = msdkUserId;
	}

	@Override
	public String toString() {
		// Prints every field, the token included, in one bracketed line.
		return "UToken [userId=" + userId + ", token=" + token
				+ ", headImgUrl=" + headImgUrl + ", nickname=" + nickname
				+ ", extension=" + extension + ", isSuc=" + isSuc
				+ ", userName=" + userName + ", openId=" + openId
				+ ", unionId=" + unionId + ", phoneNo=" + phoneNo + ", isBindPhone=" + isBindPhone + ", msdkUserId=" + msdkUserId +"]";
	}

}
