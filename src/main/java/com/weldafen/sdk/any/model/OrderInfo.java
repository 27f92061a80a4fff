package com.weldafen.sdk.any.model;

/**
 * Holds the FusionPay response (JsonParser.parseOrderInfo); extInfo is the thirdPayData JSON text
 * that the channel reads notifyUrl from.
 */
public class OrderInfo {
	/**
	 * payself, uid and purl have setters only; toString is their only reader.
	 */
	private int payself;
	private String uid;
	private String orderId;
	private String purl;
	private String extInfo;
	public void setPayself(int payself) {
		this.payself = payself;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setPurl(String purl) {
		this.purl = purl;
	}
	public String getExtInfo() {
		return extInfo;
	}
	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}
	@Override
	public String toString() {
		// extInfo is printed in full.
		return "OrderInfo [payself=" + payself + ", uid=" + uid + ", orderId=" + orderId + ", purl="
				+ purl + ", extInfo=" + extInfo + "]";
	}
}
