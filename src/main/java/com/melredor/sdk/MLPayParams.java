/*
 * Mutable holder of one order's fields with plain accessors and no checks; every field starts as
 * null or 0 until its setter runs. The setters store values exactly as given, so callers are
 * responsible for trimming, ranges and consistency between fields such as price and buyNum.
 */
package com.melredor.sdk;

/**
 * Order data of one payment, filled by GameInvoke.pay and completed by MLOrderTask.
 */
public class MLPayParams {
	private String productId;
	private String productName;
	private String productDesc;
	/**
	 * An int count of fen, so 600 means 6.00 yuan; nothing here rejects zero or negative amounts.
	 */
	private int price; // in fen
	private int buyNum;
	private int coinNum;
	private String serverId;
	private String serverName;
	private String roleId;
	private String roleName;
	/**
	 * Held as an int here, whereas MLUserExtraData keeps the role level as a string, so moving a
	 * level between the two needs a conversion.
	 */
	private int roleLevel;
	private String vip;
	private String currency;
	private String payNotifyUrl;
	/**
	 * extension and orderExt are separate fields; setting one leaves the other untouched.
	 */
	private String extension;
	private String orderExt;
	/**
	 * Null until setOrderID is called.
	 */
	private String orderID;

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

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public void setCoinNum(int coinNum) {
		this.coinNum = coinNum;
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

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getPayNotifyUrl() {
		return payNotifyUrl;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getOrderExt() {
		return orderExt;
	}

	public void setOrderExt(String orderExt) {
		this.orderExt = orderExt;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
}
