/* Stand-in for cocos2d-android's org.cocos2d.transitions.CCPageTurnTransition: turns a page when drawn; here a timed scene switch (the backwards only shapes the drawing). */
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCPageTurnTransition extends CCTransitionScene {
	public CCPageTurnTransition(float t, CCScene scene, boolean backwards) {
		super(t, scene);
	}
}
