/* Stand-in for cocos2d-android's org.cocos2d.transitions.CCFadeTRTransition: fades tiles from top-right when drawn; here a timed scene switch. */
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCFadeTRTransition extends CCTransitionScene {
	public CCFadeTRTransition(float t, CCScene scene) {
		super(t, scene);
	}
}
