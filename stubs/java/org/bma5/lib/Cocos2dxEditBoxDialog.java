/* Stand-in for the cocos2d-x edit box dialog (org.bma5.lib): only its keyboard state, which the
   viewer reads and flips (1000 shown, 1001/1002 toggling); 0 while no edit box is open. */
package org.bma5.lib;

public class Cocos2dxEditBoxDialog {
	public static int KEYBOARDSTATE;
}
