package Bluepin.lib;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.FrameLayout;
import com.Tellavex.DreamWord.DreamWord;
import com.Tellavex.DreamWord.R;
import com.Tellavex.DreamWord.splashactivity;
import java.io.File;
import org.bma5.lib.Cocos2dxRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The viewer's screen jobs: start, keys, lifecycle, splash, pages, display state and layouts. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest extends ViewerHost {

	@Test
	public void startBuildsFrameCopiesSoundsAndCamera() {
		FrameLayout main = hs.mainFrame;
		assertSame(NDKActivity.Layout_sur, main.getChildAt(0));
		assertSame(NDKActivity.Layout_sur, activity.mGLView.getParent().getParent());
		assertSame(InterfaceFrame.getinstance(), main.getChildAt(1));
		assertTrue(activity.mGLView.isShown());
		assertEquals(1644, new File(activity.getExternalCacheDir(), "Data/sound/beep.wav").length());
		assertSame(NDKActivity.mPreview, NDKActivity.CameraLayout.getChildAt(0));
		assertEquals(1, NDKActivity.mPreview.cfacing);
	}

	@Test
	public void backAtTopShowsExitToastAndSecondBackExits() {
		back();
		assertTrue(sent().contains("backpressedprevpage"));
		assertEquals(activity.getString(R.string.toast_exit), ShadowToast.getTextOfLatestToast());
		assertEquals(NDKActivity.BSC_EXIT_TOAST, NDKActivity.getdisplayMode());
		back();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitArmingLapsesAndCallFinishActsAsBackButNotUnderSplash() {
		back();
		idle(4000);
		assertEquals(NDKActivity.BSC_DISPLAY, NDKActivity.getdisplayMode());
		NDKActivity.loadSplashImage();
		idle(100);
		NDKActivity.CUR_DISPLAY_STATUS = NDKActivity.BSC_DISPLAY;
		ShadowToast.reset();
		NDKActivity.CallFinish();
		idle(100);
		assertEquals(0, ShadowToast.shownToastCount());
		NDKActivity.removeSplashImage();
		idle(100);
		NDKActivity.CallFinish();
		idle(100);
		assertEquals(NDKActivity.BSC_EXIT_TOAST, NDKActivity.getdisplayMode());
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void secondViewerShowsRestartSplashForTwoSeconds() throws Exception {
		File plist = new File(activity.getExternalCacheDir(), "Data/main.plist");
		assertTrue(plist.createNewFile());
		Robolectric.buildActivity(DreamWord.class).setup();
		assertFalse(plist.exists());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(splashactivity.class.getName(), next.getComponent().getClassName());
		splashactivity splash = Robolectric.buildActivity(splashactivity.class, next).setup().get();
		assertNotNull(Splash.getinstance().getBackground());
		assertTrue(Splash.getinstance().isShown());
		waitReal(1500);
		assertFalse(splash.isFinishing());
		waitReal(800);
		assertTrue(splash.isFinishing());
		assertNull(Splash.getinstance());
	}

	@Test
	public void displayModeDecidesWhatBackAndPauseDo() {
		NDKActivity.setdisplayMode(NDKActivity.INTERACTION_DISPLAY);
		assertEquals(NDKActivity.INTERACTION_DISPLAY, NDKActivity.getdisplayMode());
		back();
		controller.pause().resume();
		assertEquals("viewerEnd\n", sent());
		NDKActivity.setdisplayMode(NDKActivity.BSC_DISPLAY);
		controller.pause().resume();
		assertEquals("viewerEnd\nremovetextfield\naddtextfield\n", sent());
	}

	@Test
	public void pauseAndResumeTheGlView() {
		controller.pause();
		assertTrue(activity.mGLView.isPause);
		controller.resume();
		assertFalse(activity.mGLView.isPause);
	}

	@Test
	public void viewerLayoutShowsMenuFrameAndFullLayoutHidesIt() {
		GetSizeResolution size = GetSizeResolution.getinstance();
		NDKActivity.resizeViewer(10001);
		idle(100);
		assertEquals(NDKActivity.INTERACTION_DISPLAY, NDKActivity.getdisplayMode());
		assertEquals(View.VISIBLE, InterfaceFrame.getinstance().getVisibility());
		assertEquals(size.GetViewerWidth(), Cocos2dxRenderer.viewWidth);
		assertEquals(1024, Cocos2dxRenderer.designWidth);
		assertEquals(size.GetViewerWidth(), activity.mGLView.getWidth());
		assertEquals(size.GetViewerHeight(), hs.mainFrame.getHeight());
		NDKActivity.resizeViewer(10000);
		idle(100);
		assertEquals(View.GONE, InterfaceFrame.getinstance().getVisibility());
		assertEquals(1280, Cocos2dxRenderer.viewWidth);
		assertEquals(800, Cocos2dxRenderer.viewHeight);
		assertEquals(752, Cocos2dxRenderer.designHeight);
		assertEquals(1280, activity.mGLView.getWidth());
		NDKActivity.is_insert = true;
		idle(21000);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		assertFalse(activity.mGLView.isPause);
	}

	@Test
	public void fullLayoutRelaunchesAfterTwentySecondsUnlessEngineInserted() throws Exception {
		NDKActivity.resizeViewer(10000);
		idle(19000);
		waitReal(200);
		assertNull(shadowOf(activity).getNextStartedActivity());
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
		assertEquals(NDKActivity.BSC_SPLASH, NDKActivity.getdisplayMode());
		idle(100);
		Splash splash = Splash.getinstance();
		assertSame(splash, hs.mainFrame.getChildAt(hs.mainFrame.getChildCount() - 1));
		assertNotNull(splash.getBackground());
		assertEquals("invokeindex 10000\ninvokeindex 10001\n", sent());
		NDKActivity.removeSplashImage();
		idle(100);
		assertNull(Splash.getinstance());
		assertNull(splash.getBackground());
	}
}
