/* Stand-in for cocos2d-android's org.cocos2d.transitions.CCSplitRowsTransition: splits into rows when drawn; here a timed scene switch. */
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCSplitRowsTransition extends CCTransitionScene {
	public CCSplitRowsTransition(float t, CCScene scene) {
		super(t, scene);
	}
}
