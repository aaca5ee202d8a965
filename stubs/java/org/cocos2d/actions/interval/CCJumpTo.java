/* Stand-in for cocos2d-android's org.cocos2d.actions.interval.CCJumpTo: jumps a node to a position. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCJumpTo extends CCJumpBy {
	protected CCJumpTo(float d, CGPoint p, float h, int j) {
		super(d, p, h, j);
	}

	public static CCJumpTo action(float d, CGPoint p, float h, int j) {
		return new CCJumpTo(d, p, h, j);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		delta = CGPoint.ccp(pos.x - start.x, pos.y - start.y);
	}
}
