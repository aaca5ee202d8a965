/* Stand-in for cocos2d-android's org.cocos2d.transitions.CCSlideInBTransition: slides in from the bottom when drawn; here a timed scene switch. */
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCSlideInBTransition extends CCTransitionScene {
	public CCSlideInBTransition(float t, CCScene scene) {
		super(t, scene);
	}
}
