/* Stand-in for cocos2d-android's org.cocos2d.transitions.CCFadeDownTransition: fades tiles downwards when drawn; here a timed scene switch. */
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCFadeDownTransition extends CCTransitionScene {
	public CCFadeDownTransition(float t, CCScene scene) {
		super(t, scene);
	}
}
