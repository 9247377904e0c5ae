package com.gzyouai.fengniao.sdk.framework;

/** Stand-in for the channel SDK (the channel's sign-in and billing service can't be had here): an order to pay. */
public class PoolPayInfo {
	String amount, roleID, roleName, roleLevel, serverID, serverName;
	String productID, productName, productDesc, exchange, custom;

	public void setAmount(String amount) { this.amount = amount; }
	public void setRoleID(String roleID) { this.roleID = roleID; }
	public void setRoleName(String roleName) { this.roleName = roleName; }
	public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
	public void setServerID(String serverID) { this.serverID = serverID; }
	public void setServerName(String serverName) { this.serverName = serverName; }
	public void setProductID(String productID) { this.productID = productID; }
	public void setProductName(String productName) { this.productName = productName; }
	public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
	public void setExchange(String exchange) { this.exchange = exchange; }
	public void setCustom(String custom) { this.custom = custom; }
}
