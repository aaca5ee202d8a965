/* Stand-in for cocos2d-android's org.cocos2d.actions.interval.CCAnimate: shows an animation's frames on a sprite over its duration. */
package org.cocos2d.actions.interval;

import java.util.ArrayList;
import java.util.Collections;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

public class CCAnimate extends CCIntervalAction {
	private final CCAnimation animation;
	private final boolean restoreOriginalFrame;
	private CCSpriteFrame original;

	protected CCAnimate(float d, CCAnimation a, boolean restore) {
		super(d);
		animation = a;
		restoreOriginalFrame = restore;
	}

	public static CCAnimate action(CCAnimation a) {
		return new CCAnimate(a.frames().size() * a.getDelay(), a, true);
	}

	public CCAnimate reverse() {
		ArrayList<CCSpriteFrame> frames = new ArrayList<CCSpriteFrame>(animation.frames());
		Collections.reverse(frames);
		return new CCAnimate(duration, CCAnimation.animation(null, animation.getDelay(), frames), restoreOriginalFrame);
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		original = ((CCSprite) node).displayedFrame();
	}

	@Override
	public void update(float t) {
		ArrayList<CCSpriteFrame> frames = animation.frames();
		if (!frames.isEmpty())
			((CCSprite) target).setDisplayFrame(frames.get(Math.min(frames.size() - 1, (int) (t * frames.size()))));
	}

	@Override
	public void stop() {
		if (restoreOriginalFrame && original != null)
			((CCSprite) target).setDisplayFrame(original);
		super.stop();
	}
}
