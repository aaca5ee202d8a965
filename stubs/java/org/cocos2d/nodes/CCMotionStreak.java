/* Stand-in for cocos2d-android's org.cocos2d.nodes.CCMotionStreak: a ribbon that records the node's path and fades it. */
package org.cocos2d.nodes;

import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class CCMotionStreak extends CCNode {
	public CCRibbon ribbon_;
	private final float minSeg;
	private CGPoint last;
	private final UpdateCallback tracker = new UpdateCallback() {
		public void update(float dt) {
			ribbon_.age(dt);
			CGPoint p = getPosition();
			if (last == null || CGPoint.ccpDistance(p, last) > minSeg) {
				ribbon_.addPoint(p);
				last = p;
			}
		}
	};

	/** The image, width and length only shape the drawn ribbon, which is not drawn here. */
	public CCMotionStreak(float fade, float minSeg, String path, float width, float length, ccColor4B color) {
		this.minSeg = minSeg;
		ribbon_ = new CCRibbon(fade);
		ribbon_.setColor(ccColor3B.ccc3(color.r, color.g, color.b));
		ribbon_.setOpacity(color.a);
		addChild(ribbon_);
	}

	@Override
	public void onEnter() {
		super.onEnter();
		schedule(tracker);
	}
}
