/* Stand-in for cocos2d-android's org.cocos2d.actions.interval.CCSkewTo: skews a node to angles. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCSkewTo extends CCIntervalAction {
	protected final float endX, endY;
	protected float startX, startY, deltaX, deltaY;

	protected CCSkewTo(float d, float sx, float sy) {
		super(d);
		endX = sx;
		endY = sy;
	}

	public static CCSkewTo action(float d, float sx, float sy) {
		return new CCSkewTo(d, sx, sy);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		startX = node.getSkewX();
		startY = node.getSkewY();
		deltaX = endX - startX;
		deltaY = endY - startY;
	}

	@Override
	public void update(float t) {
		target.setSkewX(startX + deltaX * t);
		target.setSkewY(startY + deltaY * t);
	}
}
