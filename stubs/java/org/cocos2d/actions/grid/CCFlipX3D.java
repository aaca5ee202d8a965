/* Stand-in for cocos2d-android's org.cocos2d.actions.grid.CCFlipX3D: turns a sprite over horizontally; the flip shows half way. */
package org.cocos2d.actions.grid;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class CCFlipX3D extends CCIntervalAction {
	private boolean turned;

	protected CCFlipX3D(float d) {
		super(d);
	}

	public static CCFlipX3D action(float d) {
		return new CCFlipX3D(d);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		turned = false;
	}

	@Override
	public void update(float t) {
		// cocos2d-android turns the grid in 3D; this only toggles flipX halfway.
		if (t >= 0.5f && !turned) {
			turned = true;
			turn((CCSprite) target);
		}
	}

	protected void turn(CCSprite s) {
		s.setFlipX(!s.getFlipX());
	}
}
