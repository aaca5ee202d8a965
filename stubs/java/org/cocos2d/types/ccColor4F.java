/* Stand-in for cocos2d-android's org.cocos2d.types.ccColor4F: an RGBA colour, 0..1 each. */
package org.cocos2d.types;

public class ccColor4F {
	public float r, g, b, a;

	public ccColor4F(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}
}
