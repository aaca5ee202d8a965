/*
 * Draws a tinted brush stroke into a full-window render texture while the user drags, and for the
 * WITH_LINE subcase adds a marker sprite that then walks along the drawn path. Setup waits 0.1 s
 * for `Callback`, which creates the texture and brush and enables touch and `update`. The touch
 * handlers only move `positionLayer` and set `touchCheck`. `update` reads them every frame: it
 * paints while dragging and replays the recorded points when the drag stops.
 */
package LORLEVIO.Manager.Type;

import LORLEVIO.GraphicUtil.BMAImgClass;
import LORLEVIO.Parser.BMA_data;
import LORLEVIO.Util.BmaPageOption;

import android.view.MotionEvent;

import java.util.ArrayList;

import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.instant.CCFlipX;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCJumpBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCRenderTexture;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class LineDraw_RT extends CCLayer implements UpdateCallback {

	public final int SUBCASE_TYPE_NOTHING = 0;
	public final int SUBCASE_TYPE_WITH_LINE = 1;
	
	public CCRenderTexture target;
	CCSprite brush;
	private int brushWidth = 2;
	/**
	 * 1000 means idle, 1002 touched but not moved, and 1001 dragging; a move only counts if a
	 * touch began.
	 */
	public int touchCheck = 1000;
	BMA_data.effect_class effect = null;
	
	CCLayer mainLayer = null;
	private ArrayList<CGPoint> array = null;
	private CCLayer positionLayer = null;
	
	public LineDraw_RT(BMA_data.effect_class e) 
	{
		effect = e;
		CCDirector.sharedDirector().winSize();
		
		// Texture and brush creation is deferred to `Callback`, 0.1 s after construction.
		this.runAction(CCSequence.actions(CCDelayTime.action(0.1f), CCCallFunc.action(this, "Callback")));
		
		// `positionLayer` is never added as a child; it only holds the latest accepted touch
		// point, which `update` reads back as a world position.
		positionLayer = CCLayer.node();
	}
	
	public void Callback()
	{
		try
		{
			CGSize s = CCDirector.sharedDirector().winSize();
			target = CCRenderTexture.renderTexture((int)s.width, (int)s.height);
			target.setPosition(s.width / 2, s.height / 2);
			
			this.addChild(target, 0);
			target.clear(0, 0, 0, 0f);
			
			brush = CCSprite.sprite(BmaPageOption.getPages() + BmaPageOption.getPage_class(BmaPageOption.PageNumber).getFolder_Name() + effect.getFolder_Name() + effect.getStreak_Img());
			brush.setAnchorPoint(0, 0);
			brush.setColor(ccColor3B.ccc3(effect.getColor().r, effect.getColor().g, effect.getColor().b));
			
			if(effect.getSubcase_Type() == SUBCASE_TYPE_WITH_LINE) {
				mainLayer = CCLayer.node();
				this.addChild(mainLayer);
			
				this.getChildren().get(this.getChildren().size() - 1).setPosition(0, 0);
			}
			
			this.setIsTouchEnabled(true);

			scheduleUpdate();
		}
		catch (Exception e) {

		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		if(target != null) {
			target.removeSelf();
			target = null;
		}
		super.finalize();
	}
	@Override
	public boolean ccTouchesBegan(MotionEvent event) 
	{
		CGPoint location = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
		
		previousLocation = location;
		
		positionLayer.setPosition(location);
		
		touchCheck = 1002;
		
		return super.ccTouchesBegan(event);
	}

	CGPoint previousLocation = CGPoint.zero();
	@Override
	public boolean ccTouchesMoved(MotionEvent event) 
	{		
		CGPoint location = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
		
		
		float distance = CGPoint.ccpDistance(location,previousLocation);
		
		// Moves shorter than half the brush width are ignored, so the pen point only jumps in
		// brush-sized steps.
		if (distance > brush.getBoundingBox().size.width/2)
		{
			positionLayer.setPosition(location);
		}
		if(touchCheck != 1000) {
			touchCheck = 1001;
		}
		
		return super.ccTouchesMoved(event);
	}
		
	@Override
	public boolean ccTouchesEnded(MotionEvent event) 
	{		
		CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
		
		touchCheck = 1000;
		
		return super.ccTouchesEnded(event);
	}
	@Override
	public void update(float d) 
	{
		CGPoint location = positionLayer.convertToWorldSpace(0,0);
		
		CCSequence sequence = null;
		
		if(touchCheck != 1001) //드래그 중이 아닐 때
		{
			if(array != null) {
				
				// With two or more points, the marker is made visible and moves to the second
				// point over 0.2 s. It is flipped when that point is nearer the origin than the
				// first. Then the first point is dropped, so one point is consumed per frame.
				if(array.size() >= 2) {
					
					if(((CCSprite)getChildByTag(1)).getOpacity() == 1)
						((CCSprite)getChildByTag(1)).setOpacity(255);
					
					sequence = CCSequence.actions(CCMoveTo.action(0.2f, array.get(1)),
							CCFlipX.action(CGPoint.ccpLength(array.get(1)) - CGPoint.ccpLength(array.get(0)) >= 0 ? false:true)
						);
					
					array.remove(0);
				}
				
				
				// The final point ends the walk: for [a, b], the sequence moves to b, moves to b
				// again, jumps twice, and then the marker is removed. The list is then discarded.
				if(array.size() == 1) {
					
					if(sequence == null) {
						sequence = CCSequence.actions(CCMoveTo.action(0.2f, array.get(0)));
					} else {
						sequence = CCSequence.actions(sequence, CCMoveTo.action(0.2f, array.get(0)));
					}
					
					sequence = CCSequence.actions(sequence, CCJumpBy.action(1, CGPoint.zero(), 30, 2), 
							CCCallFuncN.action(this, "removeSelf"));
					array.clear();
					array = null;

				}
				
				this.getChildByTag(1).setAnchorPoint(0.5f, 0.5f);
				if(sequence != null)
					this.getChildByTag(1).runAction(sequence);
			}
		}
		else 
		{
			// On the first drag frame of a WITH_LINE stroke, a point list and the marker (tag 1)
			// are created, with the marker almost invisible at opacity 1 until it moves.
			if(effect.getSubcase_Type() == SUBCASE_TYPE_WITH_LINE && array == null && getChildByTag(1) == null) {
				array = new ArrayList<CGPoint>();
				
				this.addChild(BMAImgClass.ImgLoad(BmaPageOption.getPage(BmaPageOption.PageNumber) + effect.getFolder_Name() + effect.getObject_img(),
						location.x, location.y), this.getChildren().size(), 1);

				this.getChildByTag(1).setAnchorPoint(0.5f, 0.5f);
				((CCSprite)this.getChildByTag(1)).setOpacity(1);
			}

			target.begin();
			brush.setOpacity(150);

			float distance = CGPoint.ccpDistance(location,previousLocation);
			
			// One stamp per pixel of distance, interpolating from the current point back toward
			// the previous one. For example, previous (0,0), current (10,0) and brush width 8 give
			// stamps at x = 10, 9, … 1, and only (10,0) is recorded.
			if (distance > brush.getBoundingBox().size.width /2) 
			{
				int tDistance = (int) distance;
				
				for(int i = 0; i<tDistance; i++) 
				{
					float difx = previousLocation.x - location.x;
					float dify = previousLocation.y - location.y;
					float delta = i/distance;

					float xRate = 1.0f;
					float yRate = 1.0f;
					
					brush.setPosition(location.x + (difx * delta * xRate), (location.y + (dify * delta)) * yRate);

					if(array != null && i == 0) {
						array.add(brush.getPosition());
					}
					
					brush.setScale(0.5f);
					{
						brush.visit(CCDirector.GetGL10());
					}
				}
			}
			
			target.end();
			
			previousLocation = location;
		}
	}
	
	/**
	 * Target of the CCCallFuncN step, which passes the marker sprite that ran the sequence.
	 */
	public void removeSelf(Object sender) {
		((CCNode)sender).removeSelf();
	}
}
