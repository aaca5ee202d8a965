/* Stand-in for cocos2d-android's org.cocos2d.transitions.CCTransitionScene: stands as the running scene for its duration, then the director replaces it with its scene; nothing is drawn. */
package org.cocos2d.transitions;

import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;

public class CCTransitionScene extends CCScene {
	private final CCScene inScene;
	private final float duration;
	private float elapsed;
	private final UpdateCallback timer = new UpdateCallback() {
		public void update(float dt) {
			if ((elapsed += dt) >= duration)
				CCDirector.sharedDirector().replaceScene(inScene);
		}
	};

	protected CCTransitionScene(float t, CCScene scene) {
		duration = t;
		inScene = scene;
	}

	@Override
	public void onEnter() {
		super.onEnter();
		elapsed = 0;
		schedule(timer);
	}
}
