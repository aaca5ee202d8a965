/* Stand-in for cocos2d-android's org.cocos2d.transitions.CCSplitColsTransition: splits into columns when drawn; here a timed scene switch. */
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCSplitColsTransition extends CCTransitionScene {
	public CCSplitColsTransition(float t, CCScene scene) {
		super(t, scene);
	}
}
