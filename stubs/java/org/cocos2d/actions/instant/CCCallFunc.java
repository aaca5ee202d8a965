/* Stand-in for cocos2d-android's org.cocos2d.actions.instant.CCCallFunc: calls a public method, named by a string, on an object. */
package org.cocos2d.actions.instant;

import android.util.Log;

public class CCCallFunc extends CCInstantAction {
	protected final Object receiver;
	protected final String selector;

	protected CCCallFunc(Object t, String s) {
		receiver = t;
		selector = s;
	}

	public static CCCallFunc action(Object t, String s) {
		return new CCCallFunc(t, s);
	}

	@Override
	public void update(float t) {
		call(new Class<?>[0]);
	}

	/** A missing method or one that throws is logged, so the frame loop goes on. */
	protected void call(Class<?>[] types, Object... args) {
		try {
			receiver.getClass().getMethod(selector, types).invoke(receiver, args);
		} catch (Exception e) {
			Log.e("cocos2d", "selector " + selector + " failed on " + receiver, e);
		}
	}
}
