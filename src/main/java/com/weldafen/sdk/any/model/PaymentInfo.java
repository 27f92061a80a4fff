/*
 * A plain bean for the game's pay request. productId, productDesc and ratio have setters only, so
 * outside this class they show up only in toString.
 */
package com.weldafen.sdk.any.model;

/**
 * The game's pay request: amount in whole yuan, orderId is the game's (union) order number.
 */
public class PaymentInfo {
	/**
	 * An int, so fractions of a yuan can't be expressed.
	 */
	private int amount;
	private String orderId;
	private String extension;
	private String productId;
	private String productName;
	private String productDesc;
	/**
	 * Has no getter, so it is only printed.
	 */
	private int ratio;
	/**
	 * Printed by RoleInfo's own toString, or as "null" when unset.
	 */
	private RoleInfo roleInfo;
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getExtension() {
		return extension;
	}
	public void setExtension(String extension) {
		this.extension = extension;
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
	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}
	public void setRatio(int ratio) {
		this.ratio = ratio;
	}
	public RoleInfo getRoleInfo() {
		return roleInfo;
	}
	public void setRoleInfo(RoleInfo roleInfo) {
		this.roleInfo = roleInfo;
	}
	@Override
	public String toString() {
		// Prints every field, including the ones without getters.
		return "PaymentInfo [amount=" + amount + ", orderId=" + orderId + ", extension=" + extension
				+ ", productId=" + productId + ", productName=" + productName + ", productDesc="
				+ productDesc + ", ratio=" + ratio + ", roleInfo=" + roleInfo + "]";
	}
}
