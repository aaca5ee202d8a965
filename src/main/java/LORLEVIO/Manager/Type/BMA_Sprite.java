/*
 * Builds a touch-enabled layer of sprites from a parsed effect description and runs each sprite's
 * scripted animations. The static add creates the layer, and the instance add builds each sprite
 * from its BMA_data record under the current page folder. addActions and addAction then turn the
 * record's action groups into cocos2d actions. Trigger 1 sprites start on touch-down, trigger 2 on
 * touch-up and trigger 3 while dragged, with selectImgNum carrying the touched child between the
 * touch callbacks. Callback actions reach Play_SpriteSound, Play_Autopage and Play_Classlink by
 * method name, so those methods must keep their names and signatures.
 */
package LORLEVIO.Manager.Type;

import LORLEVIO.Cocos2d_Modify.CCSprite_;
import LORLEVIO.Layer.PageLayer;
import LORLEVIO.Manager.BmaManager;
import LORLEVIO.Parser.BMA_data;
import LORLEVIO.Util.BmaPageOption;
import LORLEVIO.Util.GetMachingValue;
import LORLEVIO.Util.GetMath;
import LORLEVIO.Util.SoundManager;

import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.grid.CCFlipX3D;
import org.cocos2d.actions.grid.CCFlipY3D;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.instant.CCFlipX;
import org.cocos2d.actions.instant.CCFlipY;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCJumpBy;
import org.cocos2d.actions.interval.CCJumpTo;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSkewBy;
import org.cocos2d.actions.interval.CCSkewTo;
import org.cocos2d.actions.interval.CCTintBy;
import org.cocos2d.actions.interval.CCTintTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class BMA_Sprite extends CCLayer {

	/**
	 * Adds one child per sprite record, using the record's depth as z-order. The instance add is
	 * called on the new layer, so the callback actions it builds target that layer.
	 */
	public static BMA_Sprite add(BMA_data.effect_class effect) {
		BMA_Sprite layer = new BMA_Sprite();
		layer.setPosition(0, 0);
		layer.setIsTouchEnabled(true);
		for (int i = 0; i < effect.getSprite_Count(); i++) {
			layer.addChild(layer.add(effect, i), effect.getBMA_Sprite(i).depth);
		}

		return layer;
	}

	/**
	 * Position is set twice: first to the raw record coordinates, then to GetMath.CTA of the
	 * sprite. That call receives the sprite only after its anchor and raw position are set, so
	 * those two steps must stay before it.
	 */
	private CCSprite_ add(BMA_data.effect_class effect, int index) {
		CCSprite_ sprite = new CCSprite_("" + BmaPageOption.getPage(BmaPageOption.PageNumber)
				+ effect.getFolder_Name() + effect.getBMA_Sprite(index).filename);
		sprite.setAnchorPoint(effect.getBMA_Sprite(index).anchor);
		sprite.setPosition(effect.getBMA_Sprite(index).getX(), effect.getBMA_Sprite(index).getY());
		sprite.setPosition(GetMath.CTA(sprite));
		sprite.setOpacity(effect.getBMA_Sprite(index).opacity);
		sprite.setFlipX(effect.getBMA_Sprite(index).flipX);
		sprite.setFlipY(effect.getBMA_Sprite(index).flipY);
		sprite.setVisible(effect.getBMA_Sprite(index).visible);
		sprite.setRotation(effect.getBMA_Sprite(index).rotation);
		sprite.setScale(effect.getBMA_Sprite(index).scale);
		// Keeps the record and the folder path on the sprite. path is prefixed to sound file names
		// by CALLFUNC_SOUND, and bma_sprite.trigger is read by the touch handlers.
		sprite.bma_sprite = effect.getBMA_Sprite(index);
		sprite.path = "" + BmaPageOption.getPage(BmaPageOption.PageNumber) + effect.getFolder_Name();
		sprite.action_array = addActions(sprite.bma_sprite, sprite);
		// trigger 0: actions start as soon as the sprite is created
		if (sprite.bma_sprite.trigger == 0 && sprite.action_array != null) {
			runAction(sprite);
		}

		return sprite;
	}

	/**
	 * Starts every compiled action on the sprite at once. A null sprite or a null list does
	 * nothing.
	 */
	private void runAction(CCSprite_ sprite) {

		Log.d("BMA_Sprite", "runAction !!");
		if (sprite != null) {
			if (sprite.action_array != null) {
				for (CCAction action : sprite.action_array) {
					Log.d("BMA_Sprite", "runAction 123");
					sprite.runAction(action);
				}
			}

		}

	}

	/**
	 * direct_run groups start on the sprite immediately, whatever its trigger, and are not put in
	 * the returned list. A group with count <= 0 stops the loop and returns null, dropping groups
	 * already collected; direct_run groups already started keep running. A negative repeat count
	 * other than -1 adds nothing. Example: act_repeatforever_count 3 wraps the group's sequence in
	 * CCRepeat, so it runs three times.
	 */
	private ArrayList<CCAction> addActions(BMA_data.BMA_Sprite_class bma_sprite, CCSprite_ sprite) {
		ArrayList<CCAction> action_array = new ArrayList<CCAction>();

		for (Actions_class actions : bma_sprite.actions_array) {
			if (actions.count <= 0) {
				action_array = null;
				break;
			} else {
				if (actions.direct_run) {

					sprite.runAction(addActions(actions, sprite));
				} else {
					// 0: repeat forever, -1: run once, > 0: repeat that many times
					if (actions.act_repeatforever_count == 0) {
						action_array.add(CCRepeatForever.action(addActions(actions, sprite)));
					} else if (actions.act_repeatforever_count == -1) {
						action_array.add(addActions(actions, sprite));
					} else {
						if (actions.act_repeatforever_count > 0) {
							action_array.add(CCRepeat.action(addActions(actions, sprite),
									actions.act_repeatforever_count));
						}
					}
				}
			}
		}

		return action_array;
	}

	/**
	 * Nests each new action onto the previous sequence, so actions A, B, C become
	 * sequence(sequence(sequence(A), B), C) and run in list order. An empty action list returns
	 * null.
	 */
	private CCIntervalAction addActions(Actions_class actions, CCSprite_ sprite) {
		CCSequence sqaction = null;
		for (Action_class action : actions.action_array) {
			if (sqaction != null)
			{
				sqaction = CCSequence.actions(sqaction, addAction(action, sprite));
			}
			else
			{
				sqaction = CCSequence.actions(addAction(action, sprite));
			}
		}

		return sqaction;
	}

	/**
	 * Matches action_name exactly and case-sensitively. Any unknown name gives a 0.2-second move
	 * by zero, which acts only as a short pause.
	 */
	private CCFiniteTimeAction addAction(Action_class action, CCSprite_ sprite) {
		if (action.action_name.equals("MOVETO")) {
			// For MOVETO, y is mirrored against 768 before conversion with the sprite's anchor, so
			// y 100 becomes 668. MOVEBY and the jumps use act_position unconverted.
			return CCMoveTo.action(action.act_duration,
					GetMath.CTA(CGPoint.ccp(action.act_position.x, (768 - action.act_position.y)), sprite.getAnchorPoint(),
							sprite));
		} else if (action.action_name.equals("MOVEBY")) {
			return CCMoveBy.action(action.act_duration, action.act_position);
		} else if (action.action_name.equals("FADEIN")) {
			return CCFadeIn.action(action.act_duration);
		} else if (action.action_name.equals("FADEOUT")) {
			return CCFadeOut.action(action.act_duration);
		} else if (action.action_name.equals("FADETO")) {
			return CCFadeTo.action(action.act_duration, action.act_opacity);
		} else if (action.action_name.equals("SCALETO")) {
			// When both axis scales keep their default of 1, the uniform act_scale is used.
			// Otherwise the per-axis form is used, so scaleX 1 with scaleY 2 takes the per-axis
			// path.
			if(action.act_scaleX == 1 && action.act_scaleY ==1)
			return CCScaleTo.action(action.act_duration, action.act_scale);
			else
				return CCScaleTo.action(action.act_duration, action.act_scaleX, action.act_scaleY);
		} else if (action.action_name.equals("SCALEBY")) {
			if(action.act_scaleX == 1 && action.act_scaleY ==1)
			return CCScaleBy.action(action.act_duration, action.act_scale);
			else
				return CCScaleBy.action(action.act_duration, action.act_scaleX, action.act_scaleY);
		} else if (action.action_name.equals("ROTATETO")) {
			return CCRotateTo.action(action.act_duration, action.act_deltaangle);
		} else if (action.action_name.equals("ROTATEBY")) {
			return CCRotateBy.action(action.act_duration, action.act_deltaangle);
		} else if (action.action_name.equals("JUMPTO")) {
			return CCJumpTo.action(action.act_duration, action.act_position, action.act_height, action.act_jumps);
		} else if (action.action_name.equals("JUMPBY")) {
			return CCJumpBy.action(action.act_duration, action.act_position, action.act_height, action.act_jumps);
		} else if (action.action_name.equals("DELAYTIME")) {
			return CCDelayTime.action(action.act_duration);
		} else if (action.action_name.equals("SKEWTO")) {
			return CCSkewTo.action(action.act_duration, action.act_skewX, action.act_skewY);
		} else if (action.action_name.equals("SKEWBY")) {
			return CCSkewBy.action(action.act_duration, action.act_skewX, action.act_skewY);
		} else if (action.action_name.equals("TINTTO")) {
			return CCTintTo.action(action.act_duration, ccColor3B.ccc3(action.act_r, action.act_g, action.act_b));
		} else if (action.action_name.equals("TINTBY")) {
			return CCTintBy.action(action.act_duration, ccColor3B.ccc3(action.act_r, action.act_g, action.act_b));
		} else if (action.action_name.equals("FLIPX")) {
			return CCFlipX.action(action.act_bool);
		} else if (action.action_name.equals("FLIPY")) {
			return CCFlipY.action(action.act_bool);
		} else if (action.action_name.equals("FLIPX3D")) {
			return CCFlipX3D.action(action.act_duration);
		} else if (action.action_name.equals("FLIPY3D")) {
			return CCFlipY3D.action(action.act_duration);
		} else if (action.action_name.equals("CALLFUNC_SOUND")) {
			// The full sound path is built here and passed as the data argument, which
			// Play_SpriteSound receives as reciver.
			return CCCallFuncND.action(this, "Play_SpriteSound", sprite.path + "/" + action.sound_file);
		} else if (action.action_name.equals("CALLFUNC_AUTOPAGE")) {
			// Waits act_duration before the page-change callback, so this branch returns a
			// delay-then-call sequence rather than a bare call.
			return CCSequence.actions(CCDelayTime.action(action.act_duration), CCCallFuncND.action(this, "Play_Autopage",
					action));
		} else if (action.action_name.equals("CALLFUNC_CLASSLINK")) {
			return CCCallFuncND.action(this, "Play_Classlink", action);
		} else {
			return CCMoveBy.action(0.2f, CGPoint.ccp(0, 0));
		}
	}

	/**
	 * Plays the path built by the CALLFUNC_SOUND branch through SoundManager.ment.
	 */
	public void Play_SpriteSound(Object sender, Object reciver) {
		SoundManager.getinstance().ment((String) reciver, false);
	}

	/**
	 * Switches the current page to auto_pagenumber through BmaManager.
	 */
	public void Play_Autopage(Object sender, Object reciver) {
		Action_class action = (Action_class) reciver;
		BmaManager.getInstance().SetCurWnd(action.auto_pagenumber, true);
	}

	public void Play_Classlink(Object sender, Object reciver) {
		Action_class action = (Action_class) reciver;

		// "self" attaches the linked effect to this layer; any other value attaches it to this
		// layer's parent.
		if (action.act_effect_link_parent.equals("self")) {
			addEffect(this, action.act_effect_link_index, action.act_effect_link_depth);
		} else {
			addEffect(getParent(), action.act_effect_link_index, action.act_effect_link_depth);
		}
	}

	/**
	 * The effect is looked up by index in the current page's effect list. Depth 0 adds it without
	 * an explicit z-order; any other depth is passed as the z-order.
	 */
	private void addEffect(CCNode parent, int index, int depth) {
		if (depth == 0) {
			parent.addChild(PageLayer.EffectTypeSelect(BmaPageOption.getPage_class(BmaPageOption.PageNumber).getEffects(), index));
		} else {
			parent.addChild(PageLayer.EffectTypeSelect(BmaPageOption.getPage_class(BmaPageOption.PageNumber).getEffects(), index),
					depth);
		}

	}

	/**
	 * Index in getChildren() of the last touched child; -999 means nothing is selected. It is set
	 * on touch-down and cleared on touch-up and cancel.
	 */
	int selectImgNum = -999;

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Converts view coordinates to GL coordinates before hit testing.
		CGPoint location = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		// The loop does not stop at the first hit. Every matching trigger 1 sprite starts, but
		// selectImgNum keeps the last matching child in child order.
		for (CCNode sp : getChildren()) {
			if (GetMachingValue.mach(sp, location)) {
				if (((CCSprite_) sp).bma_sprite.trigger == 1) {
					// Starts only when no action is running, so repeated taps do not stack
					// animations.
					if (sp.numberOfRunningActions() <= 0) {
						runAction((CCSprite_) sp);
					}
				}
				selectImgNum = getChildren().indexOf(sp);

			}

		}
		return super.ccTouchesBegan(event);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if (selectImgNum == -999) {
			return super.ccTouchesEnded(event);
		} else {
			// Trigger 2 fires on release of the selected sprite wherever the finger lifts, because
			// the end location is not checked.
			if (((CCSprite_) getChildren().get(selectImgNum)).bma_sprite.trigger == 2) {
				if (getChildren().get(selectImgNum).numberOfRunningActions() <= 0) {
					runAction((CCSprite_) getChildren().get(selectImgNum));
				}
			}

			selectImgNum = -999;
			return super.ccTouchesEnded(event);
		}

	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		CGPoint location = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));

		if (selectImgNum == -999) {
			return super.ccTouchesEnded(event);
		} else {
			// A trigger 3 sprite starts its actions on the first move while it is idle.
			if (((CCSprite_) getChildren().get(selectImgNum)).bma_sprite.trigger == 3) {
				if (getChildren().get(selectImgNum).numberOfRunningActions() <= 0) {
					runAction((CCSprite_) getChildren().get(selectImgNum));
				}
			}
			// trigger 3 sprites follow the finger while dragged
			if (((CCSprite_) getChildren().get(selectImgNum)).bma_sprite.trigger == 3) {
				// GetMath.CTA_MOVE derives the new position from the dragged node and the GL touch
				// location.
				getChildren().get(selectImgNum).setPosition(GetMath.CTA_MOVE(getChildren().get(selectImgNum), location));
			}
			return super.ccTouchesMoved(event);
		}

	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		// Clears the selection and reports the event as not handled.
		selectImgNum = -999;
		return false;
	}

	/**
	 * One action group. direct_run starts the group at creation, and act_repeatforever_count
	 * defaults to -1, which runs it once.
	 */
	public static class Actions_class {
		public int count;
		public boolean direct_run;
		public int act_repeatforever_count = -1;
		public ArrayList<Action_class> action_array = new ArrayList<Action_class>();

		public static Actions_class createInstance() {
			Actions_class action_class = new Actions_class();
			return action_class;
		}
	}

	/**
	 * Flat parameter record for a single action; addAction reads only the fields its action_name
	 * needs. act_scaleX and act_scaleY default to 1, which selects the uniform scale path.
	 */
	public static class Action_class {
		public String action_name;

		public int act_r;
		public int act_g;
		public int act_b;
		public float act_duration;
		public CGPoint act_position = CGPoint.zero();
		public float act_skewX;
		public float act_skewY;
		public boolean act_bool;
		public int act_jumps;
		public float act_height;
		public int act_opacity;
		public float act_deltaangle;
		public float act_scale = 1;
		public float act_scaleX = 1;
		public float act_scaleY = 1;
		public String act_effect_link_parent;
		public int act_effect_link_depth;
		public String sound_file;
		public int auto_pagenumber;
		public int act_effect_link_index;

		public static Action_class createInstance() {
			Action_class action_class = new Action_class();
			return action_class;
		}

	}

}
