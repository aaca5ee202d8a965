/* Stand-in for cocos2d-android's org.cocos2d.transitions.CCFlipXTransition: flips horizontally when drawn; here a timed scene switch (the orientation only shapes the drawing). */
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCFlipXTransition extends CCTransitionScene {
	public CCFlipXTransition(float t, CCScene scene, int orientation) {
		super(t, scene);
	}
}
