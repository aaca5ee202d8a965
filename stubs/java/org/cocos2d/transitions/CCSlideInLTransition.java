/* Stand-in for cocos2d-android's org.cocos2d.transitions.CCSlideInLTransition: slides in from the left when drawn; here a timed scene switch. */
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCSlideInLTransition extends CCTransitionScene {
	public CCSlideInLTransition(float t, CCScene scene) {
		super(t, scene);
	}
}
