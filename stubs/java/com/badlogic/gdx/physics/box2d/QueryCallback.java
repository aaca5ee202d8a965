/* Stand-in for the Box2D Java API's QueryCallback: return false to stop the query. */
package com.badlogic.gdx.physics.box2d;

public interface QueryCallback {
	boolean reportFixture(Fixture fixture);
}
