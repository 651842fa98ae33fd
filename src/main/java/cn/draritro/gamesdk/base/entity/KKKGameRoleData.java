/*
 * Carries one role's ids, names, levels and money as strings to the channel's role reports for
 * creating, entering and levelling up. Because every value is a string, getData converts the
 * server id with String.valueOf. partyName and userMoney have only getters here, so they stay null
 * on objects filled through the setters, as getData does.
 */
package cn.draritro.gamesdk.base.entity;

/**
 * A game role, as reported to the channel.
 */
public class KKKGameRoleData {
	private String roleId;
	private String roleName;
	private String serverId;
	private String serverName;
	private String partyName;
	private String roleLevel;
	private String vipLevel;
	private String userMoney;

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

	public String getPartyName() {
		return partyName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getUserMoney() {
		return userMoney;
	}
}
