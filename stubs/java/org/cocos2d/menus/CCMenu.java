/* Stand-in for cocos2d-android's org.cocos2d.menus.CCMenu: a touch-enabled layer that selects and activates the item under the finger. */
package org.cocos2d.menus;

import android.view.MotionEvent;

import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMenu extends CCLayer {
	public enum MenuState {
		kMenuStateWaiting, kMenuStateTrackingTouch
	}

	protected CCMenuItem selectedItem;
	protected MenuState state = MenuState.kMenuStateWaiting;

	/**
	 * The menu keeps position (0, 0) in this stub, unlike cocos2d, whose menu constructor also
	 * places the menu at the centre of the window.
	 */
	protected CCMenu() {
		setIsTouchEnabled(true);
	}

	public static CCMenu menu() {
		return new CCMenu();
	}

	public static CCMenu menu(CCMenuItem... items) {
		CCMenu menu = new CCMenu();
		for (CCMenuItem item : items)
			menu.addChild(item);
		return menu;
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		if (state != MenuState.kMenuStateWaiting || !visible_)
			return false;
		selectedItem = itemForTouch(event);
		if (selectedItem == null)
			return false;
		selectedItem.selected();
		state = MenuState.kMenuStateTrackingTouch;
		return true;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		if (state != MenuState.kMenuStateTrackingTouch)
			return false;
		CCMenuItem item = itemForTouch(event);
		if (item != selectedItem) {
			if (selectedItem != null)
				selectedItem.unselected();
			selectedItem = item;
			if (item != null)
				item.selected();
		}
		return true;
	}

	/** The item still under the finger on release is activated. */
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		return finish(true);
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		return finish(false);
	}

	private boolean finish(boolean activate) {
		if (state != MenuState.kMenuStateTrackingTouch)
			return false;
		state = MenuState.kMenuStateWaiting;
		if (selectedItem != null) {
			selectedItem.unselected();
			if (activate)
				selectedItem.activate();
		}
		return true;
	}

	/** The front-most visible, enabled item under the touch, or null. */
	protected CCMenuItem itemForTouch(MotionEvent event) {
		CGPoint p = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		List<CCNode> children = getChildren();
		for (int i = children.size() - 1; i >= 0; i--) {
			CCNode c = children.get(i);
			if (c instanceof CCMenuItem && c.getVisible() && ((CCMenuItem) c).isEnabled() && ((CCMenuItem) c).contains(p))
				return (CCMenuItem) c;
		}
		return null;
	}
}
