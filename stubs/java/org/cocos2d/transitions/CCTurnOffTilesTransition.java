/* Stand-in for cocos2d-android's org.cocos2d.transitions.CCTurnOffTilesTransition: turns off tiles at random when drawn; here a timed scene switch. */
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCTurnOffTilesTransition extends CCTransitionScene {
	public CCTurnOffTilesTransition(float t, CCScene scene) {
		super(t, scene);
	}
}
