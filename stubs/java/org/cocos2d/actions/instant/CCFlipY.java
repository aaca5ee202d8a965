/* Stand-in for cocos2d-android's org.cocos2d.actions.instant.CCFlipY: sets a sprite's vertical flip. */
package org.cocos2d.actions.instant;

import org.cocos2d.nodes.CCSprite;

public class CCFlipY extends CCInstantAction {
	private final boolean flip;

	protected CCFlipY(boolean f) {
		flip = f;
	}

	public static CCFlipY action(boolean f) {
		return new CCFlipY(f);
	}

	@Override
	public void update(float t) {
		((CCSprite) target).setFlipY(flip);
	}
}
