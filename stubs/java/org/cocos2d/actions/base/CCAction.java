/* Stand-in for cocos2d-android's org.cocos2d.actions.base.CCAction: an action a node runs frame by frame. */
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public class CCAction {
	protected CCNode target;

	/** (Re)starts the action on node; a finished action can be started again. */
	public void startWithTarget(CCNode node) {
		target = node;
	}

	/** Advances by dt seconds; returns the time left over once finished, or -1 while running. */
	public float step(float dt) {
		return -1;
	}

	/** Applies the progress t, 0 to 1. */
	public void update(float t) {
	}

	public void stop() {
	}
}
