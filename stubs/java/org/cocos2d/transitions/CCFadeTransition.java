/* Stand-in for cocos2d-android's org.cocos2d.transitions.CCFadeTransition: fades through a colour when drawn; here a timed scene switch (the color only shapes the drawing). */
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;
import org.cocos2d.types.ccColor3B;

public class CCFadeTransition extends CCTransitionScene {
	public CCFadeTransition(float t, CCScene scene, ccColor3B color) {
		super(t, scene);
	}
}
