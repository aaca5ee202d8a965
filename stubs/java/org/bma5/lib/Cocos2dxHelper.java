/* Stand-in for the cocos2d-x helper (org.bma5.lib): keeps the soft keyboard state reported to the
   engine (1 shown, 0 hidden). */
package org.bma5.lib;

public class Cocos2dxHelper {
	public static int keyboardStatus;

	public static void setKeyboardStatus(int status, float width, float height) {
		keyboardStatus = status;
	}
}
