/* Stand-in for cocos2d-android's org.cocos2d.actions.base.CCFiniteTimeAction: an action with a duration. */
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public class CCFiniteTimeAction extends CCAction {
	protected float duration;
	private float elapsed;

	protected CCFiniteTimeAction(float d) {
		duration = d;
	}

	public float getDuration() {
		return duration;
	}

	public void setDuration(float d) {
		duration = d;
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		elapsed = 0;
	}

	@Override
	public float step(float dt) {
		elapsed += dt;
		update(duration > 0 ? Math.min(1, elapsed / duration) : 1);
		// cocos2d-android's step returns nothing, ending via isDone; this returns leftover time.
		return elapsed >= duration ? elapsed - duration : -1;
	}
}
