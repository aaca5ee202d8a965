/*
 * Holds a shared screen size and the scale factors that map layout values drawn for a 1024x768
 * viewer with a 140-pixel menu on each side onto the real display. setDisplay must run first: it
 * stores the display's long side as the width and its short side as the height, and computes the
 * viewer width, the menu width and both rates. Until then every getter returns 0. The GetOperater
 * methods multiply a design value by one of these factors.
 */
package Bluepin.lib;

import android.os.Build;
import android.view.Display;

public class GetSizeResolution {
	private final float val_requler = (float) 1.7;
	static GetSizeResolution singleton = null;
	public float screenWidth = 0, screenHeight = 0;
	private float widthrate;
	private float heightrate;

	private final int val_height = 768;
	public final  int val_width = 1024;
	private final  int val_Indicator = 48;
	private final float val_menu = 140;

	private int viewerWidth;
	private int menuWidth;

	public static GetSizeResolution getinstance() {
		if (singleton == null) {
			singleton = new GetSizeResolution();
		}
		return singleton;
	}

	public GetSizeResolution() {

	}

	public void setDisplay(Display display) {
		if (display.getHeight() < display.getWidth()) {
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		} else {
			screenWidth = display.getHeight();
			screenHeight = display.getWidth();
		}
		try {
			FileWriteRead.Log("d","System Info","HARDWARE :"+Build.HARDWARE);
			FileWriteRead.Log("d","System Info","MANUFACTURER :"+Build.MANUFACTURER);
			FileWriteRead.Log("d","System Info","DEVICE :"+Build.DEVICE);
			FileWriteRead.Log("d","System Info","BOARD :"+Build.BOARD);
			FileWriteRead.Log("d","System Info","HARDWARE :"+Build.HARDWARE);
		} catch (Exception e) {
		}
		
		// Keeps the text up to one character after the first dot, so "3.1" stays "3.1" and "4.0.3"
		// becomes "4.0"; only 3.0 and 3.1 lose 48 pixels of height.
		String version=Build.VERSION.RELEASE.substring(0, Build.VERSION.RELEASE.indexOf(".")+2);
		if(version.equals("3.0")||version.equals("3.1")){
			screenHeight = screenHeight - val_Indicator;
		}

		FileWriteRead.Log("d", "GetSizeResolution", "width :" + screenWidth
				+ "height :" + screenHeight);

		widthrate = SetWidthRate();
		heightrate = SetHeightRate();
	}

	private float SetWidthRate() {
		// viewer plus a menu on each side
		float rate = this.screenWidth / (val_width + val_menu * 2);
		viewerWidth = (int) (this.screenHeight * 1.3f);
		menuWidth = Math.round(val_menu * rate);
		
		int dif = (int) screenWidth -(viewerWidth + menuWidth*2);
		if(dif==0){
			FileWriteRead.Log("d", "GetSizeResolution.GetWidth()", rate+"");
			
		}else{
			menuWidth = (int) (menuWidth + dif * 0.2f);
			viewerWidth = (int) (screenWidth-menuWidth*2);
			rate = viewerWidth/(float)val_width;
			FileWriteRead.Log("d", "GetSizeResolution.GetWidth()", rate+"");
		}
		
		return rate;
	}

	private float SetHeightRate() {
		float rate = this.screenHeight / val_height;
		FileWriteRead.Log("d", "GetSizeResolution.GetHeight()", rate+"");
		return rate;
	}

	public int GetViewerWidth() {
		return viewerWidth;
	}

	public int GetViewerHeight() {
		return Math.round(screenHeight);
	}



	public float GetOperaterWidth(float value) {

		return widthrate * value;
	}

	public float GetOperaterWidth_Menu(float value) {

		// Scales by the final menu width over 140, which can differ from widthrate after the
		// leftover split.
		return (menuWidth/val_menu) * value;
	}

	public float GetOperaterHeight(float value) {

		return heightrate * value;
	}

	public float GetOperaterWidth_byViewer(float value) {

		return ((float)viewerWidth/(float)val_width) * value;
	}

	/**
	 * The container's layouts are drawn for 1280x800.
	 */
	public float GetWidthRate() {
		// Ignores the viewer and menu split and scales the whole screen straight against 1280x800.
		return screenWidth / 1280;
	}

	public float GetHeightRate() {
		return screenHeight / 800;
	}

	public float GetMenuWidthOfOne() {
		return menuWidth;
	}



}
