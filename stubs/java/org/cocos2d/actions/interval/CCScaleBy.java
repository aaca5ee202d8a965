/* Stand-in for cocos2d-android's org.cocos2d.actions.interval.CCScaleBy: multiplies a node's scale. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCScaleBy extends CCScaleTo {
	protected CCScaleBy(float d, float sx, float sy) {
		super(d, sx, sy);
	}

	public static CCScaleBy action(float d, float s) {
		return new CCScaleBy(d, s, s);
	}

	public static CCScaleBy action(float d, float sx, float sy) {
		return new CCScaleBy(d, sx, sy);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		deltaX = startX * endX - startX;
		deltaY = startY * endY - startY;
	}
}
