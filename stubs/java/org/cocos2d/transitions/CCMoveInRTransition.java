/* Stand-in for cocos2d-android's org.cocos2d.transitions.CCMoveInRTransition: moves the new scene in from the right when drawn; here a timed scene switch. */
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCMoveInRTransition extends CCTransitionScene {
	public CCMoveInRTransition(float t, CCScene scene) {
		super(t, scene);
	}
}
