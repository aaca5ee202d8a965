/*
 * Loads the effect's background image and sets it rocking forever between two angles chosen at
 * random when it is built.
 */
package LORLEVIO.Manager.Type;

import LORLEVIO.GraphicUtil.BMAImgClass;
import LORLEVIO.Parser.BMA_data;
import LORLEVIO.Util.BmaPageOption;

import java.util.Random;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;

public class SpriteEffect {

/**
 *  
 * Method Name: RockingImage 
 * Input parameter: effect_class effect 
 * Output parameter: CCSprite
 */
	public static CCSprite RockingImage(BMA_data.effect_class effect)
	{
		Random tempR = new Random();
		Random tempRt = new Random();
		int sign=1;
		if(tempRt.nextBoolean())
			sign=-1;
		
		// nextInt() can be negative, so nextInt() % 5 is -4..4: the first angle lands in 1..9
		// degrees, the second in -9..-1, both flipped by sign; e.g. remainders 2 and -3 with sign
		// 1 give 7 and -2.
		CCRotateTo Rig = CCRotateTo.action(1,(tempR.nextInt()%5+5)*sign);
		CCRotateTo Lef = CCRotateTo.action(1,(-5-tempR.nextInt()%5)*sign);
		CCSequence seq = CCSequence.actions(Rig,Lef);
		
		CCRepeatForever RAc = CCRepeatForever.action(seq);
		
		CCSprite sprite =  BMAImgClass.ImgLoad(BmaPageOption.getPage(BmaPageOption.PageNumber)+effect.getFolder_Name()+effect.getBackground_Img().getFileName(),
				effect.getBackground_Img().getX(),effect.getBackground_Img().getY());
		
		sprite.runAction(RAc);
	
		
		return sprite;
	}
}
