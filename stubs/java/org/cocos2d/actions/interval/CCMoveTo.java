/* Stand-in for cocos2d-android's org.cocos2d.actions.interval.CCMoveTo: moves a node to a position. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCIntervalAction {
	protected final CGPoint pos;
	protected CGPoint start, delta;

	protected CCMoveTo(float d, CGPoint p) {
		super(d);
		pos = CGPoint.ccp(p.x, p.y);
	}

	public static CCMoveTo action(float d, CGPoint p) {
		return new CCMoveTo(d, p);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		start = node.getPosition();
		delta = CGPoint.ccp(pos.x - start.x, pos.y - start.y);
	}

	@Override
	public void update(float t) {
		target.setPosition(start.x + delta.x * t, start.y + delta.y * t);
	}
}
