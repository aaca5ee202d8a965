/* Stand-in for cocos2d-android's org.cocos2d.nodes.CCRibbon: the trail of a motion streak as segments of points that fade out. */
package org.cocos2d.nodes;

import java.util.ArrayList;

import org.cocos2d.types.CGPoint;

public class CCRibbon extends CCNode {
	private final float fade;
	/** Each point is {x, y, age in seconds}. */
	private final ArrayList<ArrayList<float[]>> segments = new ArrayList<ArrayList<float[]>>();

	CCRibbon(float fade) {
		this.fade = fade;
		addNewseg();
	}

	/** Later points start a new segment, not joined to the previous one. */
	public void addNewseg() {
		segments.add(new ArrayList<float[]>());
	}

	void addPoint(CGPoint p) {
		segments.get(segments.size() - 1).add(new float[] { p.x, p.y, 0 });
	}

	void age(float dt) {
		for (int s = segments.size() - 1; s >= 0; s--) {
			ArrayList<float[]> seg = segments.get(s);
			for (int i = seg.size() - 1; i >= 0; i--)
				if ((seg.get(i)[2] += dt) > fade)
					seg.remove(i);
			if (seg.isEmpty() && s < segments.size() - 1)
				segments.remove(s);
		}
	}
}
