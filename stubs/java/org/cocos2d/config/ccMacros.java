/* Stand-in for cocos2d-android's org.cocos2d.config.ccMacros: small maths and logging helpers. */
package org.cocos2d.config;

import android.util.Log;

public class ccMacros {
	public static float CC_RADIANS_TO_DEGREES(float r) {
		return (float) Math.toDegrees(r);
	}

	public static float CCRANDOM_0_1() {
		return (float) Math.random();
	}

	public static void CCLOGERROR(String tag, String message) {
		Log.e(tag, message);
	}
}
