/* Stand-in for cocos2d-android's org.cocos2d.actions.interval.CCFadeOut: lowers a node's opacity from 255 to 0. */
package org.cocos2d.actions.interval;

public class CCFadeOut extends CCIntervalAction {
	protected CCFadeOut(float d) {
		super(d);
	}

	public static CCFadeOut action(float d) {
		return new CCFadeOut(d);
	}

	@Override
	public void update(float t) {
		target.setOpacity((int) (255 * (1 - t)));
	}
}
