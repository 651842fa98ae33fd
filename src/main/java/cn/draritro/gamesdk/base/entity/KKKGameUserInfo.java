/*
 * Holds the sign-in state the game passes to KKKGameSdk.checkUserInfo, which logs it through
 * toString, for example as loginStatus=true userId=1001 deployId=2.
 */
package cn.draritro.gamesdk.base.entity;

/**
 * The user signed in to the game.
 */
public class KKKGameUserInfo {
	private boolean loginStatus;
	private String userId;
	private int deployId;

	public void setLoginStatus(boolean loginStatus) {
		this.loginStatus = loginStatus;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setDeployId(int deployId) {
		this.deployId = deployId;
	}

	@Override
	public String toString() {
		return "loginStatus=" + loginStatus + " userId=" + userId + " deployId=" + deployId;
	}
}
