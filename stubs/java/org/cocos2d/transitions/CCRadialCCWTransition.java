/* Stand-in for cocos2d-android's org.cocos2d.transitions.CCRadialCCWTransition: sweeps counter-clockwise when drawn; here a timed scene switch. */
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCRadialCCWTransition extends CCTransitionScene {
	public CCRadialCCWTransition(float t, CCScene scene) {
		super(t, scene);
	}
}
