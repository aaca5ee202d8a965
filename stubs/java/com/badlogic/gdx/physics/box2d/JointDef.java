/* Stand-in for the Box2D Java API's JointDef. */
package com.badlogic.gdx.physics.box2d;

public abstract class JointDef {
	public Body bodyA, bodyB;

	protected abstract Joint create();
}
