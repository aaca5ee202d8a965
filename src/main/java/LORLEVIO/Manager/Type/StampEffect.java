/*
 * A touch layer that lets the user pick one of several stamp images and then place it by tapping
 * inside a configured catch rectangle. add builds the layer, creates the child stampLayer that
 * holds placed stamps, and schedules addStamp_Btn, which builds one menu per stamp image plus an
 * undo menu and a delete-all menu. Picking a stamp stores its image path in stamp_path, and the
 * next matching touch drops a copy at the touch point and clears the path, so each pick places one
 * stamp. Undo and delete-all touch only stampLayer's children, so the menus are never removed by
 * them.
 */
package LORLEVIO.Manager.Type;

import LORLEVIO.Cocos2d_Modify.CCLayer_;
import LORLEVIO.Cocos2d_Modify.CCMenu_;
import LORLEVIO.GraphicUtil.BMAImgClass;
import LORLEVIO.Parser.BMA_data;
import LORLEVIO.Util.BmaPageOption;
import LORLEVIO.Util.GetMachingValue;
import LORLEVIO.Util.SoundManager;

import android.view.MotionEvent;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class StampEffect extends CCLayer_ {
	
	/**
	 * Holds only the placed stamps; the menus are added to this layer directly, which keeps undo
	 * and delete-all from removing buttons.
	 */
	CCLayer stampLayer = null;
	
	public static StampEffect add(BMA_data.effect_class effect_info){
		StampEffect stampeffect = new StampEffect();
		stampeffect.setPosition(0,0);
		stampeffect.effect = effect_info;
		stampeffect.addChild(stampeffect.stampLayer = CCLayer.node());
		stampeffect.stampLayer.setPosition(0,0);
		// effect is assigned above before this runs because addStamp_Btn reads it; the string must
		// match the public method name exactly.
		stampeffect.runAction(CCCallFunc.action(stampeffect, "addStamp_Btn"));
		stampeffect.setIsTouchEnabled(true);
		
		return stampeffect;
	}
	
	/**
	 * An empty path means no stamp is selected, and ccTouchesBegan ignores touches until a stamp
	 * button fills it.
	 */
	String stamp_path ="";
	public void addStamp_Btn(){
		CCMenu_ stampMenu;
		// Each stamp image gets its own CCMenu_ so the callback can read that menu's
		// select_img_path and touch_sound through the sender's parent; paths are current page
		// folder + effect folder + file name.
		for(int i=0;i<effect.getStamp_Img_Count();i++){
			stampMenu = CCMenu_.create();
			addChild(stampMenu.addChild(BMAImgClass.itemLoad(BmaPageOption.getPage(BmaPageOption.PageNumber)+effect.getFolder_Name()+String.valueOf(effect.getStamp_Img(i).getFileName()),
					effect.getStamp_Img(i).getX(),effect.getStamp_Img(i).getY(),this,"btn_Stamp_Callback")));
			// The item just added is the menu's last child, so that is the one scaled.
			stampMenu.getChildren().get(stampMenu.getChildren().size()-1).setScale(effect.getStamp_Img(i).getScale());
			stampMenu.setTouch_Sound(BmaPageOption.getPage(BmaPageOption.PageNumber)+effect.getFolder_Name()+String.valueOf(effect.getStamp_Img(i).getSound()));
			stampMenu.setPosition(0,0);
			// This is the value btn_Stamp_Callback copies into stamp_path.
			stampMenu.select_img_path = BmaPageOption.getPage(BmaPageOption.PageNumber)+effect.getFolder_Name()+String.valueOf(effect.getStamp_Img(i).getFileName());
		}
		
		stampMenu = CCMenu_.create();
		addChild(stampMenu.addChild(BMAImgClass.itemLoad(BmaPageOption.getPage(BmaPageOption.PageNumber)+effect.getFolder_Name()+String.valueOf(effect.getUndo_Img().getFileName()), 
				effect.getUndo_Img().getX(), effect.getUndo_Img().getY(), this, "btn_Undo_Callback")));
		stampMenu.getChildren().get(stampMenu.getChildren().size()-1).setScale(effect.getUndo_Img().getScale());
		stampMenu.setPosition(0,0);
		stampMenu.setTouch_Sound(BmaPageOption.getPage(BmaPageOption.PageNumber)+effect.getFolder_Name()+effect.getUndo_Img().getSound());
		
		//초기화
		stampMenu = CCMenu_.create();
		addChild(stampMenu.addChild(BMAImgClass.itemLoad(BmaPageOption.getPage(BmaPageOption.PageNumber)+effect.getFolder_Name()+String.valueOf(effect.getDelete_All_Img().getFileName()),
				effect.getDelete_All_Img().getX(), effect.getDelete_All_Img().getY(), this, "btn_Delete_All_Callback")));
		stampMenu.getChildren().get(stampMenu.getChildren().size()-1).setScale(effect.getDelete_All_Img().getScale());
		stampMenu.setPosition(0,0);
		stampMenu.setTouch_Sound(BmaPageOption.getPage(BmaPageOption.PageNumber)+effect.getFolder_Name()+effect.getDelete_All_Img().getSound());
		
	}

	/**
	 * sender is a menu item whose parent is one of the per-stamp menus; picking another stamp
	 * before placing simply replaces the selection.
	 */
	public void btn_Stamp_Callback(Object sender){
		SoundManager.getinstance().effect(((CCMenu_)(((CCNode)sender).getParent())).touch_sound);
		stamp_path =((CCMenu_)(((CCNode)sender).getParent())).select_img_path; 		
	}
	
	public void btn_Undo_Callback(Object sender){
		// Removes the most recently placed stamp (last child); on an empty layer it does nothing.
		if(stampLayer.getChildren().size() > 0){
			stampLayer.removeChild(stampLayer.getChildren().get(stampLayer.getChildren().size()-1), true);
		}
	}
	
	public void btn_Delete_All_Callback(Object sender){
		stampLayer.removeAllChildren(true);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Converts the Android view coordinates (origin top-left) into GL coordinates (origin
		// bottom-left) so they compare with the catch rectangle and node positions.
		CGPoint touchPoint = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		// A stamp is placed only when one is selected and the touch passes the match test against
		// the configured catch rectangle.
		if(!stamp_path.equals("") && GetMachingValue.mach(CGRect.make(effect.getCatch_Rect().getX(), effect.getCatch_Rect().getY(), effect.getCatch_Rect().getWidth(), effect.getCatch_Rect().getHeight()), 
				CGPoint.ccp(touchPoint.x, touchPoint.y))){
			SoundManager.getinstance().ment(BmaPageOption.getPage(BmaPageOption.PageNumber)+effect.getFolder_Name()+effect.getSoundEffect().getTouch_Sound(), false);
			stampLayer.addChild(BMAImgClass.ImgLoad(stamp_path, touchPoint.x,touchPoint.y));
			// Centers the stamp image on the touch point instead of placing its corner there.
			stampLayer.getChildren().get(stampLayer.getChildren().size()-1).setAnchorPoint(0.5f,0.5f);
			
			// Clearing the path disarms placement, so the next touch places nothing until a stamp
			// is picked again.
			stamp_path = "";

		}
		// The touch is passed to the parent whether or not a stamp was placed.
		return super.ccTouchesBegan(event);
	}
}
