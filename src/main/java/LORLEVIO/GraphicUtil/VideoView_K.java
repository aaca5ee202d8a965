/*
 * Plays a folder's comma-separated list of video files one after another on a GL surface, each
 * either filling the parent or fitted to the display. Surface creation calls mediaplayerCreate(),
 * which passes the file through FileEncrypt, loads it synchronously and retries on failure.
 * onPrepared then calls start(), which seeks to cur_time, plays, starts a 90 ms timer that sends
 * position and duration to timeHandle, and applies the size mode. onCompletion moves video_Path on
 * and rebuilds the player; after the last file it sends MOVIESTOP to the container and returns to
 * the previous window.
 */
package LORLEVIO.GraphicUtil;

import LORLEVIO.Layer.PageLayer;
import LORLEVIO.Manager.BmaManager;
import LORLEVIO.Util.BmaPageOption;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import taltemex.cont.tao_eng.ContainerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.bma5.lib.encrypt;

public class VideoView_K extends GLSurfaceView implements
		SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	boolean isexception = false;
	final public int REPEAT_MODE = 0;
	final public int NON_REPEAT_MODE = 1;
	private Context context = null;

	public MediaPlayer mPlayer;

	FrameLayout.LayoutParams param = null;

	int recount;
	Activity Ac;

	public static final int SIZE_SMALL = 1;
	public static final int SIZE_LARGE = 2;

	/**
	 * The constructor upper-cases Build.DEVICE, drops one trailing S, K or L, and sets isexception
	 * when the result occurs anywhere in this string.
	 */
	final String exception = "SHW-M250, ";

	/** video file paths */
	public String video_Path;
	public ArrayList<String> PathList;

	
	public Handler timeHandle;
	public TimerTask updateTimerTask = null;
	public Timer timer = null;

	AudioManager Audio_Manager = null;

	boolean prepared = false;
	boolean entertransitiondidfinish = false;

	int cur_time;
	float play_time;
	int Size_State;
	boolean isMute;
	boolean isFinish;

	/**
	 * Names are joined to folder without trimming: folder "/v/" with "a.mp4,b.mp4" gives
	 * "/v/a.mp4" and "/v/b.mp4", and video_Path starts at the first. The music stream is unmuted,
	 * so a mute left by Toggle_Mute does not carry over.
	 */
	public VideoView_K(Context context_, String folder, String filenames) {
		super(context_);
		context = context_;

		recount = 0;
		cur_time = 0;
		play_time = 0;
		Size_State = SIZE_SMALL;
		isMute = false;

		Ac = (Activity) context_;

		String[] names = filenames.split(",");
		PathList = new ArrayList<String>();
		for (int i = 0; i < names.length; i++)
			PathList.add(folder + names[i]);
		video_Path = PathList.get(0);

		try {
			String deviceModel = Build.DEVICE.toUpperCase();
			if (deviceModel.endsWith("S") || deviceModel.endsWith("K")
					|| deviceModel.endsWith("L"))
				deviceModel = deviceModel.substring(0,
						deviceModel.length() - 1);
			if (exception.contains(deviceModel))
				isexception = true;
		} catch (Exception e) {
		}

		setId(10002);
		setHolder();

		Audio_Manager = (AudioManager) context_
				.getSystemService(Context.AUDIO_SERVICE);
		Audio_Manager.setStreamMute(AudioManager.STREAM_MUSIC, false);
	}

	/**
	 * Repeats the constructor's setup on this instance for a new list. isexception is only ever
	 * set to true, so an earlier match stays, and isFinish and prepared keep their values.
	 */
	public void newVideoView_K(Context context_, String folder, String filenames) {
		context = context_;

		recount = 0;
		cur_time = 0;
		play_time = 0;
		Size_State = SIZE_SMALL;
		isMute = false;

		Ac = (Activity) context_;

		String[] names = filenames.split(",");
		PathList = new ArrayList<String>();
		for (int i = 0; i < names.length; i++)
			PathList.add(folder + names[i]);
		video_Path = PathList.get(0);

		try {
			String deviceModel = Build.DEVICE.toUpperCase();
			if (deviceModel.endsWith("S") || deviceModel.endsWith("K")
					|| deviceModel.endsWith("L"))
				deviceModel = deviceModel.substring(0,
						deviceModel.length() - 1);
			if (exception.contains(deviceModel))
				isexception = true;
		} catch (Exception e) {
		}

		setId(10002);
		setHolder();

		Audio_Manager = (AudioManager) context_
				.getSystemService(Context.AUDIO_SERVICE);
		Audio_Manager.setStreamMute(AudioManager.STREAM_MUSIC, false);
	}

	/**
	 * The mute applies to the whole music stream through AudioManager, not only to this player.
	 */
	public void Toggle_Mute() {
		if (!isMute)
			isMute = true;
		else
			isMute = false;
		Audio_Manager.setStreamMute(AudioManager.STREAM_MUSIC, isMute);
	}

	/**
	 * Pauses, then clamps the target: at 5000 ms, -8000 gives 0; at 58000 ms of a 60000 ms clip,
	 * +5000 gives 59000, one second before the end. The player stays paused until start() runs
	 * again and seeks to cur_time.
	 */
	public void Seek_Position(int Change_Time) {
		mPlayer.pause();
		if (Change_Time < 0) {
			if (mPlayer.getCurrentPosition() + Change_Time < 0)
				cur_time = 0;
			else
				cur_time = mPlayer.getCurrentPosition() + Change_Time;
		} else {
			if (mPlayer.getCurrentPosition() + Change_Time > mPlayer
					.getDuration())
				cur_time = mPlayer.getDuration() - 1000;
			else
				cur_time = mPlayer.getCurrentPosition() + Change_Time;
		}

		mPlayer.seekTo(cur_time);
	}

	/**
	 * The first tick runs at once and then every 90 ms on the Timer's thread. Each tick adds 0.1
	 * to play_time while playing and sends arg1 as the position and arg2 as the duration, both in
	 * ms. timeHandle must be set before this runs.
	 */
	public void startUpdateTimer() {
		updateTimerTask = new TimerTask() {
			@Override
			public void run() {
				if (mPlayer != null) {
					if (mPlayer.isPlaying()) {
						play_time += 0.1F;
					}
					cur_time = mPlayer.getCurrentPosition();
					Message msg = new Message();
					msg.arg1 = cur_time;
					msg.arg2 = mPlayer.getDuration();
					timeHandle.sendMessage(msg);
				}
			}
		};
		// A player prepared again (the surface created anew) replaces the running timer.
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		timer.schedule(updateTimerTask, 0, 90);
	}

	/**
	 * Resetting cur_time to 0 makes the next start() begin at the top of the file.
	 */
	public void StopUpdateTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (updateTimerTask != null) {
			updateTimerTask.cancel();
			updateTimerTask = null;
		}

		cur_time = 0;
	}

	/**
	 * The second setFormat call replaces TRANSLUCENT with RGB_888; exceptions here are dropped.
	 */
	private void setHolder() {
		try {
			getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			setEGLConfigChooser(8, 8, 8, 8, 16, 0);
			getHolder().addCallback(this);
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
			getHolder().setFormat(PixelFormat.RGB_888);

		} catch (Exception e) {
		}
	}

	/**
	 * Unlike VideoView_.release, this resets the player first and changes no shared counter. Each
	 * step is guarded, so the final release() still runs after an earlier failure.
	 */
	public static void release(MediaPlayer mp) {
		if (mp != null) {
			try {
				mp.stop();
			} catch (Exception e) {
			}

			try {
				mp.reset();
			} catch (Exception e) {
			}

			try {
				mp.setOnPreparedListener(null);
			} catch (Exception e) {
			}

			try {
				mp.setOnCompletionListener(null);
			} catch (Exception e) {
			}

			try {
				mp.setOnBufferingUpdateListener(null);
			} catch (Exception e) {
			}

			try {
				mp.setOnErrorListener(null);
			} catch (Exception e) {
			}

			try {
				mp.setDisplay(null);
			} catch (Exception e) {
			}

			try {
				mp.release();
			} catch (Exception e) {
			}
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public void surfaceCreated(SurfaceHolder holder) {
		mediaplayerCreate();
	}

	public void FileEncrypt(String Path) {
		// Calls encrypt.movie with the file's folder and name. It runs before preparing and again
		// after first completion or a failed prepare, so the calls must stay paired.
		File f = new File(Path);
		encrypt.movie(Path.replace(f.getName(), ""), f.getName(), f.getName());
	}

	/**
	 * Always starts from a fresh player. prepare() blocks the calling thread until the file is
	 * ready or throws, and a throw sends control to the retry branch.
	 */
	public void mediaplayerCreate() {

		if (mPlayer != null) {
			release(mPlayer);
			mPlayer = null;
		}

		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}

		FileEncrypt(video_Path);

		try {
			mPlayer.setLooping(false);
			mPlayer.setOnPreparedListener(this);
			mPlayer.setOnCompletionListener(this);

			mPlayer.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
						// -38 is only logged; returning false lets the player call onCompletion,
						// which moves on through the list or ends it.
						public boolean onError(MediaPlayer mp, int i, int j) {
							switch (i) {
							case -38:
								Log.d("VideoView_", "MediaPlayer.onError : "
										+ video_Path);
								break;
							}
							return false;
						}
					});

			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setDisplay(getHolder());
			FileInputStream inputstream = new FileInputStream(video_Path);
			mPlayer.setDataSource(inputstream.getFD());
			inputstream.close();
			mPlayer.prepare();

		} catch (Exception e1) {
			// Retries up to 5 times through recursion. After that it releases the player, notifies
			// the container and returns to the previous page. recount is reset in start() on
			// success. The file is put back first, since each call applies FileEncrypt once.
			FileEncrypt(video_Path);
			// Attempts with recount 0 through 4 try again; a failure at recount 5 gives up.
			if (recount < 5) {
				recount++;
				mediaplayerCreate();
			} else {
				release(mPlayer);
				((ContainerActivity) BmaPageOption.getinstance().shareActivity).mainHandler.sendEmptyMessage(PageLayer.MOVIESTOP);
				BmaManager.getInstance().GoPrevWnd();
			}
		}
	}

	/**
	 * Rebuilds from video_Path, which onCompletion has already moved on, then applies the
	 * fit-to-display layout.
	 */
	public void NextPlay(String Path) {
		mediaplayerCreate();
		Media_Screen_Size_Default();
	}

	/**
	 * mp is this view's player, so it is stopped and released here. FileEncrypt runs only while
	 * isFinish is false, which is once per start(), matching the call in mediaplayerCreate. The
	 * next file comes from indexOf of the current path: with three files, finishing the second
	 * plays the third, and finishing the third ends playback.
	 */
	public void onCompletion(MediaPlayer mp) {
		StopUpdateTimer();
		mp.stop();
		mp.release();

		if (!isFinish) {
			FileEncrypt(video_Path);
			ReduceCoin();
		}
		isFinish = true;

		if (PathList.size() - 1 > PathList.indexOf(video_Path)) {
			video_Path = PathList.get(PathList.indexOf(video_Path) + 1);
			NextPlay(video_Path);
		} else {
			release(mPlayer);

			((ContainerActivity) BmaPageOption.getinstance().shareActivity).mainHandler.sendEmptyMessage(PageLayer.MOVIESTOP);
			BmaManager.getInstance().GoPrevWnd();
		}
	}

	public void ReduceCoin() {
		play_time = 0;
	}

	/**
	 * start() reads neither prepared nor entertransitiondidfinish, so playback begins as soon as
	 * preparing completes.
	 */
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		start();
	}

	public void onEnterTransitionDidFinish() {
		entertransitiondidfinish = true;
	}

	public void start() {
		// After a completion, isFinish is true and the seek is skipped. Otherwise playback resumes
		// at cur_time, for example after Seek_Position.
		if (!isFinish) {
			mPlayer.seekTo(cur_time);
		}
		recount = 0;
		isFinish = false;
		mPlayer.start();
		startUpdateTimer();
		Media_Screen_Size_Change();
	}

	/**
	 * Only flips the mode; the layout changes at the next Media_Screen_Size_Change() call.
	 */
	public void Change_Size_Mode() {
		if (Size_State == SIZE_LARGE) {
			Size_State = SIZE_SMALL;
		} else
			Size_State = SIZE_LARGE;
	}

	/**
	 * Waits one second on the UI thread, then fits the video to the display height, or to the
	 * display width when that would be too wide. On a 1920x1080 display, a 640x480 video scales by
	 * 2.25 to 1440x1080, while a 1920x800 video would be 2592 wide and becomes 1920x800.
	 */
	public void Media_Screen_Size_Default() {
		Ac.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (mPlayer != null) {
					int dst_height = Ac.getWindowManager().getDefaultDisplay()
							.getHeight();
					float resize = (float) dst_height
							/ mPlayer.getVideoHeight();
					int dst_width = (int) (mPlayer.getVideoWidth() * resize);

					if (dst_width > Ac.getWindowManager().getDefaultDisplay()
							.getWidth()) {
						dst_width = Ac.getWindowManager()
								.getDefaultDisplay().getWidth();
						resize = (float) dst_width / mPlayer.getVideoWidth();
						dst_height = (int) (mPlayer.getVideoHeight() * resize);
					}

					FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(dst_width, dst_height);
					param.gravity = Gravity.CENTER;
					param.setMargins(0, 0, 0, 0);
					setLayoutParams(param);
				}
			}
		});
	}

	/**
	 * Large mode fills the parent; small mode does the same fit as Media_Screen_Size_Default but
	 * at once. Other Size_State values leave the layout unchanged.
	 */
	public void Media_Screen_Size_Change() {
		if (Size_State == SIZE_LARGE) {
			Ac.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
									android.view.ViewGroup.LayoutParams.FILL_PARENT,
									android.view.ViewGroup.LayoutParams.FILL_PARENT);
					param.gravity = Gravity.CENTER;
					param.setMargins(0, 0, 0, 0);
					setLayoutParams(param);
				}
			});
		} else if (Size_State == SIZE_SMALL) {
			Ac.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					int dst_height = Ac.getWindowManager().getDefaultDisplay()
							.getHeight();
					float resize = (float) dst_height
							/ mPlayer.getVideoHeight();
					int dst_width = (int) (mPlayer.getVideoWidth() * resize);

					if (dst_width > Ac.getWindowManager().getDefaultDisplay()
							.getWidth()) {
						dst_width = Ac.getWindowManager()
								.getDefaultDisplay().getWidth();
						resize = (float) dst_width / mPlayer.getVideoWidth();
						dst_height = (int) (mPlayer.getVideoHeight() * resize);
					}

					FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(dst_width, dst_height);
					param.gravity = Gravity.CENTER;
					param.setMargins(0, 0, 0, 0);
					setLayoutParams(param);
				}
			});
		}

	}

}
