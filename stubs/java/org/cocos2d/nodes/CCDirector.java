/* Stand-in for cocos2d-android's org.cocos2d.nodes.CCDirector: runs the scene, a frame loop on the main thread and touch dispatch; draws nothing. */
package org.cocos2d.nodes;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.transitions.CCTransitionScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector {
	public static Activity theApp;
	private static CCDirector shared;
	private View view;
	private CCScene running;
	private float width, height;
	private boolean landscape;
	private long interval = 16, last;
	private Handler handler;
	private final Runnable frame = new Runnable() {
		public void run() {
			long now = SystemClock.uptimeMillis();
			if (running != null)
				((CCNode) running).advance((now - last) / 1000f);
			last = now;
			handler.postDelayed(this, interval);
		}
	};

	public static CCDirector sharedDirector() {
		if (shared == null)
			shared = new CCDirector();
		return shared;
	}

	/** There is no GL context here: this GL draws nothing and its reads leave their buffers as they are. */
	public static GL10 GetGL10() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (gl, call, args) -> null);
	}

	public Activity getActivity() {
		return theApp;
	}

	Context context() {
		return theApp != null ? theApp : view.getContext();
	}

	/** Takes the view's touches and starts the frame loop. */
	public void attachInView(View v) {
		view = v;
		v.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent e) {
				dispatch(e);
				return true;
			}
		});
		if (handler == null)
			handler = new Handler(Looper.getMainLooper());
		handler.removeCallbacks(frame);
		last = SystemClock.uptimeMillis();
		handler.post(frame);
	}

	public void end() {
		if (handler != null)
			handler.removeCallbacks(frame);
		if (running != null) {
			running.onExit();
			running.cleanup();
			running = null;
		}
		if (view != null)
			view.setOnTouchListener(null);
		view = null;
	}

	public void setScreenSize(float w, float h) {
		width = w;
		height = h;
	}

	public CGSize winSize() {
		return CGSize.make(width, height);
	}

	/** Landscape turns the scene a quarter on a portrait view. */
	public void setLandscape(boolean on) {
		landscape = on;
	}

	public void setAnimationInterval(double seconds) {
		interval = Math.max(1, Math.round(seconds * 1000));
	}

	/**
	 * This is always false here, while cocos2d-android reports whether the director is paused.
	 */
	public boolean getIsPaused() {
		return false;
	}

	/** View pixels (origin top-left) to the design space set by setScreenSize (origin bottom-left). */
	public CGPoint convertToGL(CGPoint p) {
		float vw = view == null || view.getWidth() == 0 ? width : view.getWidth();
		float vh = view == null || view.getHeight() == 0 ? height : view.getHeight();
		if (landscape)
			return CGPoint.ccp(p.y * width / vh, p.x * height / vw);
		return CGPoint.ccp(p.x * width / vw, height - p.y * height / vh);
	}

	public CCScene getRunningScene() {
		return running;
	}

	public void runWithScene(CCScene scene) {
		running = scene;
		scene.onEnter();
		scene.onEnterTransitionDidFinish();
	}

	/** A transition scene stands between the two until its time is up, then replaces itself with its scene. */
	public void replaceScene(CCScene scene) {
		CCScene old = running;
		// The swap happens at once here, while cocos2d-android makes it at the start of the next
		// frame.
		running = scene;
		if (old != null) {
			old.onExit();
			old.cleanup();
		}
		scene.onEnter();
		if (!(scene instanceof CCTransitionScene))
			scene.onEnterTransitionDidFinish();
	}

	/** Touch-enabled layers on the running scene, front-most first, each get the event. */
	private void dispatch(MotionEvent e) {
		if (running == null)
			return;
		List<CCLayer> layers = new ArrayList<CCLayer>();
		collect(running, layers);
		for (int i = layers.size() - 1; i >= 0; i--) {
			CCLayer l = layers.get(i);
			if (!l.isRunning() || !l.isTouchEnabled())
				continue;
			switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				l.ccTouchesBegan(e);
				break;
			case MotionEvent.ACTION_MOVE:
				l.ccTouchesMoved(e);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				l.ccTouchesEnded(e);
				break;
			case MotionEvent.ACTION_CANCEL:
				l.ccTouchesCancelled(e);
				break;
			}
		}
	}

	private static void collect(CCNode n, List<CCLayer> out) {
		if (n instanceof CCLayer)
			out.add((CCLayer) n);
		for (CCNode c : n.getChildren())
			collect(c, out);
	}
}
