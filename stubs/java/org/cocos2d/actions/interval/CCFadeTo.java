/* Stand-in for cocos2d-android's org.cocos2d.actions.interval.CCFadeTo: changes a node's opacity to a value. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCFadeTo extends CCIntervalAction {
	private final int to;
	private int from;

	protected CCFadeTo(float d, int o) {
		super(d);
		to = o;
	}

	public static CCFadeTo action(float d, int o) {
		return new CCFadeTo(d, o);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		from = node.getOpacity();
	}

	@Override
	public void update(float t) {
		target.setOpacity((int) (from + (to - from) * t));
	}
}
