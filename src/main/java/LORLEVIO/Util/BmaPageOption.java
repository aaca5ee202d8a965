/*
 * Holds global page and path settings plus helpers that build asset paths from the parsed
 * BMA_data. Static fields carry the current page number, selection and options read and written
 * across the program, while the singleton instance carries shared Android and cocos2d references.
 * Paths are plain concatenations of BMA_PATH, the menus or pages folder with its first "/"
 * removed, the specific menu or page folder, and a file name; no separator is inserted between the
 * parts.
 */
package LORLEVIO.Util;

import LORLEVIO.InAppBilling.Splash;
import LORLEVIO.Parser.BMA_data;

import android.app.Activity;
import android.widget.FrameLayout;


import org.cocos2d.layers.CCLayer;

public class BmaPageOption {
	//Macro
	public static final String AESKEY = "";
	/**
	 * StampEffect and BMA_Recording read this to build folder and file names, so changing it
	 * redirects their paths.
	 */
	public static int PageNumber = 0;
	public static int selectIndex = 0;
	public static long CUTLINETIME = 1500;
	public static boolean MenubarSate= false;
	public static String BUNDLENAME = "bundlename";
	

	public static String SPLASHPATH = "loading.png";
	public static String BMA_PATH ="";
	
	
	/**
	 * These instance fields are reached through getinstance; after BmaPageOptionNull, the next
	 * getinstance returns a fresh instance with all of them null.
	 */
	public Activity shareActivity = null;
	public FrameLayout shareFrame = null;
	public Splash shareSplash = null;
	public CCLayer shareLayer = null;
	
	//single메소드 작업.
	private static BmaPageOption singleton = null;
	
	public static BmaPageOption getinstance(){
		if(singleton==null)
			singleton = new BmaPageOption();
		return singleton;
	}
	
	public static void BmaPageOptionNull(){
		singleton = null;
	}
	// BMA 경로 불러오기 메소드
	public static String getMenus(){
		// replaceFirst removes only the first "/"; e.g. BMA_PATH "root/" and folder "/menus/" give
		// "root/menus/".
		return BMA_PATH + BMA_data.getInstance().getMenus().getFolder_Name().replaceFirst("/", "");
	}
	
	public static String getMenu(int menuNum){
		// Appends the menu's own folder, e.g. "root/menus/" + "m1/" gives "root/menus/m1/".
		return getMenus() + BMA_data.getInstance().getMenus().getMenu(menuNum).getFolder_Name();
	}
	
	public static String getPages(){
		return BMA_PATH + BMA_data.getInstance().getPages().getFolder_Name().replaceFirst("/", "");
	}
	
	/**
	 * The parameter shadows the static PageNumber, so the page used is the argument, not the
	 * current page.
	 */
	public static String getPage(int PageNumber){
		return getPages() + BMA_data.getInstance().getPages().getPage(PageNumber).getFolder_Name();
	}
	/**
	 * Equal to getPage(pageNumber) followed by the effect's folder name.
	 */
	public static String getEffect(int pageNumber,int EffectNumber){
		return getPages() + BMA_data.getInstance().getPages().getPage(pageNumber).getFolder_Name() +
				BMA_data.getInstance().getPages().getPage(pageNumber).getEffects().getEffect(EffectNumber).getFolder_Name();
	}
	
	public static BMA_data.menus_class getMenus_class(){
		return BMA_data.getInstance().getMenus();
	}

	public static BMA_data.menu_class getMenu_class(int MenuNumber){
		return BMA_data.getInstance().getMenus().getMenu(MenuNumber);
	}
	public static BMA_data.page_class getPage_class(int PageNumber){
		return BMA_data.getInstance().getPages().getPage(PageNumber);
	}
	
	public static BMA_data.pages_class getPage_class(){
		return BMA_data.getInstance().getPages();
	}
	
	
	//Get Function of Menu
	public static String getMenuPopupBG(int menuNumber) {
		return getMenu(menuNumber)+BMA_data.getInstance().getMenus().getMenu(menuNumber).getPopup().getPopup_bg();
	}

	public static String getMenuRecod_BtnImg(int menuNumber) {
		return getMenu(menuNumber)+BMA_data.getInstance().getMenus().getMenu(menuNumber).getPopup().getRecord_Btn_Img();
	}

	public static String getMenuRecodionImg(int menuNumber) {
		return getMenu(menuNumber)+BMA_data.getInstance().getMenus().getMenu(menuNumber).getPopup().getRecording_Icon();
	}

	public static String getMenuPreview(int menuNumber, int PreviewNumber) {
		// Example: preview path "p/", extension "png" and PreviewNumber 2 give getMenu(menuNumber)
		// + "p/2.png".
		return getMenu(menuNumber)+BMA_data.getInstance().getMenus().getMenu(menuNumber).getPopup().getPreview_Filepath()+PreviewNumber+"."+BMA_data.getInstance().getMenus().getMenu(menuNumber).getPopup().getPreview_Extension();
	}
	

	public static String getMenuPopupBackGround(int menuNumber) {
		return getMenu(menuNumber)+BMA_data.getInstance().getMenus().getMenu(menuNumber).getPopup().getBackground_Img();
	}

	public static int getMenuCount(int menuNumber) {
		return BMA_data.getInstance().getMenus().getMenu(menuNumber).getPopup().getCount();
	}

	public static String getMenuDefaultIcon(int menuNumber) {
		// Builds from the menus folder and the shared icon name, so the result does not depend on
		// menuNumber.
		return getMenus()+BMA_data.getInstance().getMenus().getIcon_Img();
	}
	
	public static int getMenuType(int menuNumber){
		return BMA_data.getInstance().getMenus().getMenu(menuNumber).getType();
	}
	
	public static float getMenuX(int menuNumber){
		return BMA_data.getInstance().getMenus().getMenu(menuNumber).getX();
	}
	
	public static float getMenuY(int menuNumber){
		return BMA_data.getInstance().getMenus().getMenu(menuNumber).getY();
	}
	
	public static float getMenuWidth(int menuNumber){
		return BMA_data.getInstance().getMenus().getMenu(menuNumber).getWidth();
	}
	
	public static float getMenuHeight(int menuNumber){
		return BMA_data.getInstance().getMenus().getMenu(menuNumber).getHeight();
	}
	

	public static String getMenuIconImg(int i) {
		// Uses the same shared icon name as getMenuDefaultIcon but inside menu i's own folder.
		return getMenu(i)+ BMA_data.getInstance().getMenus().getIcon_Img();
	}

	public static String getMenuSoundFile(int i) {
		return getMenu(i)+ BMA_data.getInstance().getMenus().getMenu(i).getSound_Effect();
	}
	public static String BackGroundImg(int pageNumber){
		// The background file name is appended to the pages folder itself, not to the page's own
		// folder as getPage does.
		return getPages()+BMA_data.getInstance().getPages().getPage(pageNumber).getBckground_Img().getFileName();
	}
	public static float getPageX(int pagenumber){
		// Returns the X of the page's background image.
		return BMA_data.getInstance().getPages().getPage(pagenumber).getBckground_Img().getX();
	}

}
