/* Stand-in for cocos2d-android's org.cocos2d.transitions.CCFadeUpTransition: fades tiles upwards when drawn; here a timed scene switch. */
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCFadeUpTransition extends CCTransitionScene {
	public CCFadeUpTransition(float t, CCScene scene) {
		super(t, scene);
	}
}
