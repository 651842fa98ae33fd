/*
 * Bridges Lua scripts and Java by passing strings both ways. Lua first calls callShellFunction
 * with "ToShell_Register_callGameFunction" and a function handle; this stores the handle and sends
 * a one-time startup message. callGameFunction then sends "type@BR@params" strings to that handle,
 * queued from the UI thread onto the GL thread. The string overload of callShellFunction looks up
 * a registered listener by call type and returns its string result to Lua.
 */
package com.ixbetro.shell;

import com.ixbetro.shell.listener.ToCallGame;
import com.ixbetro.shell.listener.ToCallShell;
import com.ixbetro.shell.listener.ToCallShellListenerRegister;
import com.ixbetro.shell.utils.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Android 插件的入口adapter。Lua框架那边的代码通过插件入口调用到这里，然后可以拿到对应的组件进行处理。
 */
public final class IxbetroCom {
	/**
	 * Set to true before the startup message is queued; later ToGame_StartUp requests go through
	 * the normal send path in callGameFunction.
	 */
	private static AtomicBoolean _gameStartUp = new AtomicBoolean(false);
	/**
	 * Zero means no Lua callback is registered yet, and callGameFunction drops every message until
	 * one is.
	 */
	private static int _luaFunction = 0;

	public static void callGameFunction(ToCallGame type, String jsonParams) {
		callGameFunction(type.getValue(), jsonParams);
	}

	public static void callGameFunction(final String type, String jsonParams) {
		if (_luaFunction == 0)
			return;

		// Null or blank params become empty, so type X with null params is sent as "X@BR@"; other
		// params are trimmed.
		if (jsonParams == null || jsonParams.trim().equals(""))
			jsonParams = "";
		else
			jsonParams = jsonParams.trim();
		if (!_gameStartUp.get() && "ToGame_StartUp".equals(type)) {
			callGameStartUp();
			return;
		}
		// Copied into a final local so the anonymous Runnable can capture it.
		final String jsonParamsFinal = jsonParams;
		runOnLuaThread(new Runnable() {
			public void run() {
				Log.d("IxbetroCom", "callGameFunction ########## > thread.id=" + Thread.currentThread().getId() + " type=" + type +" jsonParams=" + jsonParamsFinal);
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_luaFunction, type + "@BR@" + jsonParamsFinal);
			}
		});
	}

	// 只允许一次
	private static void callGameStartUp() {
		_gameStartUp.set(true);
		runOnLuaThread(new Runnable() {
			public void run() {
				Log.d("IxbetroCom", "callGameFunction type=ToGame_StartUp ########## thread.id=" + Thread.currentThread().getId());
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_luaFunction, "ToGame_StartUp@BR@");
			}
		});
	}

	/**
	 * Only the registration type does anything; any other type is ignored and "" is returned.
	 */
	public static String callShellFunction(String type, int luaFunction) {
		Log.d("IxbetroCom", "callShellFunction type=" + type + " luaFunction=" + luaFunction);
		if ("ToShell_Register_callGameFunction".equals(type)) {
			regesiterCallGameFunction(luaFunction);
		}
		return "";
	}
	public static String callShellFunction(String type, String jsonParams) {
		Log.d("IxbetroCom", "callShellFunction type=" + type + " jsonParams=" + jsonParams);
		// Maps the type string to a ToCallShell value, fetches the listener registered for it and
		// returns whatever that listener's toCall produces.
		return ToCallShellListenerRegister.getCallShell(ToCallShell.getCallType(type)).toCall(jsonParams);
	}


	/**
	 * Before the first startup message this also calls statData on the activity.
	 */
	private static void regesiterCallGameFunction(int luaFunction) {
		_luaFunction = luaFunction;
		if (!_gameStartUp.get()) {

			Log.e("IxbetroCom", "callGameStartUp()");
			IxbetroHelper.getActivity().statData();
			callGameStartUp();
		}
	}

	/**
	 * Posts to the UI thread, which then hands the runnable to the activity's runOnGLThread, so
	 * the Lua calls run on the GL thread.
	 */
	private static void runOnLuaThread(final Runnable runnable) {
		IxbetroHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IxbetroHelper.getActivity().runOnGLThread(runnable);
			}
		});
	}
}
