package com.gzyouai.fengniao.sdk.framework;

/** Stand-in for the channel SDK (the channel's sign-in and billing service can't be had here): the role data the game submits. */
public class PoolRoleInfo {
	String roleID, roleName, roleLevel, roleSex, serverID, serverName, callType, custom;
	String partyName, roleType, vipLevel, diamond, moneyType;
	long roleCTime, roleChangeTime;

	public void setRoleID(String roleID) { this.roleID = roleID; }
	public void setRoleName(String roleName) { this.roleName = roleName; }
	public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
	public void setRoleSex(String roleSex) { this.roleSex = roleSex; }
	public void setServerID(String serverID) { this.serverID = serverID; }
	public void setServerName(String serverName) { this.serverName = serverName; }
	public void setCallType(String callType) { this.callType = callType; }
	public void setCustom(String custom) { this.custom = custom; }
	public void setRoleCTime(long roleCTime) { this.roleCTime = roleCTime; }
	public void setPartyName(String partyName) { this.partyName = partyName; }
	public void setRoleType(String roleType) { this.roleType = roleType; }
	public void setRoleChangeTime(long roleChangeTime) { this.roleChangeTime = roleChangeTime; }
	public void setVipLevel(String vipLevel) { this.vipLevel = vipLevel; }
	public void setDiamond(String diamond) { this.diamond = diamond; }
	public void setMoneyType(String moneyType) { this.moneyType = moneyType; }
}
