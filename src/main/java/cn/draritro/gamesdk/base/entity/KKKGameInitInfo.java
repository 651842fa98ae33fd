/*
 * Holds one flag, fixed in the constructor and read through isLandScape; KkkwanBaseActivity builds
 * it with true.
 */
package cn.draritro.gamesdk.base.entity;

/**
 * Init parameters of the game.
 */
public class KKKGameInitInfo {
	private boolean landScape;

	public KKKGameInitInfo(boolean landScape) {
		this.landScape = landScape;
	}

	public boolean isLandScape() {
		return landScape;
	}
}
