/*
 * A cocos2d menu that also holds per-menu display and sound settings, and handles touches so that
 * one item is highlighted while a finger is down and activated on release. ccTouchesBegan picks
 * the item and enters the tracking state, moving the finger switches the highlight, ending
 * activates the item, and cancelling only removes the highlight. Ending and cancelling both return
 * the menu to waiting. cleanup recycles the held bitmap.
 */
package LORLEVIO.Cocos2d_Modify;

import LORLEVIO.Parser.BMA_data;
import LORLEVIO.Util.FileWriteRead;
import LORLEVIO.Util.SoundManager;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;

public class CCMenu_ extends CCMenu
{
	static public CCMenu menu()
	{
		return CCMenu_.create();
	}
	public float scale = 0;
	public Bitmap bitmap = null;
	public BMA_data.effect_class effect = null;
	public String touch_sound = null;
	public String select_img_path = null;
	public String toggl_on = null;
	public String toggl_off = null;
	public int type = 0;
	
	public CCMenu_(){
		super();
	}
	
	static public CCMenu_ create()
	{
		return new CCMenu_();
	}
	
	
	/**
	 * The path is kept even when the file is missing; only files that exist are registered with
	 * the sound manager.
	 */
	public void setTouch_Sound(String data)
	{
		touch_sound = data;
		if(FileWriteRead.Is_Exist_Check(data)) SoundManager.getinstance().effect_add(data);
	}
	
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) 
	{
        // Touches are refused while another touch is being tracked or while the menu is hidden, so
        // only one touch drives the menu at a time.
        if (state != CCMenu.MenuState.kMenuStateWaiting || ! visible_)
            return false;

        selectedItem = this.itemForTouch(event);
        if (selectedItem != null) 
        {
            selectedItem.selected();
            state = CCMenu.MenuState.kMenuStateTrackingTouch;
            return true;
        }

        return false;
    }

	@Override
	public boolean ccTouchesEnded(MotionEvent event) 
	{
        if (state == CCMenu.MenuState.kMenuStateTrackingTouch) 
        {
            // Release activates the item that ccTouchesMoved last left selected, which may differ
            // from the one first touched, or may be none.
            if (selectedItem != null) 
            {
                selectedItem.unselected();
                selectedItem.activate();
            }
            state = CCMenu.MenuState.kMenuStateWaiting;
            return true;
        }
        return false;
    }

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) 
	{
        if (state == CCMenu.MenuState.kMenuStateTrackingTouch) 
        {
            if (selectedItem != null)
                selectedItem.unselected();

            state = CCMenu.MenuState.kMenuStateWaiting;
            return true;
        }
        return false;
    }

	@Override
	public boolean ccTouchesMoved(MotionEvent event) 
	{        
        if (state == CCMenu.MenuState.kMenuStateTrackingTouch) 
        {
            CCMenuItem currentItem = itemForTouch(event);

            // Sliding off every item sets selectedItem to null, so a release there activates
            // nothing.
            if (currentItem != selectedItem) 
            {
                if (selectedItem != null)
                    selectedItem.unselected();

                selectedItem = currentItem;
                if (selectedItem != null)
                    selectedItem.selected();
            }
            return true;
        }
        return false;
    }

	@Override
	public void cleanup()
	{
		super.cleanup();
		// Null is stored after recycling, so a second cleanup call skips the bitmap.
		if(bitmap!=null){
			bitmap.recycle();
			bitmap = null;
		}
	}
	
}
