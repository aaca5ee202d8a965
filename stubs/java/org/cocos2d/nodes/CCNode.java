/* Stand-in for cocos2d-android's org.cocos2d.nodes.CCNode: scene-graph state, children, actions and schedules; nothing is drawn. */
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class CCNode {
	protected boolean visible_ = true;
	/** Layers and scenes are placed by their origin, whatever their anchor. */
	protected boolean relativeAnchor = true;
	boolean running;
	private CCNode parent;
	private final ArrayList<CCNode> children = new ArrayList<CCNode>();
	private final ArrayList<CCAction> actions = new ArrayList<CCAction>();
	private final ArrayList<UpdateCallback> timers = new ArrayList<UpdateCallback>();
	private int tag = -1, zOrder;
	private CGPoint position = CGPoint.zero(), anchorPoint = CGPoint.zero();
	private CGSize contentSize = CGSize.make(0, 0);
	private float scaleX = 1, scaleY = 1, rotation, skewX, skewY;
	private int opacity = 255;
	private ccColor3B color = ccColor3B.ccWHITE;

	public CCNode addChild(CCNode child) {
		return addChild(child, child.zOrder, child.tag);
	}

	public CCNode addChild(CCNode child, int z) {
		return addChild(child, z, child.tag);
	}

	/** Children stay sorted by z, in the order added within one z; returns this node. */
	public CCNode addChild(CCNode child, int z, int tag) {
		if (child.parent != null)
			child.parent.removeChild(child, false);
		int i = children.size();
		while (i > 0 && children.get(i - 1).zOrder > z)
			i--;
		children.add(i, child);
		child.zOrder = z;
		child.tag = tag;
		child.parent = this;
		if (running)
			child.onEnter();
		return this;
	}

	public void removeChild(CCNode child, boolean cleanup) {
		if (child == null || child.parent != this)
			return;
		if (running)
			child.onExit();
		if (cleanup)
			child.cleanup();
		child.parent = null;
		children.remove(child);
	}

	public void removeChildByTag(int tag, boolean cleanup) {
		removeChild(getChildByTag(tag), cleanup);
	}

	public void removeAllChildren(boolean cleanup) {
		for (CCNode c : new ArrayList<CCNode>(children))
			removeChild(c, cleanup);
	}

	public void removeSelf() {
		if (parent != null)
			parent.removeChild(this, true);
	}

	public CCNode getChildByTag(int tag) {
		for (CCNode c : children)
			if (c.tag == tag)
				return c;
		return null;
	}

	/**
	 * This is never null here, while cocos2d-android's node gives null until its first child is
	 * added.
	 */
	public List<CCNode> getChildren() {
		return children;
	}

	public CCNode getParent() {
		return parent;
	}

	public boolean isRunning() {
		return running;
	}

	public void onEnter() {
		running = true;
		for (CCNode c : new ArrayList<CCNode>(children))
			c.onEnter();
	}

	public void onEnterTransitionDidFinish() {
		for (CCNode c : new ArrayList<CCNode>(children))
			c.onEnterTransitionDidFinish();
	}

	public void onExit() {
		running = false;
		for (CCNode c : new ArrayList<CCNode>(children))
			c.onExit();
	}

	/** Stops the actions and schedules of this node and its children; the node can be added again. */
	public void cleanup() {
		stopAllActions();
		timers.clear();
		for (CCNode c : new ArrayList<CCNode>(children))
			c.cleanup();
	}

	public CCAction runAction(CCAction action) {
		if (action != null) {
			actions.add(action);
			action.startWithTarget(this);
		}
		return action;
	}

	public void stopAllActions() {
		ArrayList<CCAction> stopped = new ArrayList<CCAction>(actions);
		actions.clear();
		for (CCAction a : stopped)
			a.stop();
	}

	public int numberOfRunningActions() {
		return actions.size();
	}

	/** Calls this node's update(float) every frame while it is on the running scene. */
	public void scheduleUpdate() {
		schedule((UpdateCallback) this);
	}

	public void schedule(UpdateCallback callback) {
		if (!timers.contains(callback))
			timers.add(callback);
	}

	public void unschedule(UpdateCallback callback) {
		timers.remove(callback);
	}

	/** One frame of dt seconds for this node and its children, if it is on the running scene. */
	void advance(float dt) {
		if (!running)
			return;
		for (UpdateCallback u : new ArrayList<UpdateCallback>(timers))
			if (timers.contains(u))
				u.update(dt);
		for (CCAction a : new ArrayList<CCAction>(actions))
			if (actions.contains(a) && a.step(dt) >= 0 && actions.remove(a))
				a.stop();
		for (CCNode c : new ArrayList<CCNode>(children))
			if (c.parent == this)
				c.advance(dt);
	}

	/** Nothing is drawn. */
	public void visit(GL10 gl) {
	}

	public CGPoint getPosition() {
		return CGPoint.ccp(position.x, position.y);
	}

	public void setPosition(CGPoint p) {
		setPosition(p.x, p.y);
	}

	public void setPosition(float x, float y) {
		position = CGPoint.ccp(x, y);
	}

	public CGPoint getAnchorPoint() {
		return CGPoint.ccp(anchorPoint.x, anchorPoint.y);
	}

	public void setAnchorPoint(CGPoint p) {
		setAnchorPoint(p.x, p.y);
	}

	public void setAnchorPoint(float x, float y) {
		anchorPoint = CGPoint.ccp(x, y);
	}

	public CGSize getContentSize() {
		return CGSize.make(contentSize.width, contentSize.height);
	}

	public void setContentSize(CGSize s) {
		contentSize = CGSize.make(s.width, s.height);
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setScale(float s) {
		scaleX = scaleY = s;
	}

	public void setScaleX(float s) {
		scaleX = s;
	}

	public void setScaleY(float s) {
		scaleY = s;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float r) {
		rotation = r;
	}

	public float getSkewX() {
		return skewX;
	}

	public float getSkewY() {
		return skewY;
	}

	public void setSkewX(float s) {
		skewX = s;
	}

	public void setSkewY(float s) {
		skewY = s;
	}

	public boolean getVisible() {
		return visible_;
	}

	public void setVisible(boolean v) {
		visible_ = v;
	}

	public int getOpacity() {
		return opacity;
	}

	public void setOpacity(int o) {
		opacity = o;
	}

	public ccColor3B getColor() {
		return color;
	}

	public void setColor(ccColor3B c) {
		color = c;
	}

	/** Position, rotation (clockwise degrees) and scale as an affine map {a, b, c, d, tx, ty} into the parent. */
	private float[] toParent() {
		double r = -Math.toRadians(rotation);
		float cos = (float) Math.cos(r), sin = (float) Math.sin(r);
		float a = cos * scaleX, b = sin * scaleX, c = -sin * scaleY, d = cos * scaleY;
		float ax = relativeAnchor ? anchorPoint.x * contentSize.width : 0, ay = relativeAnchor ? anchorPoint.y * contentSize.height : 0;
		return new float[] { a, b, c, d, position.x - a * ax - c * ay, position.y - b * ax - d * ay };
	}

	private static CGPoint map(float[] m, float x, float y) {
		return CGPoint.ccp(m[0] * x + m[2] * y + m[4], m[1] * x + m[3] * y + m[5]);
	}

	/** The node's area in its parent's space. */
	public CGRect getBoundingBox() {
		float[] m = toParent();
		CGPoint[] p = { map(m, 0, 0), map(m, contentSize.width, 0), map(m, 0, contentSize.height), map(m, contentSize.width, contentSize.height) };
		float x0 = p[0].x, y0 = p[0].y, x1 = x0, y1 = y0;
		for (CGPoint q : p) {
			x0 = Math.min(x0, q.x);
			y0 = Math.min(y0, q.y);
			x1 = Math.max(x1, q.x);
			y1 = Math.max(y1, q.y);
		}
		return CGRect.make(x0, y0, x1 - x0, y1 - y0);
	}

	public CGPoint convertToWorldSpace(float x, float y) {
		CGPoint p = CGPoint.ccp(x, y);
		for (CCNode n = this; n != null; n = n.parent)
			p = map(n.toParent(), p.x, p.y);
		return p;
	}
}
