package LORLEVIO.GraphicUtil;

import LORLEVIO.Util.FTPListParser;

import android.os.Bundle;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccBlendFunc;

public class Particle extends CCQuadParticleSystem {
	static String _plistFile;
	/**
	 * The field initializer runs before the constructor body, so it parses whatever _plistFile
	 * held at that moment; create(String) sets _plistFile before constructing for this reason.
	 */
	Bundle _bundle = new FTPListParser().parse(_plistFile);
	
	public static CCNode node() {
		return create();
	}

	public static CCParticleSystem particleWithFile(String plistFile) {
		return create(plistFile);
	}
	
	public static Particle create() {
		return new Particle();
	}

	protected Particle() {
		// Still reads _plistFile, so calling node() before any particleWithFile call parses a null
		// path.
		this(100);
	}
	
	public static Particle create(String plistFile) {
		Bundle b = new FTPListParser().parse(plistFile);
		// Must be assigned before the constructor runs, because both the _bundle initializer and
		// the texture path lookup read this static field.
		_plistFile = plistFile;
		return new Particle(Integer.parseInt(b.getString("maxParticles")));
	}
	
	protected Particle(int numberOfParticles) {
		super(numberOfParticles);
		setAngle(getFloat("angle"));
		setAngleVar(getFloat("angleVariance"));		
		ccBlendFunc blend = new ccBlendFunc(getInt("blendFuncSource"), getInt("blendFuncDestination"));		
		setBlendFunc(blend);
		setDuration(getFloat("duration"));
		setEmitterMode(getInt("emitterType"));
		setGravity(CGPoint.ccp(getFloat("gravityx"), getFloat("gravityy")));
		setRadialAccel(getFloat("radialAcceleration"));
		setRadialAccelVar(getFloat("radialAccelVariance"));
		setStartSize(getFloat("startParticleSize"));
		setStartSizeVar(getFloat("startParticleSizeVariance"));		
		setEndSize(getFloat("finishParticleSize"));
		setEndSizeVar(getFloat("finishParticleSizeVariance"));
		setPosition(CGPoint.ccp(getFloat("sourcePositionx"), getFloat("sourcePositiony")));								
		setPosVar(CGPoint.ccp(getFloat("sourcePositionVariancex"), getFloat("sourcePositionVariancey")));		
		setSpeed(getFloat("speed"));
		setSpeedVar(getFloat("speedVariance"));
		setTangentialAccel(getFloat("tangentialAcceleration"));	
		setTangentialAccelVar(getFloat("tangentialAccelVariance"));
		setStartSpin(getFloat("rotationStart"));
		setStartSpinVar(getFloat("rotationStartVariance"));
		setEndSpin(getFloat("rotationEnd"));
		setEndSpinVar(getFloat("rotationEndVariance"));
		setLife(getFloat("particleLifespan"));
		// Life variance is always half the lifespan, e.g. 4 seconds gives 2; no variance key is
		// read.
		setLifeVar(getFloat("particleLifespan") * 0.5f);
		setPosVar(CGPoint.ccp(getFloat("sourcePositionVariancex"), getFloat("sourcePositionVariancey")));
		// Overrides the capacity passed to super; a missing key gives 0 here.
		totalParticles = getInt("maxParticles");
		// Emits the whole pool once per duration, e.g. 100 particles over 2 seconds gives 50 per
		// second; a continuous emitter (duration -1) emits it once per lifespan. A missing
		// duration reads as 0, so the rate divides by zero.
		setEmissionRate(totalParticles / (getDuration() < 0 ? getFloat("particleLifespan") : getDuration()));
		startColor.r = getFloat("startColorRed");
		startColor.g = getFloat("startColorGreen");
		startColor.b = getFloat("startColorBlue");
		startColor.a = getFloat("startColorAlpha");
		startColorVar.r = getFloat("startColorVarianceRed");
		startColorVar.g = getFloat("startColorVarianceGreen");
		startColorVar.b = getFloat("startColorVarianceBlue");
		startColorVar.a = getFloat("startColorVarianceAlpha");
		endColor.r = getFloat("finishColorRed");
		endColor.g = getFloat("finishColorGreen");
		endColor.b = getFloat("finishColorBlue");
		endColor.a = getFloat("finishColorAlpha");
		endColorVar.r = getFloat("finishColorVarianceRed");
		endColorVar.g = getFloat("finishColorVarianceGreen");
		endColorVar.b = getFloat("finishColorVarianceBlue");
		endColorVar.a = getFloat("finishColorVarianceAlpha");
		// Keeps the directory with its last slash, e.g. "fx/a/b.plist" gives "fx/a/". A path with
		// no slash, or one starting with it, gives "".
		String texturePath = _plistFile.substring(0, _plistFile.indexOf("/") > 0 ? _plistFile.lastIndexOf("/") + 1 : 0);
		
		// use the texture next to the plist if it exists in assets, otherwise a png named like the plist
		try {
			// Opening the asset only tests that it exists; the stream is not read.
			CCDirector.sharedDirector()
			.getActivity()
			.getApplicationContext()
			.getAssets()
			.open(new StringBuilder().append(texturePath).append(getString("textureFileName")).toString());
			texturePath = new StringBuilder().append(texturePath).append(getString("textureFileName")).toString();
		} catch (Exception e) {			
			// Replaces every occurrence of "plist" in the path, not only the extension.
			texturePath = _plistFile.replace("plist", "png");
		}
		setTexture(CCTextureCache.sharedTextureCache().addImage(texturePath));
		setBlendAdditive(false);
		setAutoRemoveOnFinish(true);
	}

	public float getFloat(String key) {
		// A missing key reads as 0; a present but non-numeric value throws NumberFormatException.
		return _bundle.getString(key) == null ? 0 : Float.parseFloat(_bundle.getString(key));
	}
	
	public int getInt(String key) {
		return _bundle.getString(key) == null ? 0 : Integer.parseInt(_bundle.getString(key));
	}
	
	public String getString(String key) {
		return _bundle.getString(key) == null ? null : _bundle.getString(key);
	}	
	
	@Override
	public void setBlendFunc(ccBlendFunc blendFunc) {
		super.blendFunc = blendFunc;
	}

	@Override
	public ccBlendFunc getBlendFunc() {
		return blendFunc;
	}
	
}
