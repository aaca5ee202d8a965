/*
 * Builds a menu of hotspot buttons, each of which opens a popup image when tapped; tapping the
 * popup removes it. add places a button over the effect's event rectangle and records in array
 * which popup image and position belong to it. Button_Callback looks that record up by the tapped
 * sender, and DeletePopup removes the popup it is given.
 */
package LORLEVIO.Manager.Type;

import LORLEVIO.GraphicUtil.BMAImgClass;
import LORLEVIO.Parser.BMA_data;
import LORLEVIO.Util.BmaPageOption;

import java.util.ArrayList;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class PopupEffect extends CCMenu {

	CCSprite background = null;
	private ArrayList<BtnArray> array = null;

	public PopupEffect() {
		super();
		array = new ArrayList<PopupEffect.BtnArray>();
		this.setPosition(0, 0);
		CCMenuItemImage itemImg = BMAImgClass.itemLoad("", 0, 0);
		addChild(itemImg);
	}

	/**
	 * Builds a new menu on each call; no instance is shared.
	 */
	public static PopupEffect getinstance() {

		return new PopupEffect();
	}

	public void add(BMA_data.effect_class effect) {

		CCMenuItemImage item = CCMenuItemImage.item("null.png", "null.png",
				this, "Button_Callback");

		// Scales the button so its size matches the event rectangle, e.g. a 50-point wide image
		// for a 200-wide area gets scale 4.
		item.setScaleX(effect.getEvent_Position().getWidth()
				/ item.getContentSize().width);
		item.setScaleY(effect.getEvent_Position().getHeight()
				/ item.getContentSize().height);

		item.setPosition(effect.getEvent_Position().getX(), effect
				.getEvent_Position().getY());

		addChild(item);

		array.add(new BtnArray(item, BmaPageOption.getPage(
				BmaPageOption.PageNumber) + effect.getFolder_Name()
				+ effect.getBackground_Img().getFileName(), effect
				.getSucces_Position()));

	}

	public void Button_Callback(Object sender) {

		for (int x = 0; x < array.size(); x++) {

			if (array.get(x).obj.equals(sender)) {

				CCMenuItemImage item = CCMenuItemImage.item(
						array.get(x).popupPath, array.get(x).popupPath, this,
						"DeletePopup");

				// Anchor (0, 1) makes the success position the popup's top-left corner.
				item.setAnchorPoint(0, 1);

				item.setPosition(array.get(x).position.getX(), array.get(x).position.getY());

				addChild(item);

				break;
			}
		}
	}

	public void DeletePopup(Object sender) {

		removeChild((CCNode) sender, true);
		removeChild(background, true);

		background = null;

	}

	public class BtnArray {
		Object obj = null;
		String popupPath = "";
		BMA_data.Position_class position = null;

		public BtnArray(Object obj, String popupPath, BMA_data.Position_class position) {

			this.obj = obj;
			this.popupPath = popupPath;
			this.position = position;
		}
	}
}
