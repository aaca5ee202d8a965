/* Stand-in for cocos2d-android's org.cocos2d.types.CGPoint: a mutable 2D point and its helpers. */
package org.cocos2d.types;

public class CGPoint {
	public float x, y;

	private CGPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public static CGPoint ccp(float x, float y) {
		return new CGPoint(x, y);
	}

	public static CGPoint make(float x, float y) {
		return new CGPoint(x, y);
	}

	public static CGPoint zero() {
		return new CGPoint(0, 0);
	}

	public static float ccpLength(CGPoint v) {
		return (float) Math.hypot(v.x, v.y);
	}

	public static float ccpDistance(CGPoint a, CGPoint b) {
		return (float) Math.hypot(a.x - b.x, a.y - b.y);
	}

	/** v turned about pivot by angle radians, counter-clockwise. */
	public static CGPoint ccpRotateByAngle(CGPoint v, CGPoint pivot, float angle) {
		float c = (float) Math.cos(angle), s = (float) Math.sin(angle), dx = v.x - pivot.x, dy = v.y - pivot.y;
		return new CGPoint(pivot.x + dx * c - dy * s, pivot.y + dx * s + dy * c);
	}
}
