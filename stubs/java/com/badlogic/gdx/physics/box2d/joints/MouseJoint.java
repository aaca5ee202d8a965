/* Stand-in for the Box2D Java API's MouseJoint. */
package com.badlogic.gdx.physics.box2d.joints;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;

/**
 * Pulls the centre, not Box2D's grabbed point.
 */
public class MouseJoint extends Joint {
	MouseJoint(Body body, Vector2 target, float maxForce) {
		super(body, target, maxForce);
	}

	public void setTarget(Vector2 target) {
		this.target.set(target.x, target.y);
		body.setAwake(true);
	}
}
