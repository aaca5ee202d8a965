/*
 * Makes one shared full-screen frame whose background is built from two menu-bar images and whose
 * touches are matched against icon rectangles, sending the index of the hit rectangle to native
 * code. createinstance must run first, because it creates RectList and the touch listener, and
 * both handlers work through the static instance. CreateMenuDefault and CreateIcon only post
 * messages. The handlers do the work on the thread that built the frame: menubarhandler waits
 * until both halves are loaded, and menuiconhandler appends hit areas in call order. resetinit
 * clears those areas and the measured width before the menu is built again.
 */
package Bluepin.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.io.InputStream;
import java.util.ArrayList;

public class InterfaceFrame extends FrameLayout implements View.OnClickListener {
	private static InterfaceFrame singleton = null;
	public Context context = null;
	/**
	 * Decoded left and right menu-bar halves; each stays set only until both exist and have been
	 * composited.
	 */
	Bitmap Bit1, Bit2;
	/**
	 * Icon hit areas, in the order CreateIcon was called; the list position is the index sent to
	 * native code on a touch.
	 */
	ArrayList<Rect> RectList;
	/**
	 * Time of the last accepted touch, used to ignore touches that come within 1000 ms of it.
	 */
	private long prevTime = 0L;
	Handler menubarhandler = null;
	Handler menuiconhandler = null;
	int index = 0;
	/**
	 * Zero means not measured yet; CreateMenuDefault measures it only when it is zero.
	 */
	int menubarWidth = 0;

	public InterfaceFrame(Context context_) {
		super(context_);
		this.context = context_;
		FrameLayout.LayoutParams frameparam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		this.setLayoutParams(frameparam);
		frameparam.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		menubarhandler = new Handler() {
			public void handleMessage(Message msg) {
				String align = msg.getData().getString("align");
				String path = msg.getData().getString("path");

				InputStream in = FileWriteRead.read(path);
				// If the given path yields no stream, a fallback image is chosen by side.
				if (in == null) {
					if (align.equals("left"))
						in = FileWriteRead.read("img_Menu_Icon_1.png");
					else
						in = FileWriteRead.read("img_Menu_Icon_2.png");

				}
				if (align.equals("left"))
					Bit1 = BitmapFactory.decodeStream(in);
				else
					Bit2 = BitmapFactory.decodeStream(in);
				try {
					in.close();
				} catch (Exception e) {
				}

				// both halves of the menu bar must be loaded before compositing
				if (Bit1 == null || Bit2 == null)
					return;
				// Bit2 goes to the right edge, starting at getWidth() minus menubarWidth, and Bit1
				// to the left edge; both are scaled to menubarWidth by the rounded screen height.
				Bitmap tempBit = overlayMark(
						Bit2,
						Bit1,
						singleton.getWidth() - menubarWidth,
						0,
						menubarWidth,
						Math.round(GetSizeResolution.getinstance().screenHeight));
				Drawable drawable = new BitmapDrawable(tempBit);
				singleton.setBackgroundDrawable(drawable);
				// Both bitmaps are recycled and cleared, so the next pair of calls starts over
				// with nothing loaded.
				Bit1.recycle();
				Bit1 = null;
				Bit2.recycle();
				Bit2 = null;
			}
		};
		menuiconhandler = new Handler() {
			public void handleMessage(Message msg) {
				int rightMargin;
				int leftMargin;
				try {
					rightMargin = 0;
					leftMargin = 0;

					Bundle bundle = msg.getData();
					String align = bundle.getString("align");

					int x = bundle.getInt("x");
					int y = bundle.getInt("y");
					int width = bundle.getInt("width");
					int height = bundle.getInt("height");

					// For left icons an x of 0 becomes a margin of 1, and any other x is added
					// again: x=0, width=50 gives 1..51, while x=10 gives 20..60.
					if (align.equals("left")) {
						if (x == 0)
							leftMargin = 1;
						else
							leftMargin = x;
					}

					// The right margin is the scaled width of 140 minus the icon's right end; if
					// that scaled width were 140, then x=20 and width=40 give a margin of 80, so
					// the rectangle ends 80 pixels from the frame's right edge.
					if (align.equals("right"))
						rightMargin = (int) GetSizeResolution.getinstance()
								.GetOperaterWidth(140)
								- (x + width);

					Rect tempRect = new Rect();
					if (align.equals("left"))
						tempRect.set(x + leftMargin, y, x + width + leftMargin,
								y + height);
					else
						tempRect.set(singleton.getWidth() - (width + rightMargin), y,
								singleton.getWidth() - rightMargin, y + height);

					// Any exception, such as a missing align key, is swallowed and no rectangle is
					// added.
					RectList.add(tempRect);
				} catch (Exception e) {
				}
			}
		};
	}

	/**
	 * Clears the shared instance after removing its children, so the next createinstance builds a
	 * new frame.
	 */
	public static void reset_instance() {
		if (singleton != null) {
			singleton.removeAllViews();
			singleton = null;
		}
	}

	public static InterfaceFrame createinstance(Context context) {
		if (singleton == null) {
			singleton = new InterfaceFrame(context);
			singleton.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					long curTime = SystemClock.elapsedRealtime();
					for (int i = 0; i < singleton.RectList.size(); i++) {
						// During the 1000 ms lockout no rectangle is tested; otherwise the first
						// rectangle containing the point wins and restarts the lockout.
						if (curTime - singleton.prevTime > 1000) {
							Rect tempR = singleton.RectList.get(i);
							if (tempR.contains((int) event.getX(),
									(int) event.getY())) {
								singleton.prevTime = SystemClock
										.elapsedRealtime();
								NativeMethod.interfaceframeSelectIndex(i);
								break;
							}
						}
					}
					// Returning false leaves the touch unconsumed.
					return false;
				}
			});
			singleton.RectList = new ArrayList<Rect>();
		}
		return singleton;
	}

	public static InterfaceFrame getinstance() {
		return singleton;
	}

	// 뷰 삭제.
	public static void removeView() {
		// Unlike reset_instance, this unbinds the frame through the helper before dropping the
		// instance.
		if (singleton != null) {
			ViewUnbindHelper.unbindReferences(singleton);
			singleton = null;
		}
	}

	/**
	 * Draws bmp1 scaled into the given rectangle, then draws bmp2 scaled into the top-left corner
	 * at the same size, so bmp2 covers bmp1 wherever they overlap.
	 */
	public Bitmap overlayMark(Bitmap bmp1, Bitmap bmp2, int distanceLeft,
			int distanceTop, int Width, int Height) {
		Bitmap bmOverlay = Bitmap.createBitmap(singleton.getWidth(),
				singleton.getHeight(), Bitmap.Config.ARGB_8888);

		// create a bitmap with transparency
		bmOverlay.eraseColor(Color.TRANSPARENT);

		Canvas canvas = new Canvas(bmOverlay);

		Rect rect = new Rect(distanceLeft, distanceTop, distanceLeft + Width,
				distanceTop + Height);
		canvas.drawBitmap(bmp1, null, rect, null);

		Rect rect2 = new Rect(0, 0, Width, Height);
		canvas.drawBitmap(bmp2, null, rect2, null);

		return bmOverlay;
	}

	public void CreateMenuDefault(String align, String path) {
		GetSizeResolution sizer = GetSizeResolution.getinstance();
		// For example, "/sdcard/menu.png" becomes "/mnt/sdcard/menu.png"; paths that already
		// contain "/mnt" are kept.
		if (!path.contains("/mnt") && path.contains("/sdcard/"))
			path = "/mnt" + path;
		if (menubarWidth == 0) {
			InputStream in = FileWriteRead.read(path);
			BitmapFactory.Options option = new BitmapFactory.Options();
			BitmapFactory.decodeStream(in, null, option);
			try {
				in.close();
			} catch (Exception e) {
			}
			// The width is taken from the decoded image's outWidth and scaled, so only the first
			// image loaded after a reset sets it.
			menubarWidth = Math.round(sizer
					.GetOperaterWidth_Menu(option.outWidth));
		}

		Bundle bundle = new Bundle();
		bundle.putString("align", align);
		bundle.putString("path", path);

		Message msg = new Message();
		msg.setData(bundle);
		menubarhandler.sendMessage(msg);
	}

	public void CreateIcon(String align, int x, int y, int width, int height) {
		Bundle bundle = new Bundle();
		bundle.putString("align", align);
		bundle.putInt("x", x);
		bundle.putInt("y", y);
		bundle.putInt("width", width);
		bundle.putInt("height", height);
		Message msg = new Message();
		msg.setData(bundle);
		menuiconhandler.sendMessage(msg);
	}

	public void resetinit() {
		if (RectList != null) {
			RectList.clear();
		}
		menubarWidth = 0;
	}

	public int getMenubarWidth() {
		// Before any menu image has been measured, a scaled width of 140 is returned instead.
		if (menubarWidth == 0)
			return Math.round(GetSizeResolution.getinstance()
					.GetOperaterWidth_Menu(140));
		return menubarWidth;
	}

	@Override
	public void onClick(View v) {
		// Views that use this frame as their click listener send their view id as the selected
		// index.
		NativeMethod.interfaceframeSelectIndex(v.getId());

	}
}
