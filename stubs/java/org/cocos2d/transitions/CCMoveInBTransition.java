/* Stand-in for cocos2d-android's org.cocos2d.transitions.CCMoveInBTransition: moves the new scene in from the bottom when drawn; here a timed scene switch. */
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCMoveInBTransition extends CCTransitionScene {
	public CCMoveInBTransition(float t, CCScene scene) {
		super(t, scene);
	}
}
