/* Stand-in for cocos2d-android's org.cocos2d.actions.interval.CCRotateBy: turns a node by an angle. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCRotateBy extends CCRotateTo {
	protected CCRotateBy(float d, float a) {
		super(d, a);
	}

	public static CCRotateBy action(float d, float a) {
		return new CCRotateBy(d, a);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		start = node.getRotation();
		delta = angle;
	}
}
