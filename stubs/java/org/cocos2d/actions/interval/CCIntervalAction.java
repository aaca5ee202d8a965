/* Stand-in for cocos2d-android's org.cocos2d.actions.interval.CCIntervalAction: an action spread over its duration. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;

public class CCIntervalAction extends CCFiniteTimeAction {
	protected CCIntervalAction(float d) {
		super(d);
	}
}
