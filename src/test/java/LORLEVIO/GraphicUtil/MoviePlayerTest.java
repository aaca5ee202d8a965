/*
 * Robolectric tests for playing movies from the shop. Tapping an item switches the scene to
 * Media_Video on page 5 and shows the VideoView_K and its Video_Control_Frame over
 * BmaManager.frame, and the movie plays while a wake lock is held. At the end of playback, on
 * back, or on next past the last clip, the tests expect the PageLayer again, with the video
 * hidden, the controls detached and the lock released. Before each test, empty clip files are
 * created, their rows are set to state 3 and the tab is reloaded.
 */
package LORLEVIO.GraphicUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

import com.Tellavex.DreamWord.R;

import LORLEVIO.Layer.Media_Video;
import LORLEVIO.Layer.PageLayer;
import LORLEVIO.Layer.ShopRun;
import LORLEVIO.Manager.BmaManager;
import LORLEVIO.Util.BmaPageOption;

/** Plays hand-made bundles .filedata/tao1_eng/tao1_eng.mp4 and tao2_eng/tao2_eng.mp4 (4 s each). */
@RunWith(RobolectricTestRunner.class)
public class MoviePlayerTest extends ShopRun {
	@Before
	public void bundles() throws Exception {
		for (int n = 1; n <= 2; n++) {
			File f = new File(filedata(), "tao" + n + "_eng/tao" + n + "_eng.mp4");
			f.getParentFile().mkdirs();
			f.createNewFile();
			// Each clip's row is given state 3; the missing-folder test shows a state-3 row with
			// no folder being set back to 2.
			setState(n, 3);
		}
		reloadTab();
	}

	VideoView_K video() {
		return activity.video;
	}

	Video_Control_Frame controls() {
		return activity.video_control;
	}

	MediaPlayer player() {
		// Null after a pause releases the player, until a resume builds a new one.
		return video().mPlayer;
	}

	/** Taps the item, then the movie page's surface appears and playback starts. */
	void play(int i) {
		tapItem(i);
		idle(50);
		// Page 5 shows the movie page has been entered even before its surface exists.
		assertEquals(5, BmaPageOption.PageNumber);
		video().surfaceCreated(video().getHolder());
		idle(50);
	}

	static void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		// A single-pointer event at (1, 1) whose down time and event time are the same.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
	}

	static void press(View v) {
		touch(v, MotionEvent.ACTION_DOWN);
		touch(v, MotionEvent.ACTION_UP);
		idle(20);
	}

	static int background(View v) {
		// The resource id that the background drawable was created from, so button images are
		// compared by id.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	boolean awake() {
		// The screen counts as kept awake only when the latest wake lock exists and is held.
		return ShadowPowerManager.getLatestWakeLock() != null && ShadowPowerManager.getLatestWakeLock().isHeld();
	}

	void assertBackOnShop() {
		assertTrue(scene() instanceof PageLayer);
		assertEquals(View.GONE, video().getVisibility());
		assertNull(controls().getParent());
		assertFalse(awake());
	}

	@Test
	public void movieShowsOverTheShopAndReturnsAtItsEnd() {
		play(0);
		assertTrue(scene() instanceof Media_Video);
		assertEquals(filedata() + "/tao1_eng/tao1_eng.mp4", activity.MoviePath);
		assertSame(BmaManager.frame, video().getParent());
		assertSame(BmaManager.frame, controls().getParent());
		assertTrue(player().isPlaying());
		assertTrue(awake());
		// 4.5 s covers one 4 s clip, after which playback ends and the shop returns.
		idle(4500);
		assertBackOnShop();
	}

	@Test
	public void continuousPlayGoesOnToTheNextDownloadedClip() {
		tapContinuousPlay();
		play(0);
		// With continuous play the path becomes a list of the clips, each followed by a comma,
		// starting with the tapped one.
		assertEquals(filedata() + "/tao1_eng/tao1_eng.mp4," + filedata() + "/tao2_eng/tao2_eng.mp4,", activity.MoviePath);
		idle(4500);
		// The same view moves on to the second clip, and the shop returns only after that clip
		// ends too.
		assertEquals(filedata() + "/tao2_eng/tao2_eng.mp4", video().video_Path);
		assertTrue(player().isPlaying());
		assertTrue(scene() instanceof Media_Video);
		idle(4500);
		assertBackOnShop();
	}

	@Test
	public void backKeyEndsTheMovieAndPauseResumeRebuildsThePlayer() {
		tapContinuousPlay();
		play(0);
		// Pausing releases the player and resuming builds a new one that plays; back then ends the
		// movie even in continuous play.
		controller.pause();
		assertNull(player());
		controller.resume();
		idle(50);
		assertTrue(player().isPlaying());
		back();
		assertBackOnShop();
	}

	@Test
	public void missingBundleFolderToastsAndResetsItsRow() {
		// Row 5 on tab 1 is marked 3 but has no folder, so the tap shows a toast, sets the row to
		// 2, leaves row 1 at 3 and never enters page 5.
		setState(5, 3);
		tapTab(1);
		tapItem(0);
		assertEquals(activity.getString(R.string.deleted_content), toast());
		assertEquals(2, state(5));
		assertEquals(3, state(1));
		assertEquals(0, BmaPageOption.PageNumber);
	}

	@Test
	public void controlsPlayPauseMuteVolumeSeekAndSize() throws Exception {
		play(0);
		Video_Control_Frame c = controls();
		press(c.play);
		assertFalse(player().isPlaying());
		assertEquals(R.drawable.btn_play, background(c.play));
		press(c.play);
		assertTrue(player().isPlaying());
		assertEquals(R.drawable.btn_pause, background(c.play));
		// Mute acts on STREAM_MUSIC. The volume seek bar and the volume-up key both set that
		// stream, and the key moves the bar from 5 to 6.
		AudioManager audio = (AudioManager) activity.getSystemService("audio");
		press(c.Mute);
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		assertEquals(R.drawable.sound_off, background(c.Mute));
		c.Sound_SeekBar.setProgress(5);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(6, c.Sound_SeekBar.getProgress());
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The size button switches the video to MATCH_PARENT width and the button image to
		// screen_large.
		press(c.sizeChange);
		idle(20);
		assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, video().getLayoutParams().width);
		assertEquals(R.drawable.screen_large, background(c.sizeChange));
		// After 1.5 s of play, prev jumps back to within 100 ms of the start.
		idle(1500);
		press(c.prev);
		assertTrue(player().getCurrentPosition() < 100);
		Thread.sleep(100);
		idle(10);
		// While the bar is being dragged, the time label follows it (3000 ms reads 00:00:03).
		// After release the player sits at 3000 ± 50 ms and is still playing.
		shadowOf(c.Movie_Progress_SeekBar).getOnSeekBarChangeListener().onStartTrackingTouch(c.Movie_Progress_SeekBar);
		c.Movie_Progress_SeekBar.setProgress(3000);
		assertEquals("00:00:03", c.txt_curTime.getText().toString());
		shadowOf(c.Movie_Progress_SeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(c.Movie_Progress_SeekBar);
		idle(10);
		assertTrue(player().isPlaying());
		assertEquals(3000, player().getCurrentPosition(), 50);
		// next on the only clip ends the movie and returns to the shop.
		press(c.next);
		idle(100);
		assertBackOnShop();
	}

	@Test
	public void controlsHideByThemselvesAndHoldingPrevStepsBack() throws Exception {
		play(0);
		Video_Control_Frame c = controls();
		// Holding prev pauses the player until the finger lifts, and then play resumes.
		touch(c.prev, MotionEvent.ACTION_DOWN);
		c.prev.performLongClick();
		await(() -> !player().isPlaying());
		touch(c.prev, MotionEvent.ACTION_UP);
		assertTrue(player().isPlaying());
		// Left alone, the controls hide themselves, and a click on the frame shows them again.
		await(() -> c.play.getVisibility() == View.GONE);
		assertEquals(View.GONE, c.getChildAt(0).getVisibility());
		assertEquals(View.GONE, c.play.getVisibility());
		c.performClick();
		assertEquals(View.VISIBLE, c.play.getVisibility());
	}

	@Test
	@Config(qualifiers = "w960dp-h600dp-land-mdpi")
	public void controlsAreLaidOutForTheScreenSize() {
		play(0);
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) controls().play.getLayoutParams();
		// These margins and width hold only for the 960 by 600 dp mdpi landscape qualifier set on
		// this test.
		assertEquals(447, p.leftMargin);
		assertEquals(525, p.topMargin);
		assertEquals(66, p.width);
	}

	@Test
	public void seekButtonsBeforeThePlayerAndAfterACancelledTouch() {
		tapItem(0);
		idle(50);
		Video_Control_Frame c = controls();
		// Presses on prev and next before the surface exists must not fail. A cancelled touch must
		// not leave prev held: the next press still seeks near the start and play continues.
		press(c.prev);
		press(c.next);
		video().surfaceCreated(video().getHolder());
		idle(1500);
		touch(c.prev, MotionEvent.ACTION_DOWN);
		touch(c.prev, MotionEvent.ACTION_CANCEL);
		press(c.prev);
		assertTrue(player().getCurrentPosition() < 100);
		assertTrue(player().isPlaying());
	}

	@Test
	public void aNewSurfaceStopsTheOldTimeUpdates() {
		play(0);
		Timer old = video().timer;
		video().surfaceCreated(video().getHolder());
		idle(50);
		assertNotSame(old, video().timer);
		// Java's Timer throws IllegalStateException when scheduling on a cancelled timer, which
		// shows that a new surface cancels the old timer.
		assertThrows(IllegalStateException.class, () -> old.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}
}
