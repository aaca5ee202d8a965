/*
 * Drives the viewer's media calls the way the engine makes them, on a DreamWord set up by
 * ViewerHost. It covers background and keyed sounds, single sounds, sound-pool effects, volume
 * keys, in-page video under the GL layer, and the movie player with its control frame. Fake
 * players report two seconds (openMovies switches this to twenty), so an idle a little longer than
 * that brings completion. Reports driven by timers need waitReal loops, because those timers run
 * on real threads. Most tests end by comparing sent() with the exact engine lines produced.
 */
package Bluepin.lib;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

/** The viewer's media jobs, called the way the engine calls them: sound, in-page video, movie player. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as on a device, a bitmap scaled to its own size comes back as it is
public class ViewerMediaTest extends ViewerHost {

	@Test
	public void backgroundMusicLoopsFromAssetsAndPathMusicPausesAndResumes() throws Exception {
		NDKActivity.playBackgroundMusic("bgm.mp3");
		MediaPlayer bgm = hs.backgroundmusic;
		assertEquals(State.STARTED, state(bgm));
		assertTrue(bgm.isLooping());
		String path = file("book/page1/bgm2.mp3", 100).getPath();
		NDKActivity.playBackgroundMusicForPath(path);
		MediaPlayer second = hs.backgroundmusicforpath;
		assertEquals(State.STARTED, state(second));
		NDKActivity.pauseBackgroundMusicForPath();
		assertEquals(State.PAUSED, state(second));
		NDKActivity.resumeBackgroundMusicForPath();
		assertEquals(State.STARTED, state(second));
		// Five seconds is past the two-second length, so a looping player must still be started.
		idle(5000);
		assertEquals(State.STARTED, state(bgm));
		NDKActivity.stopBackgroundMusic();
		NDKActivity.stopBackgroundMusicForPath();
		assertEquals(State.END, state(bgm));
		assertEquals(State.END, state(second));
		// None of the music calls sends anything to the engine.
		assertEquals("", sent());
	}

	@Test
	public void keyedSoundsReportTheirFinishToTheEngine() throws Exception {
		String path = file("book/page1/n.mp3", 100).getPath();
		NDKActivity.playBGM(path, false, 7);
		NDKActivity.playBGM(path, true, 8);
		NDKActivity.playSound(path, 3, true);
		NDKActivity.playSound(path, 4, false);
		// players[0] is the non-looping BGM with key 7, [1] is the looping BGM with key 8, [2] is
		// the muted sound with key 3 and [3] is sound 4.
		MediaPlayer loop = players.get(1), muted = players.get(2);
		assertEquals(0f, shadowOf(muted).getLeftVolume(), 0);
		// The length comes from the media-info provider that ViewerHost sets.
		assertEquals(2000, NDKActivity.getPlayTimeForSound(path));
		NDKActivity.stopSoundWithKey(3);
		assertEquals(State.END, state(muted));
		// After 2100 ms, keys 7 and 4 have finished. Key 3 was stopped and key 8 loops, so neither
		// of them reports.
		idle(2100);
		assertEquals("audioPlayerDidFinishPlaying 7\naudioPlayerDidFinishPlaying 4\n", sent());
		assertEquals(State.STARTED, state(loop));
		NDKActivity.stopAllBGM();
		assertEquals(State.END, state(loop));
		// A path with no file gives 0. Asking for the length of a real file makes a player, and
		// the last assertion checks that this player ends up released.
		assertEquals(0, NDKActivity.getPlayTimeForSound(path + ".missing"));
		assertEquals(2000, NDKActivity.getPlayTimeForSound(path));
		assertEquals(State.END, state(players.get(players.size() - 1)));
	}

	@Test
	public void singleSoundReplacesTheLastOne() throws Exception {
		String path = file("book/page1/s.mp3", 100).getPath();
		NDKActivity.playSingleSound(path);
		MediaPlayer first = hs.singlesound;
		assertEquals(State.STARTED, state(first));
		NDKActivity.playSingleSound(path);
		assertEquals(State.END, state(first));
		assertEquals(State.STARTED, state(hs.singlesound));
		NDKActivity.stopSingleSound();
		assertNull(hs.singlesound);
		// players[1] is the second single sound, made by the second playSingleSound call.
		assertEquals(State.END, state(players.get(1)));
	}

	@Test
	public void effectsLoadPlayAndAreDroppedOnTheNextPage() throws Exception {
		String a = file("book/page1/a.ogg", 10).getPath(), b = file("book/page2/b.ogg", 10).getPath();
		NDKActivity.loadEffect(a);
		assertTrue(NDKActivity.containEffect(a));
		NDKActivity.playEffect(a);
		// soundpoolmanager is cast to SoundPool to reach its shadow, which confirms that
		// playEffect played the loaded path.
		assertTrue(shadowOf((SoundPool) hs.soundpoolmanager).wasPathPlayed(a));
		// Moving to the next page drops page1's effects, so only b remains after it loads.
		NDKActivity.nextPage();
		NDKActivity.loadEffect(b);
		assertFalse(NDKActivity.containEffect(a));
		assertTrue(NDKActivity.containEffect(b));
	}

	@Test
	public void volumeKeysSetTheMusicToTheStreamVolume() {
		NDKActivity.playBackgroundMusic("bgm.mp3");
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		// Only the key-up is sent. The music volume then follows the stream volume at that moment:
		// 0 gives silence and 6 gives a positive volume.
		key(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_UP);
		assertEquals(0f, shadowOf(hs.backgroundmusic).getLeftVolume(), 0);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
		key(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.ACTION_UP);
		assertTrue(shadowOf(hs.backgroundmusic).getLeftVolume() > 0);
	}

	@Test
	public void inPageVideoPlaysUnderTheGlLayerAndReportsPositionAndEnd() throws Exception {
		String path = file("book/page1/clip.mp4", 100).getPath();
		// The sixth argument 1 gives a non-looping player and 0 a looping one, as the second call
		// below shows. Key 5 is the one reported when the video ends.
		NDKActivity.playVideo(path, 10, 20, 300, 200, 1, false, 5);
		idle(10);
		VideoView_ video = hs.videoview_;
		// Index 0 in mainFrame puts the video beneath every other layer, the GL view included.
		assertSame(video, hs.mainFrame.getChildAt(0));
		assertTrue(video.isShown());
		// The surface is created by hand, and the player starts only once it exists.
		video.surfaceCreated(video.getHolder());
		idle(10);
		assertEquals(State.STARTED, state(video.mPlayer));
		assertFalse(video.mPlayer.isLooping());
		idle(1000);
		// The position report comes from a real-thread timer, so the loop polls for up to 3
		// seconds (150 × 20 ms).
		for (int i = 0; i < 150 && sent().isEmpty(); i++) waitReal(20);
		// At 1000 of 2000 ms the report reads 50 percent, one second played out of two.
		assertEquals("getseekbarPosition 50 00:00:01 00:00:02\n", sent());
		// The timer field is cleared once the report has been sent.
		assertNull(video.timer);
		// 25 percent of 2000 ms lands on 500.
		NDKActivity.seekVideo(25);
		idle(0);
		assertEquals(500, video.mPlayer.getCurrentPosition());
		NDKActivity.playNpauseOfVideo(false);
		idle(0);
		assertEquals(State.PAUSED, state(video.mPlayer));
		NDKActivity.playNpauseOfVideo(true);
		// From 500 ms there are 1500 ms left, so an idle of 1600 ms reaches the end and the report
		// for key 5.
		idle(1600);
		assertTrue(sent().endsWith("audioPlayerDidFinishPlaying 5\n"));
		NDKActivity.playVideo(path, 10, 20, 300, 200, 0, false, 6);
		idle(10);
		// A second playVideo reuses the same view and turns looping on.
		assertSame(video, hs.videoview_);
		assertTrue(video.mPlayer.isLooping());
	}

	@Test
	public void pauseDestroysTheInPageVideoAndKeepsItsPosition() throws Exception {
		NDKActivity.playBackgroundMusic("bgm.mp3");
		NDKActivity.loadEffect(file("book/page1/a.ogg", 10).getPath());
		NDKActivity.playSound(file("book/page1/n.mp3", 100).getPath(), 3, false);
		NDKActivity.playVideo(file("book/page1/clip.mp4", 100).getPath(), 10, 20, 300, 200, 1, false, 5);
		idle(10);
		VideoView_ video = hs.videoview_;
		SurfaceHolder holder = video.getHolder();
		video.surfaceCreated(holder);
		idle(1200);
		// Pausing does several things: it pauses the music, drops the sound pool, releases sound 3
		// (players[1], made after the music's player) and removes the video while saving its
		// position in videoseek.
		controller.pause();
		idle(0);
		assertTrue(activity.mGLView.isPause);
		assertEquals(State.PAUSED, state(hs.backgroundmusic));
		assertNull(hs.soundpoolmanager);
		assertEquals(State.END, state(players.get(1)));
		assertNull(hs.videoview_);
		assertEquals(-1, hs.mainFrame.indexOfChild(video));
		assertEquals(700, FileWriteRead.videoseek);
		// Destroying the detached video's surface clears its player.
		video.surfaceDestroyed(holder);
		assertNull(video.mPlayer);
		controller.resume();
		assertFalse(activity.mGLView.isPause);
		assertEquals(State.STARTED, state(hs.backgroundmusic));
		assertNotNull(hs.soundpoolmanager);
		// The text field is removed on pause and added back on resume; these are the only engine
		// lines sent.
		assertEquals("removetextfield\naddtextfield\n", sent());
	}

	@Test
	public void inPageVideoReplacedWhilePlayingKeepsOneTimerAndRepeatsAnAssetOnAListedDevice() throws Exception {
		// a listed device repeats by reloading the video, and an asset's name is no file path
		ShadowBuild.setDevice("SHW-M250S");
		// Loading the asset's name as a data source throws, so the player cannot open it as a
		// path.
		ShadowMediaPlayer.addException(DataSource.toDataSource("bgm.mp3"), new IOException("not a file"));
		NDKActivity.playVideo("bgm.mp3", 10, 20, 300, 200, 0, false, 5);
		idle(10);
		VideoView_ video = hs.videoview_;
		video.surfaceCreated(video.getHolder());
		idle(10);
		NDKActivity.playVideo("bgm.mp3", 10, 20, 300, 200, 0, false, 5); // again while it plays
		idle(10);
		// Only one position report arrives although playVideo ran twice. The extra waitReal(1200)
		// gives a second timer time to report if one existed.
		for (int i = 0; i < 150 && sent().isEmpty(); i++) waitReal(20);
		waitReal(1200);
		assertEquals("getseekbarPosition 0 00:00:00 00:00:02\n", sent());
		MediaPlayer played = video.mPlayer;
		// Runs looper tasks one at a time, at most 20, until the player object changes, because
		// this device repeats by replacing the player.
		for (int i = 0; i < 20 && video.mPlayer == played; i++) shadowOf(getMainLooper()).runOneTask();
		assertNotSame(played, video.mPlayer);
		idle(10);
		assertEquals(State.STARTED, state(video.mPlayer));
	}

	/** The engine opens the movie page; the player appears after the splash second and its surface is made. */
	VideoView_K openMovies(String files) throws Exception {
		// Movies report twenty seconds, which is longer than the short idles in these tests.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
		NDKActivity.Set_Movie_View(file("movies/a.mp4", 100).getParent(), files);
		idle(10);
		assertEquals(NDKActivity.BSC_SPLASH, NDKActivity.getdisplayMode());
		assertNotNull(Splash.getinstance());
		// A real-thread timer creates the player after the splash second, hence the polling.
		for (int i = 0; i < 150 && NDKActivity.vdo == null; i++) waitReal(20);
		idle(10);
		VideoView_K movie = NDKActivity.vdo;
		movie.surfaceCreated(movie.getHolder());
		idle(10);
		return movie;
	}

	@Test
	public void moviePlayerPlaysTheListInOrderWithItsControls() throws Exception {
		file("movies/b.mp4", 100);
		VideoView_K movie = openMovies("a.mp4,b.mp4");
		Video_Control_Frame controls = NDKActivity.VCF;
		// The controls sit directly above the movie in mainFrame.
		assertEquals(hs.mainFrame.indexOfChild(movie) + 1, hs.mainFrame.indexOfChild(controls));
		assertEquals(NDKActivity.MOVIE_DISPLAY, NDKActivity.getdisplayMode());
		assertNull(Splash.getinstance());
		assertTrue(WakeLockManager.getinsnace().mWakeLock.isHeld());
		assertEquals(State.STARTED, state(movie.mPlayer));
		tap(controls.play);
		assertEquals(State.PAUSED, state(movie.mPlayer));
		tap(controls.play);
		assertEquals(State.STARTED, state(movie.mPlayer));
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		tap(controls.Mute);
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		// Moving the sound bar sets the stream volume to its progress.
		controls.Sound_SeekBar.setProgress(4);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		tap(controls.sizeChange);
		// sizeChange makes the movie match its parent's width.
		assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, movie.getLayoutParams().width);
		// While next is held, the movie is paused; releasing it restarts playback.
		touch(controls.next, MotionEvent.ACTION_DOWN, 1, 1);
		idle(600);
		waitReal(1500);
		assertEquals(State.PAUSED, state(movie.mPlayer));
		touch(controls.next, MotionEvent.ACTION_UP, 1, 1);
		assertEquals(State.STARTED, state(movie.mPlayer));
		tap(controls.prev);
		// prev restarts the current movie from 0.
		assertEquals(0, movie.mPlayer.getCurrentPosition());
		waitReal(200);
		SeekBar bar = controls.Movie_Progress_SeekBar;
		// A tap at the bar's middle seeks to about half of 20000 ms, within 500.
		touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f);
		touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, bar.getHeight() / 2f);
		idle(0);
		assertEquals(10000, movie.mPlayer.getCurrentPosition(), 500);
		assertEquals(State.STARTED, state(movie.mPlayer));
		// The controls hide on their own after real time passes, and the poll allows up to 5
		// seconds (250 × 20 ms).
		for (int i = 0; i < 250 && controls.play.getVisibility() != View.GONE; i++) waitReal(20);
		assertEquals(View.GONE, controls.play.getVisibility());
		// A tap on the frame shows the controls again.
		tap(controls);
		assertEquals(View.VISIBLE, controls.play.getVisibility());
		tap(controls.next);
		idle(10);
		assertTrue(movie.video_Path.endsWith("/b.mp4"));
		assertEquals(State.STARTED, state(movie.mPlayer));
		// 20100 ms lets b.mp4 play to its end. The end of the list sends the closing lines, takes
		// the player and controls down and releases the wake lock.
		idle(20100);
		assertTrue(sent().endsWith("invokeindex 10001\ncheckcoin\nprevpage\n"));
		assertNull(NDKActivity.vdo);
		assertEquals(-1, hs.mainFrame.indexOfChild(controls));
		assertEquals(NDKActivity.BSC_DISPLAY, NDKActivity.getdisplayMode());
		assertFalse(WakeLockManager.getinsnace().mWakeLock.isHeld());
	}

	@Test
	@Config(qualifiers = "w1324dp-h768dp-land-mdpi")
	public void movieControlsKeepDesignSizedThumbsAndTakeTapsBeforeThePlayer() throws Exception {
		NDKActivity.Set_Movie_View(file("movies/a.mp4", 100).getParent(), "a.mp4");
		for (int i = 0; i < 150 && NDKActivity.vdo == null; i++) waitReal(20);
		idle(10);
		Video_Control_Frame controls = NDKActivity.VCF;
		assertEquals(30, controls.fix_x(30)); // this screen takes the design sizes as they are
		// When the design size is kept, scaling a thumb gives back the same bitmap, so that bitmap
		// must still be unrecycled.
		assertFalse(((BitmapDrawable) controls.Sound_SeekBar.getThumb()).getBitmap().isRecycled());
		assertFalse(((BitmapDrawable) controls.Movie_Progress_SeekBar.getThumb()).getBitmap().isRecycled());
		tap(controls.prev); // before the surface, so before the player
		tap(controls.next);
		VideoView_K movie = NDKActivity.vdo;
		movie.surfaceCreated(movie.getHolder());
		idle(10);
		// Taps made before the surface existed do not stop the player starting once it does.
		assertEquals(State.STARTED, state(movie.mPlayer));
	}

	@Test
	public void backLeavesTheMovieAndChargesAWatchedOne() throws Exception {
		VideoView_K movie = openMovies("a.mp4");
		controller.pause();
		assertEquals(State.PAUSED, state(movie.mPlayer));
		controller.resume();
		assertEquals(State.STARTED, state(movie.mPlayer));
		// With play_time set to 30, back charges the movie with reducecoin a.mp4.
		movie.play_time = 30;
		back();
		// This is the whole engine output since setup: two invokeindex lines, the charge, then
		// prevpage.
		assertEquals("invokeindex 10000\ninvokeindex 10001\nreducecoin a.mp4\nprevpage\n", sent());
		assertEquals(-1, hs.mainFrame.indexOfChild(movie));
		assertEquals(NDKActivity.BSC_DISPLAY, NDKActivity.getdisplayMode());
		assertFalse(WakeLockManager.getinsnace().mWakeLock.isHeld());
	}

	@Test
	public void aMovieThatCannotPlayIsAnsweredWithAnAlertThatLeavesThePage() throws Exception {
		// missing.mp4 is never written, so the player fails and an alert shows.
		openMovies("missing.mp4");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(10);
		assertTrue(sent().endsWith("invokeindex 10001\nprevpage\n"));
		assertNull(NDKActivity.vdo);
		// closePlayer after the page has gone still leaves the display mode at BSC_DISPLAY.
		NDKActivity.closePlayer();
		assertEquals(NDKActivity.BSC_DISPLAY, NDKActivity.getdisplayMode());
	}
}
