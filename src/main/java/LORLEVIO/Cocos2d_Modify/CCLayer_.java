/*
 * A cocos2d layer that can carry an effect record and gives each child added without a z order its
 * own z value, counting down from zero.
 */
package LORLEVIO.Cocos2d_Modify;

import LORLEVIO.Parser.BMA_data;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;

public class CCLayer_ extends CCLayer
{
	static public CCLayer node()
	{
		return CCLayer_.create();
	}
	
	static public CCLayer_ create()
	{
		return new CCLayer_();
	}

	private int tag_;
	private int zOrder_;
	public BMA_data.effect_class effect = null;
	
	public interface onPageFinalizeListener
	{
		void onPageFinalize();
		boolean onCloasePopup();
	}
	
	
	// Children added without an explicit z order get decreasing z orders.
	@Override
	public CCNode addChild(CCNode child)
	{
        assert child != null : "Argument must be non-nil";
        // Post-decrement: the first such child gets 0, the next -1, then -2, so no two of these
        // children share a z order.
        return addChild(child, zOrder_--);
	}

}
