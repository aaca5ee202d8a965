/* Stand-in for cocos2d-android's org.cocos2d.actions.interval.CCRotateTo: turns a node to an angle the short way. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCRotateTo extends CCIntervalAction {
	protected final float angle;
	protected float start, delta;

	protected CCRotateTo(float d, float a) {
		super(d);
		angle = a;
	}

	public static CCRotateTo action(float d, float a) {
		return new CCRotateTo(d, a);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		start = node.getRotation() % 360;
		delta = angle - start;
		if (delta > 180)
			delta -= 360;
		if (delta < -180)
			delta += 360;
	}

	@Override
	public void update(float t) {
		target.setRotation(start + delta * t);
	}
}
