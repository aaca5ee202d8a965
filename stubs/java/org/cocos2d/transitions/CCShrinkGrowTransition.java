/* Stand-in for cocos2d-android's org.cocos2d.transitions.CCShrinkGrowTransition: shrinks the old scene and grows the new when drawn; here a timed scene switch. */
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCShrinkGrowTransition extends CCTransitionScene {
	public CCShrinkGrowTransition(float t, CCScene scene) {
		super(t, scene);
	}
}
