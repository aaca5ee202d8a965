/* Stand-in for the Box2D Java API's World (old API): steps bodies under gravity, collides circles, runs mouse joints. */
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class World {
	final List<Body> bodies = new ArrayList<Body>();
	final List<Joint> joints = new ArrayList<Joint>();
	final Vector2 gravity;
	final boolean doSleep;
	Map<List<Fixture>, Contact> touching = new HashMap<List<Fixture>, Contact>();
	ContactListener listener;
	boolean continuous;

	public World(Vector2 gravity, boolean doSleep) {
		this.gravity = new Vector2(gravity.x, gravity.y);
		this.doSleep = doSleep;
	}

	public Body createBody(BodyDef def) {
		Body b = new Body(def);
		bodies.add(b);
		return b;
	}

	public Joint createJoint(JointDef def) {
		Joint j = def.create();
		j.bodyA = def.bodyA;
		joints.add(j);
		return j;
	}

	public void destroyJoint(Joint joint) {
		joints.remove(joint);
	}

	public void destroyBody(Body body) {
		// Box2D also destroys the body's joints and touching contacts at once; here its joints
		// stay in joints, and the next collide reports its ended contacts.
		bodies.remove(body);
	}

	public Iterator<Body> getBodies() {
		return bodies.iterator();
	}

	public int getBodyCount() {
		return bodies.size();
	}

	public void setContactListener(ContactListener listener) {
		this.listener = listener;
	}

	public void setContinuousPhysics(boolean continuous) {
		this.continuous = continuous;
	}

	/** A new gravity wakes the sleeping bodies so they follow it. */
	public void setGravity(Vector2 g) {
		// Box2D only stores the new gravity and leaves sleeping bodies asleep.
		if (g.x != gravity.x || g.y != gravity.y)
			for (Body b : bodies)
				b.setAwake(true);
		gravity.set(g.x, g.y);
	}

	public void QueryAABB(QueryCallback callback, float lowerX, float lowerY, float upperX, float upperY) {
		for (Body b : bodies)
			for (Fixture f : b.fixtures)
				if (f.overlaps(lowerX, lowerY, upperX, upperY) && !callback.reportFixture(f))
					return;
	}

	/** With continuous physics the step is split so no circle moves more than half its radius at a time. */
	public void step(float dt, int velocityIterations, int positionIterations) {
		int n = 1;
		for (Body b : bodies)
			for (Fixture f : b.fixtures)
				if (continuous && b.moving() && f.verts == null)
					n = Math.max(n, (int) Math.min(64, Math.ceil(Math.hypot(b.vx, b.vy) * dt * 2 / f.radius)));
		for (int i = 0; i < n; i++)
			substep(dt / n, velocityIterations, positionIterations);
	}

	private void substep(float h, int velocityIterations, int positionIterations) {
		for (Body b : bodies)
			if (b.moving()) {
				b.vx += gravity.x * h;
				b.vy += gravity.y * h;
			}
		for (Joint j : joints)
			j.solve(h);
		List<Contact> contacts = collide();
		for (Contact c : contacts)
			c.prepare(h);
		for (Contact c : contacts)
			c.warmStart();
		for (int i = 0; i < velocityIterations; i++)
			for (Contact c : contacts)
				c.solveVelocity();
		for (Body b : bodies)
			if (b.moving()) {
				b.position.set(b.position.x + b.vx * h, b.position.y + b.vy * h);
				b.angle += b.w * h;
			}
		for (int i = 0; i < positionIterations; i++)
			for (Contact c : contacts)
				c.solvePosition();
		for (Body b : bodies)
			if (doSleep && b.moving()) {
				boolean still = b.vx * b.vx + b.vy * b.vy < 1e-4f && b.w * b.w < 1.2e-3f;
				b.sleepTime = still ? b.sleepTime + h : 0;
				if (b.sleepTime > 0.5f)
					b.setAwake(false);
			}
	}

	/** Finds the touching pairs (one a circle), reports begin/end, and returns those with a moving body. */
	private List<Contact> collide() {
		List<Fixture> all = new ArrayList<Fixture>();
		for (Body b : bodies)
			all.addAll(b.fixtures);
		Map<List<Fixture>, Contact> now = new HashMap<List<Fixture>, Contact>();
		List<Contact> moving = new ArrayList<Contact>();
		for (int i = 0; i < all.size(); i++)
			for (int j = i + 1; j < all.size(); j++) {
				Fixture fa = all.get(i), fb = all.get(j);
				if (fa.body == fb.body || fa.verts != null && fb.verts != null
						|| fa.body.type != BodyDef.BodyType.DynamicBody && fb.body.type != BodyDef.BodyType.DynamicBody)
					continue;
				if (fb.verts != null) {
					fb = fa;
					fa = all.get(j);
				}
				List<Fixture> key = List.of(fa, fb);
				Contact c = touching.get(key);
				if (c == null)
					c = new Contact(fa, fb);
				if (!c.update())
					continue;
				now.put(key, c);
				if (!touching.containsKey(key) && listener != null)
					listener.beginContact(c);
				Body m = fa.body.moving() ? fa.body : fb.body, o = m == fa.body ? fb.body : fa.body;
				if (!m.moving())
					continue;
				if (!o.moving() && o.type == BodyDef.BodyType.DynamicBody && m.sleepTime == 0)
					o.setAwake(true);
				moving.add(c);
			}
		for (Map.Entry<List<Fixture>, Contact> e : touching.entrySet())
			if (!now.containsKey(e.getKey()) && listener != null)
				listener.endContact(e.getValue());
		touching = now;
		return moving;
	}
}
