/*
 * Repeatedly spawns a sprite at a random spot and sends it along a randomly sized, rotated bezier
 * curve while fading it, then removes it when the curve ends. The constructor reads the effect's
 * plist into the same "key,value;" map format the particle parser uses; drawing reads only
 * textureFileName from that map. It then starts the loop: RandCallFunc draws one sprite and
 * schedules itself again after a short random delay.
 */
package LORLEVIO.GraphicUtil;

import LORLEVIO.Parser.BMA_data;
import LORLEVIO.Util.BmaPageOption;
import LORLEVIO.Util.FileWriteRead;

import Bluepin.lib.AES;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Random;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCBezierBy;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CCBezierConfig;
import org.cocos2d.types.CGPoint;

public class RandomBezier extends CCLayer
{    
	HashMap<String, String> hash = null;
	BMA_data.effect_class effect = null;
	
	public RandomBezier(BMA_data.effect_class effect)
	{
		this.effect = effect;
		// The plist path is page, folder and file name joined with no separator added.
		hash = parseArray(FileWriteRead.read(BmaPageOption.getPage(BmaPageOption.PageNumber) + effect.getFolder_Name() + effect.getPlist_Filename()));
		RandCallFunc(this);
	}
	
	private HashMap<String, String> parseArray(InputStream in)
	{				
		HashMap<String, String> map = null;
		try
		{	
			String file = null;			
			file = AES.writeF(in);
			// flatten the decrypted plist dict into "key,value;" pairs
			file = (file.substring(file.indexOf("<dict>") + "<dict>".length(), file.indexOf("</dict>"))).trim();
			file = file.replaceAll("</.......>|</......>|</.....>|</....>|</...>", ";");
			file = file.replaceAll("[^a-zA-Z0-9(-)>.;]", "");
			file = file.replaceAll(">", ",");
			FileWriteRead.close(in);
			map = parser(file);
		} catch (IOException e) {}
		return map;
	}
	
	/**
	 * Same pairing as the particle parser: two ';' segments per key, stopping after
	 * textureFileName.
	 */
	private HashMap<String, String> parser(String plist)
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
	
	public void RandCallFunc(Object sender)
	{		
		RandDrawImg();
		// CCCallFuncN finds this method by its name, so renaming it or changing its public Object
		// parameter stops the loop; the delay is nextInt(3) + 1, that is 1 to 3 seconds.
		runAction(CCSequence.actions(CCDelayTime.action(new Random(System.currentTimeMillis()).nextInt(3) + 1), CCCallFuncN.action(this, "RandCallFunc")));		
	}
	
	private void RandDrawImg()
	{				
		// The sprite starts at x in 1..1024 and y in 1..768.
		CCSprite sprite = BMAImgClass.ImgLoad(BmaPageOption.getPage(BmaPageOption.PageNumber) + effect.getFolder_Name() + "/" + hash.get("textureFileName"), new Random(System.currentTimeMillis()).nextInt(1024) + 1, new Random(System.currentTimeMillis()).nextInt(768) + 1);
		CCBezierConfig bezier = new CCBezierConfig();
		float dst1 = (float)(new Random(System.currentTimeMillis()).nextInt(300) + 1);
		float dst2 = (float)(new Random(System.currentTimeMillis()).nextInt(300) + dst1 + 1);
		float height = (float)(new Random(System.currentTimeMillis()).nextInt(350) + 1);		
		float angle = (float)new Random(System.currentTimeMillis()).nextInt(360) + 1;
		// Each curve point is rotated by angle about flagePoint, the sprite box origin moved down
		// half the box height. Before rotation, dst1 50, dst2 200 and height 80 give control
		// points (50,80) and (200,-80) and end point (300,0).
		CGPoint flagePoint = CGPoint.make(sprite.getBoundingBox().origin.x, sprite.getBoundingBox().origin.y - sprite.getBoundingBox().size.height / 2);
		bezier.controlPoint_1 = CGPoint.ccpRotateByAngle(flagePoint, CGPoint.ccp(dst1, height), angle);
		bezier.controlPoint_2 = CGPoint.ccpRotateByAngle(flagePoint, CGPoint.ccp(dst2, -1 * height), angle);
		bezier.endPosition = CGPoint.ccpRotateByAngle(flagePoint, CGPoint.ccp(dst2+100, 0), angle);
		// The move lasts 5 to 9 seconds; then DeAlloc, also called by name, removes the sprite.
		sprite.runAction(CCSequence.actions(RandomBezier._CCBezierBy.create((new Random(System.currentTimeMillis()).nextInt(5) + 5), bezier), (CCCallFuncN.action(this, "DeAlloc"))));		
		addChild(sprite);
	}
	
	public void DeAlloc(Object sender)
	{
		// sender is the node that ran the CCCallFuncN action, here the finished sprite; passing
		// true also cleans up its actions.
		removeChild((CCNode)sender, true);
	}
	
	// bezier move that fades the target sprite a little on every update
	public static class _CCBezierBy extends CCBezierBy
	{		
		public static CCBezierBy action(float t, CCBezierConfig c)
		{
			return create(t, c);
		}
		protected _CCBezierBy(float t, CCBezierConfig c)
		{
			super(t, c);
		}
		public static _CCBezierBy create(float t, CCBezierConfig c)
		{
			return new RandomBezier._CCBezierBy(t, c);
		}
		
		/**
		 * Lowers opacity by one per update call, so the fade depends on how many frames the move
		 * spans rather than on t.
		 */
		@Override
		public void update(float t)
		{			
			((CCSprite) target).setOpacity(((CCSprite) target).getOpacity() - 1);
			super.update(t);
		}
	}
}
