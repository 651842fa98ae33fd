/*
 * Stand-in for the Cocos2d-x renderer (the engine is not rebuilt): it keeps the keys the game would get.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxRenderer {
	public final List<Integer> keysDown = new ArrayList<>();

	public void handleKeyDown(int keyCode) {
		keysDown.add(keyCode);
		System.out.println("engine key down: " + keyCode);
	}
}
