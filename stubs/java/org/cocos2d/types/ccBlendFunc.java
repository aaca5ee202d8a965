/* Stand-in for cocos2d-android's org.cocos2d.types.ccBlendFunc: a pair of GL blend factors. */
package org.cocos2d.types;

public class ccBlendFunc {
	public int src, dst;

	public ccBlendFunc(int src, int dst) {
		this.src = src;
		this.dst = dst;
	}
}
