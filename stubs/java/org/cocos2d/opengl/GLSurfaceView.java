/* Stand-in for cocos2d-android's org.cocos2d.opengl.GLSurfaceView: a SurfaceView that follows its surface; there is no GL rendering. */
package org.cocos2d.opengl;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GLSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	public GLSurfaceView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	/** No EGL configuration is chosen, as nothing is rendered. */
	public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
	}

	/**
	 * No render thread is started here, unlike Android's GLSurfaceView, which starts drawing once
	 * the surface exists.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
