/*
 * Opens the bma viewer on a bundle folder, after ViewerHost.fresh resets the program's statics,
 * and checks three things: the layers it stacks in mainFrame, how it pauses and resumes the GL
 * view and music, and how the back key tears it down. Each check of engine calls uses the history
 * mark taken at the end of setup, so it sees only the calls made inside the test.
 */
package Bluepin.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowProcess;
import taltemex.cont.tao_eng.bma;

/** The viewer opened on a bundle folder (taltemex.cont.tao_eng.bma, a BMA5). */
@RunWith(RobolectricTestRunner.class)
public class BundleViewerTest {
	ActivityController<bma> controller;
	File book;
	String mark;

	@Before
	public void openBundle() throws Exception {
		ViewerHost.fresh();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		// file writes a ten-byte page1/a.mp3 under external storage, and the two getParentFile
		// calls climb from it to demo.bundle, the folder passed in with a trailing slash.
		book = ViewerHost.file("books/demo.bundle/page1/a.mp3", 10).getParentFile().getParentFile();
		Intent open = new Intent().putExtra("bundlename", book.getPath() + "/");
		controller = Robolectric.buildActivity(bma.class, open).setup();
		ViewerHost.idle(1000);
		// Everything the engine received while the activity set up and idled is before this mark.
		mark = NativeMethod.getUserHistory();
	}

	@Test
	public void bundleViewerHandsItsFolderToTheEngineAndShowsTheSplashUntilTheFirstPage() {
		assertEquals(book.getPath(), NativeMethod.getCurrentPagePath());
		FrameLayout main = NDKActivity.hssoundmanager.mainFrame;
		assertSame(NDKActivity.Layout_sur, main.getChildAt(0));
		assertTrue(NDKActivity.hssoundmanager.mGLView.isShown());
		assertSame(InterfaceFrame.getinstance(), main.getChildAt(1));
		assertSame(Splash.getinstance(), main.getChildAt(2));
		assertNotNull(Splash.getinstance().getBackground());
		// Reporting the first of four pages removes the splash, and the short idle runs the
		// main-looper work queued by that call before the check.
		NDKActivity.startPage(0, 4);
		ViewerHost.idle(10);
		assertNull(Splash.getinstance());
		assertSame(NDKActivity.hssoundmanager.mGLView, NDKActivity.getCocos2dxGLSurfaceView());
	}

	@Test
	public void pauseAndResumeTheGlViewAndMusic() {
		NDKActivity.playBackgroundMusic("bgm.mp3");
		controller.pause();
		assertTrue(NDKActivity.hssoundmanager.mGLView.isPause);
		assertEquals(State.PAUSED, shadowOf(NDKActivity.hssoundmanager.backgroundmusic).getState());
		controller.resume();
		assertFalse(NDKActivity.hssoundmanager.mGLView.isPause);
		assertEquals(State.STARTED, shadowOf(NDKActivity.hssoundmanager.backgroundmusic).getState());
	}

	@Test
	public void backTearsTheViewerDownAndEndsTheProcess() {
		NDKActivity.playBackgroundMusic("bgm.mp3");
		ShadowMediaPlayer music = shadowOf(NDKActivity.hssoundmanager.backgroundmusic);
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key must send exactly one engine line after setup.
		assertEquals("nativefinish\n", NativeMethod.getUserHistory().substring(mark.length()));
		assertEquals(State.END, music.getState());
		assertNull(NDKActivity.hssoundmanager);
		assertTrue(controller.get().isFinishing());
		// ShadowProcess records the kill without ending the JVM, so the test goes on to clear the
		// Camera_Handler queue.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// what the teardown queued never runs in a killed process
		NDKActivity.Camera_Handler.removeCallbacksAndMessages(null);
	}
}
