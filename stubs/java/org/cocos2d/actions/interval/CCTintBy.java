/* Stand-in for cocos2d-android's org.cocos2d.actions.interval.CCTintBy: shifts a node's colour by offsets. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.ccColor3B;

public class CCTintBy extends CCTintTo {
	protected CCTintBy(float d, ccColor3B c) {
		super(d, c);
	}

	public static CCTintBy action(float d, ccColor3B c) {
		return new CCTintBy(d, c);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		dr = to.r;
		dg = to.g;
		db = to.b;
	}
}
