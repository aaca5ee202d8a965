/* Stand-in for cocos2d-android's org.cocos2d.actions.interval.CCScaleTo: scales a node to a factor. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCScaleTo extends CCIntervalAction {
	protected final float endX, endY;
	protected float startX, startY, deltaX, deltaY;

	protected CCScaleTo(float d, float sx, float sy) {
		super(d);
		endX = sx;
		endY = sy;
	}

	public static CCScaleTo action(float d, float s) {
		return new CCScaleTo(d, s, s);
	}

	public static CCScaleTo action(float d, float sx, float sy) {
		return new CCScaleTo(d, sx, sy);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		startX = node.getScaleX();
		startY = node.getScaleY();
		deltaX = endX - startX;
		deltaY = endY - startY;
	}

	@Override
	public void update(float t) {
		target.setScaleX(startX + deltaX * t);
		target.setScaleY(startY + deltaY * t);
	}
}
