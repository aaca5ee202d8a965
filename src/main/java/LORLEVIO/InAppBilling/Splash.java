/*
 * Full-screen image view that shows a splash picture read from storage as its background and later
 * takes the shared splash out of the shared frame. The Handler is built in the constructor, so the
 * constructor must run on a thread with a looper. removeSplash only posts an empty message, so the
 * removal always runs on that thread. The removal acts on the instance held in BmaPageOption, not
 * on this object.
 */
package LORLEVIO.InAppBilling;

import LORLEVIO.Util.BmaPageOption;
import LORLEVIO.Util.FileWriteRead;
import Bluepin.lib.ViewUnbindHelper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;

public class Splash extends ImageView {
	private Handler handler = null;

	public Splash(Context context) {
		super(context);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		setLayoutParams(params);
		
		InputStream in = FileWriteRead.read(BmaPageOption.SPLASHPATH);
		setBackgroundDrawable(Drawable.createFromStream(in, null));
		FileWriteRead.close(in);

		
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try{
					removeSelf();
				}catch(Exception e){}
			}
		};
	}

	public void removeSplash() {
		handler.sendEmptyMessage(0);
	}

	private static void removeSelf() {
		if (BmaPageOption.getinstance().shareSplash != null) {
			ViewUnbindHelper.unbindReferences(BmaPageOption.getinstance().shareSplash);
			BmaPageOption.getinstance().shareFrame
			.removeView(BmaPageOption.getinstance().shareSplash);
			// Clearing the shared field makes any later removal request do nothing.
			BmaPageOption.getinstance().shareSplash = null;
		}
	}
}
