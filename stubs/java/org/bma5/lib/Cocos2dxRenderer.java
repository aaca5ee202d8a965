/* Stand-in for the cocos2d-x renderer (org.bma5.lib): keeps the view and design sizes the viewer
   layouts set. */
package org.bma5.lib;

public class Cocos2dxRenderer {
	public static int viewWidth, viewHeight, designWidth, designHeight;

	public static void resizeInit(int width, int height, int designW, int designH) {
		viewWidth = width;
		viewHeight = height;
		designWidth = designW;
		designHeight = designH;
	}
}
