/* Stand-in for cocos2d-android's org.cocos2d.actions.interval.CCSequence: runs its actions one after another. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCIntervalAction {
	private final CCFiniteTimeAction[] actions;
	private int current;

	protected CCSequence(CCFiniteTimeAction[] a) {
		super(0);
		for (CCFiniteTimeAction x : a)
			duration += x.getDuration();
		actions = a;
	}

	public static CCSequence actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
		return new CCSequence(join(first, rest));
	}

	static CCFiniteTimeAction[] join(CCFiniteTimeAction first, CCFiniteTimeAction[] rest) {
		CCFiniteTimeAction[] all = new CCFiniteTimeAction[rest.length + 1];
		all[0] = first;
		System.arraycopy(rest, 0, all, 1, rest.length);
		return all;
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		current = 0;
		actions[0].startWithTarget(node);
	}

	/** The time an action leaves over goes to the next one, so instant steps fire as soon as they are reached. */
	@Override
	public float step(float dt) {
		float left = dt;
		while (current < actions.length) {
			left = actions[current].step(left);
			if (left < 0)
				return -1;
			actions[current].stop();
			if (++current < actions.length)
				actions[current].startWithTarget(target);
		}
		return left;
	}

	@Override
	public void stop() {
		if (current < actions.length)
			actions[current].stop();
	}
}
