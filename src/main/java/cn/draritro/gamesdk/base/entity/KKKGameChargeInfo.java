/*
 * Carries one charge order from the game to the channel: product, server, role, price and
 * pass-through values, set field by field before KKKGameSdk.charge hands the object to the
 * channel's createOrderExtParams and pay. It is a plain mutable holder with no checks, so unset
 * strings stay null and unset ints stay 0. amount, chargeMount and rate are ints; every other
 * value, levels and money included, is a string. chargeMount, callbackURL, sociaty and cpSign can
 * be set but have no getter in this class.
 */
package cn.draritro.gamesdk.base.entity;

/**
 * One charge order. The amount is in fen (1/100 yuan).
 */
public class KKKGameChargeInfo {
	/**
	 * For example, 600 here means 6.00 yuan.
	 */
	private int amount;
	private int chargeMount;
	private String productId;
	private String productName;
	private String serverId;
	private String serverName;
	private String roleId;
	private String roleName;
	private int rate;
	private String callbackURL;
	private String callBackInfo;
	/**
	 * A string, not a number, so any reader that calculates with it must parse it first.
	 */
	private String lastMoney;
	private String roleLevel;
	private String sociaty;
	private String vipLevel;
	private String des;
	private String cpSign;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setChargeMount(int chargeMount) {
		this.chargeMount = chargeMount;
	}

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

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public void setCallbackURL(String callbackURL) {
		this.callbackURL = callbackURL;
	}

	public String getCallBackInfo() {
		return callBackInfo;
	}

	public void setCallBackInfo(String callBackInfo) {
		this.callBackInfo = callBackInfo;
	}

	public String getLastMoney() {
		return lastMoney;
	}

	public void setLastMoney(String lastMoney) {
		this.lastMoney = lastMoney;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setSociaty(String sociaty) {
		this.sociaty = sociaty;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public void setCpSign(String cpSign) {
		this.cpSign = cpSign;
	}
}
