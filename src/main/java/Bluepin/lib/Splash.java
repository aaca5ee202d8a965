/*
 * Shows a full-screen splash image loaded from SPLASHPATH and keeps a static reference to the
 * latest one. removeSplash posts a message, so removal runs on the thread whose looper the handler
 * was created on.
 */
package Bluepin.lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;

public class Splash extends ImageView {
	private static Splash singlton = null;
	private Handler handler = null;

	public Splash(Context context) {
		super(context);
		// The constructor records itself, so the static field always holds the newest splash.
		singlton = this;
		FileWriteRead.Log("d", "cocos2d", "Splash Create");
		this.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		this.setBackgroundDrawable(Drawable.createFromStream(
				FileWriteRead.read(FileWriteRead.SPLASHPATH), null));
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					// Any failure during removal is caught and logged, so it does not reach the
					// handler's thread.
					removeSelf();
				} catch (Exception e) {
					FileWriteRead.Log("d", "cocos2d", "");
				}
			}
		};

	}

	public static Splash getinstance(Context context) {
		// Each call makes a new splash and replaces the stored one; the no-argument overload only
		// reads it.
		singlton = new Splash(context);
		return singlton;
	}

	public static Splash getinstance() {
		return singlton;
	}

	public void removeSplash() {
		handler.sendEmptyMessage(0);
	}

	/**
	 * Unbinds the current splash, takes it off its parent and clears the instance, so later calls
	 * do nothing.
	 */
	private static void removeSelf() {
		if (singlton != null) {
			ViewUnbindHelper.unbindReferences(singlton);
			if (singlton.getParent() != null)
				((ViewGroup) singlton.getParent()).removeView(singlton);
			singlton = null;
		}
	}
}
