/* Stand-in for cocos2d-android's org.cocos2d.actions.instant.CCCallFuncND: calls selector(Object node, Object data). */
package org.cocos2d.actions.instant;

public class CCCallFuncND extends CCCallFuncN {
	private final Object data;

	protected CCCallFuncND(Object t, String s, Object d) {
		super(t, s);
		data = d;
	}

	public static CCCallFuncND action(Object t, String s, Object d) {
		return new CCCallFuncND(t, s, d);
	}

	@Override
	public void update(float t) {
		call(new Class<?>[] { Object.class, Object.class }, target, data);
	}
}
