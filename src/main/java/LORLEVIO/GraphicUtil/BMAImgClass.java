/*
 * Static helpers that load images into cocos2d sprites, menu items and textures and into Android
 * bitmaps, falling back to the image "null.png" when a load throws. Sprite and item loaders go
 * through spriteLoad, which tries three loading methods in turn, and then set position and anchor.
 * Bitmap loaders read through FileWriteRead streams, and BitmapLoad also scales the result with
 * GetSizeResolution.
 */
package LORLEVIO.GraphicUtil;

import LORLEVIO.Util.FileWriteRead;
import Bluepin.lib.GetSizeResolution;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGSize;

public class BMAImgClass
{
	/**
	 * Asset paths go through spriteLoad and other paths through the three-argument
	 * CCSprite.sprite; anchor (0, 1) puts the top-left corner at (x, y).
	 */
	static public CCSprite ImgLoad(String path, float x, float y)
	{
		CCSprite spr;
		try	{
			
			if(FileWriteRead.IsAssets(path))
			{
				spr = spriteLoad(path);
			}
			
			else
			{
				
				spr = CCSprite.sprite(path,true, 0);
			}
		
		}catch(Exception e){
			spr = CCSprite.sprite("null.png");
		}
		spr.setPosition(x, y);
		spr.setAnchorPoint(0, 1);
		return spr;
	}

	/**
	 * Loads the same way as the three-argument ImgLoad, but the anchor comes from the caller.
	 */
	static public CCSprite ImgLoad(String path, float x, float y, float a_x, float a_y)
	{
		CCSprite spr;
		try	{
			
			if(FileWriteRead.IsAssets(path))
			{
				spr = spriteLoad(path);
			}
			
			else
			{
				spr = CCSprite.sprite(path,true, 0);
			}
		
		}catch(Exception e){
			spr = CCSprite.sprite("null.png");
		}
		spr.setPosition(x, y);
		spr.setAnchorPoint(a_x, a_y);
		return spr;
	}
	
	
	static public CCSprite ImgLoad_Anchor_Start(String path, float x, float y)
	{
		CCSprite spr;
		try	{
			
			
			// The branch is chosen by the no-argument IsAssets check, not by the path as in the
			// other ImgLoad methods; anchor (0, 0) puts the bottom-left corner at (x, y).
			if(FileWriteRead.IsAssets())
			{
				spr = spriteLoad(path);
			}
			
			else
			{
				spr = CCSprite.sprite(path,true, 0);
			}
		
		}catch(Exception e){
			spr = CCSprite.sprite("null.png");
		}
		spr.setPosition(x, y);
		spr.setAnchorPoint(0, 0);
		return spr;
	}
	
	/**
	 * One image serves as both the normal and the pressed state, and t and select give the target
	 * and selector; the fallback item on failure has no target.
	 */
	static public CCMenuItemImage itemLoad(String path, float x, float y,CCNode t,String select)
	{
		CCMenuItemImage img;
		try	{
			img = _CCMenuItemImage.item(spriteLoad(path),spriteLoad(path),t,select);
		}catch(Exception e){
			img = CCMenuItemImage.item("null.png", "null.png");
		}
		img.setPosition(x,y);
		img.setAnchorPoint(0, 1);
		return img;
	}
	
	static public CCMenuItemImage itemLoad(String nomal, String press, float x, float y,CCNode t,String select)
	{
		CCMenuItemImage img;
		try	{
			// Normal and pressed images load separately, and a failure in either gives the
			// placeholder item.
			img = _CCMenuItemImage.item(spriteLoad(nomal),spriteLoad(press),t,select);
		}catch(Exception e){
			img = CCMenuItemImage.item("null.png", "null.png");
		}
		img.setPosition(x,y);
		img.setAnchorPoint(0, 1);
		return img;
	}
	
	
	static public CCMenuItemImage itemLoad(String path, float x, float y)
	{
		CCMenuItemImage img;
		try	{
			img = _CCMenuItemImage.item(spriteLoad(path),spriteLoad(path));
		}catch(Exception e){
			img = CCMenuItemImage.item("null.png", "null.png");
		}
		img.setPosition(x,y);
		img.setAnchorPoint(0, 1);
		return img;
	}
	
	static public CCMenuItemImage itemLoad(String path, String presspath, float x, float y)
	{
		CCMenuItemImage img;
		try	{
			// Loads by path directly through CCMenuItemImage, without spriteLoad's fallbacks, and
			// carries no target.
			img = CCMenuItemImage.item(path,presspath);
		}catch(Exception e){
			img = CCMenuItemImage.item("null.png", "null.png");
		}
		img.setPosition(x,y);
		img.setAnchorPoint(0, 1);
		return img;
	}
	
	
	static public Bitmap BitmapLoad(String urlStr)
	{
		BitmapFactory.Options option = new BitmapFactory.Options();
		Bitmap returnBitmap = null;
		Bitmap beginBitmap = null;
		InputStream is = null;
		
	    option.inPurgeable = true;
	    option.inDither = true;
	    try
	    {
	    	beginBitmap = BitmapLoad_NoReSizing(urlStr,null);
	    	// Decodes at full size, then scales to the width and height that GetSizeResolution
	    	// returns for the source dimensions.
	    	returnBitmap = Bitmap.createScaledBitmap(beginBitmap,
	    			Math.round(GetSizeResolution.getinstance().GetOperaterWidth(beginBitmap.getWidth())), 
	    			Math.round(GetSizeResolution.getinstance().GetOperaterHeight(beginBitmap.getHeight())), true);
	    	FileWriteRead.close(is);
	    }
	    catch (Exception e) 
	    {
	    	e.printStackTrace();
	    	// A failed load or scale retries with the placeholder image at the same scaling.
	    	beginBitmap = BitmapLoad_NoReSizing("null.png",null);
	    	returnBitmap = Bitmap.createScaledBitmap(beginBitmap,
	    			Math.round(GetSizeResolution.getinstance().GetOperaterWidth(beginBitmap.getWidth())), 
	    			Math.round(GetSizeResolution.getinstance().GetOperaterHeight(beginBitmap.getHeight())), true);
	    	FileWriteRead.close(is);
	    }
	    
	    // The unscaled source is recycled, so only the scaled copy is returned; at scale 1 the
	    // scaling gives back the source itself, which is kept.
	    if(returnBitmap!=beginBitmap) beginBitmap.recycle();
		
	    return returnBitmap;
	} 
	
	static public Bitmap BitmapLoad_NoReSizing(String urlStr,Bitmap.Config config)
	{
		BitmapFactory.Options option = new BitmapFactory.Options();
		
		InputStream is = null;
		Bitmap beginBitmap = null;
		// A null config leaves the decoder's default pixel format in place.
		if(config!=null) option.inPreferredConfig = config;
		
	    option.inPurgeable = true;
	    option.inDither = true;
 		try
 		{
 			is = FileWriteRead.read(urlStr);
 			beginBitmap = BitmapFactory.decodeStream(is, null, option);
 			FileWriteRead.close(is);
 		}
 		catch (Exception e) 
 		{
 			is = FileWriteRead.read("null.png");
	    	beginBitmap = BitmapFactory.decodeStream(is, null, option);
	    	FileWriteRead.close(is);
		}
	   
	    return beginBitmap;
	    
	}
	
	static public CGSize getBitmapSize(String urlStr)
	{
		// Decodes the whole image only to read its size, then recycles it at once.
		Bitmap _Bitmap = BitmapLoad_NoReSizing(urlStr,null);
		CGSize size = CGSize.make(_Bitmap.getWidth(), _Bitmap.getHeight());
		_Bitmap.recycle();
		return size;
	}
	
	static public CCTexture2D textureLoad(String path)
	{
		InputStream is = FileWriteRead.read(path);
		// The stream is decoded as a Drawable, which must be a BitmapDrawable, or the cast throws.
		Drawable drawable = Drawable.createFromStream(is, null);
		Bitmap p_Bitmap = ((BitmapDrawable) drawable).getBitmap();
		// Registers the bitmap in the shared texture cache under path and uploads it with
		// initWithImage; only then is the bitmap recycled.
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(p_Bitmap, path);
		texture.initWithImage(p_Bitmap);
		p_Bitmap.recycle();
		FileWriteRead.close(is);
		
		return texture;
	}
	
	static public CCSprite spriteLoad(String path)
	{
		CCSprite spr;
		// An empty path is replaced by the placeholder name.
		if(path.length()<=0) path = "null.png";
		
		// Tries the plain file loader, then the three-argument variant, then decoding through
		// textureLoad; only a failure of the last one escapes.
		try	{
			spr = CCSprite.sprite(path);
		}catch(Exception e){
			try{
				
				spr = CCSprite.sprite(path,true, 0);
				
			}catch(Exception e2){
				spr = CCSprite.sprite(textureLoad(path));
			}
		}
		
		return spr;
	}
	
	/**
	 * Menu item image with no disabled state; _item and both item overloads build the same kind of
	 * item, and the two-argument form has no target or selector.
	 */
	public static class _CCMenuItemImage extends CCMenuItemImage
	{
		protected _CCMenuItemImage(CCSprite normalI, CCSprite selectedI,CCSprite disabledI, CCNode t, String sel) {
			super(normalI, selectedI,disabledI, t, sel);
			
		}
		static public _CCMenuItemImage _item( CCSprite normalI, CCSprite selectedI,CCNode t,String sel)
		{
			return new _CCMenuItemImage(normalI,selectedI,null,t,sel);
		}

		public static _CCMenuItemImage item(CCSprite normal, CCSprite selected, CCNode t, String sel) 
		{
			return _CCMenuItemImage._item(normal, selected, t, sel);
		}

		public static _CCMenuItemImage item(CCSprite normal, CCSprite selected) 
		{
			return _CCMenuItemImage._item(normal, selected,null,null);
		}
		
	}
}
