/* Stand-in for the Box2D Java API's PolygonShape (old API with setAsEdge). */
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

public class PolygonShape extends Shape {
	public void setAsBox(float hx, float hy) {
		verts = new float[] { -hx, -hy, hx, -hy, hx, hy, -hx, hy };
	}

	public void setAsEdge(Vector2 v1, Vector2 v2) {
		verts = new float[] { v1.x, v1.y, v2.x, v2.y };
	}
}
