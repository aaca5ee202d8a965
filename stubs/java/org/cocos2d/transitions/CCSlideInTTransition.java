/* Stand-in for cocos2d-android's org.cocos2d.transitions.CCSlideInTTransition: slides in from the top when drawn; here a timed scene switch. */
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCSlideInTTransition extends CCTransitionScene {
	public CCSlideInTTransition(float t, CCScene scene) {
		super(t, scene);
	}
}
