/* Stand-in for cocos2d-android's org.cocos2d.menus.CCMenuItem: a node that calls selector(Object item) on its target when activated. */
package org.cocos2d.menus;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCMenuItem extends CCNode {
	private final Object receiver;
	private final String selector;
	private boolean enabled = true;

	protected CCMenuItem(Object t, String s) {
		receiver = t;
		selector = s;
		setAnchorPoint(0.5f, 0.5f);
	}

	/** Without a target or selector, or while disabled, nothing is called. */
	public void activate() {
		if (enabled && receiver != null && selector != null) {
			CCCallFuncN call = CCCallFuncN.action(receiver, selector);
			call.startWithTarget(this);
			call.update(1);
		}
	}

	/**
	 * This is empty here, while cocos2d-android's item records that it is selected.
	 */
	public void selected() {
	}

	public void unselected() {
	}

	public void setIsEnabled(boolean on) {
		enabled = on;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** Whether the design-space point p lies on the item as placed on screen. */
	boolean contains(CGPoint p) {
		CGSize s = getContentSize();
		CGPoint o = convertToWorldSpace(0, 0), u = convertToWorldSpace(s.width, 0), v = convertToWorldSpace(0, s.height);
		float ux = u.x - o.x, uy = u.y - o.y, vx = v.x - o.x, vy = v.y - o.y, px = p.x - o.x, py = p.y - o.y;
		float det = ux * vy - uy * vx;
		if (det == 0)
			return false;
		float a = (px * vy - py * vx) / det, b = (ux * py - uy * px) / det;
		return a >= 0 && a <= 1 && b >= 0 && b <= 1;
	}
}
