/* Stand-in for cocos2d-android's org.cocos2d.actions.interval.CCSkewBy: skews a node by angles. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCSkewBy extends CCSkewTo {
	protected CCSkewBy(float d, float sx, float sy) {
		super(d, sx, sy);
	}

	public static CCSkewBy action(float d, float sx, float sy) {
		return new CCSkewBy(d, sx, sy);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		deltaX = endX;
		deltaY = endY;
	}
}
