/* Stand-in for the cocos2d-x GL view (org.bma5.lib): a translucent surface that draws nothing and
   starts no GL thread; onPause/onResume keep isPause. */
package org.bma5.lib;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceView;

public class Cocos2dxGLSurfaceView extends SurfaceView {
	public volatile boolean isPause;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
	}

	public void onPause() {
		isPause = true;
	}

	public void onResume() {
		isPause = false;
	}
}
