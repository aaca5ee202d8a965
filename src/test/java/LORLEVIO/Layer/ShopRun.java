/*
 * Base class for the shop tests. It launches the app through its start activity into the
 * container, then gives subclasses helpers that tap cocos2d nodes by sending real touch events to
 * the GL view, run the paused main looper, read toasts, dialogs and started intents, and read or
 * change the status table. Statics are reset before each launch and the BmaManager singleton is
 * purged after each test, because both outlive a test's activity.
 */
package LORLEVIO.Layer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.example.com.billing.IabHelper;

import LORLEVIO.Manager.BmaManager;
import LORLEVIO.Util.BmaPageOption;
import taltemex.cont.tao_eng.ContainerActivity;
import taltemex.cont.tao_eng.container;
import taltemex.cont.tao_eng.start;

/** Starts the container the way a user does and touches its running scene. */
public abstract class ShopRun {
	protected ActivityController<container> controller;
	protected ContainerActivity activity;

	@Before
	public void launch() {
		// Every media source reports a 4000 ms duration, so players can be prepared without real
		// data.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(4000, 0));
		// These statics survive between tests, so each launch is made to start from tab 0 with
		// continuous play off.
		CCDirector.theApp = null;
		BmaPageOption.BmaPageOptionNull();
		PageLayer.Current_Index = 0;
		PageLayer.is_all_play = false;
		start s = Robolectric.buildActivity(start.class).setup().get();
		// The container is built from the intent that the start activity launched, as on a real
		// start.
		controller = Robolectric.buildActivity(container.class, shadowOf(s).getNextStartedActivity()).setup();
		activity = controller.get();
		idle(100);
		// Gives the container window focus as a real start does; the idles on either side let the
		// posted work run.
		controller.windowFocusChanged(true);
		idle(100);
	}

	@After
	public void purge() {
		IabHelper.setTestPurchase(null);
		BmaManager.purgeBmaManager();
	}

	protected static void idle(long ms) {
		// Advances the main looper's clock by ms and runs every task that falls due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets the main looper run until done holds, for at most 10 s of real time (a download thread runs meanwhile). */
	protected static void await(BooleanSupplier done) {
		long real = System.currentTimeMillis() + 10000;
		// Each round runs 20 ms of looper time and sleeps 5 ms of real time, so both posted UI
		// work and the background download thread move on. Only the real-time deadline can fail
		// it.
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < real);
			idle(20);
			try { Thread.sleep(5); } catch (InterruptedException e) { }
		}
	}

	protected PageLayer page() {
		return BmaManager.getInstance().pagelayer;
	}

	protected Object scene() {
		return CCDirector.sharedDirector().getRunningScene().getChildren().get(0);
	}

	part_info_class.Movie_info item(int i) {
		return page().part_list.Mi.get(i);
	}

	/** A touch on the GL view at (dx, dy) design pixels from the node's centre. */
	protected void tap(CCNode node, float dx, float dy) {
		// Takes the point offset from the node's centre in the node's own space and converts it to
		// world coordinates in the 1280 x 800 design space.
		CGPoint p = node.convertToWorldSpace(node.getContentSize().width / 2 + dx, node.getContentSize().height / 2 + dy);
		View v = BmaManager.getInstance();
		// Scales design space to the view's size and flips y, since touch events count from the
		// top. On a 1280 x 800 view, the world point (100, 100) becomes the touch (100, 700).
		float x = p.x * v.getWidth() / 1280, y = v.getHeight() - p.y * v.getHeight() / 800;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event is stamped 50 ms after the down, at the same point.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(50);
	}

	protected void tap(CCNode node) {
		tap(node, 0, 0);
	}

	/** Badges, progress frames and cancel buttons cover a thumbnail's top, so it is touched near its lower right corner. */
	protected void tapItem(int i) {
		tap(item(i).btn_movie, 60, -48);
	}

	protected void tapContinuousPlay() {
		tap(page().btn_All_play);
	}

	protected void tapTab(int i) {
		tap(page().tab_btn_list.get(i));
	}

	protected void back() {
		activity.onBackPressed();
		idle(100);
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected void clickDialog(int which) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(which).performClick();
		idle(50);
	}

	protected SQLiteDatabase db() {
		// Opens the app's "data" database, which holds the status table.
		return activity.openOrCreateDatabase("data", 0, null);
	}

	protected int state(int id) {
		// Reads one row's state; the row has to exist, because the result of moveToFirst is not
		// checked.
		try (android.database.Cursor c = db().rawQuery("SELECT state FROM status WHERE _id = " + id, null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	protected void setState(int id, int state) {
		db().execSQL("UPDATE status SET state = " + state + " WHERE _id = " + id);
	}

	/** Rebuilds the current tab's grid from the store, as switching tabs does. */
	protected void reloadTab() {
		int t = PageLayer.Current_Index;
		// From tab 0 it passes through tab 1, and from any other tab through tab 0, so the grid is
		// always rebuilt.
		tapTab(t == 0 ? 1 : 0);
		tapTab(t);
	}

	protected File filedata() {
		// The app's download folder is ".filedata", beside the external cache directory.
		return new File(activity.getExternalCacheDir().getParentFile(), ".filedata");
	}

	protected Intent nextStarted() {
		// Takes the next intent the activity started off Robolectric's list; it gives null when
		// there is none, which the more-apps test relies on.
		return shadowOf(activity).getNextStartedActivity();
	}
}
