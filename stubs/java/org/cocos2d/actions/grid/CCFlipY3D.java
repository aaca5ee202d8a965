/* Stand-in for cocos2d-android's org.cocos2d.actions.grid.CCFlipY3D: turns a sprite over vertically; the flip shows half way. */
package org.cocos2d.actions.grid;

import org.cocos2d.nodes.CCSprite;

public class CCFlipY3D extends CCFlipX3D {
	protected CCFlipY3D(float d) {
		super(d);
	}

	public static CCFlipY3D action(float d) {
		return new CCFlipY3D(d);
	}

	@Override
	protected void turn(CCSprite s) {
		s.setFlipY(!s.getFlipY());
	}
}
