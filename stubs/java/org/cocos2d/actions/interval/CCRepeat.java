/* Stand-in for cocos2d-android's org.cocos2d.actions.interval.CCRepeat: runs its action a number of times. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCRepeat extends CCIntervalAction {
	private final CCFiniteTimeAction inner;
	private final int times;
	private int count;

	protected CCRepeat(CCFiniteTimeAction a, int n) {
		super(a.getDuration() * n);
		inner = a;
		times = n;
	}

	public static CCRepeat action(CCFiniteTimeAction a, int n) {
		return new CCRepeat(a, n);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		count = 0;
		inner.startWithTarget(node);
	}

	@Override
	public float step(float dt) {
		float left = dt;
		while (count < times) {
			left = inner.step(left);
			if (left < 0)
				return -1;
			inner.stop();
			if (++count < times)
				inner.startWithTarget(target);
		}
		return left;
	}

	@Override
	public void stop() {
		if (count < times)
			inner.stop();
	}
}
