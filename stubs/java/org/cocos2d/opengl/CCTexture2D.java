/* Stand-in for cocos2d-android's org.cocos2d.opengl.CCTexture2D: the size of an image; no pixels are uploaded. */
package org.cocos2d.opengl;

import android.graphics.Bitmap;

import org.cocos2d.types.CGSize;

public class CCTexture2D {
	private float width, height;
	/** The image path or key it was loaded from. */
	public String name;

	public CCTexture2D(float w, float h) {
		width = w;
		height = h;
	}

	public void initWithImage(Bitmap bitmap) {
		width = bitmap.getWidth();
		height = bitmap.getHeight();
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public CGSize getContentSize() {
		return CGSize.make(width, height);
	}
}
