/* Stand-in for the Box2D Java API's Body: position, angle, velocities and mass of one rigid body. */
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

public class Body {
	final BodyDef.BodyType type;
	final Vector2 position;
	final List<Fixture> fixtures = new ArrayList<Fixture>();
	float angle, vx, vy, w, mass, invMass, invI, sleepTime;
	boolean awake = true;
	Object userData;

	Body(BodyDef def) {
		type = def.type;
		position = new Vector2(def.position.x, def.position.y);
	}

	boolean moving() {
		return type == BodyDef.BodyType.DynamicBody && awake;
	}

	public Fixture createFixture(FixtureDef def) {
		Fixture f = new Fixture(this, def.shape, def.density, def.friction, def.restitution);
		fixtures.add(f);
		if (type != BodyDef.BodyType.DynamicBody)
			return f;
		float m = 0, inertia = 0;
		for (Fixture x : fixtures) {
			float area = (float) Math.PI * x.radius * x.radius, r2 = x.radius * x.radius / 2;
			if (x.verts != null) {
				area = r2 = 0;
				for (int i = 0, n = x.verts.length; i < n; i += 2) {
					area += (x.verts[i] * x.verts[(i + 3) % n] - x.verts[(i + 2) % n] * x.verts[i + 1]) / 2;
					r2 += (x.verts[i] * x.verts[i] + x.verts[i + 1] * x.verts[i + 1]) * 2 / n / 3;
				}
			}
			m += x.density * Math.abs(area);
			inertia += x.density * Math.abs(area) * r2;
		}
		mass = m > 0 ? m : 1;
		invMass = 1 / mass;
		invI = inertia > 0 ? 1 / inertia : 0;
		return f;
	}

	public Fixture createFixture(Shape shape, float density) {
		FixtureDef def = new FixtureDef();
		def.shape = shape;
		def.density = density;
		return createFixture(def);
	}

	public Vector2 getPosition() {
		// Returns the body's live position, so writing to it moves the body; libGDX instead copies
		// the native position into a vector, and changing that vector moves nothing.
		return position;
	}

	public float getAngle() {
		return angle;
	}

	public float getMass() {
		return mass;
	}

	public BodyDef.BodyType getType() {
		return type;
	}

	public void setAwake(boolean awake) {
		this.awake = awake;
		sleepTime = 0;
		if (!awake)
			vx = vy = w = 0;
	}

	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}
}
