/*
 * Holds a role's reported data as plain fields, with dataType choosing which of the steps it
 * reports. roleLevel is kept as text while serverID and moneyNum are ints; nothing here checks the
 * range of dataType.
 */
package com.lanravex.mmcy.union.sdk.entity;

/**
 * The game's role data (data type 1 to 5: login, create, level up, exit, recharge).
 */
public class UserExtraData {
	private int dataType;
	private int moneyNum;
	private String roleID;
	private String roleLevel;
	private String roleName;
	private int serverID;
	private String serverName;
	/**
	 * The two time fields have getters but no setters in this class, so from outside they read 0.
	 */
	private long roleCreateTime;
	private long roleLevelUpTime;

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getMoneyNum() {
		return moneyNum;
	}

	public void setMoneyNum(int moneyNum) {
		this.moneyNum = moneyNum;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public int getServerID() {
		return serverID;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public long getRoleCreateTime() {
		return roleCreateTime;
	}

	public long getRoleLevelUpTime() {
		return roleLevelUpTime;
	}

	@Override
	public String toString() {
		// Prints dataType, role, server and money fields but not the two times.
		return "UserExtraData{dataType=" + dataType + ", roleID=" + roleID + ", roleName=" + roleName + ", roleLevel="
				+ roleLevel + ", serverID=" + serverID + ", serverName=" + serverName + ", moneyNum=" + moneyNum + "}";
	}
}
