/* Stand-in for the Box2D Java API's MouseJointDef. */
package com.badlogic.gdx.physics.box2d.joints;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;

public class MouseJointDef extends JointDef {
	public final Vector2 target = new Vector2();
	/**
	 * Lacks Box2D's frequencyHz and dampingRatio fields.
	 */
	public float maxForce;

	@Override
	protected Joint create() {
		return new MouseJoint(bodyB, target, maxForce);
	}
}
