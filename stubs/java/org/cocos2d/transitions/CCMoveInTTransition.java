/* Stand-in for cocos2d-android's org.cocos2d.transitions.CCMoveInTTransition: moves the new scene in from the top when drawn; here a timed scene switch. */
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCMoveInTTransition extends CCTransitionScene {
	public CCMoveInTTransition(float t, CCScene scene) {
		super(t, scene);
	}
}
