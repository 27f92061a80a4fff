package com.lanravex.mmcy.union.sdk.entity;

/**
 * A user's name, address and phone for the exchange platform.
 */
public class UserParams {
	/**
	 * Getters only: a new UserParams gives null for all three.
	 */
	private String name;
	private String address;
	private String phone;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}
}
