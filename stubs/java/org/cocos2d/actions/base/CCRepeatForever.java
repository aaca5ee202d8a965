/* Stand-in for cocos2d-android's org.cocos2d.actions.base.CCRepeatForever: restarts its action each time it ends. */
package org.cocos2d.actions.base;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

public class CCRepeatForever extends CCAction {
	private final CCFiniteTimeAction inner;

	protected CCRepeatForever(CCFiniteTimeAction action) {
		inner = action;
	}

	public static CCRepeatForever action(CCIntervalAction action) {
		return new CCRepeatForever(action);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		inner.startWithTarget(node);
	}

	@Override
	public float step(float dt) {
		float left = inner.step(dt);
		if (left >= 0) {
			// restarted at most once a frame, so an action of no length cannot spin
			inner.stop();
			inner.startWithTarget(target);
			if (left > 0 && inner.getDuration() > 0)
				inner.step(left);
		}
		return -1;
	}

	@Override
	public void stop() {
		inner.stop();
	}
}
