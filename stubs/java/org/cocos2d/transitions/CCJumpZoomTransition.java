/* Stand-in for cocos2d-android's org.cocos2d.transitions.CCJumpZoomTransition: jumps and zooms when drawn; here a timed scene switch. */
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCJumpZoomTransition extends CCTransitionScene {
	public CCJumpZoomTransition(float t, CCScene scene) {
		super(t, scene);
	}
}
