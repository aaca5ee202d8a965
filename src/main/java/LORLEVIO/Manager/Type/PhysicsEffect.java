/*
 * Runs a Box2D world behind a cocos2d layer in which sprites of the effect's background image fall
 * and bounce as circles inside a walled box. The constructor builds the world, its four walls and
 * a first sprite at screen centre. tick, scheduled only between onEnter and onExit, steps the
 * world and copies each body's position and angle onto the sprite stored as its user data.
 * Accelerometer readings set gravity, a touch on a body drags it through a mouse joint until
 * release, and a touch elsewhere adds another sprite up to the effect's maximum count.
 */
package LORLEVIO.Manager.Type;

import LORLEVIO.GraphicUtil.BMAImgClass;
import LORLEVIO.Parser.BMA_data;
import LORLEVIO.Util.BmaPageOption;

import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;

import java.util.Iterator;

import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.config.ccMacros;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class PhysicsEffect extends CCLayer {

	public static final int kTagTileMap = 1;
	public static final int kTagSpriteManager = 1;
	public static final int kTagAnimation1 = 1;
	
	protected static final float BUFFER = 1.0f;

	/**
	 * Points per world unit: screen points are divided by 32 for the world and world units
	 * multiplied by 32 to place sprites, e.g. 1024 x 768 points is a 32 x 24 world.
	 */
	protected static final float PTM_RATIO = 32.0f;
	protected World bxWorld = null;
	private BMA_data.effect_class effect = null;

	private UpdateCallback tickCallback = new UpdateCallback() {
				public void update(float d) {
					PhysicsEffect.this.tick(d);
				}
			};

	class MyContactListener implements ContactListener {
		@Override
		public void beginContact(Contact contact) {
		}

		@Override
		public void endContact(Contact contact) {
		}
	}

	Vector2 gravity = new Vector2();
	Vector2 touchVector = new Vector2();
	MouseJoint touchJoint = null;
	/**
	 * Static, so the last filtered reading is shared by all PhysicsEffect instances.
	 */
	static float prevX = 0.0f, prevY = 0.0f;

	public PhysicsEffect(BMA_data.effect_class effect) {
		this.effect = effect;
		setIsTouchEnabled(effect.getTouch());

		// Gravity starts at (0, -10), straight down the screen, until an accelerometer reading
		// replaces it.
		Vector2 gravity = new Vector2(0.0f, -10.0f);

		// The walls enclose a fixed 1024 x 768 point area, not the window size used below to place
		// the first sprite.
		float worldWidth = PTM(1024);
		float worldHeight = PTM(768);

		// The second World argument lets resting bodies sleep.
		bxWorld = new World(gravity, true);
		bxWorld.setContinuousPhysics(true);
		bxWorld.setContactListener(new MyContactListener());

		// If enabling the accelerometer throws, gravity is set as for a reading of (9, 0, 0),
		// which ccAccelerometerChanged turns into (0, -9).
		try {
			setIsAccelerometerEnabled(true);
		} catch (Exception e) {
			ccAccelerometerChanged(9, 0, 0);
		}

		// Create edges around the entire screen
		BodyDef groundBodyDef = new BodyDef();
		groundBodyDef.position.set(0, 0);

		Body groundBody = bxWorld.createBody(groundBodyDef);
		PolygonShape groundBox = new PolygonShape();
		// vLD (0,0) and vLU (32,0) are the bottom corners, vRU (0,24) and vRD (32,24) the top
		// ones; each edge is a density-0 fixture on the static ground body.
		Vector2 vLD = new Vector2(0.0f, 0.0f);
		Vector2 vRU = new Vector2(0.0f, worldHeight);
		Vector2 vRD = new Vector2(worldWidth, worldHeight);
		Vector2 vLU = new Vector2(worldWidth, 0.0f);

		// bottom
		groundBox.setAsEdge(vLD, vLU);
		groundBody.createFixture(groundBox, 0);

		// top
		groundBox.setAsEdge(vRU, vRD);
		groundBody.createFixture(groundBox, 0);

		// left
		groundBox.setAsEdge(vRU, vLD);
		groundBody.createFixture(groundBox, 0);

		// right
		groundBox.setAsEdge(vRD, vLU);
		groundBody.createFixture(groundBox, 0);

		CGSize s = CCDirector.sharedDirector().winSize();

		addNewSpriteWithCoords(CGPoint.ccp(s.width / 2, s.height / 2));
	}

	@Override
	public void onEnter() {
		super.onEnter();
		// The physics advances only while the layer is on stage; onExit unschedules it again.
		schedule(tickCallback);
	}

	@Override
	public void onExit() {
		super.onExit();
		unschedule(tickCallback);
	}

	private void addNewSpriteWithCoords(CGPoint pos) {
		CCSpriteSheet spriteSheet = (CCSpriteSheet) getChildByTag(kTagSpriteManager);

		if (ccMacros.CCRANDOM_0_1() > .5) {
		}
		if (ccMacros.CCRANDOM_0_1() > .5) {
		}

		CCSprite sprite = BMAImgClass.ImgLoad_Anchor_Start(
				BmaPageOption.getPage(BmaPageOption.PageNumber)
						+ effect.getFolder_Name()
						+ effect.getBackground_Img().getFileName(), 0,
				0);
		addChild(sprite);

		sprite.setAnchorPoint(0.5f, 0.5f);
		sprite.setPosition(pos);

		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(PTM(pos.x), PTM(pos.y));
		PolygonShape dynamicBox = new PolygonShape();
		CircleShape circleshape = new CircleShape();

		// The radius is half the scaled sprite width in world units, e.g. a 64-point wide sprite
		// at scale 1 gives 64 / 32 / 2 = 1.
		circleshape.setRadius(sprite.getContentSize().width
				* sprite.getScaleX() / PTM_RATIO / 2);
		dynamicBox.setAsBox(sprite.getContentSize().width * sprite.getScaleX()
				/ PTM_RATIO / 2, sprite.getContentSize().height
				* sprite.getScaleY() / PTM_RATIO / 2);

		// Bodies are created while holding bxWorld, the same lock tick takes around step.
		synchronized (bxWorld) {
			Body body = bxWorld.createBody(bodyDef);
			body.setUserData(sprite);

			// Define the dynamic body fixture.
			FixtureDef fixtureDef = new FixtureDef();
			fixtureDef.shape = circleshape;
			fixtureDef.density = 0.5f;
			fixtureDef.friction = 0.3f;
			// Restitution 0.7 keeps part of the speed on each bounce; density 0.5 with the
			// circle's area gives the mass that sets the drag force limit.
			fixtureDef.restitution = 0.7f;

			body.createFixture(fixtureDef);
		}
	}

	public synchronized void tick(float delta) {

		synchronized (bxWorld) {
			// One step of delta seconds with 8 velocity and 1 position iterations.
			bxWorld.step(delta, 8, 1);
		}
		for (Iterator<Body> it = bxWorld.getBodies(); it.hasNext();) {
			Body b = it.next();

			Object userData = b.getUserData();
			if (userData != null && userData instanceof CCSprite) {
				// Synchronize the Sprites position and rotation with the
				// corresponding body
				CCSprite sprite = (CCSprite) userData;
				// World units are scaled back to points, and the sign flip turns Box2D's
				// counter-clockwise radians into cocos2d's clockwise degrees.
				sprite.setPosition(b.getPosition().x * PTM_RATIO, b
						.getPosition().y
						* PTM_RATIO);
				sprite.setRotation(-1 * ccMacros.CC_RADIANS_TO_DEGREES(b.getAngle()));
			}
		}
	}

	@Override
	public void ccAccelerometerChanged(float accelX, float accelY, float accelZ) {
		// With a factor of 1 the previous reading gets weight 0, so gravity follows each new
		// reading directly.
		float kFilterFactor = 1.0f; // tweak this if you may

		float accX = accelX * kFilterFactor + (1.0f - kFilterFactor) * prevX;
		float accY = accelY * kFilterFactor + (1.0f - kFilterFactor) * prevY;

		prevX = accX;
		prevY = accY;

		// Gravity x takes accelY and gravity y takes -accelX, so a reading of (9, 0, 0) gives (0,
		// -9).
		gravity.set(accY * 1.0f, accX * -1.0f);
		bxWorld.setGravity(gravity);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Convert touch coordinate to GL coordinate system
		CGPoint location = CCDirector.sharedDirector().convertToGL(
				CGPoint.make(event.getX(), event.getY()));

		// See if we should attach a joint to the body.
		Vector2 d = new Vector2(0.001f, 0.001f);
		// A box of 0.001 world units on each side of the touch finds candidate fixtures;
		// QueryCallback then keeps the first dynamic one that really contains the point.
		Vector2 lower = new Vector2(PTM(location.x), PTM(location.y)).sub(d);

		Vector2 upper = new Vector2(PTM(location.x), PTM(location.y)).add(d);

		QueryCallback callback = new QueryCallback(new Vector2(PTM(location.x), PTM(location.y)));

		bxWorld.QueryAABB(callback, lower.x, lower.y, upper.x, upper.y);

		if (callback.m_fixture != null) {
			BodyDef bodyDef = new BodyDef();
			// A new empty body is made on every grab as the joint's anchor; the release destroys it.
			Body groundBody_ = bxWorld.createBody(bodyDef);
			Body bodyz = callback.m_fixture.getBody();
			bodyz.setAwake(true);
			MouseJointDef md = new MouseJointDef();
			md.bodyA = groundBody_; // anything will work
			md.bodyB = bodyz;
			md.target.set(PTM(location.x), PTM(location.y));
			// The pull limit is 1000 times the body's mass, so it scales with how heavy the
			// grabbed body is.
			md.maxForce = 1000.0f * bodyz.getMass();

			touchJoint = (MouseJoint) bxWorld.createJoint(md);
		} else {
			// getBodyCount includes the ground body, so at most Max_Count sprites are added.
			if (bxWorld.getBodyCount() <= effect.getMax_Count())
				addNewSpriteWithCoords(location);
		}
		return true;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		// Convert touch coordinate to GL coordinate system
		CGPoint location = CCDirector.sharedDirector().convertToGL(
				CGPoint.make(event.getX(), event.getY()));

		if (touchJoint != null) {
			// While dragging, the joint's target follows the finger in world units.
			touchJoint.setTarget(new Vector2(PTM(location.x), PTM(location.y)));
		}

		return super.ccTouchesMoved(event);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		// Release removes the joint and the anchor body created for it in ccTouchesBegan.
		if (touchJoint != null) {
			bxWorld.destroyJoint(touchJoint);
			bxWorld.destroyBody(touchJoint.getBodyA());
			touchJoint = null;
		}
		return super.ccTouchesEnded(event);
	}

	private float PTM(float pos) {
		// Points to world units, e.g. 512 / 32 = 16.
		return pos / PTM_RATIO;
	}

	class QueryCallback implements com.badlogic.gdx.physics.box2d.QueryCallback {

		Vector2 m_point;
		Fixture m_fixture;

		public QueryCallback(Vector2 point) {
			m_point = point;
			m_fixture = null;
		}

		@Override
		public boolean reportFixture(Fixture fixture) {

			Body body = fixture.getBody();
			// Static bodies such as the walls are skipped; returning false ends the AABB query at
			// the first hit.
			if (body.getType() == BodyDef.BodyType.DynamicBody) {
				boolean inside = fixture.testPoint(m_point);
				if (inside) {
					m_fixture = fixture;

					// We are done, terminate the query.
					return false;
				}
			}

			// Continue the query.
			return true;
		}

	}

}
