/*
 * Builds a layer from an effect entry that shows a background sprite with a touch image beside it,
 * and reacts when the background is touched. `add` loads both images from the current page's
 * effect folder, starts the blinking for the ISACC subcase and stores the effect. A touch on the
 * background then plays the subcase animation and the effect's sound. While a touch is active,
 * every HiddenCharacter under the same parent is locked, and `ccTouchesEnded` unlocks them all.
 */
package LORLEVIO.Manager.Type;

import LORLEVIO.Cocos2d_Modify.CCLayer_;
import LORLEVIO.GraphicUtil.BMAImgClass;
import LORLEVIO.Parser.BMA_data;
import LORLEVIO.Util.BmaPageOption;
import LORLEVIO.Util.GetMachingValue;
import LORLEVIO.Util.SoundManager;

import android.view.MotionEvent;


import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCJumpBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class HiddenCharacter extends CCLayer_
{
    /**
     * Subcase codes compared with `effect.getSubcase_Type()`; FOCUS_JUMP has no setup in `add` and
     * only acts on touch.
     */
    private static final int FOCUS_FADEIN=0;
    private static final int ISACC_TYPE=1;
    private static final int BIGBOOK_TYPE=2;
    private static final int FOCUS_JUMP=3;
    
    /**
     * Set to 1 on every sibling HiddenCharacter while one of them handles a touch, so only the
     * first hit layer responds until the touch ends.
     */
    private int overlap_Check=0;
    
    public static HiddenCharacter add(BMA_data.effect_class effectRef)
    {
        HiddenCharacter layer = new HiddenCharacter();
        layer.setIsTouchEnabled( true );
        CCSprite sprite=BMAImgClass.ImgLoad(
                (BmaPageOption.getPage(BmaPageOption.PageNumber)+
                        effectRef.getFolder_Name()+effectRef.getBackground_Img().getFileName()),
                effectRef.getBackground_Img().getX(),
                effectRef.getBackground_Img().getY());
        // Added first, so it is child 0, which the touch handler tests and animates.
        layer.addChild( sprite );
        
        // The touch image's position is offset from the background position by half the
        // background's width and height.
        CCSprite touch_img=BMAImgClass.ImgLoad(
                (BmaPageOption.getPage(BmaPageOption.PageNumber)+
                        effectRef.getFolder_Name()+effectRef.getTouch_Img()),
                (effectRef.getBackground_Img().getX()+(sprite.getContentSize().getWidth()/2)),
                (effectRef.getBackground_Img().getY()-(sprite.getContentSize().getHeight()/2)));
        layer.addChild( touch_img,0);
        
        switch(effectRef.getSubcase_Type())
        {
            case FOCUS_FADEIN:
                break;
            case ISACC_TYPE:
                //특정한 행동(?) 하면 불 들어옴
                sprite.setOpacity(0);
                touch_img.runAction(CCRepeatForever.action(CCSequence.actions(CCFadeIn.action(0.5f),CCFadeOut.action(0.5f))));
                break;
            case BIGBOOK_TYPE:
                break;
            default:
                break;
        }
        
        layer.effect = effectRef;
        return layer;
    }
    
    @Override
    public boolean ccTouchesBegan(MotionEvent arg0)
    {
        CGPoint location = CCDirector.sharedDirector().convertToGL( CGPoint.ccp( arg0.getX(), arg0.getY() ) );
        // Requires no lock, a background with no running actions so a fade or jump is not
        // restarted, and a point that GetMachingValue.mach accepts for the background.
        if(overlap_Check!=1&&getChildren().get(0).numberOfRunningActions()==0&&GetMachingValue.mach(getChildren().get(0), location)) //여러개의 터치포인트 가져도 그냥 그중하나를 받음
        {
            // Locks this layer and all sibling HiddenCharacter layers under the same parent.
            for(CCNode node:getParent().getChildren()) {
                if(node instanceof HiddenCharacter) {
                    ((HiddenCharacter)node).overlap_Check=1;
                }
            }
            switch(effect.getSubcase_Type())
            {
                case FOCUS_FADEIN:
                    this.runAction(CCFadeIn.action(1));
                    break;
                case ISACC_TYPE:
                    getChildren().get(0).runAction(CCFadeIn.action(1));
                    break;
                case BIGBOOK_TYPE:
                    break;
                case FOCUS_JUMP:
                    // Jumps in place: zero offset, height 30, two jumps over 2 seconds.
                    getChildren().get(0).runAction(CCJumpBy.action(2, CGPoint.ccp(0,0), 30, 2));
                    break;
            }
            SoundManager.getinstance().ment((BmaPageOption.getPage(BmaPageOption.PageNumber)+
                    effect.getFolder_Name()+effect.getSound()),false);
        }
        return super.ccTouchesBegan(arg0);
    }
    @Override
    public boolean ccTouchesEnded(MotionEvent arg0) {
        // Releases the lock on all siblings, whichever layer set it.
        for(CCNode node:getParent().getChildren()) {
            if(node instanceof HiddenCharacter) {
                ((HiddenCharacter)node).overlap_Check=0;
            }
        }
        return super.ccTouchesEnded(arg0);
    }
    
    /**
     * Takes an untyped sender so it can be named as an action callback; removes that node with
     * cleanup.
     */
    public void removeChild(Object sender)
    {
        this.removeChild((CCNode)sender, true);
    }
    
}
