/*
 * Stand-in for the Cocos2d-x game engine's host activity (the engine is not rebuilt). onCreate records
 * the context, calls onCreating, builds mFrameLayout with the view of onCreateView() and sets it as
 * content. There is no GL thread: runOnGLThread queues the work on the main looper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public abstract class Cocos2dxActivity extends Activity {
	private static Context sContext;
	private static final Handler sGLHandler = new Handler(Looper.getMainLooper());
	protected FrameLayout mFrameLayout;
	private Cocos2dxGLSurfaceView mGLSurfaceView;

	public static Context getContext() {
		return sContext;
	}

	protected abstract void onCreating(Bundle savedInstanceState);

	protected abstract String getEditBoxButtonText();

	public abstract Cocos2dxGLSurfaceView onCreateView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		onCreating(savedInstanceState);
		mFrameLayout = new FrameLayout(this);
		mGLSurfaceView = onCreateView();
		mFrameLayout.addView(mGLSurfaceView);
		setContentView(mFrameLayout);
	}

	public Cocos2dxGLSurfaceView getGLSurfaceView() {
		return mGLSurfaceView;
	}

	public void runOnGLThread(Runnable runnable) {
		sGLHandler.post(runnable);
	}

	protected void _onResume() {
		super.onResume();
	}

	protected void _onPause() {
		super.onPause();
	}
}
