/*
 * Stand-in for the Cocos2d-x Java-to-Lua bridge, standing in for the Lua game itself: it keeps and
 * prints every message the shell sends to the game.
 */
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxLuaJavaBridge {
	/** Every message the game received, "type@BR@params", in order. */
	public static final List<String> received = new CopyOnWriteArrayList<>();

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		received.add(value);
		System.out.println("game <- " + value);
		return 0;
	}
}
