/* Stand-in for cocos2d-android's org.cocos2d.actions.interval.CCMoveBy: moves a node by an offset. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveBy extends CCMoveTo {
	protected CCMoveBy(float d, CGPoint p) {
		super(d, p);
	}

	public static CCMoveBy action(float d, CGPoint p) {
		return new CCMoveBy(d, p);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		delta = CGPoint.ccp(pos.x, pos.y);
	}
}
