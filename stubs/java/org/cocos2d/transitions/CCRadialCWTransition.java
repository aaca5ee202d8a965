/* Stand-in for cocos2d-android's org.cocos2d.transitions.CCRadialCWTransition: sweeps clockwise when drawn; here a timed scene switch. */
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCRadialCWTransition extends CCTransitionScene {
	public CCRadialCWTransition(float t, CCScene scene) {
		super(t, scene);
	}
}
