/*
 * Mutable holder of one role report, set field by field with no checks; fields left unset stay
 * null or 0. Only the role name, level and server fields have getters, so dataType, roleID,
 * roleCTime and moneyNum cannot be read back from outside this class.
 */
package com.melredor.sdk;

/**
 * Role data the game submits through GameInvoke.setExtraData.
 */
public class MLUserExtraData {
	private int dataType;
	private String roleID;
	private String roleName;
	/**
	 * Kept as a string, unlike the int roleLevel of MLPayParams.
	 */
	private String roleLevel;
	private String serverID;
	private String serverName;
	private String roleCTime;
	private int moneyNum;

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getServerID() {
		return serverID;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setRoleCTime(String roleCTime) {
		this.roleCTime = roleCTime;
	}

	public void setMoneyNum(int moneyNum) {
		this.moneyNum = moneyNum;
	}
}
