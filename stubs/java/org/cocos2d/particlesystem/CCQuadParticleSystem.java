/* Stand-in for cocos2d-android's org.cocos2d.particlesystem.CCQuadParticleSystem: a particle system drawn as quads (not drawn here). */
package org.cocos2d.particlesystem;

public class CCQuadParticleSystem extends CCParticleSystem {
	public CCQuadParticleSystem(int numberOfParticles) {
		super(numberOfParticles);
	}
}
