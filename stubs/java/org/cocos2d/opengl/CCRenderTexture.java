/* Stand-in for cocos2d-android's org.cocos2d.opengl.CCRenderTexture: a node of the given size to draw nodes into; nothing is drawn here. */
package org.cocos2d.opengl;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;

public class CCRenderTexture extends CCNode {
	protected CCRenderTexture(int w, int h) {
		setContentSize(CGSize.make(w, h));
	}

	public static CCRenderTexture renderTexture(int w, int h) {
		return new CCRenderTexture(w, h);
	}

	public void begin() {
	}

	public void end() {
	}

	public void clear(float r, float g, float b, float a) {
	}
}
