/* Stand-in for cocos2d-android's org.cocos2d.types.CCBezierConfig: control points and end of a cubic Bezier, relative to its start. */
package org.cocos2d.types;

public class CCBezierConfig {
	public CGPoint controlPoint_1, controlPoint_2, endPosition;
}
