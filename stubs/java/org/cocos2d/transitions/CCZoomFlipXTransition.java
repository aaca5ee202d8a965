/* Stand-in for cocos2d-android's org.cocos2d.transitions.CCZoomFlipXTransition: zooms and flips horizontally when drawn; here a timed scene switch (the orientation only shapes the drawing). */
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCZoomFlipXTransition extends CCTransitionScene {
	public CCZoomFlipXTransition(float t, CCScene scene, int orientation) {
		super(t, scene);
	}
}
