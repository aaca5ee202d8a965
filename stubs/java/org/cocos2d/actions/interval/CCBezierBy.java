/* Stand-in for cocos2d-android's org.cocos2d.actions.interval.CCBezierBy: moves a node along a cubic Bezier relative to its start. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CCBezierConfig;
import org.cocos2d.types.CGPoint;

public class CCBezierBy extends CCIntervalAction {
	private final CCBezierConfig config;
	private CGPoint start;

	protected CCBezierBy(float d, CCBezierConfig c) {
		super(d);
		config = c;
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		start = node.getPosition();
	}

	@Override
	public void update(float t) {
		target.setPosition(start.x + bezier(config.controlPoint_1.x, config.controlPoint_2.x, config.endPosition.x, t),
				start.y + bezier(config.controlPoint_1.y, config.controlPoint_2.y, config.endPosition.y, t));
	}

	private static float bezier(float b, float c, float d, float t) {
		float u = 1 - t;
		return 3 * t * u * u * b + 3 * t * t * u * c + t * t * t * d;
	}
}
