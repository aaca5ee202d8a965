/* Stand-in for cocos2d-android's org.cocos2d.actions.interval.CCSpawn: runs its actions side by side. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSpawn extends CCIntervalAction {
	private final CCFiniteTimeAction[] actions;
	private final boolean[] done;
	private float elapsed;

	protected CCSpawn(CCFiniteTimeAction[] a) {
		super(0);
		for (CCFiniteTimeAction x : a)
			duration = Math.max(duration, x.getDuration());
		actions = a;
		done = new boolean[a.length];
	}

	public static CCSpawn actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
		return new CCSpawn(CCSequence.join(first, rest));
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		elapsed = 0;
		for (int i = 0; i < actions.length; i++) {
			done[i] = false;
			actions[i].startWithTarget(node);
		}
	}

	@Override
	public float step(float dt) {
		elapsed += dt;
		boolean running = false;
		for (int i = 0; i < actions.length; i++) {
			if (done[i])
				continue;
			if (actions[i].step(dt) < 0)
				running = true;
			else {
				done[i] = true;
				actions[i].stop();
			}
		}
		return running ? -1 : Math.max(0, elapsed - duration);
	}

	@Override
	public void stop() {
		for (int i = 0; i < actions.length; i++)
			if (!done[i])
				actions[i].stop();
	}
}
