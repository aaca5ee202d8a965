/* Stand-in for the Box2D Java API's BodyDef. */
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

public class BodyDef {
	/**
	 * Has no KinematicBody, which libGDX's BodyType also offers.
	 */
	public enum BodyType {
		StaticBody, DynamicBody
	}

	public final Vector2 position = new Vector2();
	public BodyType type = BodyType.StaticBody;
}
