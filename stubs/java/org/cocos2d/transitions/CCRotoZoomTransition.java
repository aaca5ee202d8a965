/* Stand-in for cocos2d-android's org.cocos2d.transitions.CCRotoZoomTransition: rotates and zooms when drawn; here a timed scene switch. */
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCRotoZoomTransition extends CCTransitionScene {
	public CCRotoZoomTransition(float t, CCScene scene) {
		super(t, scene);
	}
}
