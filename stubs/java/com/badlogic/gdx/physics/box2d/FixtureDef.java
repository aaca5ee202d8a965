/* Stand-in for the Box2D Java API's FixtureDef. */
package com.badlogic.gdx.physics.box2d;

public class FixtureDef {
	public Shape shape;
	public float density, friction = 0.2f, restitution;
}
