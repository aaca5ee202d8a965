/* Stand-in for cocos2d-android's org.cocos2d.transitions.CCSlideInRTransition: slides in from the right when drawn; here a timed scene switch. */
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCSlideInRTransition extends CCTransitionScene {
	public CCSlideInRTransition(float t, CCScene scene) {
		super(t, scene);
	}
}
