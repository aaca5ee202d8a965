/* Stand-in for cocos2d-android's org.cocos2d.nodes.CCSprite: a node showing a texture rectangle; its size is the image's. */
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class CCSprite extends CCNode {
	private CCSpriteFrame frame;
	private boolean flipX, flipY;

	public CCSprite() {
		setAnchorPoint(0.5f, 0.5f);
	}

	public static CCSprite sprite(String path) {
		return sprite(path, true, 0);
	}

	/** Loads an asset or a file; an image that cannot be read throws. */
	public static CCSprite sprite(String path, boolean b, int i) {
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(path);
		if (texture == null)
			throw new IllegalArgumentException("cannot read image " + path);
		return sprite(texture);
	}

	public static CCSprite sprite(CCTexture2D texture) {
		CCSprite s = new CCSprite();
		s.init(texture, CGRect.make(0, 0, texture.getWidth(), texture.getHeight()));
		return s;
	}

	public static CCSprite sprite(CCSpriteFrame frame) {
		CCSprite s = new CCSprite();
		s.init(frame);
		return s;
	}

	protected void init(CCTexture2D texture, CGRect rect) {
		init(CCSpriteFrame.frame(texture, rect, CGPoint.zero()));
	}

	protected void init(CCSpriteFrame f) {
		setDisplayFrame(f);
	}

	public void setDisplayFrame(CCSpriteFrame f) {
		frame = f;
		setContentSize(f.getRect().size);
	}

	public CCSpriteFrame displayedFrame() {
		return frame;
	}

	public CCTexture2D getTexture() {
		return frame == null ? null : frame.getTexture();
	}

	public boolean getFlipX() {
		return flipX;
	}

	/**
	 * This is only recorded here, as nothing is drawn, while cocos2d-android flips the drawn
	 * texture.
	 */
	public void setFlipX(boolean f) {
		flipX = f;
	}

	public boolean getFlipY() {
		return flipY;
	}

	public void setFlipY(boolean f) {
		flipY = f;
	}
}
