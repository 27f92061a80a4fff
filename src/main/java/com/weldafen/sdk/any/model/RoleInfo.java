/*
 * Records the state of one game role together with a scene code that says which SCENE_ event it
 * belongs to. The full constructor sets all twelve fields in one call. The no-argument constructor
 * leaves every int at 0 and every string null for the setters to fill. No method checks or
 * validates a value.
 */
package com.weldafen.sdk.any.model;

/**
 *角色信息
 */
public class RoleInfo {

	/**
	 * The scene codes run from 1 to 6. scene_Id is a plain int, so nothing forces it to be one of
	 * them, and the default of 0 matches none.
	 */
	public static final int SCENE_SELECT_SERVER = 1;
	public static final int SCENE_CREATE_ROLE = 2;
	public static final int SCENE_ENTER_GAME = 3;
	public static final int SCENE_LEVEL_UP = 4;
	public static final int SCENE_EXIT_GAME = 5;
	public static final int SCENE_REINCARNATE = 6;
	
	/**
	 * Meant to hold one of the SCENE_ constants above. Set it through the constructor or
	 * setScene_Id.
	 */
	private int scene_Id;
	private String roleId;
	private String roleName;
	private int roleLevel;
	private String serverId;
	/**
	 * This spelling is shared by getSeverName, setSeverName and the toString label, so renaming
	 * the field means changing all of them.
	 */
	private String severName;
	private int balance;
	private int vip;
	private String partyName;
	/**
	 * roleCTime and roleLevelMTime are stored as int exactly as given, and no conversion happens
	 * here.
	 */
	private int roleCTime;
	private int roleLevelMTime;
	private int reincarnateLevel;
	
	/**
	 * The parameters mix ints and Strings, so swapping two neighbours of the same type compiles
	 * without complaint. Examples are serverId and severName, or roleCTime and roleLevelMTime.
	 */
	public RoleInfo(int scene_Id, String roleId, String roleName,
			int roleLevel, String serverId, String severName, int balance,
			int vip, String partyName, int roleCTime, int roleLevelMTime,
			int reincarnateLevel) {
		this.scene_Id = scene_Id;
		this.roleId = roleId;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.serverId = serverId;
		this.severName = severName;
		this.balance = balance;
		this.vip = vip;
		this.partyName = partyName;
		this.roleCTime = roleCTime;
		this.roleLevelMTime = roleLevelMTime;
		this.reincarnateLevel = reincarnateLevel;
	}
	/**
	 * Leaves scene_Id at 0, so the caller must set a scene before the object carries a valid code.
	 */
	public RoleInfo() {}
	public int getScene_Id() {
		return scene_Id;
	}
	public void setScene_Id(int scene_Id) {
		this.scene_Id = scene_Id;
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
	public String getSeverName() {
		return severName;
	}
	public void setSeverName(String severName) {
		this.severName = severName;
	}
	public int getBalance() {
		return balance;
	}
	public void setBalance(int balance) {
		this.balance = balance;
	}
	public int getVip() {
		return vip;
	}
	public void setVip(int vip) {
		this.vip = vip;
	}
	public String getPartyName() {
		return partyName;
	}
	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}
	public int getRoleCTime() {
		return roleCTime;
	}
	public void setRoleCTime(int roleCTime) {
		this.roleCTime = roleCTime;
	}
	public int getRoleLevelMTime() {
		return roleLevelMTime;
	}
	public void setRoleLevelMTime(int roleLevelMTime) {
		this.roleLevelMTime = roleLevelMTime;
	}
	public int getReincarnateLevel() {
		return reincarnateLevel;
	}
	public void setReincarnateLevel(int reincarnateLevel) {
		this.reincarnateLevel = reincarnateLevel;
	}
	@Override
	public String toString() {
		// Prints all twelve fields in declaration order, and an unset string shows as "null".
		return "RoleInfo [scene_Id=" + scene_Id + ", roleId=" + roleId
				+ ", roleName=" + roleName + ", roleLevel=" + roleLevel
				+ ", serverId=" + serverId + ", severName=" + severName
				+ ", balance=" + balance + ", vip=" + vip + ", partyName="
				+ partyName + ", roleCTime=" + roleCTime + ", roleLevelMTime="
				+ roleLevelMTime + ", reincarnateLevel=" + reincarnateLevel
				+ "]";
	}
	
}
