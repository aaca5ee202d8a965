package LORLEVIO.Manager.Type;

import LORLEVIO.GraphicUtil.BMAImgClass;
import LORLEVIO.Manager.BmaManager;
import LORLEVIO.Parser.BMA_data;
import LORLEVIO.Util.BmaPageOption;

import android.view.MotionEvent;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * Layer that previews neighbouring pages while dragging and snaps to the previous, current or next
 * page when the touch ends.
 */
public class FilickingLayer extends CCLayer{
	
	CCLayer moveLayer = null;
	float prevPosX = 0;
	int selNum = 0;
	public void TouchesBegan(MotionEvent arg0)
	   {
		CGPoint tPoint = CCDirector.sharedDirector().convertToGL(CGPoint.make(arg0.getX(),arg0.getY()));
	
	    // Each new touch rebuilds the preview from scratch, so children are always the background
	    // at index 0 followed by up to three page sprites in page order.
	    removeAllChildren(true);
		
		addChild(BMAImgClass.ImgLoad_Anchor_Start("flick_Background.jpg",0,0));
		((CCSprite) this.getChildren().get(0)).setOpacity(1);
		for(int i = -1; i<2; i++){
			// Pages outside 0..Page_Count-1 are skipped, so the first or last page yields only two
			// page sprites.
			if (BmaPageOption.PageNumber + i >= 0 && BmaPageOption.PageNumber + i < BMA_data.getInstance().getPage_Count())
			{
				CCSprite tempSpr = BMAImgClass.ImgLoad_Anchor_Start(BmaPageOption.getPage(BmaPageOption.PageNumber + i) + BmaPageOption.getPage_class(BmaPageOption.PageNumber + i).getBckground_Img().getFileName(),0,0);
				// Pages are laid side by side 1024 units apart: previous at -1024, current at 0,
				// next at 1024.
				tempSpr.setPosition(1024*i,0);
				tempSpr.setOpacity(1);
				
				addChild(tempSpr);
			}
		}
		
		prevPosX = tPoint.x;
	   }

	public void TouchesMoved(MotionEvent arg0)
	   {
		CGPoint tPoint = CCDirector.sharedDirector().convertToGL(CGPoint.make(arg0.getX(),arg0.getY()));
	
		float moveX = tPoint.x - prevPosX;
		
		if(((CCSprite)this.getChildren().get(0)).getOpacity() == 1) {
			((CCSprite)this.getChildren().get(0)).setOpacity(255);
		}
		
		int Size=1;
		// Loops on Size, not i, starting at 1 so the background at index 0 stays fixed while every
		// page sprite follows the finger.
		for(int i = Size; Size < this.getChildren().size(); i++) {
			
			CCSprite tSprite = (CCSprite)this.getChildren().get(Size);
			if(tSprite.getOpacity() == 1)
				tSprite.setOpacity(255);
			
			tSprite.setPosition((tSprite.getPosition().x) + moveX,tSprite.getPosition().y);
			Size++;
		}
		
		prevPosX = tPoint.x;
	
	   }

	public void TouchesEnded(MotionEvent arg0)
	   {
		CCDirector.sharedDirector().convertToGL(CGPoint.make(arg0.getX(),arg0.getY()));
		
		// Press duration in seconds; the snap animation takes half of it, capped at 0.5 s, so a
		// 0.4 s flick animates in 0.2 s.
		float time = ((float)(arg0.getEventTime() - arg0.getDownTime())/1000);
		float toTime;
		
		if(time >= 1){
			toTime = 0.5f;
		} else {
			toTime = time/2;
		}
		
		float moveX = 0;
		
		int curNum = CurNum();
		
		// 다음 페이지, 이전 페이지, 현재 페이지 중 어디로 맞출지 고른다
		// Pages lie 1024 apart, so a neighbour left of its place (or right, for the previous one)
		// was flicked in; a touch that did not move stays on the current page.
		if(BmaPageOption.PageNumber < BMA_data.getInstance().getPage_Count() - 1
				&& (this.getChildren().get(curNum + 1).getPosition().x) < 1024) {
			moveX = (this.getChildren().get(curNum + 1).getPosition().x);
			
			selNum = curNum + 1;
		} else if(BmaPageOption.PageNumber > 0
				&& (this.getChildren().get(curNum - 1).getPosition().x + (1024 * 2)) > 1024) {
			moveX = (this.getChildren().get(curNum - 1).getPosition().x);
			selNum = curNum - 1;
		} else {
			moveX = ((this.getChildren().get(curNum).getPosition().x));
			
			selNum = curNum;
		}
		
		// Negated so the chosen sprite ends at x = 0 and all others shift by the same amount.
		moveX *= -1;
		
		int Size=1;
		for(int i = Size; Size < this.getChildren().size(); i++) {
			
			// Only the chosen sprite's sequence calls MoveWnd, so the page switch runs once, after
			// its move finishes.
			if(selNum == Size) {
				this.getChildren().get(Size).runAction(CCSequence.actions(CCMoveTo.action(toTime, 
						CGPoint.make( this.getChildren().get(Size).getPosition().x + moveX, this.getChildren().get(Size).getPosition().y) ),
						CCCallFunc.action(this, "MoveWnd")
						));
			} else {
				this.getChildren().get(Size).runAction(CCSequence.actions(CCMoveTo.action(toTime, 
					CGPoint.make( this.getChildren().get(Size).getPosition().x + moveX, this.getChildren().get(Size).getPosition().y) )
					));
			}
			
			Size++;
		}
		
		prevPosX = 0;
		
		
		return;
	}
	
	/**
	 * The current page's child: after the background, and after the previous page when there is
	 * one.
	 */
	private int CurNum() {
		return BmaPageOption.PageNumber > 0 ? 2 : 1;
	}
	
	/**
	 * Called when the snap ends; turns the chosen child index back into a page change.
	 */
	public void MoveWnd() {
		
		// The previous and next pages lie on either side of the current one, which means no
		// change.
		int firstNum = CurNum() - 1;
		int thirdNum = CurNum() + 1;
		
		//밀린곳에 따라서 삭제를 할지 말지를 결정한다 그러면...
		if(selNum == thirdNum) {
			BmaPageOption.PageNumber++;
			BmaManager.getInstance().SetCurWnd(BmaPageOption.PageNumber, true);
			return;
		}
		
		if(selNum == firstNum) {
			BmaPageOption.PageNumber--;
			BmaManager.getInstance().SetCurWnd(BmaPageOption.PageNumber, true);
			return;
		}
		// 현재 페이지에 머물면 미리보기를 지운다
		removeAllChildren(true);
		return;
		
	}

}
