/* Stand-in for cocos2d-android's org.cocos2d.actions.UpdateCallback: a per-frame callback given the frame time in seconds. */
package org.cocos2d.actions;

public interface UpdateCallback {
	void update(float d);
}
