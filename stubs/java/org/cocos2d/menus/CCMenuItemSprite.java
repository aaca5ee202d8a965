/* Stand-in for cocos2d-android's org.cocos2d.menus.CCMenuItemSprite: a menu item showing a normal, selected or disabled image. */
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;

public class CCMenuItemSprite extends CCMenuItem {
	private CCNode normal, selected, disabled;
	private boolean isSelected;

	protected CCMenuItemSprite(CCNode normalImage, CCNode selectedImage, CCNode disabledImage, Object t, String s) {
		super(t, s);
		setNormalImage(normalImage);
		setSelectedImage(selectedImage);
		disabled = attach(null, disabledImage, null);
		show();
	}

	public static CCMenuItemSprite item(CCNode normalImage, CCNode selectedImage, Object t, String s) {
		return new CCMenuItemSprite(normalImage, selectedImage, null, t, s);
	}

	/** The item takes the normal image's size. */
	public void setNormalImage(CCNode image) {
		normal = attach(normal, image, selected);
		setContentSize(image.getContentSize());
		show();
	}

	public void setSelectedImage(CCNode image) {
		selected = attach(selected, image, normal);
		show();
	}

	@Override
	public void selected() {
		isSelected = true;
		show();
	}

	@Override
	public void unselected() {
		isSelected = false;
		show();
	}

	@Override
	public void setIsEnabled(boolean on) {
		super.setIsEnabled(on);
		show();
	}

	@Override
	public void setOpacity(int o) {
		super.setOpacity(o);
		for (CCNode image : new CCNode[] { normal, selected, disabled })
			if (image != null)
				image.setOpacity(o);
	}

	/** Puts image on the item in place of old, which is dropped unless it also serves as other. */
	private CCNode attach(CCNode old, CCNode image, CCNode other) {
		if (old != null && old != image && old != other)
			removeChild(old, true);
		if (image != null && image.getParent() != this) {
			addChild(image);
			image.setAnchorPoint(0, 0);
			image.setPosition(0, 0);
		}
		return image;
	}

	private void show() {
		boolean off = !isEnabled() && disabled != null;
		if (disabled != null)
			disabled.setVisible(off);
		if (selected != null)
			selected.setVisible(isSelected && !off);
		if (normal != null)
			normal.setVisible(!off && (!isSelected || selected == null || selected == normal));
	}
}
