/*
 * Base class for viewer tests. Before each test it resets the statics, makes every fake
 * MediaPlayer report a two-second length and records each player created. It then starts
 * DreamWord, marks it as the top task, lets one second of main-looper time pass and takes the
 * history mark. After each test it cancels the program's timers, which run on real threads and
 * could otherwise fire into the next test. Its static helpers are also used by tests that do not
 * extend it.
 */
package Bluepin.lib;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.Tellavex.DreamWord.DreamWord;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the DreamWord viewer as the launcher does; the engine's calls are then made by each test. */
abstract class ViewerHost {
	ActivityController<DreamWord> controller;
	DreamWord activity;
	HSSoundManager hs;
	/**
	 * Players are kept in the order they were created, and tests pick them by index.
	 */
	final List<MediaPlayer> players = new ArrayList<>();
	private String mark;

	@Before
	public void startViewer() {
		fresh();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		controller = Robolectric.buildActivity(DreamWord.class).setup();
		activity = controller.get();
		hs = NDKActivity.hssoundmanager;
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = activity.getComponentName();
		// The running-tasks list shows DreamWord in front, for any code that asks the
		// ActivityManager which task is on top.
		shadowOf(activity.getSystemService(ActivityManager.class)).setTasks(List.of(task));
		idle(1000);
		mark = NativeMethod.getUserHistory();
	}

	@After
	public void stopTimers() {
		// Each timer is checked for null first, since a test may never have started it.
		if (NDKActivity.al_timer != null) NDKActivity.al_timer.cancel();
		if (NDKActivity.vdo != null) NDKActivity.vdo.StopUpdateTimer();
		if (NDKActivity.VCF != null) NDKActivity.VCF.set_layout_Timer(false);
		if (hs != null && hs.videoview_ != null) hs.videoview_.StopUpdateTimer();
		NDKActivity.is_insert = true;
	}

	/** A new process: the program's statics as they are before its first start. */
	static void fresh() {
		NDKActivity.BSC_Activity = null;
		NDKActivity.hssoundmanager = null;
		NDKActivity.CUR_DISPLAY_STATUS = NDKActivity.BSC_DISPLAY;
		NDKActivity.vdo = null;
		NDKActivity.VCF = null;
		NDKActivity.is_insert = false;
		FileWriteRead.m_isPause = false;
		FileWriteRead.videoseek = 0;
		FileWriteRead.BMA_PATH = "";
		ReadPageInfo.ReadPageInfoNull();
		InterfaceFrame.reset_instance();
		if (Splash.getinstance() != null) Splash.getinstance().removeSplash();
		// Drains the main looper, so nothing queued by an earlier test runs inside the next one.
		shadowOf(getMainLooper()).idle();
	}

	/** What reached the engine since the test started, a line each. */
	String sent() {
		return NativeMethod.getUserHistory().substring(mark.length());
	}

	static void idle(long ms) {
		// Moves the main looper's clock forward by ms and runs every task that falls due in that
		// time.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets a java.util.Timer of the program fire, then runs what it posted. */
	static void waitReal(long ms) throws InterruptedException {
		// Sleeps in real time, because a java.util.Timer keeps wall time on its own thread, which
		// the looper clock does not drive.
		Thread.sleep(ms);
		shadowOf(getMainLooper()).idle();
	}

	static File file(String name, int size) throws IOException {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// The file holds size zero bytes; only its presence and length matter.
			out.write(new byte[size]);
		}
		return f;
	}

	void key(int code, int action) {
		activity.dispatchKeyEvent(new KeyEvent(action, code));
	}

	void back() {
		key(KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_DOWN);
		key(KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_UP);
		shadowOf(getMainLooper()).idle();
	}

	static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The coordinates are in the view's own space, and metaState is 0.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	static void tap(View v) {
		// The point (1, 1) lies inside any view wider and taller than one pixel.
		touch(v, MotionEvent.ACTION_DOWN, 1, 1);
		touch(v, MotionEvent.ACTION_UP, 1, 1);
		shadowOf(getMainLooper()).idle();
	}

	static ShadowMediaPlayer.State state(MediaPlayer mp) {
		return shadowOf(mp).getState();
	}
}
