/*
 * Robolectric tests that drive the viewer through the static NDKActivity entry points the engine
 * calls, then check the view tree, the display mode, toasts, dialogs, started intents and the
 * newline-separated message log that sent() returns. Each test starts from the activity,
 * controller and frame holder (hs) that the host class provides. Time is stepped with idle(ms),
 * and work done on other threads is awaited with waitReal in bounded polling loops. Static flags
 * and system properties that a test changes are restored in finally blocks, so a failing assertion
 * does not leave them set.
 */
package Bluepin.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import com.Tellavex.DreamWord.DreamWord;
import com.Tellavex.DreamWord.R;
import com.Tellavex.DreamWord.splashactivity;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import org.bma5.lib.Cocos2dxEditBoxDialog;
import org.bma5.lib.Cocos2dxHelper;
import org.bma5.lib.Cocos2dxRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The viewer's screen jobs: start, keys, lifecycle, splash, pages, display state and layouts. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest extends ViewerHost {

	@Test
	public void startBuildsFrameCopiesSoundsAndCamera() {
		FrameLayout main = hs.mainFrame;
		// Layout_sur is child 0 and the menu frame is child 1, so the menu frame is drawn above
		// the GL surface, which sits one level below Layout_sur.
		assertSame(NDKActivity.Layout_sur, main.getChildAt(0));
		assertSame(NDKActivity.Layout_sur, activity.mGLView.getParent().getParent());
		assertSame(InterfaceFrame.getinstance(), main.getChildAt(1));
		assertTrue(activity.mGLView.isShown());
		// The copied sound is checked by its exact byte length, so a partial copy also fails.
		assertEquals(1644, new File(activity.getExternalCacheDir(), "Data/sound/beep.wav").length());
		assertSame(NDKActivity.mPreview, NDKActivity.CameraLayout.getChildAt(0));
		assertEquals(1, NDKActivity.mPreview.cfacing);
	}

	@Test
	public void backAtTopShowsExitToastAndSecondBackExits() {
		// The first back at the top page sends backpressedprevpage to the engine and arms exit:
		// the exit toast shows and the mode becomes BSC_EXIT_TOAST.
		back();
		assertTrue(sent().contains("backpressedprevpage"));
		assertEquals(activity.getString(R.string.toast_exit), ShadowToast.getTextOfLatestToast());
		assertEquals(NDKActivity.BSC_EXIT_TOAST, NDKActivity.getdisplayMode());
		// A second back while exit is armed kills the process and finishes the activity.
		back();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitArmingLapsesAndCallFinishActsAsBackButNotUnderSplash() {
		back();
		// Four seconds with no second back lets the arming lapse, and the mode returns to
		// BSC_DISPLAY.
		idle(4000);
		assertEquals(NDKActivity.BSC_DISPLAY, NDKActivity.getdisplayMode());
		NDKActivity.loadSplashImage();
		idle(100);
		// The mode is forced back to BSC_DISPLAY while the splash stays loaded, so only the splash
		// can account for CallFinish showing no toast.
		NDKActivity.CUR_DISPLAY_STATUS = NDKActivity.BSC_DISPLAY;
		ShadowToast.reset();
		NDKActivity.CallFinish();
		idle(100);
		assertEquals(0, ShadowToast.shownToastCount());
		NDKActivity.removeSplashImage();
		idle(100);
		// Once the splash is removed, CallFinish arms exit just as back does, with exactly one
		// toast.
		NDKActivity.CallFinish();
		idle(100);
		assertEquals(NDKActivity.BSC_EXIT_TOAST, NDKActivity.getdisplayMode());
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void secondViewerShowsRestartSplashForTwoSeconds() throws Exception {
		File plist = new File(activity.getExternalCacheDir(), "Data/main.plist");
		// The second launch is expected to delete this leftover main.plist.
		assertTrue(plist.createNewFile());
		// Building a second DreamWord makes the current activity start splashactivity.
		Robolectric.buildActivity(DreamWord.class).setup();
		assertFalse(plist.exists());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(splashactivity.class.getName(), next.getComponent().getClassName());
		splashactivity splash = Robolectric.buildActivity(splashactivity.class, next).setup().get();
		assertNotNull(Splash.getinstance().getBackground());
		assertTrue(Splash.getinstance().isShown());
		// The splash is timed in real time, not on the looper clock. After 1.2 s it must still be
		// up, and it must finish within a further 150 × 20 ms = 3 s of polling, which also clears
		// the Splash singleton.
		waitReal(1200);
		assertFalse(splash.isFinishing());
		for (int i = 0; i < 150 && !splash.isFinishing(); i++) waitReal(20);
		assertTrue(splash.isFinishing());
		assertNull(Splash.getinstance());
	}

	@Test
	public void displayModeDecidesWhatBackAndPauseDo() {
		NDKActivity.setdisplayMode(NDKActivity.INTERACTION_DISPLAY);
		assertEquals(NDKActivity.INTERACTION_DISPLAY, NDKActivity.getdisplayMode());
		// In INTERACTION_DISPLAY, back sends viewerEnd and a pause/resume cycle adds nothing to
		// the log.
		back();
		controller.pause().resume();
		assertEquals("viewerEnd\n", sent());
		NDKActivity.setdisplayMode(NDKActivity.BSC_DISPLAY);
		// In BSC_DISPLAY the same cycle sends removetextfield and then addtextfield, in that
		// order.
		controller.pause().resume();
		assertEquals("viewerEnd\nremovetextfield\naddtextfield\n", sent());
	}

	@Test
	public void viewerLayoutShowsMenuFrameAndFullLayoutHidesIt() throws Exception {
		GetSizeResolution size = GetSizeResolution.getinstance();
		// Code 10001 is expected to switch to interaction mode with the menu frame shown. The
		// renderer and GL view then take the viewer width from GetSizeResolution, while the design
		// width is 1024.
		NDKActivity.resizeViewer(10001);
		idle(100);
		assertEquals(NDKActivity.INTERACTION_DISPLAY, NDKActivity.getdisplayMode());
		assertEquals(View.VISIBLE, InterfaceFrame.getinstance().getVisibility());
		assertEquals(size.GetViewerWidth(), Cocos2dxRenderer.viewWidth);
		assertEquals(1024, Cocos2dxRenderer.designWidth);
		assertEquals(size.GetViewerWidth(), activity.mGLView.getWidth());
		assertEquals(size.GetViewerHeight(), hs.mainFrame.getHeight());
		// Code 10000 hides the menu frame and gives the renderer and GL view the whole 1280 by 800
		// screen, with a design height of 752.
		NDKActivity.resizeViewer(10000);
		idle(100);
		assertEquals(View.GONE, InterfaceFrame.getinstance().getVisibility());
		assertEquals(1280, Cocos2dxRenderer.viewWidth);
		assertEquals(800, Cocos2dxRenderer.viewHeight);
		assertEquals(752, Cocos2dxRenderer.designHeight);
		assertEquals(1280, activity.mGLView.getWidth());
		// With is_insert set, 21 s pass with no relaunch and no kill; the next test shows what
		// happens when it is not set.
		NDKActivity.is_insert = true;
		idle(21000);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// the program's resize thread resumes the GL view on its own time
		for (int i = 0; i < 100 && activity.mGLView.isPause; i++) waitReal(20);
		assertFalse(activity.mGLView.isPause);
	}

	@Test
	public void fullLayoutRelaunchesAfterTwentySecondsUnlessEngineInserted() throws Exception {
		NDKActivity.resizeViewer(10000);
		idle(0);
		waitReal(100);
		// At 19 s after the resize nothing has been relaunched. The short real waits give the
		// program's own thread time between looper steps.
		idle(19000);
		waitReal(200);
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Going past twenty seconds (19 + 1.5 s) kills the process and restarts DreamWord with
		// FLAG_ACTIVITY_CLEAR_TASK; the kill is polled for up to 2 s of real time.
		idle(1500);
		for (int i = 0; i < 100 && !ShadowProcess.wasKilled(Process.myPid()); i++) waitReal(20);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		Intent relaunch = shadowOf(activity).getNextStartedActivity();
		assertEquals(DreamWord.class.getName(), relaunch.getComponent().getClassName());
		assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
	}

	@Test
	public void splashOverlayCoversTheFrameUntilRemoved() {
		NDKActivity.loadSplashImage();
		// The mode changes before the looper runs, whereas the overlay view is checked only after
		// idle.
		assertEquals(NDKActivity.BSC_SPLASH, NDKActivity.getdisplayMode());
		idle(100);
		Splash splash = Splash.getinstance();
		// The splash must be the last child of the main frame, so it is drawn over everything
		// else.
		assertSame(splash, hs.mainFrame.getChildAt(hs.mainFrame.getChildCount() - 1));
		assertNotNull(splash.getBackground());
		// Loading the splash sends invokeindex for 10000 and then 10001 to the engine.
		assertEquals("invokeindex 10000\ninvokeindex 10001\n", sent());
		NDKActivity.removeSplashImage();
		idle(100);
		assertNull(Splash.getinstance());
		// Removal clears the singleton and also drops the old view's background drawable.
		assertNull(splash.getBackground());
	}

	@Test
	public void pageTurnStopsMediaAndButtonsHidesTheCameraAndKeepsReadTime() throws Exception {
		NDKActivity.loadSplashImage();
		idle(10);
		// The page-type property is set only around startPage, and finally clears it even if
		// startPage throws.
		System.setProperty("bluepin.pagetype", "14");
		try {
			NDKActivity.startPage(2, 5);
			idle(10);
		} finally {
			System.clearProperty("bluepin.pagetype");
		}
		// Starting a page removes the splash, stores the current page path on the activity and
		// moves the camera layout to the back of the main frame.
		assertNull(Splash.getinstance());
		assertEquals(NativeMethod.getCurrentPagePath(), activity.CurrentPagePath);
		assertSame(NDKActivity.CameraLayout, hs.mainFrame.getChildAt(0));
		// Players are created in order: 0 for the sound, 1 for the BGM and 2 for the video.
		String sound = file("book/page2/n.mp3", 100).getPath();
		NDKActivity.playSound(sound, 1, false);
		NDKActivity.playBGM(sound, true, 2);
		NDKActivity.playVideo(file("book/page2/clip.mp4", 100).getPath(), 0, 0, 100, 100, 1, false, 3);
		idle(10);
		hs.videoview_.surfaceCreated(hs.videoview_.getHolder());
		Target target = new Target();
		hs.addButton("n.png", "p.png", 1, 2, "tap", target, 9);
		// The 50 ms sleep gives page 2 a read time that must come out as at least 50 after the
		// turn.
		Thread.sleep(50);
		NDKActivity.nextPage();
		idle(10);
		// The page turn releases both sound players (END), only stops the video player and drops
		// the video view.
		assertEquals(State.END, state(players.get(0)));
		assertEquals(State.END, state(players.get(1)));
		assertEquals(State.STOPPED, state(players.get(2)));
		assertNull(hs.videoview_);
		// After the turn the old button no longer reaches its target, and the camera layout has
		// left the main frame.
		NDKActivity.customButtonCB("tap");
		assertEquals(0, target.taps);
		assertEquals(-1, hs.mainFrame.indexOfChild(NDKActivity.CameraLayout));
		assertTrue(readTime(2) >= 50);
		// removeAllMedia releases a sound started on page 3 and also resets INTERACTION_DISPLAY to
		// BSC_DISPLAY.
		NDKActivity.startPage(3, 5);
		NDKActivity.setdisplayMode(NDKActivity.INTERACTION_DISPLAY);
		NDKActivity.playSound(sound, 4, false);
		NDKActivity.removeAllMedia();
		assertEquals(State.END, state(players.get(3)));
		assertEquals(NDKActivity.BSC_DISPLAY, NDKActivity.getdisplayMode());
	}

	@SuppressWarnings("unchecked")
	static long readTime(int page) throws Exception {
		Field f = ReadPageInfo.class.getDeclaredField("readTime");
		f.setAccessible(true);
		return ((List<Long>) f.get(ReadPageInfo.getInstanse())).get(page);
	}

	/**
	 * Counts calls to tap(), so a test can see whether a button callback named "tap" reached this
	 * object.
	 */
	public static class Target {
		public int taps;

		public void tap() {
			taps++;
		}
	}

	@Test
	public void engineButtonCallsItsMethodOnTheTarget() {
		Target target = new Target();
		// addButton reports the method name and its last argument to the engine. customButtonCB
		// then calls the target only for the matching name, so "other" adds no tap.
		hs.addButton("btn/up.png", "btn/down.png", 150, 140, "tap", target, 3);
		assertEquals("addButton tap 3\n", sent());
		NDKActivity.customButtonCB("tap");
		NDKActivity.customButtonCB("other");
		assertEquals(1, target.taps);
	}

	@Test
	public void menuBarTakesBothHalvesAndIconTapsReachTheEngineOncePerSecond() throws Exception {
		FileWriteRead.aesstatus = false;
		// Both halves are 140 px wide and 768 high. The menu bar width must equal
		// GetOperaterWidth_Menu(140) rounded, and the joined background bitmap must span the whole
		// frame.
		File left = png("menu/left.png", 140), right = png("menu/right.png", 140);
		NDKActivity.createMenubar(left.getPath(), "left");
		NDKActivity.createMenubar(right.getPath(), "right");
		idle(10);
		InterfaceFrame frame = InterfaceFrame.getinstance();
		assertEquals(Math.round(GetSizeResolution.getinstance().GetOperaterWidth_Menu(140)), frame.getMenubarWidth());
		Bitmap menu = ((BitmapDrawable) frame.getBackground()).getBitmap();
		assertEquals(frame.getWidth(), menu.getWidth());
		NDKActivity.createMenuicon("left", 0, 100, 100, 100);
		NDKActivity.createMenuicon("right", 0, 100, 100, 100);
		idle(10);
		// Icon 1, built from the right half, must lie wholly in the right half of the frame.
		Rect icon = frame.RectList.get(1);
		assertTrue(icon.right <= frame.getWidth() && icon.left > frame.getWidth() / 2);
		// Two immediate taps on icon 1 send only one select, and a tap on icon 0 after 1001 ms
		// goes through, which limits taps to one per second.
		touch(frame, MotionEvent.ACTION_DOWN, icon.centerX(), icon.centerY());
		touch(frame, MotionEvent.ACTION_DOWN, icon.centerX(), icon.centerY());
		idle(1001);
		touch(frame, MotionEvent.ACTION_DOWN, frame.RectList.get(0).centerX(), frame.RectList.get(0).centerY());
		assertEquals("interfaceframeSelectIndex 1\ninterfaceframeSelectIndex 0\n", sent());
	}

	@Test
	public void menuIconTapReachesTheEngineThroughTheFrameOnceTheSplashIsRemoved() throws Exception {
		FileWriteRead.aesstatus = false;
		NDKActivity.createMenubar(png("menu/left.png", 140).getPath(), "left");
		NDKActivity.createMenubar(png("menu/right.png", 140).getPath(), "right");
		NDKActivity.createMenuicon("left", 0, 100, 100, 100);
		// The splash is loaded and then removed, so the tap below travels through the main frame
		// after the overlay has gone.
		NDKActivity.loadSplashImage();
		idle(10);
		NDKActivity.removeSplashImage();
		idle(10);
		InterfaceFrame frame = InterfaceFrame.getinstance();
		Rect icon = frame.RectList.get(0);
		// The touch is given in main-frame coordinates, the icon centre plus the menu frame's
		// offset, so it has to be routed down to the frame's own hit test.
		touch(hs.mainFrame, MotionEvent.ACTION_DOWN, frame.getLeft() + icon.centerX(), frame.getTop() + icon.centerY());
		assertEquals("invokeindex 10000\ninvokeindex 10001\ninterfaceframeSelectIndex 0\n", sent());
	}

	static File png(String name, int width) throws Exception {
		// Writes a blank ARGB bitmap of the given width and 768 px high as a PNG into the file
		// that file(name, 0) makes.
		File f = file(name, 0);
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(width, 768, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	@Test
	public void dialogsAnswerTheEngineByButtonOrAfterThreeSeconds() throws Exception {
		// ShowDialog takes a string key, a type and a reply id. The reply comes back as
		// returnMessage with that id, followed by 0 for the negative button or 1 for the positive
		// button.
		NDKActivity.ShowDialog("deletefiles", 1, 42);
		idle(10);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.deletefiles), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		NDKActivity.ShowDialog("update_available", 1, 43);
		idle(10);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(10);
		assertEquals("returnMessage 42 0\nreturnMessage 43 1\n", sent());
		// The message box has a single yes button and closes itself: it is still showing after 2 s
		// of real time, is gone within a further 3 s, and then replies with id 0 and 1.
		NDKActivity.showMessageBox("not_enough_coin");
		idle(10);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.not_enough_coin), shadowOf(dialog).getMessage().toString());
		assertEquals(activity.getString(R.string.yes), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		waitReal(2000);
		assertTrue(dialog.isShowing());
		for (int i = 0; i < 150 && dialog.isShowing(); i++) waitReal(20);
		assertFalse(dialog.isShowing());
		assertTrue(sent().endsWith("returnMessage 43 1\nreturnMessage 0 1\n"));
	}

	@Test
	public void progressDialogShowsDeletingUntilToggledOffAndBackCannotCloseIt() {
		// toggleprogress(0) shows the deleting-contents dialog and toggleprogress(1) hides it; a
		// back key in between leaves it showing.
		NDKActivity.toggleprogress(0);
		idle(10);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		String text = shadowOf(progress.getWindow().getDecorView()).innerText();
		assertTrue(text.contains(activity.getString(R.string.deleting_contents)));
		progress.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(progress.isShowing());
		NDKActivity.toggleprogress(1);
		idle(10);
		assertFalse(progress.isShowing());
		// An unknown key yields an empty string, not null or an exception.
		assertEquals("", NDKActivity.getLocalizedString("no_such_key"));
	}

	@Test
	public void keyboardProbeReportsTheEditBoxKeyboardOnEachLayout() {
		try {
			// Each relayout of Layout_sur's first child runs the keyboard probe; with
			// KEYBOARDSTATE at 1000 it reports keyboard status 1.
			Cocos2dxEditBoxDialog.KEYBOARDSTATE = 1000;
			NDKActivity.Layout_sur.getChildAt(0).requestLayout();
			idle(100);
			assertEquals(1, Cocos2dxHelper.keyboardStatus);
			Cocos2dxEditBoxDialog.KEYBOARDSTATE = 1001;
			NDKActivity.Layout_sur.getChildAt(0).requestLayout();
			idle(100);
			// From 1001 the probe may move the state on: the status is 1 only if the state reached
			// 1002, and a third layout must change the state again.
			assertEquals(Cocos2dxEditBoxDialog.KEYBOARDSTATE == 1002 ? 1 : 0, Cocos2dxHelper.keyboardStatus);
			int before = Cocos2dxEditBoxDialog.KEYBOARDSTATE;
			NDKActivity.Layout_sur.getChildAt(0).requestLayout();
			idle(100);
			assertNotEquals(before, Cocos2dxEditBoxDialog.KEYBOARDSTATE);
		} finally {
			Cocos2dxEditBoxDialog.KEYBOARDSTATE = 0;
		}
	}

	@Test
	public void deviceQueriesAnswerTheEngine() throws Exception {
		// With 250 available blocks of 4096 bytes, the remaining size is expected in units of 1024
		// bytes: 250 × 4096 / 1024 = 1000.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 250, 250);
		assertEquals(250 * 4096 / 1024, NDKActivity.getremainsize());
		assertEquals("GOOGLE", NDKActivity.getmanufacturer());
		assertTrue(NDKActivity.get_networkstate());
		// With no active network, get_networkstate must report false.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertFalse(NDKActivity.get_networkstate());
		assertEquals(activity.getExternalCacheDir().getAbsolutePath(), NDKActivity.getCacheReasource());
		assertEquals("1.0", NDKActivity.getversion());
		NDKActivity.playVideo(file("book/page1/clip.mp4", 100).getPath(), 0, 0, 100, 100, 1, false, 3);
		idle(10);
		// Starting a video does not change which GL view getCocos2dxGLSurfaceView returns.
		assertSame(activity.mGLView, NDKActivity.getCocos2dxGLSurfaceView());
	}
}
