/*
 * Cocos2d layer holding one corner button. When a companion package is installed the button opens
 * it; otherwise it shows that package's store page and animates to draw attention. The button is
 * only built on Android releases of 4.0 or later. Both tap handlers first require the owning
 * PageLayer's main menu to accept touches. While a download or delete is in progress they show a
 * toast on the UI thread instead of acting.
 */
package LORLEVIO.Layer;

import LORLEVIO.GraphicUtil.BMAImgClass;
import LORLEVIO.Util.BmaPageOption;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.Tellavex.DreamWord.R;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

@SuppressLint("NewApi")
public class Kids_World_Button extends CCLayer{

	public static final float KIDS_VISIBLE_VERSION = 4.0f;
	public static final String KIDS_APPLE_PACKNAME = "com.bluepin.kidsworldforgoogleplay";
	public static final String APPLE_SELLER_DETAIL_URL = "samsungapps://SellerDetail/SELLER_ID";
	
	public static final String MARKET_PRODUCTDETAIL_URL = "market://details?id=";
	CCMenuItemSprite mitem;
	PageLayer pagelayer;
	CCMenu menu = CCMenu.menu();
	
	
	
	public Kids_World_Button(PageLayer pagelayer) {
		this.pagelayer = pagelayer;
		if( VerSion_ICE()){
		
			menu.addChild(kidsButton());
			menu.setAnchorPoint(0, 1);
			menu.setPosition( 0, 0 );
			addChild(menu);
		
		}
	}
	
	/**
	 * Builds a looping wiggle from frames kw_qicon_001 to kw_qicon_004 at 0.1 s each. After a 1.5
	 * s pause the frames play forward and then in reverse, so one cycle lasts 1.5+0.4+0.4 = 2.3 s.
	 */
	public CCAction K_World_Action(){
		String imagefolderPath = "Kids_button_img/";
		String imagename = "kw_qicon_00";
		String imagformate = ".png";
		ArrayList<CCSpriteFrame> arraySprite = new ArrayList<CCSpriteFrame>();
		
		for (int i = 1; i < 5; i++) {
			String path = String.format("%s%s%d%s", imagefolderPath, imagename, i, imagformate);

			CCTexture2D btnTexture = CCTextureCache.sharedTextureCache()
					.addImage(path);
			
			CGRect textureRect = CGRect.make(0, 0, btnTexture.getWidth(),
					btnTexture.getHeight());

			CCSpriteFrame spirteFrame = CCSpriteFrame.frame(btnTexture,
					textureRect, CGPoint.make(0, 0));

			arraySprite.add(spirteFrame);
		}
		CCAnimation animation = CCAnimation.animation("K_World_Button", 0.1f,
				arraySprite);
		CCAnimate animate = CCAnimate.action(animation);
		CCRepeatForever ccrepeat = CCRepeatForever.action(CCSequence.actions( 
				CCDelayTime.action(1.5f),animate,animate.reverse()));

		return ccrepeat;
	}
	/**
	 * Keeps the major number and one digit after the first dot. "4.4.2" becomes 4.4 and "4.0.3"
	 * becomes 4.0, and both pass the threshold. "2.3.6" gives 2.3, so the button is not built.
	 */
	public boolean VerSion_ICE(){
		String release = Build.VERSION.RELEASE;
		int dot = release.indexOf( "." );
		// releases without a minor part (e.g. "10") are used whole
		String version = dot < 0 ? release : release.substring( 0, dot + 2 );
		float ver = Float.parseFloat( version );
		if( ver >= KIDS_VISIBLE_VERSION ){
			return true;
		}
		else
			return false;		
	}
	

	/**
	 * getApplicationInfo throws when the package is absent, which leaves check false; any other
	 * exception is treated the same way.
	 */
	public boolean AppleInstallCheck()
	{
		PackageManager pkm = BmaPageOption.getinstance().shareActivity.getPackageManager();
		boolean check = false;
		try
		{
			pkm.getApplicationInfo( KIDS_APPLE_PACKNAME,	PackageManager.GET_META_DATA );
			check = true;
		}
		catch( Exception e )
		{
		}
		return check;
	}

	/**
	 * The same sprite serves as both the normal and the selected image, so a tap shows no pressed
	 * state. The selector is passed as a string, and cocos2d invokes the public method of that
	 * name with an Object sender. goKidsWorld and goMarket must therefore keep their names and
	 * signatures.
	 */
	public CCMenuItemSprite kidsButton(){
		String callfunction;
		CCSprite kidsDefualt;
		kidsDefualt = BMAImgClass.ImgLoad("Kids_button_img/kw_qicon_001.png", 100, 700);
		
		// Only the store variant gets the animation; the installed case shows a still icon.
		if(  AppleInstallCheck() ){
			callfunction = "goKidsWorld";
		}
		else
		{
			callfunction = "goMarket";
			kidsDefualt.runAction( K_World_Action() );
		}
		
		mitem = CCMenuItemSprite.item(kidsDefualt, kidsDefualt, this, callfunction);
		mitem.setPosition(60, 740);

		return mitem;
	}
	

	public void goKidsWorld( Object sender )
	{
		// When the main menu is not touch enabled, the tap is ignored without feedback.
		if( pagelayer.Main_menu.isTouchEnabled() ){
			if ( pagelayer.is_downloading || pagelayer.is_all_downloading  || pagelayer.is_delete ){
				CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// A pending delete takes priority over a download when choosing the toast
						// text.
						if( pagelayer.is_delete )
							Toast.makeText( CCDirector.sharedDirector().getActivity(), R.string.open_delete_button, Toast.LENGTH_SHORT ).show();
						else
							Toast.makeText( CCDirector.sharedDirector().getActivity(), R.string.downloading, Toast.LENGTH_SHORT ).show();
					}
				});
			}
			else{
				// Launches the installed package, then finishes this activity and kills the
				// process, so nothing after this call runs.
				BmaPageOption.getinstance().shareActivity.startActivity(BmaPageOption.getinstance().shareActivity.getApplicationContext().getPackageManager().getLaunchIntentForPackage(KIDS_APPLE_PACKNAME));
				
				
				BmaPageOption.getinstance().shareActivity.finish();
				//kill process
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
	}
	
	public void goMarket( Object sender )
	{
		if( pagelayer.Main_menu.isTouchEnabled() ){
			if ( pagelayer.is_downloading || pagelayer.is_all_downloading || pagelayer.is_delete  ){
				CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if( pagelayer.is_delete )
							Toast.makeText( CCDirector.sharedDirector().getActivity(), R.string.open_delete_button, Toast.LENGTH_SHORT ).show();
						else
							Toast.makeText( CCDirector.sharedDirector().getActivity(), R.string.downloading, Toast.LENGTH_SHORT ).show();
					}
				});
			}
			else{
				BmaPageOption.getinstance().shareActivity.startActivity(
						new Intent(Intent.ACTION_VIEW,
								Uri.parse(MARKET_PRODUCTDETAIL_URL
										+ KIDS_APPLE_PACKNAME)));
			}
		}

	}

}
