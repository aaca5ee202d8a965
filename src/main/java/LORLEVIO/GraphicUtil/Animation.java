/*
 * Builds frame animations from sprite-sheet plists and places them on a layer as sprites driven by
 * an effect record. GetAnimation loads a plist's frames into the shared frame cache, orders them
 * by numeric file name and wraps them in Animate, which also remembers the plist and the first
 * frame. addSprite reads the page folder, timing, position, sound and play mode from the effect
 * and adds one CCSprite_ child. Animate.stop can put the first frame back when the animation ends.
 */
package LORLEVIO.GraphicUtil;

import LORLEVIO.Cocos2d_Modify.CCLayer_;
import LORLEVIO.Cocos2d_Modify.CCSprite_;
import LORLEVIO.Parser.BMA_data;
import LORLEVIO.Util.BmaPageOption;
import LORLEVIO.Util.FileWriteRead;
import LORLEVIO.Util.SoundManager;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

public class Animation extends CCLayer_
{

	static public Animation add(BMA_data.effect_class effect)
	{
		Animation layer = new Animation();
		layer.effect = effect;
		layer.setPosition(0,0);
		
		SoundManager.getinstance().node(layer);
		return layer;
	}

	static public CCSprite GetFirstSprite(CCAnimate action)
	{
		// Requires an Animate; its first frame becomes the new sprite's image.
		return CCSprite.sprite(((Animate)action).getFirstCut());
	}
	
	
	static public CCAnimate GetAnimation(String plist,boolean restore)
	{
		String temp_path = plist;
		int pos1 = temp_path.lastIndexOf("/");
		int pos2 = temp_path.lastIndexOf(".");
		// The animation name is the file name without folder or extension, e.g. "p1/fx/run.plist"
		// gives "run".
		String name = temp_path.substring(pos1+1,pos2);
		
		CCAnimation animation = CCAnimation.animation(name);
		
		Set<String> tempS = CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(plist);
		List<String> temp = new LinkedList<String>(tempS);
		
		List<StringSort> temp2 = new LinkedList<StringSort>();

		for(String sort : temp)
		{
			temp2.add(new StringSort(sort));
			
		}
		// Frames are named by number, so sort them numerically
		Collections.sort(temp2);
		

		for(StringSort vc : temp2)
		{
			// Each frame is looked up by the plist's primaryPath joined to the frame's file name.
			animation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(FileWriteRead.primaryPath(plist) + vc.fileName));
		}
		// Duration starts at one second; addSprite overrides it from the effect.
		Animate action = Animate.create(1.0f, animation,restore);
		
		// The first cut is the lowest-numbered frame; an empty plist makes get(0) throw.
		action.setFirstCut(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(FileWriteRead.primaryPath(plist) + temp2.get(0).fileName));
		action.setPlist(plist);
		
		temp.clear();
		temp2.clear();
		
		return action;
	}
	
	public void addSprite()
	{
		// Any failure, such as a missing plist, is swallowed and no sprite is added.
		try	{
			
			// The plist path joins the current page's folder, the effect's folder and the plist
			// file name.
			CCAnimate ani = GetAnimation(BmaPageOption.getPage(BmaPageOption.PageNumber)+effect.getFolder_Name()+effect.getPlist_Filename(),true);  
			ani.setDuration(effect.Get_Animate_Dur());
			CCSprite_ sprite = CCSprite_.create(((Animation.Animate) ani).getFirstCut());
			
			sprite.ani = ani;
			sprite.sprite = GetFirstSprite(sprite.ani);
			sprite.setPosition(CGPoint.make(effect.getAnimation_Img().getX(), effect.getAnimation_Img().getY()));
			
			// Anchor (0, 1) puts the sprite's top-left corner at the effect's coordinates.
			sprite.setAnchorPoint(0, 1);
			
			sprite.sound = BmaPageOption.getPage(BmaPageOption.PageNumber)+effect.getFolder_Name() + effect.getSound();
			sprite.setBitmap(((Animation.Animate) ani).getFirstCut());
			
			// Subcase 0 loops the animation forever; any other value adds the sprite showing its
			// first frame and leaves playback to later calls such as runAction.
			switch(effect.getSubcase_Type())
			{
				case 0:{
					sprite.runAction(CCRepeatForever.action(CCSequence.actions(sprite.ani)));
					break;
				}
			}
			
			this.addChild(sprite);
			
			
		}catch(Exception e){}
	}

	public static class Animate extends CCAnimate
	{
		/**
		 * The plist path and the first frame are kept so sprites can later rebuild a bitmap or
		 * reset their image.
		 */
		String plist = null;
		CCSpriteFrame spriteframe = null;
		boolean restore = false;

		public static CCAnimate action(float duration, CCAnimation animation,boolean restore) {
			return Animate.create(duration, animation,restore);
		}
		protected Animate(float duration, CCAnimation anim,boolean restore) {
			super(duration, anim, restore);
			this.restore = restore;
		}

		public static Animate create(float duration, CCAnimation anim,boolean restore){
			return new Animate(duration, anim,restore);
		}
		
		public void setFirstCut(CCSpriteFrame spriteframe){
			this.spriteframe = spriteframe;
		}
		
		public CCSpriteFrame getFirstCut(){
			return spriteframe;
		}
		
		public void setPlist(String plist){
			this.plist =plist;
		}
		
		public String getPlist(){
			return plist;
		}
		
		@Override
		public void stop()
		{
			super.stop();
			// With restore off, the sprite keeps whatever frame it stopped on.
			if(!restore)
				return;
			
			if(getFirstCut()!=null)
				((CCSprite_) target).setDisplayFrame(getFirstCut());

		}
	}
	
	/**
	 * Orders frame file names by their number, so "10.png" follows "9.png", where string order
	 * would put it first.
	 */
	static private class StringSort implements Comparable<StringSort>
	{
		String fileName;
		public StringSort(String fileName) 
		{
			this.fileName = fileName;
		}

		@Override
		public int compareTo(StringSort other)
		{
			// Names must be digits followed by ".png", or parseInt throws during sorting.
			int a = Integer.parseInt(fileName.replace(".png", ""));
			int b = Integer.parseInt(other.fileName.replace(".png", ""));
			
			// Never returns 0: equal numbers compare as greater.
			return (a >= b) ? 1 : -1;
		}
	}
}
