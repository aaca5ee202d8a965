/* Stand-in for the Box2D Java API's Shape: a circle (radius) or an edge/convex polygon (vertices, counter-clockwise). */
package com.badlogic.gdx.physics.box2d;

public class Shape {
	float radius;
	float[] verts;
}
