/* Stand-in for cocos2d-android's org.cocos2d.actions.interval.CCJumpBy: moves a node by an offset in parabolic jumps. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCJumpBy extends CCIntervalAction {
	protected final CGPoint pos;
	protected CGPoint start, delta;
	private final float height;
	private final int jumps;

	protected CCJumpBy(float d, CGPoint p, float h, int j) {
		super(d);
		pos = CGPoint.ccp(p.x, p.y);
		height = h;
		jumps = j;
	}

	public static CCJumpBy action(float d, CGPoint p, float h, int j) {
		return new CCJumpBy(d, p, h, j);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		start = node.getPosition();
		delta = CGPoint.ccp(pos.x, pos.y);
	}

	@Override
	public void update(float t) {
		float f = t * jumps % 1;
		target.setPosition(start.x + delta.x * t, start.y + delta.y * t + height * 4 * f * (1 - f));
	}
}
