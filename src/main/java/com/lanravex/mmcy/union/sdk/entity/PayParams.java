/*
 * Carries one payment's fields as plain values with a getter and setter for each. Nothing is
 * checked, converted or defaulted here, so a caller gets back exactly what was set, or 0 and null
 * for fields never set.
 */
package com.lanravex.mmcy.union.sdk.entity;

/**
 * One payment: what the game sends, plus the union order number the server gives it.
 */
public class PayParams {
	private int buyNum;
	private int coinNum;
	private String extension;
	/**
	 * A double, so an amount may carry fractions; no currency or rounding is applied in this
	 * class.
	 */
	private double price;
	private String productId;
	private String productName;
	private String productDesc;
	private String roleId;
	private String roleName;
	private int roleLevel;
	private String serverId;
	private String serverName;
	/**
	 * Kept as text, not as a number, unlike roleLevel.
	 */
	private String vip;
	/**
	 * Held beside unionOrderNo so both numbers of the same payment travel together; toString
	 * prints both.
	 */
	private String gameOrderNo;
	private String unionOrderNo;
	/**
	 * Can be read from outside, but this class offers no setter for it, so from outside it keeps
	 * its starting value of 0.
	 */
	private int ratio;

	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public int getCoinNum() {
		return coinNum;
	}

	public void setCoinNum(int coinNum) {
		this.coinNum = coinNum;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getGameOrderNo() {
		return gameOrderNo;
	}

	public void setGameOrderNo(String gameOrderNo) {
		this.gameOrderNo = gameOrderNo;
	}

	public String getUnionOrderNo() {
		return unionOrderNo;
	}

	public void setUnionOrderNo(String unionOrderNo) {
		this.unionOrderNo = unionOrderNo;
	}

	public int getRatio() {
		return ratio;
	}

	@Override
	public String toString() {
		// Prints only the price, the count, the product id, both order numbers and the extension.
		// Role, server, vip, coin and product name fields are left out of log lines built from it.
		return "PayParams{price=" + price + ", buyNum=" + buyNum + ", productId=" + productId + ", gameOrderNo="
				+ gameOrderNo + ", unionOrderNo=" + unionOrderNo + ", extension=" + extension + "}";
	}
}
