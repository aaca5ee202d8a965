/* Stand-in for the Box2D Java API's CircleShape: a circle centred on its body. */
package com.badlogic.gdx.physics.box2d;

/**
 * Only the radius can be set, so the circle is always centred on its body; libGDX's CircleShape
 * also has setPosition.
 */
public class CircleShape extends Shape {
	public void setRadius(float radius) {
		this.radius = radius;
	}
}
