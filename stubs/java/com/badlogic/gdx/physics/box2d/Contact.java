/* Stand-in for the Box2D Java API's Contact: a circle fixture (b) touching another fixture (a), solved with impulses. */
package com.badlogic.gdx.physics.box2d;

/**
 * Has no public getFixtureA, getFixtureB or getWorldManifold, unlike the libGDX Contact, so a
 * listener can tell contacts apart only by identity.
 */
public class Contact {
	final Fixture a, b;
	float nx, ny, px, py, depth, jn, jt, bias, ax, ay, bx, by, ima, imb, iia, iib, h;

	Contact(Fixture a, Fixture b) {
		this.a = a;
		this.b = b;
	}

	/** Finds normal (a to b), contact point and depth from the current positions; false when apart. */
	boolean update() {
		Body A = a.body, B = b.body;
		float c = (float) Math.cos(A.angle), s = (float) Math.sin(A.angle), r = b.radius;
		float rx = B.position.x - A.position.x, ry = B.position.y - A.position.y;
		float lx = c * rx + s * ry, ly = c * ry - s * rx, qx = 0, qy = 0, ext = a.radius;
		boolean in = false;
		if (a.verts != null) {
			float[] v = a.verts;
			float best = Float.MAX_VALUE;
			ext = 0;
			in = a.contains(lx, ly);
			for (int i = 0, n = v.length, e = n == 4 ? 2 : n; i < e; i += 2) {
				float x1 = v[i], y1 = v[i + 1], ex = v[(i + 2) % n] - x1, ey = v[(i + 3) % n] - y1;
				float t = Math.max(0, Math.min(1, ((lx - x1) * ex + (ly - y1) * ey) / Math.max(ex * ex + ey * ey, 1e-12f)));
				float x = x1 + t * ex, y = y1 + t * ey, d = (lx - x) * (lx - x) + (ly - y) * (ly - y);
				if (d < best) {
					best = d;
					qx = x;
					qy = y;
				}
			}
		}
		float dx = in ? qx - lx : lx - qx, dy = in ? qy - ly : ly - qy, d = (float) Math.hypot(dx, dy);
		depth = r + ext + (in ? d : -d);
		if (depth <= 0)
			return false;
		if (d < 1e-6f) {
			dx = 0;
			dy = d = 1;
		}
		nx = (c * dx - s * dy) / d;
		ny = (s * dx + c * dy) / d;
		px = B.position.x - nx * r;
		py = B.position.y - ny * r;
		return true;
	}

	private float vel(float dx, float dy) {
		Body A = a.body, B = b.body;
		return (B.vx - B.w * by - A.vx + A.w * ay) * dx + (B.vy + B.w * bx - A.vy - A.w * ax) * dy;
	}

	/** Raises the impulse along (dx, dy) from total to j and returns j. */
	private float push(float total, float j, float dx, float dy) {
		float ra = ax * dy - ay * dx, rb = bx * dy - by * dx, d = j - total;
		Body A = a.body, B = b.body;
		A.vx -= ima * d * dx;
		A.vy -= ima * d * dy;
		A.w -= iia * d * ra;
		B.vx += imb * d * dx;
		B.vy += imb * d * dy;
		B.w += iib * d * rb;
		return j;
	}

	private float mass(float dx, float dy) {
		float ra = ax * dy - ay * dx, rb = bx * dy - by * dx;
		return ima + imb + iia * ra * ra + iib * rb * rb;
	}

	/** Sets up the step; the last step's impulses are kept for warmStart, scaled to h. */
	void prepare(float h) {
		Body A = a.body, B = b.body;
		ima = A.moving() ? A.invMass : 0;
		iia = A.moving() ? A.invI : 0;
		imb = B.moving() ? B.invMass : 0;
		iib = B.moving() ? B.invI : 0;
		ax = px - A.position.x;
		ay = py - A.position.y;
		bx = px - B.position.x;
		by = py - B.position.y;
		float vn = vel(nx, ny), scale = this.h > 0 ? h / this.h : 0;
		bias = vn < -1 ? -Math.max(a.restitution, b.restitution) * vn : 0;
		this.h = h;
		jn *= scale;
		jt *= scale;
	}

	void warmStart() {
		push(0, jn, nx, ny);
		push(0, jt, -ny, nx);
	}

	void solveVelocity() {
		jn = push(jn, Math.max(jn - (vel(nx, ny) - bias) / mass(nx, ny), 0), nx, ny);
		float mu = (float) Math.sqrt(a.friction * b.friction) * jn;
		jt = push(jt, Math.max(-mu, Math.min(mu, jt - vel(-ny, nx) / mass(-ny, nx))), -ny, nx);
	}

	void solvePosition() {
		Body A = a.body, B = b.body;
		if (!update())
			return;
		// Only positions are corrected here; Box2D's position solver also turns both bodies, which
		// this stub never does.
		float j = 0.2f * Math.max(depth - 0.005f, 0) / (ima + imb);
		A.position.x -= ima * j * nx;
		A.position.y -= ima * j * ny;
		B.position.x += imb * j * nx;
		B.position.y += imb * j * ny;
	}
}
