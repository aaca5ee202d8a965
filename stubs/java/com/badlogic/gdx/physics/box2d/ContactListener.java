/* Stand-in for the Box2D Java API's ContactListener (old API: begin and end only). */
package com.badlogic.gdx.physics.box2d;

public interface ContactListener {
	void beginContact(Contact contact);

	void endContact(Contact contact);
}
