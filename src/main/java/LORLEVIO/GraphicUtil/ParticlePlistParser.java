/*
 * Builds a cocos2d quad particle system from a plist particle description. parseArray opens the
 * file through FileWriteRead and rewrites the text returned by AES.writeF with regexes into
 * "key,value;" pairs. parser turns those pairs into a map, and MakeParticleSystem copies the map's
 * values into emitter settings and loads the texture stored beside the plist. An IOException
 * anywhere in reading leaves the result null.
 */
package LORLEVIO.GraphicUtil;

import LORLEVIO.Util.FileWriteRead;

import Bluepin.lib.AES;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccBlendFunc;
import org.cocos2d.types.ccColor4F;

public class ParticlePlistParser
{
	/**
	 * Public entry point; the opened stream goes to the private overload, which closes it only
	 * when the text is read without an IOException.
	 */
	public static CCQuadParticleSystem parseArray(String filename)
	{
		InputStream in = FileWriteRead.read(filename);
		CCQuadParticleSystem mCCquad = ParticlePlistParser.parseArray(filename, in);					
		return mCCquad;
	}
	
	private static CCQuadParticleSystem parseArray(String filename, InputStream in)
	{		
		CCQuadParticleSystem mCCquad = null;
		try
		{	
			String file = null;						
			// The returned text must contain both "<dict>" and "</dict>"; if either is absent,
			// indexOf gives -1 and substring throws, which the IOException catch does not stop.
			file = AES.writeF(in);
			// flatten the decrypted plist dict into "key,value;" pairs
			file = (file.substring(file.indexOf("<dict>") + "<dict>".length(), file.indexOf("</dict>"))).trim();
			// Closing tags of three to seven characters become the pair separator.
			file = file.replaceAll("</.......>|</......>|</.....>|</....>|</...>", ";");
			// Keeps letters, digits, '(', '-', ')', '>', '.' and ';'. Spaces inside values are
			// dropped here.
			file = file.replaceAll("[^a-zA-Z0-9(\\-)>.;]", "");
			// After this step a key tag and its value tag become two segments, e.g.
			// "<key>angle</key><real>90</real>" becomes "key,angle;real,90;".
			file = file.replaceAll(">", ",");
			FileWriteRead.close(in);
			mCCquad = MakeParticleSystem(filename, parser(file));
		} catch (IOException e) {}
		return mCCquad;
	}
	
	/**
	 * Consumes two ';' segments per pass: the first holds the key after its comma and the second
	 * holds the value after its comma, so the example above stores angle -> 90. The loop breaks
	 * once textureFileName is stored, so keys after it never reach the map, and it also ends when
	 * three or fewer characters remain.
	 */
	private static HashMap<String, String> parser(String plist)
	{
		String tempPlist = new String(plist);
		HashMap<String, String> hash = new HashMap<String, String>();
		while (tempPlist.length() > 3)
		{
			int indexSemi = tempPlist.indexOf(";");
			String temp = tempPlist.substring(0, indexSemi);
			tempPlist = tempPlist.substring(indexSemi + 1);
			String[] split = temp.split(",");
			split[0] = split[0].replaceAll("[^a-zA-Z0-9]", "");						
			indexSemi = tempPlist.indexOf(";");
    		temp = tempPlist.substring(0, indexSemi);
			tempPlist = tempPlist.substring(indexSemi + 1);
			String[] valueSplit = temp.split(",");
			valueSplit[0] = valueSplit[0].replaceAll("[^a-zA-Z0-9]", "");
			hash.put(split[1], valueSplit[1]);			
			if (split[1].equals("textureFileName"))
			{
				break;
			}
		}        
		return hash;
	}
	
	private static CCQuadParticleSystem MakeParticleSystem(String filename,  HashMap<String, String> hash)
	{
		// Every hash.get below must find its key; a missing one, such as a key placed after
		// textureFileName in the plist, makes the parse call throw on null.
		CCQuadParticleSystem quadpar = new CCQuadParticleSystem(Integer.parseInt(hash.get("maxParticles")));
    	quadpar.setAngle(Float.parseFloat(hash.get("angle")));
    	quadpar.setAngleVar(Float.parseFloat(hash.get("angleVariance")));
    	quadpar.setBlendAdditive(Boolean.parseBoolean(hash.get("blendAdditive")));
    	quadpar.setBlendFunc(new ccBlendFunc(Integer.parseInt(hash.get("blendFuncSource")), Integer.parseInt(hash.get("blendFuncDestination"))));
    	quadpar.setDuration(Float.parseFloat(hash.get("duration")));
    	// emitterType is parsed as a float and truncated, so "0" and "0.0" both select mode 0,
    	// which takes gravity and speed; any other value takes the radius and rotation settings
    	// instead.
    	quadpar.setEmitterMode((int) Float.parseFloat(hash.get("emitterType")));
    	if ((int) Float.parseFloat(hash.get("emitterType")) == 0)
    	{
    		quadpar.setGravity(CGPoint.make(Float.parseFloat(hash.get("gravityx")), Float.parseFloat(hash.get("gravityy"))));
    		quadpar.setSpeed(Float.parseFloat(hash.get("speed")));
    		quadpar.setSpeedVar(Float.parseFloat(hash.get("speedVariance")));
    	}
    	else
    	{
    		quadpar.setEndRadius(Float.parseFloat(hash.get("maxRadius")));
    		quadpar.setEndRadiusVar(Float.parseFloat(hash.get("maxRadiusVariance")));
    		quadpar.setRotatePerSecond(Float.parseFloat(hash.get("rotatePerSecond")));
    		quadpar.setRotatePerSecondVar(Float.parseFloat(hash.get("rotatePerSecondVariance")));
    		quadpar.setStartRadius(Float.parseFloat(hash.get("minRadius")));
    	}
    	quadpar.setEndColor(new ccColor4F((float) Double.parseDouble(hash.get("finishColorRed")), (float) Double.parseDouble(hash.get("finishColorGreen")), (float) Double.parseDouble(hash.get("finishColorBlue")), (float) Double.parseDouble(hash.get("finishColorAlpha"))));
    	quadpar.setEndColorVar(new ccColor4F((float) Double.parseDouble(hash.get("finishColorVarianceRed")), (float) Double.parseDouble(hash.get("finishColorVarianceGreen")), (float) Double.parseDouble(hash.get("finishColorVarianceBlue")), (float) Double.parseDouble(hash.get("finishColorVarianceAlpha"))));
    	quadpar.setEndSize(Float.parseFloat(hash.get("finishParticleSize")));
    	quadpar.setEndSizeVar(Float.parseFloat(hash.get("finishParticleSizeVariance")));
    	quadpar.setLife(Float.parseFloat(hash.get("particleLifespan")));
    	quadpar.setLifeVar(Float.parseFloat(hash.get("particleLifespanVariance")));
    	quadpar.setPosition(CGPoint.make(Float.parseFloat(hash.get("sourcePositionx")), Float.parseFloat(hash.get("sourcePositiony"))));
    	quadpar.setPosVar(CGPoint.make(Float.parseFloat(hash.get("sourcePositionVariancex")), Float.parseFloat(hash.get("sourcePositionVariancey"))));
    	quadpar.setStartColor(new ccColor4F((float) Double.parseDouble(hash.get("startColorRed")), (float) Double.parseDouble(hash.get("startColorGreen")), (float) Double.parseDouble(hash.get("startColorBlue")), (float) Double.parseDouble(hash.get("startColorAlpha"))));
    	quadpar.setStartColorVar(new ccColor4F((float) Double.parseDouble(hash.get("startColorVarianceRed")), (float) Double.parseDouble(hash.get("startColorVarianceGreen")), (float) Double.parseDouble(hash.get("startColorVarianceBlue")), (float) Double.parseDouble(hash.get("startColorVarianceAlpha"))));
    	quadpar.setStartSize(Float.parseFloat(hash.get("startParticleSize")));
    	quadpar.setStartSizeVar(Float.parseFloat(hash.get("startParticleSizeVariance")));
    	// The texture is looked up beside the plist: "fx/fire.plist" with textureFileName
    	// "fire.png" gives "fx/fire.png", and a filename without '/' uses the texture name alone.
    	quadpar.setTexture(BMAImgClass.ImgLoad_Anchor_Start(filename.substring(0, filename.lastIndexOf("/") + 1) + hash.get("textureFileName"), 0, 0).getTexture());
		return quadpar;
	}
}
