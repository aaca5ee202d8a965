/*
 * Tests the viewer's helpers one at a time, without a bundle: the wake lock and keep-screen-on
 * flag, the progress dialog and its back key, copying assets and reading files with encryption on,
 * and MovieActivity's fallback when its intro movies are absent. reset clears the NDKActivity
 * statics and the WakeLockManager singleton, so a lock or activity left by an earlier test cannot
 * leak in.
 */
package Bluepin.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import com.Tellavex.DreamWord.DreamWord;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** The file, crypto, wake-lock, progress and movie helpers the viewer rests on. */
@RunWith(RobolectricTestRunner.class)
public class ViewerHelpersTest {
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void reset() {
		NDKActivity.BSC_Activity = null;
		NDKActivity.hssoundmanager = null;
		// The singleton field is cleared by reflection, so each test starts with no manager made
		// before it.
		ReflectionHelpers.setStaticField(WakeLockManager.class, "singleton", null);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Finds the first TextView in a tree depth-first, so the dialog's message can be read without
	 * knowing its layout. It returns null when there is none. A match inside a child is searched
	 * twice, once to test for it and once to return it.
	 */
	static TextView text(View v) {
		if (v instanceof TextView)
			return (TextView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (text(((ViewGroup) v).getChildAt(i)) != null)
				return text(((ViewGroup) v).getChildAt(i));
		return null;
	}

	@Test
	public void engineKeepsTheScreenOnAndShowsProgressThatBackCannotClose() {
		DreamWord dw = Robolectric.buildActivity(DreamWord.class).setup().get();
		// Each effect is checked only after idle has run the main-looper tasks that are due.
		NDKActivity.locksleep();
		idle();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertNotEquals(0, dw.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		NDKActivity.unlocksleep();
		idle();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(0, dw.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		NDKActivity.showProgressDialog(0, "Loading");
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals("Loading", text(progress.getWindow().getDecorView()).getText().toString());
		// Both halves of a back press are sent and the dialog is still showing afterwards, so only
		// toggleprogress(1) closes it.
		progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(progress.isShowing());
		NDKActivity.toggleprogress(1);
		idle();
		assertFalse(progress.isShowing());
	}

	@Test
	public void bundleAssetsAndFilesAreReadAsStored() throws Exception {
		// The copy to the external cache dir must keep the asset's bytes. A second copy after the
		// file has been cut to one byte leaves it one byte long, so a file already present is
		// kept.
		FileWriteRead.assetsTosdcard(app, "Data");
		File beep = new File(app.getExternalCacheDir(), "Data/sound/beep.wav");
		byte[] asset = app.getAssets().open("Data/sound/beep.wav").readAllBytes();
		assertArrayEquals(asset, Files.readAllBytes(beep.toPath()));
		Files.write(beep.toPath(), new byte[] { 1 });
		FileWriteRead.assetsTosdcard(app, "Data");
		assertEquals(1, beep.length());

		// with encryption on, the splash and .plist files are still read as they are
		FileWriteRead.aesstatus = true;
		assertArrayEquals(app.getAssets().open("Splash.jpg").readAllBytes(), FileWriteRead.read("Splash.jpg", app).readAllBytes());
		File plist = new File(Environment.getExternalStorageDirectory(), "page.plist");
		Files.write(plist.toPath(), "<plist/>".getBytes());
		// writeF turns the stream into a string, so the plain plist comes back as its own text.
		assertEquals("<plist/>", AES.writeF(FileWriteRead.read(plist.getPath(), app)));
		// a file the key cannot decrypt reads as missing
		assertNull(FileWriteRead.read(beep.getPath(), app));
		// A 5000-character text of many lines must come back whole, newlines included.
		String longText = "line\n".repeat(1000);
		assertEquals(longText, AES.writeF(new ByteArrayInputStream(longText.getBytes())));
	}

	@Test
	public void movieActivityFallsBackWhenItsIntroFilesAreMissing() {
		// A DreamWord activity is set up first, so MovieActivity starts on the statics it leaves
		// behind.
		Robolectric.buildActivity(DreamWord.class).setup();
		ActivityController<MovieActivity> movie = Robolectric.buildActivity(MovieActivity.class).setup();
		VideoView_K video = movie.get().vdo;
		// The expected intro paths are compared as they are, double slash included.
		assertEquals(List.of("/mnt/sdcard//intro1.mp4", "/mnt/sdcard//intro2.mp4"), video.PathList);
		assertSame(video, movie.get().frame.getChildAt(0));
		assertTrue(movie.get().frame.getChildAt(1) instanceof Video_Control_Frame);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(video)).getFakeSurfaceHolder();
		// The test calls each registered surface callback by hand. With no intro file present,
		// playback fails and the alert shows after idle.
		for (SurfaceHolder.Callback c : holder.getCallbacks())
			c.surfaceCreated(holder);
		idle();
		assertEquals("재생 할 수 없는 동영상입니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		movie.pause().stop().destroy();
		// Destroying the activity must mark the video as finished.
		assertTrue(video.isFinish);
	}
}
