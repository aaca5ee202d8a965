/*
 * Sprite that pairs a cocos2d sprite with an Android bitmap of the same image, plus an optional
 * animation, a second sprite, an action list and a sound path. The bitmap is filled on background
 * threads: scaled from the file in the constructor, or cut from the animation's sheet by
 * setBitmap. runAction plays the animation once with its sound, and FirstCutSet shows its first
 * frame. cleanup releases the bitmap, the second sprite and the action list.
 */
package LORLEVIO.Cocos2d_Modify;

import LORLEVIO.GraphicUtil.Animation;
import LORLEVIO.GraphicUtil.BMAImgClass;
import LORLEVIO.Parser.BMA_data;
import LORLEVIO.Util.SoundManager;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.config.ccMacros;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class CCSprite_ extends CCSprite
{
	static public CCSprite sprite(String filename)
	{
		return CCSprite_.create(filename);
	}
	
	static public CCSprite sprite(CCSpriteFrame spriteFrame)
	{
		return CCSprite_.create(spriteFrame);
	}
	
	public CCSprite sprite = null;
	public CCAnimate ani = null;
	public CCAction action = null;
	public Bitmap mBitmap = null;
	public CGPoint offest = null;
	public ArrayList<CCAction> action_array = null;
	public BMA_data.BMA_Sprite_class bma_sprite = null;	
	public String path = null;
	public String sound = null;
	String plist = null;
	
	public CCSprite_(String filename)
	{
		// The texture rect covers the whole image; if the cache returns null, an error is logged
		// and init is skipped.
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(filename);
		if (texture != null) 
		{
			CGRect rect = CGRect.make(0, 0, 0, 0);
			rect.size = texture.getContentSize();
			init(texture, rect);
        } 
		else 
        {
            ccMacros.CCLOGERROR("CCSprite", "Unable to load texture from file: " + filename);
        }
        
		final String texturePath = filename;
		// The bitmap is loaded after the constructor returns, so mBitmap can still be null when it
		// is first read.
		Thread thread = new Thread(new Runnable(){
			public void run(){
				mBitmap = BMAImgClass.BitmapLoad(texturePath);
			}
		});
		thread.start();
		
	}
	
	public CCSprite_(CCSpriteFrame spriteFrame)
	{
		init(spriteFrame);
	}
	
	static public CCSprite_ create(CCSpriteFrame spriteFrame)
	{
		return new CCSprite_(spriteFrame);
		
	}
	
	static public CCSprite_ create(String filename)
	{
		return new CCSprite_(filename);
	}
	
	@Override
	public void cleanup(){
		super.cleanup();
		// The companion sprite is removed from its parent, and fields are nulled so that later
		// calls skip them.
		if(sprite!=null){
			sprite.removeSelf();
		}
		if(ani!=null){
			ani = null;
		}
		if(mBitmap!=null){
			mBitmap.recycle();
			mBitmap = null;
		}
		if(action_array!=null){
			action_array.clear();
			action_array = null;
		}
	}
	
	/**
	 * Requires ani to be set; the sound at the path in sound is started through SoundManager.
	 */
	public void runAction(){
		runAction(CCSequence.actions(ani));
		SoundManager.getinstance().ment(sound, false);
	}
	
	public void FirstCutSet(){
		// ani must be an Animation.Animate, or the cast throws.
		setDisplayFrame(((Animation.Animate)ani).getFirstCut());
	}
	
	public void setBitmap(final CCSpriteFrame spriteframe){
		// Nothing happens without an animation, since the sheet image path comes from its plist.
		if(ani!=null){
			plist = ((Animation.Animate)ani).getPlist();
			final CCSprite_ self = this;
			Thread thread2 = new Thread(new Runnable(){
				@Override
				public void run(){
					String texturePath = null;
					// The sheet image sits beside the plist with a .png extension, e.g.
					// "fx/run.plist" gives "fx/run.png"; a dot at the very start or end leaves the
					// path null.
					int pos = plist.lastIndexOf('.');
					if(pos>0 && pos<=plist.length()-2){
						texturePath = plist.substring(0, pos)+".png";
					}
					CGRect rect = spriteframe.getRect();
					offest = spriteframe.getOffset();
					// Centres the frame in the sprite's box and shifts it by the frame offset,
					// whose y part is subtracted because Canvas y grows downward. E.g. box width
					// 100, frame width 60 and offset x 5 give 20 + 5 = 25.
					int offset_x = (int)((self.getBoundingBox().size.width - rect.size.width)/2.0f + offest.x);
					int offset_y = (int)((self.getBoundingBox().size.height - rect.size.height)/2.0f - offest.y);
					// Any failure is caught; if it happens before the new bitmap is created,
					// mBitmap keeps its old value.
					try{
						final Bitmap origin = BMAImgClass.BitmapLoad_NoReSizing(texturePath,null);
						Bitmap cutBitmap = Bitmap.createBitmap(origin,(int)rect.origin.x,(int)rect.origin.y,(int)rect.size.width,(int)rect.size.height);
						
						mBitmap = Bitmap.createBitmap((int)self.getBoundingBox().size.width,(int)self.getBoundingBox().size.height,Bitmap.Config.ARGB_8888);
						Canvas myCanvas = new Canvas(mBitmap);
						
						myCanvas.drawBitmap(cutBitmap, (float)offset_x, (float)offset_y, null);
						origin.recycle();
						cutBitmap.recycle();
					}catch(Exception e){}
				}
			});
			thread2.start();
		}
	}
	
	/**
	 * Loads at the file's own size, unlike the constructor's scaled load, and also off the calling
	 * thread.
	 */
	public void setBitmap(final String path){
		Thread thread = new Thread(new Runnable(){
			public void run(){
				mBitmap = BMAImgClass.BitmapLoad_NoReSizing(path,null);
			}
		});
		thread.start();
	}
}
