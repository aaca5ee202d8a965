/* Stand-in for cocos2d-android's org.cocos2d.actions.interval.CCTintTo: changes a node's colour to a value. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.ccColor3B;

public class CCTintTo extends CCIntervalAction {
	protected final ccColor3B to;
	protected ccColor3B from;
	protected int dr, dg, db;

	protected CCTintTo(float d, ccColor3B c) {
		super(d);
		to = c;
	}

	public static CCTintTo action(float d, ccColor3B c) {
		return new CCTintTo(d, c);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		from = node.getColor();
		dr = to.r - from.r;
		dg = to.g - from.g;
		db = to.b - from.b;
	}

	@Override
	public void update(float t) {
		target.setColor(ccColor3B.ccc3((int) (from.r + dr * t), (int) (from.g + dg * t), (int) (from.b + db * t)));
	}
}
