/* Stand-in for cocos2d-android's org.cocos2d.actions.instant.CCInstantAction: an action done in its first step. */
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCFiniteTimeAction;

public class CCInstantAction extends CCFiniteTimeAction {
	protected CCInstantAction() {
		super(0);
	}
}
