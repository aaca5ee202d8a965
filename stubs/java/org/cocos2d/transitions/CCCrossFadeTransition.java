/* Stand-in for cocos2d-android's org.cocos2d.transitions.CCCrossFadeTransition: cross-fades when drawn; here a timed scene switch. */
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCCrossFadeTransition extends CCTransitionScene {
	public CCCrossFadeTransition(float t, CCScene scene) {
		super(t, scene);
	}
}
