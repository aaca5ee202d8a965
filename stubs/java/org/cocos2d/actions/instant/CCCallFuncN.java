/* Stand-in for cocos2d-android's org.cocos2d.actions.instant.CCCallFuncN: calls selector(Object node) with the node running it. */
package org.cocos2d.actions.instant;

public class CCCallFuncN extends CCCallFunc {
	protected CCCallFuncN(Object t, String s) {
		super(t, s);
	}

	public static CCCallFuncN action(Object t, String s) {
		return new CCCallFuncN(t, s);
	}

	@Override
	public void update(float t) {
		call(new Class<?>[] { Object.class }, target);
	}
}
