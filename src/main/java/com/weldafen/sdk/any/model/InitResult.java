/*
 * Carries the outcome of an initialisation: a boolean result, a message and a set of string
 * values. Every field is public, so callers can read or assign it directly or go through the
 * matching getters and setters, which add no logic. No field has an initializer, so a fresh
 * instance has result false and every string null until something fills it. toString lists the
 * fields in the order they are declared.
 */
package com.weldafen.sdk.any.model;

public class InitResult {
	/**
	 * These fields are public, so a direct assignment skips the setters; the effect is the same
	 * because the setters only store the value.
	 */
	public boolean result;
	public String msg;
	public String token;
	public String sessid;
	public String qq;
	public String phone;
	public String fpwd;
	public String dscret;
	public String userfloat;
	public String orderfloat;
	public String libaofloat;
	public String servicefloat;
	public String tuijianfloat;
	public String servicenew;
	public String libaonew;
	public String termsofservice;
	/**
	 * The boolean getter uses the "is" prefix (isResult), while the other fields use "get".
	 */
	public boolean isResult() {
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
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getSessid() {
		return sessid;
	}
	public void setSessid(String sessid) {
		this.sessid = sessid;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getFpwd() {
		return fpwd;
	}
	public void setFpwd(String fpwd) {
		this.fpwd = fpwd;
	}
	public String getDscret() {
		return dscret;
	}
	public void setDscret(String dscret) {
		this.dscret = dscret;
	}
	public String getUserfloat() {
		return userfloat;
	}
	public void setUserfloat(String userfloat) {
		this.userfloat = userfloat;
	}
	public String getOrderfloat() {
		return orderfloat;
	}
	public void setOrderfloat(String orderfloat) {
		this.orderfloat = orderfloat;
	}
	public String getLibaofloat() {
		return libaofloat;
	}
	public void setLibaofloat(String libaofloat) {
		this.libaofloat = libaofloat;
	}
	public String getServicefloat() {
		return servicefloat;
	}
	public void setServicefloat(String servicefloat) {
		this.servicefloat = servicefloat;
	}
	public String getServicenew() {
		return servicenew;
	}
	public void setServicenew(String servicenew) {
		this.servicenew = servicenew;
	}
	public String getLibaonew() {
		return libaonew;
	}
	public void setLibaonew(String libaonew) {
		this.libaonew = libaonew;
	}
	
	/**
	 * The accessors for tuijianfloat and termsofservice sit after libaonew's, but toString still
	 * prints the fields in declaration order.
	 */
	public String getTuijianfloat() {
		return tuijianfloat;
	}
	public void setTuijianfloat(String tuijianfloat) {
		this.tuijianfloat = tuijianfloat;
	}
	public String getTermsofservice() {
		return termsofservice;
	}

	public void setTermsofservice(String termsofservice) {
		this.termsofservice = termsofservice;
	}
	@Override
	public String toString() {
		// Any field still unset is printed as "null" by string concatenation rather than being
		// skipped.
		return "InitResult [result=" + result + ", msg=" + msg + ", token="
				+ token + ", sessid=" + sessid + ", qq=" + qq + ", phone="
				+ phone + ", fpwd=" + fpwd + ", dscret=" + dscret
				+ ", userfloat=" + userfloat + ", orderfloat=" + orderfloat
				+ ", libaofloat=" + libaofloat + ", servicefloat="
				+ servicefloat + ", tuijianfloat=" + tuijianfloat
				+ ", servicenew=" + servicenew + ", libaonew=" + libaonew
				+", termsofservice="+termsofservice +"]";
	}
	
}
