/* Stand-in for cocos2d-android's org.cocos2d.nodes.CCSpriteFrame: a rectangle of a texture with its offset. */
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class CCSpriteFrame {
	private final CCTexture2D texture;
	private final CGRect rect;
	private final CGPoint offset;

	private CCSpriteFrame(CCTexture2D t, CGRect r, CGPoint o) {
		texture = t;
		rect = r;
		offset = o;
	}

	public static CCSpriteFrame frame(CCTexture2D t, CGRect r, CGPoint o) {
		return new CCSpriteFrame(t, r, o);
	}

	public CCTexture2D getTexture() {
		return texture;
	}

	public CGRect getRect() {
		return rect;
	}

	public CGPoint getOffset() {
		return offset;
	}
}
