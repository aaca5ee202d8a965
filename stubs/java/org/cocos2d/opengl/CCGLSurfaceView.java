/* Stand-in for cocos2d-android's org.cocos2d.opengl.CCGLSurfaceView: the view CCDirector.attachInView takes touches from. */
package org.cocos2d.opengl;

import android.content.Context;

public class CCGLSurfaceView extends GLSurfaceView {
	public CCGLSurfaceView(Context context) {
		super(context);
	}
}
