/*
 * Builds a one-item menu button from an effect record and dispatches its clicks by button type.
 * add loads the normal image and an optional pressed image from the current page folder, stores
 * the effect and type, and schedules update. For INFO buttons, update lazily creates a hidden
 * full-screen info item whose tap calls SelfRemove. Page-changing branches call Changescene first,
 * which freezes the grandparent layer and this button.
 */
package LORLEVIO.Manager.Type;

import LORLEVIO.Cocos2d_Modify.CCMenu_;
import LORLEVIO.GraphicUtil.BMAImgClass;
import LORLEVIO.Manager.BmaManager;
import LORLEVIO.Parser.BMA_data;
import LORLEVIO.Util.BmaPageOption;
import LORLEVIO.Util.GetMath;
import LORLEVIO.Util.SoundManager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;

import java.util.Random;

import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * Set only for INFO buttons, on the first update after add.
 */
public class ButtonEffect extends CCMenu_ implements UpdateCallback {
	CCMenuItemImage info;

	/**
	 * Zero and negative constants are special button types; a positive type is treated as a page
	 * number.
	 */
	public static final int NEXT = 0;
	public static final int PREV = -1;
	public static final int PREV_JUMP = -2;
	public static final int PLAY_SOUND = -3;
	public static final int ERASER = -4;
	public static final int RANDOM_PAGE = -5;
	public static final int NOTHING = -100;
	public static final int MAIL = -996;
	public static final int INFO = -997;

	public static ButtonEffect add(BMA_data.effect_class effect) {
		ButtonEffect button = new ButtonEffect();

		CCMenuItemImage itemImage = BMAImgClass.itemLoad(""
				+ BmaPageOption.getPage(BmaPageOption.PageNumber)
				+ effect.getFolder_Name()
				+ effect.getBackground_Img().getFileName(), effect
				.getBackground_Img().getX(), effect.getBackground_Img().getY(), button, "Button_Callback");

		// The pressed image is optional; a null or empty name keeps the default.
		if (effect.getDown_img() != null && effect.getDown_img().length() > 0) {
			itemImage.setSelectedImage(BMAImgClass.ImgLoad(""
					+ BmaPageOption.getPage(BmaPageOption.PageNumber)
					+ effect.getFolder_Name() + effect.getDown_img(), 0,0));
		}

		// NOTHING buttons are shown but disabled.
		if (effect.getButton_Type() == NOTHING) {
			itemImage.setIsEnabled(false);
		}
		button.addChild(itemImage);
		button.setPosition(0, 0);
		button.effect = effect;
		button.type = effect.getButton_Type();
		button.setTouch_Sound(""
				+ BmaPageOption.getPage(BmaPageOption.PageNumber)
				+ effect.getFolder_Name()
				+ effect.getBackground_Img().getSound());

		// Only INFO buttons load this bitmap, which update later draws into the info item.
		if (button.type == INFO) {
			button.bitmap = BMAImgClass.BitmapLoad_NoReSizing(""
					+ BmaPageOption.getPage(BmaPageOption.PageNumber) + effect.getFolder_Name()
					+ effect.getInfo_Img().getFileName(), null);
		}

		button.scheduleUpdate();
		return button;
	}

	/**
	 * Ignored while touch is disabled, so after Changescene further clicks do nothing. NEXT and
	 * PREV change the shared PageNumber before passing it on.
	 */
	public void Button_Callback(Object sender) {
		if (isTouchEnabled()) {
			if (type != 999) {
				switch (type) {
				case NEXT:
					SoundManager.getinstance().effect(touch_sound);
					Changescene();
					BmaManager.getInstance().SetCurWnd(++BmaPageOption.PageNumber, true);
					break;
				case PREV:
					SoundManager.getinstance().effect(touch_sound);
					Changescene();
					BmaManager.getInstance().SetCurWnd(--BmaPageOption.PageNumber, true);
					break;
				case PLAY_SOUND:
					SoundManager.getinstance().releaseNarration();
					SoundManager.getinstance().effect(touch_sound);
					break;
				case INFO:
					info.runAction(CCFadeIn.action(0.5f));
					info.setIsEnabled(true);
					SoundManager.getinstance().ment(touch_sound, false);
					break;
				case ERASER:
					runAction(CCCallFunc.action(getParent().getParent(), "removeLine"));
					break;
				case PREV_JUMP:
					SoundManager.getinstance().effect(touch_sound);
					Changescene();
					BmaManager.getInstance().GoPrevWnd();
					break;
				case MAIL:
					 Uri uri = Uri.parse("mailto:contact@mail.example");
					 Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					 BmaManager.getInstance().getContext().startActivity(it);
					 break;
				case RANDOM_PAGE:
					Changescene();
					// Random_Pages is a comma-separated list. For example, "3,7,9" picks one of
					// the three entries at random, and the pick is parsed as an integer.
					String[] splite = effect.getRandom_Pages().split(",");
					Random rand = new Random(SystemClock.elapsedRealtime());
					BmaManager.getInstance().SetCurWnd(
							Integer.parseInt(splite[rand.nextInt(splite.length)]),
							true);
					break;
				case -9999:
					BmaManager.getInstance().viwerfinish();
					break;
				}

				// positive types jump straight to that page number
				if (type > 0) {
					SoundManager.getinstance().effect(touch_sound);
					Changescene();

					// Positive types pass type - 1, so type 5 opens SetCurWnd(4). The second
					// argument is false only when PageNumber exceeds the page count.
					if (BmaPageOption.PageNumber > BMA_data.getInstance().getPage_Count()) {
						BmaManager.getInstance().SetCurWnd(type - 1, false);

					} else {
						BmaManager.getInstance().SetCurWnd(type - 1, true);
					}
				}
			}
		}
	}

	public void SelfRemove(Object sender) {
		info.runAction(CCFadeOut.action(0.5f));
		info.setIsEnabled(false);
	}

	public void Changescene() {
		// The grandparent is cast to CCLayer, so this button must sit two levels below a layer.
		getParent().getParent().stopAllActions();
		((CCLayer) getParent().getParent()).setIsTouchEnabled(false);
		this.setIsTouchEnabled(false);
	}

	@Override
	public void update(float delta) {

		// Runs every frame but builds info only once thanks to the null check. It stays
		// transparent and disabled until an INFO click fades it in.
		if (type == INFO && info == null) {
			addChild(
					info = Info_Img.createInstance(
							bitmap,
							"" + BmaPageOption.getPage(BmaPageOption.PageNumber)
									+ effect.getFolder_Name()
									+ effect.getInfo_Img().getFileName(), this,
							"SelfRemove", (int) effect.getInfo_Img().getX(),
							(int) effect.getInfo_Img().getY()), 0);
			info.setOpacity(0);
			info.setIsEnabled(false);
		}

	}

	/**
	 * Menu item using one sprite as both normal and selected image, anchored at the origin so the
	 * full-screen texture lines up with the screen.
	 */
	private static class Info_Img extends CCMenuItemImage {
		protected Info_Img(CCSprite normal, CCNode t, String sel) {
			super(normal, normal, null, t, sel);
			setAnchorPoint(0, 0);
			setPosition(0, 0);
		}

		public static Info_Img createInstance(Bitmap normal, String path,
				CCNode t, String sel, int x, int y) {

			CGSize size = CCDirector.sharedDirector().winSize();

			// Canvas y grows downward while cocos2d y grows upward, which is why the draw below
			// uses size.height - point.y.
			Bitmap canvas_Bitmap = Bitmap.createBitmap((int) size.getWidth(),
					(int) size.getHeight(), Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(canvas_Bitmap);

			CGPoint point = GetMath.CTA(CGPoint.ccp(x, y),
					CGPoint.ccp(0.5f, 0.5f),
					CGRect.make(0, 0, normal.getWidth(), normal.getHeight()));

			// draw the info image centered at its position on a full-screen bitmap
			canvas.drawBitmap(normal, point.x - normal.getWidth()/2, size.height-point.y- normal.getHeight()/2, null);

			// The texture is cached under path and initialised from the bitmap, and the bitmap is
			// recycled afterwards. The texture must therefore be built before the recycle.
			CCTexture2D tex2d2 = CCTextureCache.sharedTextureCache()
					.addImage(canvas_Bitmap, path);
			tex2d2.initWithImage(canvas_Bitmap);


			canvas_Bitmap.recycle();
			return new Info_Img(CCSprite.sprite(tex2d2), t, sel);
		}
	}
}
