/*
 * Robolectric tests that build the DreamWord activity, call NDKActivity's static entry points as
 * the native engine would, run the main looper, and then check the views, the camera, the S Pen
 * canvas, the page files and the calls that reached the engine. start clears the shared statics
 * before each build and records the engine call history, so engineGot reports only what the test
 * itself caused. reset puts back the device maker, the page type property and the AES switch that
 * a test may change. Checks follow idle so that work queued on the main looper has run before
 * anything is asserted.
 */
package com.Tellavex.DreamWord;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import Bluepin.lib.FileWriteRead;
import Bluepin.lib.NDKActivity;
import Bluepin.lib.NativeMethod;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import com.samsung.spensdk.SCanvasView;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Set;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/** The viewer's camera page, S Pen drawing and puzzle, driven through NDKActivity's engine entry points. */
@RunWith(RobolectricTestRunner.class)
public class PenCameraPuzzleTest {
	DreamWord dw;
	/**
	 * Directory page1 under the external cache dir; the photo, its encrypted copy and the saved
	 * drawing are looked up here.
	 */
	File page;
	FrameLayout main;
	/**
	 * Engine call log as it stood after setUp; engineGot returns only the lines added after it.
	 */
	String history;

	@Before
	public void start() {
		// Static state from an earlier test would otherwise carry into this build; hssoundmanager
		// is left null so that setup creates it, and main is then read from it.
		NDKActivity.BSC_Activity = null;
		NDKActivity.hssoundmanager = null;
		NDKActivity.mSpenView = null;
		SpenView.spen_w = SpenView.spen_h = 0;
		dw = Robolectric.buildActivity(DreamWord.class).setup().get();
		main = NDKActivity.hssoundmanager.mainFrame;
		page = new File(dw.getExternalCacheDir(), "book/page1");
		page.mkdirs();
		// Hands the page's parent directory and the name page1 to the native side, so the files
		// the page tests check are written inside page.
		NativeMethod.setAppinfo("USEAES", page.getParent(), "page1");
		history = NativeMethod.getUserHistory();
	}

	@After
	public void reset() {
		System.clearProperty("bluepin.pagetype");
		NDKActivity.manufacture = "GOOGLE";
		NDKActivity.mSpenView = null;
		FileWriteRead.aesstatus = true;
	}

	static void idle() {
		// Runs every task queued on the main looper; the tests call it after an entry point and
		// before checking its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	String engineGot() {
		return engineGot(history);
	}

	/** What reached the engine since the history read at setUp, of the calls these jobs make. */
	static String engineGot(String history) {
		StringBuilder got = new StringBuilder();
		// The log only grows, so cutting off the first history.length() characters leaves this
		// test's calls. The pattern keeps lines that start with one of the five call names and a
		// space, plus a bare setphotobg: "setphotobg" and "puzzlePiece 75 -25 150 150 7" pass,
		// while every other call is dropped.
		for (String line : NativeMethod.getUserHistory().substring(history.length()).split("\n"))
			if (line.matches("(setitemvalue|returnPurchase|setphotobg|puzzlePiece|changeButtonIamge) .*|setphotobg")) got.append(line).append('\n');
		return got.toString();
	}

	/** The forced "GOOGLE" hides the Samsung branch of DreamWord.onCreate: do what it does on a Samsung device. */
	void samsung() {
		// Maker first, then the view stored in mSpenView and added to main; idle lets the added
		// view's queued work run.
		NDKActivity.manufacture = "SAMSUNG";
		NDKActivity.mSpenView = new SpenView(dw.getApplicationContext());
		main.addView(NDKActivity.mSpenView);
		idle();
	}

	static void pageType(int type) {
		// The viewer reads the page type from this property, and reset clears it; type 11 gives
		// the paint page and 14 the camera page in the tests below.
		System.setProperty("bluepin.pagetype", Integer.toString(type));
	}

	/** What the system does when the preview's surface appears. */
	static void surface(View preview) {
		// Every callback the preview registered gets surfaceCreated and then surfaceChanged at
		// 1020x800; the camera checks made after surface depend on these calls.
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
			c.surfaceChanged(holder, 0, 1020, 800);
		}
	}

	static void draw(View canvas) {
		// One stroke: press at (10,10), move to (50,40), lift at (90,60), 10 ms apart; idle lets
		// the canvas record it.
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 40, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 90, 60, 0));
		idle();
	}

	@Test
	public void cameraPagePreviewsSwitchesCameraAndTakesPicture() throws Exception {
		// Camera 0 faces back and camera 1 faces front, so the last opened id tells which one the
		// preview uses.
		Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		// Called twice to show that the camera layout is added to main only once: it sits at index
		// 0, is not repeated at index 1, and is sized 1020x800.
		NDKActivity.recapture();
		idle();
		NDKActivity.recapture();
		idle();
		assertSame(NDKActivity.CameraLayout, main.getChildAt(0));
		assertNotSame(NDKActivity.CameraLayout, main.getChildAt(1));
		assertEquals(1020, NDKActivity.CameraLayout.getLayoutParams().width);
		assertEquals(800, NDKActivity.CameraLayout.getLayoutParams().height);
		surface(NDKActivity.mPreview);
		// The first preview opens camera 1, the front one.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(NDKActivity.mPreview.mCamera).isPreviewing());

		// changecamera shows the CameraChange toast and puts a new preview into the layout, which
		// opens camera 0 once its surface appears.
		NDKActivity.changecamera();
		idle();
		assertEquals("CameraChange", ShadowToast.getTextOfLatestToast());
		assertSame(NDKActivity.mPreview, NDKActivity.CameraLayout.getChildAt(0));
		surface(NDKActivity.mPreview);
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());

		// getpicture writes photo.png into the page and tells the engine with a bare setphotobg.
		NDKActivity.getpicture();
		idle();
		assertTrue(new File(page, "photo.png").length() > 0);
		// photode.png is photo.png through AES.encryptFile, whose placeholder key fails off-device
		assertFalse(new File(page, "photode.png").exists());
		assertEquals("setphotobg\n", engineGot());

		NDKActivity.startpreview();
		idle();
		assertTrue(shadowOf(NDKActivity.mPreview.mCamera).isPreviewing());
		// disablespen stops the preview and takes the camera layout out of main.
		NDKActivity.disablespen();
		idle();
		assertFalse(shadowOf(NDKActivity.mPreview.mCamera).isPreviewing());
		assertEquals(-1, main.indexOfChild(NDKActivity.CameraLayout));

		// once a photo is on the page, recapture leaves the preview off and startpreview brings it back
		new File(page, "photode.png").createNewFile();
		NDKActivity.recapture();
		idle();
		assertEquals(-1, main.indexOfChild(NDKActivity.CameraLayout));
		NDKActivity.startpreview();
		idle();
		assertSame(NDKActivity.CameraLayout, main.getChildAt(0));
	}

	@Test
	public void paintPageDrawsWithEngineButtonsPanelsAndColour() {
		samsung();
		// The canvas is placed from this request, but 100, 50, 600, 400 ends up as width 597,
		// height 416 and margins 239 and 52, so the request is not passed through unchanged.
		NDKActivity.Set_mCanvasLayoutParam(100, 50, 600, 400);
		pageType(11);
		NDKActivity.startPage(1, 5);
		idle();
		SCanvasView canvas = NDKActivity.mSpenView.mCanvas;
		assertEquals(View.VISIBLE, canvas.getVisibility());
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) canvas.getLayoutParams();
		assertArrayEquals(new int[] { 597, 416, 239, 52 }, new int[] { lp.width, lp.height, lp.leftMargin, lp.topMargin });
		// The key set must match exactly, so the paint page registers these four buttons and no
		// others.
		assertEquals(Set.of("toggle_Pen_Setting", "toggle_eraser_Setting", "Func_undo", "Func_redo"), NDKActivity.hssoundmanager.customButtonList.keySet());

		draw(canvas);
		byte[] drawn = canvas.getData();
		// Drawing gives engine button 3 its undo images.
		assertTrue(engineGot().contains("changeButtonIamge 3 spenimg/btn_paint/undo/up.png spenimg/btn_paint/undo/down.png\n"));
		// Func_undo empties the canvas to 4 bytes, the same length a cleared canvas has after
		// nextPage below, and sends button 4 its redo images.
		NDKActivity.customButtonCB("Func_undo");
		idle();
		assertEquals(4, canvas.getData().length);
		assertTrue(engineGot().endsWith("changeButtonIamge 4 spenimg/btn_paint/redo/up.png spenimg/btn_paint/redo/down.png\n"));
		// Redo works both from the engine's spen state and from the Func_redo button; the UNDO
		// state first takes the stroke off again, so the button redo has something to restore.
		NDKActivity.set_spen_state(NDKActivity.SPEN_STATE_REDO);
		idle();
		assertArrayEquals(drawn, canvas.getData());
		NDKActivity.set_spen_state(NDKActivity.SPEN_STATE_UNDO);
		NDKActivity.customButtonCB("Func_redo");
		idle();
		assertArrayEquals(drawn, canvas.getData());

		// Pen setting shows the pen setting view; eraser setting switches the canvas mode to 11
		// and hides the pen view, and the eraser button then shows the eraser view while buttons 1
		// and 2 get new images.
		NDKActivity.set_spen_state(NDKActivity.SPEN_STATE_PEN_SETTING);
		idle();
		assertTrue(canvas.isSettingViewVisible(SpenView.BTN_PEN));
		NDKActivity.set_spen_state(NDKActivity.SPEN_STATE_ERASER_SETTING);
		idle();
		assertEquals(11, canvas.getCanvasMode());
		assertFalse(canvas.isSettingViewVisible(SpenView.BTN_PEN));
		NDKActivity.customButtonCB("toggle_eraser_Setting");
		idle();
		assertTrue(canvas.isSettingViewVisible(SpenView.BTN_ERASER));
		assertTrue(engineGot().endsWith("changeButtonIamge 1 spenimg/btn_paint/pen/up.png spenimg/btn_paint/pen/up.png\n"
				+ "changeButtonIamge 2 spenimg/btn_paint/remove/down.png spenimg/btn_paint/remove/down.png\n"));
		// 255, 0, 0 becomes Color.RED as the stroke colour, and the canvas mode goes from 11 back
		// to 10.
		NDKActivity.set_spen_color(255, 0, 0);
		idle();
		assertEquals(Color.RED, canvas.getSettingStrokeInfo().getStrokeColor());
		assertEquals(10, canvas.getCanvasMode());
	}

	@Test
	public void cameraPageDrawingIsSavedAndReloaded() throws Exception {
		samsung();
		// On the camera page, startPage first shows the camera layout, and the canvas layout call
		// then replaces it with the visible canvas.
		pageType(14);
		NDKActivity.startPage(2, 5);
		idle();
		assertSame(NDKActivity.CameraLayout, main.getChildAt(0));
		NDKActivity.Set_mCanvasLayoutParam(0, 0, 1024, 768);
		idle();
		assertEquals(-1, main.indexOfChild(NDKActivity.CameraLayout));
		SCanvasView canvas = NDKActivity.mSpenView.mCanvas;
		assertEquals(View.VISIBLE, canvas.getVisibility());
		draw(canvas);
		byte[] drawn = canvas.getData();

		// nextPage saves the canvas bytes to spen_img.bma in the page, hides the canvas and clears
		// it to 4 bytes.
		NDKActivity.nextPage();
		idle();
		assertArrayEquals(drawn, Files.readAllBytes(new File(page, "spen_img.bma").toPath()));
		assertEquals(View.GONE, canvas.getVisibility());
		assertEquals(4, canvas.getData().length);

		// With photode.png present, returning to page 2 shows the canvas again and loads the saved
		// drawing.
		new File(page, "photode.png").createNewFile();
		NDKActivity.startPage(2, 5);
		idle();
		assertEquals(View.VISIBLE, canvas.getVisibility());
		assertArrayEquals(drawn, canvas.getData());
	}

	@Test
	public void makePieceCutsPiecesForTheEngine() throws Exception {
		// plain content: encrypted images would need the real AES key
		FileWriteRead.aesstatus = false;
		File dir = Environment.getExternalStorageDirectory();
		ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB), "png", new File(dir, "src.png"));
		ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB), "png", new File(dir, "bump.png"));
		// The source path is passed twice, along with a 100x100 bump image; the 200x100 source
		// yields two pieces 100 apart on x, each 150x150 at -25 on y, and the last number may be
		// any positive integer.
		NDKActivity.makePiece(dir + "/src.png", dir + "/src.png", dir + "/bump.png");
		// The first engineGot() is the failure message, so a mismatch prints what the engine
		// actually got.
		assertTrue(engineGot(), engineGot().matches("puzzlePiece -25 -25 150 150 [1-9]\\d*\n" + "puzzlePiece 75 -25 150 150 [1-9]\\d*\n"));
	}
}
