/*
 * Builds a control overlay for a VideoView_K video view. It holds play/pause, previous/next with
 * press-and-hold stepping, a size-mode toggle, mute, a progress bar with elapsed and total time,
 * and a volume bar. The constructor places each child at design coordinates scaled by fix_x/fix_y,
 * then gives its timeHandle to the video view so that view's messages drive the time text and
 * progress bar. Two java.util.Timer objects share state with the touch listeners: a hide timer
 * that clears the overlay after inactivity through layouthandler, and a seek timer that steps the
 * position while islongPush is set. The buttons and seek bars stop the hide timer on touch down
 * and restart it on release.
 */
package LORLEVIO.GraphicUtil;

import Bluepin.lib.GetSizeResolution;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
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

public class Video_Control_Frame extends FrameLayout
{
	Context context;
	VideoView_K vdo;
	
	/**
	 * Signed step in milliseconds that the seek timer passes to Seek_Position: -5000 after a press
	 * on prev, +5000 after a press on next.
	 */
	int SEEK_TIMER;
	
	SeekBar Movie_Progress_SeekBar;
	SeekBar Sound_SeekBar;
	
	TextView txt_curTime;
	TextView txt_totalTime;
	
	Button play;
	Button next;
	Button prev;
	Button sizeChange;
	Button Mute;
	
	/**
	 * Set by the long-click listeners of prev and next, read by the seek timer task, and cleared
	 * when the finger is released after a long press.
	 */
	boolean islongPush;
	private TimerTask seekTimerTask = null;
	private Timer Seektimer = null;
	
	private TimerTask layoutTimerTask = null;
	private Timer layoutTimer = null;
	/**
	 * Two-tick flag for the hide timer: the first tick sets it, and the next tick sees it set and
	 * hides the controls.
	 */
	boolean toggle_task;
	
	/**
	 * Display height subtracted from 800, for example 320 for a 480-pixel-high display.
	 */
	int REVISION;
	
	Activity Ac;
	
	/**
	 * Receives current and total time in milliseconds as arg1 and arg2, shows both as HH:MM:SS,
	 * and makes the progress bar's units milliseconds so its value can go straight to seekTo. For
	 * example, arg1 3725000 gives 3725 s, shown as 01:02:05.
	 */
	public Handler timeHandle = new Handler()
	{
		public void handleMessage(Message msg)
		{
			int curTime = msg.arg1 / 1000;
			int totalTime = msg.arg2 / 1000;
			txt_curTime.setText(String.format("%02d:%02d:%02d", curTime / 3600, curTime / 60 % 60, curTime % 60));			
			txt_totalTime.setText(String.format("%02d:%02d:%02d", totalTime / 3600, totalTime / 60 % 60, totalTime % 60));
			Movie_Progress_SeekBar.setMax(msg.arg2);
			Movie_Progress_SeekBar.setProgress(msg.arg1);
		}
	};
	
	/**
	 * Created on the thread that builds the view, so the timer thread hides the children by
	 * posting here instead of touching views itself.
	 */
	public Handler layouthandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			Set_all_Visible(View.GONE);
		}
	};
	
	public Video_Control_Frame( Context c , VideoView_K v)
	{
		super(c);
		
		context=c;
		vdo = v;
		islongPush = false;
		toggle_task = false;
		
		// The context must be an Activity, or this cast throws ClassCastException.
		Ac=(Activity)context;
		
		if((800-Ac.getWindowManager().getDefaultDisplay().getHeight())!=0)
		{
			REVISION=800-Ac.getWindowManager().getDefaultDisplay().getHeight();
		}
		else
		{
			REVISION=0;
		}
		FrameLayout.LayoutParams layout = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		
		// The background image is added first, so it is child 0, which the click listener checks
		// as the visibility of the whole overlay.
		ImageView Back_View=new ImageView(context);
		LayoutParams Back_layout=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		Back_View.setLayoutParams(Back_layout);
		Back_View.setBackgroundResource(R.drawable.mov_control_back);
		addView(Back_View);
		
		setLayoutParams(layout);
		
		set_btn_play();
		set_btn_next();
		set_btn_prev();
		set_btn_sizeChange();
		set_Txt_time();
		set_Movie_SeekBar();
		set_Sound_SeekBar();
		set_btn_Mute();
		
		// From here on the video view reports playback time through this frame's handler.
		v.timeHandle = timeHandle;
		
		// A tap on the frame toggles the overlay: showing it restarts the hide countdown and
		// hiding it stops the countdown. The frame itself stays visible and clickable, so a later
		// tap can bring the controls back.
		setOnClickListener(new OnClickListener()
		{
			public void onClick( View v )
			{
				int Visible;
				
				if( getChildAt( 0 ).getVisibility() == View.GONE )
				{
					Visible = View.VISIBLE;
				}
				else
				{
					Visible = View.GONE;
				}
				
				if( Visible == View.GONE )
				{
					set_layout_Timer( false );
				}
				else
				{
					set_layout_Timer( true );
				}
				
				Set_all_Visible( Visible );
			}
		});
		
		// Starts the countdown so the controls first shown on creation disappear after about three
		// seconds.
		set_layout_Timer(true);
	}
	
	/**
	 * On release, mute is toggled first and the icon is then chosen from the video view's isMute
	 * after the toggle. Returning false lets the button's own touch handling continue.
	 */
	void set_btn_Mute()
	{
		Mute = new Button( context );
		LayoutParams Mute_layout=new LayoutParams(fix_x(74),fix_y(60));
		Mute_layout.gravity=Gravity.LEFT;
		Mute_layout.leftMargin=fix_x(840);
		Mute_layout.topMargin=0;
		Mute.setLayoutParams(Mute_layout);
		Mute.setBackgroundResource(R.drawable.sound_on);
		Mute.setOnTouchListener(new Button.OnTouchListener()
		{
			public boolean onTouch( View v , MotionEvent event )
			{
				switch( event.getAction() )
				{
				case MotionEvent.ACTION_DOWN:
					set_layout_Timer(false);
					break;
				case MotionEvent.ACTION_UP:
					set_layout_Timer(true);
					vdo.Toggle_Mute();
					if(vdo.isMute)
					{
						Mute.setBackgroundResource(R.drawable.sound_off);
					}else
					{
						Mute.setBackgroundResource(R.drawable.sound_on);
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
		addView(Mute);
	}
	
	/**
	 * SeekBar clamps progress to 0..15, so a step past either end leaves the value unchanged; a
	 * change reaches the stream volume through the bar's listener.
	 */
	public void set_Sound_Up()
	{
		Sound_SeekBar.setProgress(Sound_SeekBar.getProgress()+1);
	}
	public void set_Sound_Down()
	{
		Sound_SeekBar.setProgress(Sound_SeekBar.getProgress()-1);
	}
	
	/**
	 * The current music volume is set as progress before the listener is attached, so building the
	 * bar does not write the volume back. Each later change passes the bar's 0..15 value directly
	 * as the STREAM_MUSIC volume index.
	 */
	void set_Sound_SeekBar()
	{
		Sound_SeekBar = new SeekBar(context);
		Sound_SeekBar.setProgress(vdo.Audio_Manager.getStreamVolume(AudioManager.STREAM_MUSIC));
		Sound_SeekBar.setMax(15);
		Sound_SeekBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.sound_seekbar_move));
		
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_sound_head);
		// The thumb image is scaled by the same width and height rates as the layout, so it
		// matches the scaled bar.
		Bitmap change=Bitmap.createScaledBitmap(bitmap, fix_x( bitmap.getWidth() ), fix_y(bitmap.getHeight()), true );
		Sound_SeekBar.setThumb(new BitmapDrawable(change));
		
		FrameLayout.LayoutParams SeekBar_layout = new LayoutParams(fix_x(299),fix_y(50));
		Sound_SeekBar.setPadding(fix_x(10), fix_y(5), fix_x(10), fix_y(15));
		SeekBar_layout.gravity = Gravity.LEFT;
		SeekBar_layout.leftMargin = fix_x(926);
		SeekBar_layout.topMargin = fix_y(14);	
		Sound_SeekBar.setLayoutParams(SeekBar_layout);
		
		Sound_SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{	
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				set_layout_Timer( true );
			}
			
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				set_layout_Timer( false );
			}
			
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser)
			{
				vdo.Audio_Manager.setStreamVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress(), 0);
			}
		});
		
		addView(Sound_SeekBar);
	}
	
	/**
	 * Max 100 holds only until the first timeHandle message sets max to the video duration in
	 * milliseconds.
	 */
	void set_Movie_SeekBar()
	{
		Movie_Progress_SeekBar = new SeekBar(context, null, android.R.attr.progressBarStyleHorizontal);
		Movie_Progress_SeekBar.setProgress(0);
		Movie_Progress_SeekBar.setMax(100);
		Movie_Progress_SeekBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.seekbar_move));
		
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_movplayer_head);
		Bitmap change=Bitmap.createScaledBitmap(bitmap, fix_x( bitmap.getWidth() ), fix_y(bitmap.getHeight()), true );		
		Movie_Progress_SeekBar.setThumb(new BitmapDrawable(change));
		
		FrameLayout.LayoutParams SeekBar_layout = new LayoutParams(fix_x(1210),fix_y(45));
		SeekBar_layout.gravity = Gravity.LEFT;
		Movie_Progress_SeekBar.setPadding(fix_x(10), fix_y(10), fix_x(5), fix_y(10));
		
		SeekBar_layout.leftMargin = fix_x(35);
		SeekBar_layout.topMargin = fix_y(664);
		Movie_Progress_SeekBar.setLayoutParams(SeekBar_layout);
		
		Movie_Progress_SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			// Seeks to the dragged position, shows the pause icon and resumes playback, undoing
			// the pause applied when the drag started.
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if( vdo.mPlayer != null )
				{
					vdo.mPlayer.seekTo(seekBar.getProgress());
					play.setBackgroundResource(R.drawable.btn_pause);
					vdo.mPlayer.start();
				}
				set_layout_Timer(true);
			}
			
			// Pausing here makes the !isPlaying branch below seek live as the thumb moves; during
			// playback, the handler's progress updates skip that branch.
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				if( vdo.mPlayer != null ) 
				{	
					vdo.mPlayer.pause();
				}
				
				set_layout_Timer( false );
			}
			
			// Progress is in milliseconds. Any exception thrown during the live seek is swallowed
			// so the drag continues.
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser)
			{
				try
				{
					if( vdo != null && vdo.mPlayer != null )
					{
						int curTime = progress / 1000;
						if( !vdo.mPlayer.isPlaying() )
						{
							vdo.mPlayer.seekTo(seekBar.getProgress());
							vdo.cur_time = progress;
							txt_curTime.setText(String.format("%02d:%02d:%02d", curTime / 3600, curTime / 60 % 60, curTime % 60));
						}
					}
				}catch(Exception e){}
			}
		});
		
		addView(Movie_Progress_SeekBar);
	}
	
	/**
	 * This covers every child, background included, while the frame itself keeps its visibility.
	 */
	void Set_all_Visible( int Visible )
	{
		for( int i = 0 ; i < this.getChildCount() ; i ++ )
		{
			this.getChildAt(i).setVisibility(Visible);
		}
	}
	
	/**
	 * The font size is 30 pixels scaled by the smaller of the two rates: a width rate of 0.5 and a
	 * height rate of 0.6 give 15 px.
	 */
	void set_Txt_time()
	{
		float fontValue=30;
		if(fix_x((int) fontValue)>fix_y((int) fontValue))
			fontValue=fix_y((int) fontValue);
		else 
			fontValue=fix_x((int) fontValue);
		
		txt_curTime = new TextView( context );
		LayoutParams cur_layout = new LayoutParams(fix_x(200),fix_y(100));
		
		
			cur_layout.gravity = Gravity.LEFT;
			cur_layout.topMargin = fix_y(696);
			cur_layout.leftMargin = fix_x(50);
		
		
			txt_curTime.setTextColor(Color.WHITE);
			txt_curTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontValue);
		txt_curTime.setLayoutParams(cur_layout);
		addView(txt_curTime);

		txt_totalTime = new TextView( context );
		LayoutParams total_layout = new LayoutParams(fix_x(200),fix_y(100));
		
		
			total_layout.gravity = Gravity.RIGHT;
			total_layout.topMargin = fix_y(696);
		total_layout.rightMargin = fix_x(50);
		
		
		txt_totalTime.setGravity(Gravity.RIGHT);
		txt_totalTime.setTextColor(Color.WHITE);
		txt_totalTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontValue);
		txt_totalTime.setLayoutParams(total_layout);
		addView(txt_totalTime);
	}
	
	/**
	 * On release with a player present, the video view changes size mode and resizes. Size_State 2
	 * shows the large-screen icon and any other value shows the small one.
	 */
	void set_btn_sizeChange()
	{
		sizeChange = new Button( context );
		LayoutParams sizeChange_layout = new LayoutParams(fix_x(70),fix_y(53));
		sizeChange_layout.gravity = Gravity.LEFT;
		sizeChange_layout.leftMargin = fix_x(29);
		sizeChange_layout.topMargin = fix_y(4);
		sizeChange.setLayoutParams(sizeChange_layout);
		sizeChange.setBackgroundResource(R.drawable.screen_small);
		sizeChange.setOnTouchListener(new Button.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					set_layout_Timer(false);
					break;
					
				case MotionEvent.ACTION_UP:
					if(vdo.mPlayer!=null)
					{
						vdo.Change_Size_Mode();
						vdo.Media_Screen_Size_Change();
						if(vdo.Size_State==2)
							sizeChange.setBackgroundResource(R.drawable.screen_large);
						else
							sizeChange.setBackgroundResource(R.drawable.screen_small);
					}
					set_layout_Timer(true);
					break;
				}
				return false;
			}
		});
		addView( sizeChange );
	}
	
	/**
	 * Touch down sets a -5000 ms step and starts the seek timer, which moves the position only
	 * once the long-click listener has set islongPush. A short tap seeks to 0; a cancelled short
	 * press does not seek.
	 */
	void set_btn_prev()
	{
		prev = new Button( context );
		LayoutParams prev_layout = new LayoutParams(fix_x(82),fix_y(80));
		prev_layout.gravity = Gravity.LEFT;
		prev_layout.leftMargin = fix_x(470);
		prev_layout.topMargin = fix_y(705);
		prev.setLayoutParams(prev_layout);
		
		prev.setBackgroundResource(R.drawable.btn_prev);
		prev.setOnTouchListener(new Button.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				switch( event.getAction() )
				{
				case MotionEvent.ACTION_DOWN:
					set_layout_Timer( false );
					SEEK_TIMER = - 5000;
					set_Seek_Timer( true );
					break;
					
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// A long press has already moved the position in steps, so release or a
					// cancelled touch resumes playback; a short tap jumps to the start instead.
					if( islongPush )
					{
						if( vdo.mPlayer != null ) vdo.mPlayer.start();
						islongPush = false;
					}
					else if( vdo.mPlayer != null && event.getAction() == MotionEvent.ACTION_UP )
					{
						vdo.mPlayer.seekTo(0);
					}
					set_Seek_Timer( false );
					set_layout_Timer( true );
					break;
				}
				return false;
			}
		});
		
		prev.setOnLongClickListener(new View.OnLongClickListener()
		{
			public boolean onLongClick(View v)
			{
				islongPush = true;
				return false;
			}
		});
		addView(prev);
	}
	
	/**
	 * Mirrors prev with a +5000 ms step, and a short tap seeks to the full duration.
	 */
	void set_btn_next()
	{
		next = new Button( context );
		LayoutParams next_layout = new LayoutParams(fix_x(82),fix_y(80));
		next_layout.gravity = Gravity.LEFT;
		next_layout.leftMargin = fix_x(728);
		next_layout.topMargin = fix_y(705);
		next.setLayoutParams(next_layout);
		
		next.setBackgroundResource(R.drawable.btn_next);
		next.setOnTouchListener(new Button.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					SEEK_TIMER=5000;
					set_Seek_Timer( true );
					set_layout_Timer(false);
					break;
					
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// A long press resumes playback on release or cancel; a short tap jumps to the
					// end by seeking to the full duration.
					if( islongPush )
					{
						if( vdo.mPlayer != null ) vdo.mPlayer.start();
						islongPush = false;
					}
					else if( vdo.mPlayer != null && event.getAction() == MotionEvent.ACTION_UP )
					{
						vdo.mPlayer.seekTo(vdo.mPlayer.getDuration());
					}
					set_Seek_Timer( false );
					set_layout_Timer( true );
					break;
				}
				return false;
			}
		});
		next.setOnLongClickListener(new View.OnLongClickListener()
		{
			public boolean onLongClick(View v)
			{
				islongPush = true;
				return false;
			}
		});
		addView(next);
	}
	
	/**
	 * The task first runs immediately and then every 990 ms on the timer's own thread. Stopping
	 * cancels both the Timer and the task and clears both fields so a later press creates new
	 * ones.
	 */
	public void set_Seek_Timer( boolean set )
	{
		// A start request while a seek timer already exists keeps the running timer, which steps
		// by the SEEK_TIMER the new press has set.
		if( set && Seektimer == null )
		{
			seekTimerTask = new TimerTask()
			{
				public void run()
				{
					if( islongPush && vdo.mPlayer != null )
					{
						vdo.Seek_Position( SEEK_TIMER );
					}
				}
			};
			
			Seektimer = new Timer();
			Seektimer.schedule( seekTimerTask , 0 , 990 );
		}
		else if( !set && Seektimer != null )
		{
			Seektimer.cancel();
			Seektimer = null;
			
			seekTimerTask.cancel();
			seekTimerTask = null;
		}
	}
	
	/**
	 * With a 2990 ms period, the first tick at 0 only sets toggle_task, so the controls hide about
	 * 3 s after the start. Any call that is not a start on an idle timer goes to the else branch,
	 * so a start request while the timer runs also stops it. Stopping resets toggle_task, so the
	 * next start again waits two ticks.
	 */
	public void set_layout_Timer( boolean set )
	{
		if( set && layoutTimer == null )
		{
			// the controls are hidden on the second tick after the timer starts
			layoutTimerTask = new TimerTask()
			{
				public void run()
				{
					if( toggle_task )
					{
						toggle_task = false;
						// The task stops its own timer from the timer thread before posting the
						// hide message, so the hide happens once per start.
						set_layout_Timer( false );
						layouthandler.sendEmptyMessage(0);
					}
					else
					{
						toggle_task = true;
					}
				}
			};
			
			layoutTimer = new Timer();
			layoutTimer.schedule( layoutTimerTask , 0 , 2990 );
		}
		else
		{
			if( layoutTimer != null && layoutTimerTask != null )
			{
				layoutTimer.cancel();
				layoutTimer = null;
				
				layoutTimerTask.cancel();
				layoutTimerTask = null;
			}
			
			toggle_task = false;
		}
	}
	
	/**
	 * Shows the play icon without touching the player, for callers outside this class.
	 */
	public void play_Bt_change()
	{
		play.setBackgroundResource(R.drawable.btn_play);
	}
	
	/**
	 * The pause icon at first means playback is expected to be running. On release, the player's
	 * isPlaying state decides whether to pause or start, and the icon is updated to match.
	 */
	void set_btn_play()
	{
		play = new Button( context );
		LayoutParams play_layout = new LayoutParams(fix_x(88),fix_y(88));
		
		play_layout.gravity = Gravity.LEFT;
		play_layout.leftMargin = fix_x(596);
		play_layout.topMargin = fix_y(701);
		play.setLayoutParams(play_layout);
		
		play.setBackgroundResource(R.drawable.btn_pause);
		play.setOnTouchListener(new Button.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					set_layout_Timer(false);
					break;
					
				case MotionEvent.ACTION_UP:
					if( vdo.mPlayer!=null )
					{
						if(vdo.mPlayer.isPlaying())
						{
							vdo.mPlayer.pause();
							play.setBackgroundResource(R.drawable.btn_play);
						}
						else
						{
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
	
	/**
	 * Scales a design x coordinate by the width rate of the GetSizeResolution singleton and
	 * truncates: a rate of 0.75 turns 840 into 630.
	 */
	public int fix_x( int x )
	{
		return (int) ( GetSizeResolution.getinstance().GetWidthRate() * x );
	}
	
	/**
	 * Same as fix_x, but uses the height rate for vertical sizes and margins.
	 */
	public int fix_y( int y )
	{
		return (int) ( GetSizeResolution.getinstance().GetHeightRate() * y );
	}
}
