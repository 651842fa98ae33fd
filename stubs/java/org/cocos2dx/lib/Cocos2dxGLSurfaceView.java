/*
 * Stand-in for the Cocos2d-x GL view (the engine is not rebuilt): a GLSurfaceView that holds the
 * engine renderer and draws nothing.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private final Cocos2dxRenderer mRenderer = new Cocos2dxRenderer();

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public Cocos2dxRenderer getCocos2dxRenderer() {
		return mRenderer;
	}
}
