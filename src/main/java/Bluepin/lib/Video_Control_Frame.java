/*
 * Builds an overlay of video playback controls on top of a VideoView_K: a background image,
 * play/pause, previous, next, screen-size and mute buttons, two time labels, a progress bar and a
 * volume bar, each placed with coordinates passed through fix_x and fix_y. The video view reports
 * its position through timeHandle, which formats the labels and moves the progress bar. Two
 * java.util.Timer jobs share fields with the touch listeners. The layout timer hides every child
 * about three seconds after it is armed, and each control disarms it on press and rearms it on
 * release. The seek timer repeats a 5-second seek while next or prev is long-pressed.
 */
package Bluepin.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Tellavex.DreamWord.R;

import java.util.Timer;
import java.util.TimerTask;

public class Video_Control_Frame extends FrameLayout {
	Context context;
	VideoView_K vdo;
	float FONT_SCALE;
	Button play, next, prev, sizeChange,Mute;
	private TimerTask seekTimerTask = null;
	/**
	 * Set by the long-click listeners of next and prev and cleared on their release; the seek task
	 * does nothing while it is false, so a short tap never steps.
	 */
	boolean islongPush;
	private Timer Seektimer = null;
	private TimerTask layoutTimerTask = null;
	/**
	 * Set on the layout timer's first tick and checked on the next one, so hiding waits one full
	 * period; cleared whenever the timer is disarmed.
	 */
	boolean toggle_task;
	private Timer layoutTimer = null;
	SeekBar Movie_Progress_SeekBar;
	SeekBar Sound_SeekBar;
	TextView txt_curTime, txt_totalTime;
	/**
	 * Seek step in milliseconds passed to Seek_Position on each seek tick: -5000 from prev, 5000
	 * from next.
	 */
	int SEEK_TIMER;

	/**
	 * Created with no Looper argument, so it runs on the thread that constructs this view. arg1 is
	 * the current position and arg2 the total length, both in milliseconds; the progress bar's
	 * range is set in milliseconds too, so its progress can go straight to seekTo. Example: arg1
	 * 3725000 gives 3725 seconds and shows 01:02:05.
	 */
	public Handler timeHandle = new Handler() {
		public void handleMessage(android.os.Message msg) {

			int curTime = msg.arg1 / 1000;
			int totalTime = msg.arg2 / 1000;

			txt_curTime.setText(String.format("%02d:%02d:%02d", curTime / 3600,
					(curTime / 60) % 60, curTime % 60));
			txt_totalTime.setText(String.format("%02d:%02d:%02d",
					totalTime / 3600, (totalTime / 60) % 60, totalTime % 60));

			Movie_Progress_SeekBar.setMax(msg.arg2);
			Movie_Progress_SeekBar.setProgress(msg.arg1);
		}
	};
	/**
	 * Lets the layout timer's background thread hide the views by posting a message instead of
	 * touching them from its own thread.
	 */
	public Handler layouthandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Set_all_Visible(GONE);
		}
	};
	 int REVISION; //소프트 버튼 높이 차이 보정치
	Activity	Ac;
	public Video_Control_Frame(Context c, VideoView_K v) {
		super(c);
		context = c;
		vdo = v;
		FONT_SCALE = getResources().getDisplayMetrics().scaledDensity;

		islongPush = false;
		toggle_task = false;
		Ac = (Activity) context;

		 // Both branches give 800 minus the display height: a 736-pixel display yields 64 and an
		 // 800-pixel one yields 0.
		 if((800-Ac.getWindowManager().getDefaultDisplay().getHeight())!=0)
		 {
			 REVISION=800-Ac.getWindowManager().getDefaultDisplay().getHeight();
		 }
		 else REVISION=0;
		 
		LayoutParams layout = 
				new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		// Added first so it is child 0, whose visibility the click listener reads as the state of
		// the whole overlay; later children draw above it.
		ImageView Back_View = new ImageView(context);	
		
		LayoutParams Back_layout = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		Back_View.setLayoutParams(Back_layout);
		Back_View.setBackgroundResource(R.drawable.mov_control_back);
		addView(Back_View);
		this.setLayoutParams(layout);
		set_btn_play();
		set_btn_next();
		set_btn_prev();
		set_btn_sizeChange();
		set_Txt_time();
		set_Movie_SeekBar();
		set_Sound_SeekBar();
		set_btn_Mute();

		// Hands this handler to the video view so its position messages reach the labels and
		// progress bar.
		v.timeHandle = timeHandle;

		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the overlay flips every child's visibility; showing arms the auto-hide
				// timer and hiding disarms it so a pending tick cannot fire later.
				int Visible = getChildAt(0).getVisibility() == GONE ? VISIBLE
						: GONE;

				if (Visible == GONE)
					set_layout_Timer(false);

				else {
					set_layout_Timer(true);
				}
				Set_all_Visible(Visible);
			}
		});

		// Armed at construction so the controls hide by themselves about three seconds after the
		// overlay appears.
		set_layout_Timer(true);
	}

	void set_btn_Mute() {
		Mute = new Button(context);

		LayoutParams Mute_layout = new LayoutParams(
					 fix_x(74), fix_y(60));
		

		Mute_layout.gravity = Gravity.LEFT;
		Mute_layout.leftMargin = fix_x(840);
		Mute_layout.topMargin = 0;
		Mute.setLayoutParams(Mute_layout);
		Mute.setBackgroundResource(R.drawable.sound_on);
		Mute.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Pressing keeps the controls visible; releasing rearms auto-hide, toggles mute
				// and picks the icon from isMute as it stands after the toggle. Returning false
				// lets the Button's own touch handling run.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					set_layout_Timer(false);
					
					break;
				case MotionEvent.ACTION_UP:
					set_layout_Timer(true);
					
					vdo.Toggle_Mute();
					if(vdo.isMute)
						Mute.setBackgroundResource(R.drawable.sound_off);
					else Mute.setBackgroundResource(R.drawable.sound_on);
					break;
				}
				return false;
			}
		});

		addView(Mute);
	}
	
	/**
	 * The new progress fires onProgressChanged, which writes the stream volume; the SeekBar clamps
	 * to 0..15, so a call at either end changes nothing.
	 */
	public void set_Sound_Up()
	{
		Sound_SeekBar.setProgress(Sound_SeekBar.getProgress()+1);
	}
	public void set_Sound_Down()
	{
		Sound_SeekBar.setProgress(Sound_SeekBar.getProgress()-1);
	}
	void set_Sound_SeekBar() {
		Sound_SeekBar = new SeekBar(context);
		// Progress is set while the default maximum of 100 applies; setMax(15) then clamps any
		// higher value to 15.
		Sound_SeekBar.setProgress(vdo.Audio_Manager
				.getStreamVolume(AudioManager.STREAM_MUSIC));
		Sound_SeekBar.setMax(15);
		Sound_SeekBar.setProgressDrawable(context.getResources().getDrawable(
				R.drawable.sound_seekbar_move));

		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.btn_sound_head);

		Bitmap change = Bitmap.createScaledBitmap(bitmap,
				fix_x(bitmap.getWidth()),
				fix_y(bitmap.getHeight()), true);

		// The unscaled source is freed once the scaled copy exists; only the copy is used as the
		// thumb. At a size that needs no scaling the copy is the source itself and is kept.
		if (change != bitmap)
			bitmap.recycle();
		Sound_SeekBar.setThumb(new BitmapDrawable(change));

		LayoutParams SeekBar_layout = new LayoutParams(
				fix_x(299), fix_y(50));
		Sound_SeekBar.setPadding(fix_x(10),fix_y(5),fix_x(10),fix_y(15));
		SeekBar_layout.gravity = Gravity.LEFT;
		SeekBar_layout.leftMargin =fix_x(926); //화면 오른쪽에
		SeekBar_layout.topMargin =fix_y(14);
		Sound_SeekBar.setLayoutParams(SeekBar_layout);

		Sound_SeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						set_layout_Timer(true);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						set_layout_Timer(false);
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Progress 0..15 is used directly as the STREAM_MUSIC volume index, with
						// flags 0 so no system volume panel is shown.
						vdo.Audio_Manager.setStreamVolume(
								AudioManager.STREAM_MUSIC, seekBar.getProgress(), 0);
					}
				});
		addView(Sound_SeekBar);
	}

	void set_Movie_SeekBar() {
		Movie_Progress_SeekBar = new SeekBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		Movie_Progress_SeekBar.setProgress(0);
		Movie_Progress_SeekBar.setMax(100);
		
		Movie_Progress_SeekBar.setProgressDrawable(context.getResources()
				.getDrawable(R.drawable.seekbar_move));

		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.btn_movplayer_head);

		Bitmap change = Bitmap.createScaledBitmap(bitmap,
				fix_x(bitmap.getWidth()),
				fix_y(bitmap.getHeight()), true);

		if (change != bitmap)
			bitmap.recycle();
		Movie_Progress_SeekBar.setThumb(new BitmapDrawable(change));
		LayoutParams SeekBar_layout = new LayoutParams(
				fix_x(1210), fix_y(45));
		SeekBar_layout.gravity = Gravity.LEFT;
		Movie_Progress_SeekBar.setPadding(fix_x(10),fix_y(10),fix_x(10),fix_y(10));
		SeekBar_layout.leftMargin =fix_x(35); //화면 가운데에
		SeekBar_layout.topMargin =fix_y(622);
		Movie_Progress_SeekBar.setLayoutParams(SeekBar_layout);

		Movie_Progress_SeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// On release, seek to the dropped position in milliseconds, resume
						// playback and show the pause icon.
						if (vdo.mPlayer != null) {
							vdo.mPlayer.seekTo(seekBar.getProgress());
							play.setBackgroundResource(R.drawable.btn_pause);
							vdo.mPlayer.start();
						}
						set_layout_Timer(true);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						// Pausing here makes the not-playing branch of onProgressChanged run while
						// dragging, so the video follows the thumb.
						if (vdo.mPlayer != null) {
							vdo.mPlayer.pause();
						}
						set_layout_Timer(false);
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						// Also reached from the setProgress call in timeHandle, but while playing
						// the isPlaying check skips the seek. Example: progress 90500 seeks to
						// 90.5 s, stores it in cur_time and shows 00:01:30.
						if (vdo.mPlayer != null && !vdo.mPlayer.isPlaying()) {
							int curTime = progress / 1000;
							vdo.mPlayer.seekTo(seekBar.getProgress());
							vdo.cur_time = progress;
							txt_curTime.setText(String.format("%02d:%02d:%02d",
									curTime / 3600, (curTime / 60) % 60, curTime % 60));
						}
					}
				});

		addView(Movie_Progress_SeekBar);
	}

	/**
	 * Covers every child including the background, so with GONE nothing of the overlay is drawn,
	 * though the frame itself still takes taps.
	 */
	void Set_all_Visible(int Visible) {
		for (int i = 0; i < getChildCount(); ++i)
			getChildAt(i).setVisibility(Visible);
	}

	void set_Txt_time() {
		txt_curTime = new TextView(context);
		LayoutParams cur_layout = new LayoutParams(
				fix_x(200), fix_y(100));
		cur_layout.gravity = Gravity.LEFT;
		cur_layout.topMargin = fix_y(654);
		cur_layout.leftMargin =fix_x(50);
		txt_curTime.setTextColor(Color.WHITE);
		// setTextSize takes scaled pixels, so dividing by scaledDensity fixes the size at 20
		// pixels; with a scaledDensity of 2.0 it passes 10.
		txt_curTime.setTextSize(20 / FONT_SCALE);	
		txt_curTime.setLayoutParams(cur_layout);
		addView(txt_curTime);

		txt_totalTime = new TextView(context);
		LayoutParams total_layout = new LayoutParams(
				fix_x(200), fix_y(100));
		total_layout.gravity = Gravity.LEFT;
		total_layout.topMargin =fix_y(654);
		total_layout.leftMargin =fix_x(1152);
		
		txt_totalTime.setTextColor(Color.WHITE);
		txt_totalTime.setTextSize(20 / FONT_SCALE);
		txt_totalTime.setLayoutParams(total_layout);
		addView(txt_totalTime);
	}

	void set_btn_sizeChange() {
		sizeChange = new Button(context);

		LayoutParams sizeChange_layout = new LayoutParams(
					fix_x(70), fix_y(53));
		sizeChange_layout.gravity = Gravity.LEFT;
		sizeChange_layout.leftMargin = fix_x(29);
		sizeChange_layout.topMargin = fix_y(4);
		sizeChange.setLayoutParams(sizeChange_layout);
		sizeChange.setBackgroundResource(R.drawable.screen_small);

		sizeChange.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					set_layout_Timer(false);
					break;
				case MotionEvent.ACTION_UP:

					// Only with a player: switch the size mode, apply it to the screen, then show
					// the icon that matches Size_State after the switch.
					if (vdo.mPlayer != null) {

						vdo.Change_Size_Mode();
						vdo.Media_Screen_Size_Change();
						if(vdo.Size_State==VideoView_K.SIZE_LARGE)
							sizeChange.setBackgroundResource(R.drawable.screen_large );
						else sizeChange.setBackgroundResource(R.drawable.screen_small);
						}
					set_layout_Timer(true);

					break;
				}
				return false;
				
			}
		});

		addView(sizeChange);


	}

	void set_btn_prev() {
		prev = new Button(context);

		LayoutParams prev_layout = new LayoutParams(
				fix_x(82), fix_y(80));
		prev_layout.gravity = Gravity.LEFT;
		prev_layout.leftMargin =fix_x(470);
		prev_layout.topMargin =fix_y(663);
		prev.setLayoutParams(prev_layout);
		prev.setBackgroundResource(R.drawable.btn_prev);
		prev.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				// Press disarms auto-hide and starts the seek timer with a -5000 step; the timer
				// only seeks once a long click sets islongPush.
				case MotionEvent.ACTION_DOWN:
					set_layout_Timer(false);
					SEEK_TIMER = -5000;
					set_Seek_Timer(true);

					break;
				case MotionEvent.ACTION_UP:
					// Release after a long press resumes playback, while a short tap jumps to
					// position 0; islongPush is only cleared when a player exists.
					if (vdo.mPlayer != null) {
						if (islongPush) {
						
							
							vdo.mPlayer.start();
							islongPush = false;
						} else {
						
							vdo.mPlayer.seekTo(0);
						}
					}
					set_Seek_Timer(false);

					set_layout_Timer(true);

					break;
				}
				return false;
			}
		});
		prev.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				islongPush = true;
				return false;
			}
		});
		addView(prev);

	}

	void set_btn_next() {
		next = new Button(context);

		LayoutParams next_layout = new LayoutParams(
				fix_x(82), fix_y(80));
		next_layout.gravity = Gravity.LEFT;
		next_layout.leftMargin =fix_x(728);
		next_layout.topMargin =fix_y(663);
		next.setLayoutParams(next_layout);
		next.setBackgroundResource(R.drawable.btn_next);
		next.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					SEEK_TIMER = 5000;
					set_Seek_Timer(true);
					set_layout_Timer(false);
					break;

				case MotionEvent.ACTION_UP:
				
					if (vdo.mPlayer != null) {
						if (islongPush) {
						
							vdo.mPlayer.start();
							islongPush = false;
						} else {
							
							// A short tap seeks to getDuration, the end of the media in
							// milliseconds.
							vdo.mPlayer.seekTo(vdo.mPlayer.getDuration());
						}
					}

					set_Seek_Timer(false);
					set_layout_Timer(true);

					break;
				}

				return false;
			}
		});

		next.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				islongPush = true;
				return false;
			}
		});

		addView(next);
	}

	/**
	 * Runs the task at once and then every 990 ms with fixed delay on the Timer's own thread. Any
	 * call other than a start with no timer present takes the else branch, so a true call while a
	 * timer runs cancels it. A cancelled Timer cannot be scheduled again, hence the null reset and
	 * a new Timer on each start.
	 */
	public void set_Seek_Timer(boolean set) {
		if (set && Seektimer == null) {
			seekTimerTask = new TimerTask() {

				@Override
				public void run() {
					if (islongPush && vdo.mPlayer != null) {
						vdo.Seek_Position(SEEK_TIMER);
					}
				}
			};

			Seektimer = new Timer();

			Seektimer.schedule(seekTimerTask, 0, 990);
		} else {
			if (Seektimer != null && seekTimerTask != null) {
				Seektimer.cancel();
				Seektimer = null;
				seekTimerTask.cancel();
				seekTimerTask = null;
			}

		}
	}

	/**
	 * Same pattern with a 2990 ms period: ticks come at 0 and about 2990 ms, so the overlay hides
	 * roughly three seconds after arming. A true call while a timer exists cancels it, and each
	 * disarm clears toggle_task so the next arming starts from its first tick.
	 */
	public void set_layout_Timer(boolean set) {
		if (set && layoutTimer == null) {
			layoutTimerTask = new TimerTask() {

				// hides the controls on the second tick after being armed
				@Override
				public void run() {
					if (toggle_task) {

						toggle_task = false;
						// Disarms itself from the Timer thread before posting, so one arming hides
						// the overlay only once.
						set_layout_Timer(false);
						layouthandler.sendEmptyMessage(0);
					} else {

						toggle_task = true;
					}

				}
			};

			layoutTimer = new Timer();
		
			layoutTimer.schedule(layoutTimerTask, 0, 2990);
		}
		else {
			
			if (layoutTimer != null && layoutTimerTask != null) {
				layoutTimer.cancel();
				layoutTimer = null;
				layoutTimerTask.cancel();
				layoutTimerTask = null;
				

			}
			
			toggle_task=false;
		}
			
		}

	
	/**
	 * Converts a layout x value through the GetSizeResolution singleton; the int cast drops any
	 * fraction, and fix_y does the same for heights.
	 */
	public int fix_x(int x) {
		int ret;

		ret = (int) (GetSizeResolution.getinstance().GetOperaterWidth(x));

		return ret;
	}

	public int fix_y(int y) {
		int ret;

		ret = (int) (GetSizeResolution.getinstance().GetOperaterHeight(y));

		return ret;
	}

	void set_btn_play() {
		play = new Button(context);

		LayoutParams play_layout = new LayoutParams(
				fix_x(88), fix_y(88));
		play_layout.gravity = Gravity.LEFT;
		play_layout.leftMargin = fix_x(596);
		play_layout.topMargin = fix_y(659);
		play.setLayoutParams(play_layout);
		play.setBackgroundResource(R.drawable.btn_pause);
		play.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					set_layout_Timer(false);
					break;
				case MotionEvent.ACTION_UP:

					if (vdo.mPlayer != null) {

						// Toggles on the player's current state; after pausing the icon becomes
						// btn_play, and after starting it becomes btn_pause.
						if (vdo.mPlayer.isPlaying()) {
							vdo.mPlayer.pause();
							play.setBackgroundResource(R.drawable.btn_play);
						} else {
							vdo.mPlayer.start();
							play.setBackgroundResource(R.drawable.btn_pause);
						}
					}
					set_layout_Timer(true);

					break;
				}
				return false;
			}
		});

		addView(play);
	}

}
