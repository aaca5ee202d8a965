/* Stand-in for cocos2d-android's org.cocos2d.menus.CCMenuItemImage: a sprite menu item made from image paths. */
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class CCMenuItemImage extends CCMenuItemSprite {
	protected CCMenuItemImage(CCNode normalImage, CCNode selectedImage, CCNode disabledImage, Object t, String s) {
		super(normalImage, selectedImage, disabledImage, t, s);
	}

	public static CCMenuItemImage item(String normalPath, String selectedPath) {
		return item(normalPath, selectedPath, null, null);
	}

	public static CCMenuItemImage item(String normalPath, String selectedPath, Object t, String s) {
		return new CCMenuItemImage(CCSprite.sprite(normalPath), CCSprite.sprite(selectedPath), null, t, s);
	}
}
