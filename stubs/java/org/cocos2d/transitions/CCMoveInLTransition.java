/* Stand-in for cocos2d-android's org.cocos2d.transitions.CCMoveInLTransition: moves the new scene in from the left when drawn; here a timed scene switch. */
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCMoveInLTransition extends CCTransitionScene {
	public CCMoveInLTransition(float t, CCScene scene) {
		super(t, scene);
	}
}
