package LORLEVIO.Util;

import LORLEVIO.Cocos2d_Modify.CCSprite_;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

/**
 * 좌표 변환 (Coordinate To Anchor).
 * Positions in the data give an image's top-left corner; cocos2d places a node by its anchor point.
 */
public class GetMath {

	/**
	 * The anchor position of an image of the rect's size whose top-left corner is at point. Anchor
	 * (0, 1) keeps the point; anchor (0.5, 0.5) on a 100 x 60 image at (10, 500) gives (60, 470).
	 */
	public static CGPoint CTA(CGPoint point, CGPoint anchor, CGRect rect) {
		// In cocos2d y grows upward, so the anchor lies below the top-left corner by height * (1 -
		// anchor.y).
		return CGPoint.ccp(point.x + rect.size.width * anchor.x,
				point.y - rect.size.height * (1 - anchor.y));
	}

	/**
	 * The sprite's position read as its top-left corner, converted for its own anchor.
	 */
	public static CGPoint CTA(CCSprite_ sprite) {
		return CTA(sprite.getPosition(), sprite.getAnchorPoint(), sprite);
	}

	public static CGPoint CTA(CGPoint point, CGPoint anchor, CCSprite_ sprite) {
		return CTA(point, anchor, sprite.getBoundingBox());
	}

	/**
	 * The position that puts the node's centre under the dragging finger.
	 */
	public static CGPoint CTA_MOVE(CCNode node, CGPoint point) {
		CGRect rect = node.getBoundingBox();
		CGPoint anchor = node.getAnchorPoint();
		// A 100 x 60 node with anchor (0, 0) under a finger at (200, 300) goes to (150, 270),
		// which puts its centre at the finger.
		return CGPoint.ccp(point.x + rect.size.width * (anchor.x - 0.5f),
				point.y + rect.size.height * (anchor.y - 0.5f));
	}
}
