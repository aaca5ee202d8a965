/* Stand-in for cocos2d-android's org.cocos2d.particlesystem.CCParticleSystem: keeps its settings and counts particles emitted and dying over time; nothing is drawn. */
package org.cocos2d.particlesystem;

import java.util.ArrayList;

import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccBlendFunc;
import org.cocos2d.types.ccColor4F;

public class CCParticleSystem extends CCNode {
	protected int totalParticles;
	protected ccColor4F startColor = new ccColor4F(1, 1, 1, 1), startColorVar = new ccColor4F(0, 0, 0, 0);
	protected ccColor4F endColor = new ccColor4F(1, 1, 1, 1), endColorVar = new ccColor4F(0, 0, 0, 0);
	protected ccBlendFunc blendFunc;
	private CCTexture2D texture;
	private CGPoint gravity = CGPoint.zero(), posVar = CGPoint.zero();
	private int emitterMode;
	private boolean blendAdditive, autoRemoveOnFinish;
	private float duration = -1, life, lifeVar, emissionRate, angle, angleVar, speed, speedVar;
	private float radialAccel, radialAccelVar, tangentialAccel, tangentialAccelVar, startSize, startSizeVar, endSize, endSizeVar;
	private float startSpin, startSpinVar, endSpin, endSpinVar, startRadius, endRadius, endRadiusVar, rotatePerSecond, rotatePerSecondVar;
	/** Seconds left to each live particle. */
	private final ArrayList<Float> particles = new ArrayList<Float>();
	private float elapsed, emitCounter;
	/**
	 * Only particle lifetimes are simulated. Angle, speed, gravity, colours, sizes, spins and
	 * radii are stored but never read, unlike cocos2d, which uses them to move, tint and resize
	 * each particle.
	 */
	private final UpdateCallback emitter = new UpdateCallback() {
		public void update(float dt) {
			for (int i = particles.size() - 1; i >= 0; i--) {
				float left = particles.get(i) - dt;
				if (left > 0)
					particles.set(i, left);
				else
					particles.remove(i);
			}
			// a duration of -1 emits for ever
			boolean active = duration < 0 || elapsed < duration;
			elapsed += dt;
			if (active && emissionRate > 0) {
				emitCounter += dt;
				for (float rate = 1 / emissionRate; particles.size() < totalParticles && emitCounter > rate; emitCounter -= rate)
					particles.add(life + lifeVar * (float) (Math.random() * 2 - 1));
			}
			if (!active && particles.isEmpty() && autoRemoveOnFinish)
				removeSelf();
		}
	};

	protected CCParticleSystem(int numberOfParticles) {
		totalParticles = numberOfParticles;
	}

	@Override
	public void onEnter() {
		super.onEnter();
		schedule(emitter);
	}

	public float getDuration() {
		return duration;
	}

	public void setDuration(float d) {
		duration = d;
	}

	public ccBlendFunc getBlendFunc() {
		return blendFunc;
	}

	public void setBlendFunc(ccBlendFunc b) {
		blendFunc = b;
	}

	public void setTexture(CCTexture2D t) {
		texture = t;
	}

	/**
	 * Only the flag is kept. In cocos2d this setter also switches blendFunc to additive factors,
	 * so getBlendFunc does not change here.
	 */
	public void setBlendAdditive(boolean b) {
		blendAdditive = b;
	}

	public void setAutoRemoveOnFinish(boolean b) {
		autoRemoveOnFinish = b;
	}

	public void setEmitterMode(int m) {
		emitterMode = m;
	}

	public void setGravity(CGPoint p) {
		gravity = p;
	}

	public void setPosVar(CGPoint p) {
		posVar = p;
	}

	public void setStartColor(ccColor4F c) {
		startColor = c;
	}

	public void setStartColorVar(ccColor4F c) {
		startColorVar = c;
	}

	public void setEndColor(ccColor4F c) {
		endColor = c;
	}

	public void setEndColorVar(ccColor4F c) {
		endColorVar = c;
	}

	public void setLife(float v) {
		life = v;
	}

	public void setLifeVar(float v) {
		lifeVar = v;
	}

	public void setEmissionRate(float v) {
		emissionRate = v;
	}

	public void setAngle(float v) {
		angle = v;
	}

	public void setAngleVar(float v) {
		angleVar = v;
	}

	public void setSpeed(float v) {
		speed = v;
	}

	public void setSpeedVar(float v) {
		speedVar = v;
	}

	public void setRadialAccel(float v) {
		radialAccel = v;
	}

	public void setRadialAccelVar(float v) {
		radialAccelVar = v;
	}

	public void setTangentialAccel(float v) {
		tangentialAccel = v;
	}

	public void setTangentialAccelVar(float v) {
		tangentialAccelVar = v;
	}

	public void setStartSize(float v) {
		startSize = v;
	}

	public void setStartSizeVar(float v) {
		startSizeVar = v;
	}

	public void setEndSize(float v) {
		endSize = v;
	}

	public void setEndSizeVar(float v) {
		endSizeVar = v;
	}

	public void setStartSpin(float v) {
		startSpin = v;
	}

	public void setStartSpinVar(float v) {
		startSpinVar = v;
	}

	public void setEndSpin(float v) {
		endSpin = v;
	}

	public void setEndSpinVar(float v) {
		endSpinVar = v;
	}

	public void setStartRadius(float v) {
		startRadius = v;
	}

	public void setEndRadius(float v) {
		endRadius = v;
	}

	public void setEndRadiusVar(float v) {
		endRadiusVar = v;
	}

	public void setRotatePerSecond(float v) {
		rotatePerSecond = v;
	}

	public void setRotatePerSecondVar(float v) {
		rotatePerSecondVar = v;
	}
}
