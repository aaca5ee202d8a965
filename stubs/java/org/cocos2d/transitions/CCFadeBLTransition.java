/* Stand-in for cocos2d-android's org.cocos2d.transitions.CCFadeBLTransition: fades tiles from bottom-left when drawn; here a timed scene switch. */
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCFadeBLTransition extends CCTransitionScene {
	public CCFadeBLTransition(float t, CCScene scene) {
		super(t, scene);
	}
}
