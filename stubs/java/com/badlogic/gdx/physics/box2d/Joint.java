/* Stand-in for the Box2D Java API's Joint: pulls its body's centre to the target, a 5 Hz spring damped 0.7, at most maxForce. */
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

public class Joint {
	protected final Body body;
	protected final Vector2 target;
	final float maxForce;
	Body bodyA;

	protected Joint(Body body, Vector2 target, float maxForce) {
		this.body = body;
		this.target = new Vector2(target.x, target.y);
		this.maxForce = maxForce;
	}

	public Body getBodyA() {
		return bodyA;
	}

	/**
	 * Moves only the centre; Box2D's mouse joint can also turn the body.
	 */
	void solve(float h) {
		Body b = body;
		if (!b.moving())
			return;
		float w = (float) (2 * Math.PI * 5), k = h * w * w, den = 1 + 2 * 0.7f * w * h + k * h;
		float px = b.mass * ((b.vx + k * (target.x - b.position.x)) / den - b.vx);
		float py = b.mass * ((b.vy + k * (target.y - b.position.y)) / den - b.vy);
		float len = (float) Math.hypot(px, py), max = maxForce * h;
		float s = len > max ? max / len : 1;
		b.vx += px * s * b.invMass;
		b.vy += py * s * b.invMass;
	}
}
