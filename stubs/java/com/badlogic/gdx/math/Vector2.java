/* Stand-in for the Box2D Java API's Vector2: a mutable 2D vector in metres. */
package com.badlogic.gdx.math;

public class Vector2 {
	public float x, y;

	public Vector2() {
	}

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vector2 set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public Vector2 add(Vector2 v) {
		return set(x + v.x, y + v.y);
	}

	public Vector2 sub(Vector2 v) {
		return set(x - v.x, y - v.y);
	}
}
