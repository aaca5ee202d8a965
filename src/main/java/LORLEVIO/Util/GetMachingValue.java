package LORLEVIO.Util;

import LORLEVIO.Cocos2d_Modify.CCSprite_;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

/**
 * 터치 판정. Hit tests of touch points, in the space of the node's parent.
 */
public class GetMachingValue {

	public static boolean mach(CCNode node, CGPoint point) {
		// The bounding box is in the parent's space, so the point must be too.
		return mach(node.getBoundingBox(), point);
	}

	/**
	 * The edges count as inside.
	 */
	public static boolean mach(CGRect rect, CGPoint point) {
		// A zero-sized rect still matches the single point at its origin.
		return point.x >= rect.origin.x && point.x <= rect.origin.x + rect.size.width
				&& point.y >= rect.origin.y && point.y <= rect.origin.y + rect.size.height;
	}

	/**
	 * Like mach, but on a CCSprite_ the pixel of its bitmap under the point must not be fully
	 * transparent. Until the bitmap has been loaded in the background, the box alone decides.
	 */
	public static boolean machCheckAlpha(CCNode node, CGPoint point) {
		if (!mach(node, point))
			return false;
		Bitmap bitmap = node instanceof CCSprite_ ? ((CCSprite_) node).mBitmap : null;
		if (bitmap == null || bitmap.isRecycled())
			return true;
		// The bitmap covers the bounding box; its y axis points down.
		CGRect rect = node.getBoundingBox();
		// Scaling by width - 1 maps the right edge to the last column, not one past it. A 100-wide
		// box over a 50 px bitmap sends x = 100 to column 49.
		int x = (int) ((point.x - rect.origin.x) / rect.size.width * (bitmap.getWidth() - 1));
		// The y axis is flipped: the top of the box maps to row 0.
		int y = (int) ((rect.origin.y + rect.size.height - point.y) / rect.size.height * (bitmap.getHeight() - 1));
		// The box test above keeps both indexes inside the bitmap.
		return Color.alpha(bitmap.getPixel(x, y)) != 0;
	}
}
