/* Stand-in for the Box2D Java API's Fixture: a copy of its shape on a body, with friction and restitution. */
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

public class Fixture {
	final Body body;
	final float radius, density, friction, restitution;
	final float[] verts;

	Fixture(Body body, Shape shape, float density, float friction, float restitution) {
		this.body = body;
		radius = shape.radius;
		verts = shape.verts == null ? null : shape.verts.clone();
		this.density = density;
		this.friction = friction;
		this.restitution = restitution;
	}

	public Body getBody() {
		return body;
	}

	/** Whether the point (x, y) in the body's frame lies inside; edges have no inside. */
	boolean contains(float x, float y) {
		if (verts == null)
			return x * x + y * y <= radius * radius;
		if (verts.length < 6)
			return false;
		for (int i = 0, n = verts.length; i < n; i += 2)
			if ((verts[(i + 2) % n] - verts[i]) * (y - verts[i + 1]) - (verts[(i + 3) % n] - verts[i + 1]) * (x - verts[i]) < 0)
				return false;
		return true;
	}

	public boolean testPoint(Vector2 p) {
		float c = (float) Math.cos(body.angle), s = (float) Math.sin(body.angle);
		float dx = p.x - body.position.x, dy = p.y - body.position.y;
		return contains(c * dx + s * dy, c * dy - s * dx);
	}

	/**
	 * Circles are tested exactly against the box, while Box2D's QueryAABB compares the box with
	 * each fixture's fattened bounding box, so Box2D can report fixtures this stub leaves out.
	 */
	boolean overlaps(float lx, float ly, float ux, float uy) {
		float px = body.position.x, py = body.position.y;
		if (verts == null) {
			float dx = px - Math.max(lx, Math.min(px, ux)), dy = py - Math.max(ly, Math.min(py, uy));
			return dx * dx + dy * dy <= radius * radius;
		}
		float c = (float) Math.cos(body.angle), s = (float) Math.sin(body.angle);
		boolean left = true, right = true, below = true, above = true;
		for (int i = 0; i < verts.length; i += 2) {
			float x = px + c * verts[i] - s * verts[i + 1], y = py + s * verts[i] + c * verts[i + 1];
			left &= x < lx;
			right &= x > ux;
			below &= y < ly;
			above &= y > uy;
		}
		return !(left || right || below || above);
	}
}
