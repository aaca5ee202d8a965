/* Stand-in for cocos2d-android's org.cocos2d.nodes.CCAnimation: sprite frames shown a fixed delay apart. */
package org.cocos2d.nodes;

import java.util.ArrayList;

public class CCAnimation {
	private final float delay;
	private final ArrayList<CCSpriteFrame> frames;

	private CCAnimation(float d, ArrayList<CCSpriteFrame> f) {
		delay = d;
		frames = f;
	}

	/**
	 * The name is ignored here; cocos2d-android keeps it.
	 */
	public static CCAnimation animation(String name) {
		return new CCAnimation(0, new ArrayList<CCSpriteFrame>());
	}

	public static CCAnimation animation(String name, float delay, ArrayList<CCSpriteFrame> frames) {
		return new CCAnimation(delay, new ArrayList<CCSpriteFrame>(frames));
	}

	public void addFrame(CCSpriteFrame frame) {
		frames.add(frame);
	}

	public ArrayList<CCSpriteFrame> frames() {
		return frames;
	}

	public float getDelay() {
		return delay;
	}
}
