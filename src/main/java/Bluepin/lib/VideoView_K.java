/*
 * Plays a comma-separated list of files from one directory in order, in a fitted or full-screen
 * layout. The constructor builds PathList and starts with its first entry. Each surfaceCreated
 * calls mediaplayerCreate, which passes the file through FileEncrypt, opens it and prepares
 * asynchronously, retrying up to five times. onPrepared calls start, which seeks to cur_time,
 * plays, starts a 90 ms timer and applies the size mode. onCompletion, only in the foreground,
 * calls FileEncrypt and ReduceCoin once, then moves on through NextPlay or calls DW_prevpage after
 * the last file.
 */
package Bluepin.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.Tellavex.DreamWord.DreamWord;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VideoView_K extends GLSurfaceView implements
		SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
	public MediaPlayer mPlayer;
	public String video_Path;
	public static final int SIZE_SMALL = 1;
	public static final int SIZE_LARGE = 2;
	boolean isexception = false;
	public final int REPEAT_MODE = 0;
    public final int NON_REPEAT_MODE = 1;
	public Handler timeHandle;
	private Context context = null;
	FrameLayout.LayoutParams param = null;
	final String exception = "SHW-M250, ";
	public TimerTask updateTimerTask = null;
	public Timer timer = null;
	AudioManager Audio_Manager = null;
    boolean prepared = false;
    boolean entertransitiondidfinish = false;
	
    /**
     * Set by onCompletion. start then skips its seek and clears this flag, so the next file begins
     * at 0.
     */
    boolean isFinish;
    /**
     * Counts failed player builds; start resets it to 0.
     */
    int recount;
	int cur_time;
	/**
	 * Increases by 0.1 on each 90 ms tick while playing, so ReduceCoin's 29.9 threshold needs
	 * about 299 ticks, roughly 27 s of playback.
	 */
	float play_time;
	int Size_State;
	boolean isMute;
	Activity Ac;
	ArrayList<String> PathList;
    public VideoView_K(Context ctx , String Path, String FilesName) {
		super(ctx);
		
		context = ctx; 
		recount = 0;
		cur_time = 0;
		play_time = 0;
		Size_State = SIZE_SMALL;
		isMute = false;
		// ctx must be an Activity, otherwise this cast throws ClassCastException.
		Ac = (Activity)ctx;
		// For example, Path "/v" and FilesName "a.mp4,b.mp4" give "/v/a.mp4" and "/v/b.mp4".
		String[] Files = FilesName.split(",");
		
		PathList = new ArrayList<String>();
		
		for(int i = 0; i < Files.length; i++)
		{
			PathList.add(Path + "/" +Files[i]);
		}
		
		video_Path = PathList.get(0);
		FileWriteRead.Log("d","cocos2d","video_Path : "+video_Path);
    	this.setId(10002);
		setHolder();
		
		try {
			String str = android.os.Build.DEVICE.toUpperCase();

			if (str.endsWith("S") || str.endsWith("K") || str.endsWith("L")) {
				str = str.substring(0, str.length() - 1);
			}
			if (exception.contains(str)) {
				isexception = true;
			}
		} catch (Exception e) {
		}
		// Unmutes the music stream so that the stream matches isMute being false.
		Audio_Manager = ((AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE));
		Audio_Manager.setStreamMute(AudioManager.STREAM_MUSIC, false);
	}
    
    /**
     * Flips isMute and applies it to the whole music stream, not only to this player.
     */
    public void Toggle_Mute()
    {
    	if(!isMute) isMute = true;
    	else isMute = false;
    	
    	Audio_Manager.setStreamMute(AudioManager.STREAM_MUSIC, isMute);
    }
    /**
     * Same clamping as VideoView_: the target floors at 0 and, past the end, becomes duration
     * minus 1000. The player is left paused.
     */
    public void Seek_Position(int Change_Time)
    {
    	mPlayer.pause();
    	if(Change_Time < 0)
    	{
    		//앞으로 넘기기
    		 if(mPlayer.getCurrentPosition()+Change_Time < 0) cur_time = 0;
    		 else cur_time = mPlayer.getCurrentPosition()+Change_Time;
    	}
    	else
    	{
    		//뒤로 넘기기
    		if( mPlayer.getCurrentPosition()+Change_Time > mPlayer.getDuration()) cur_time = mPlayer.getDuration()-1000;
    		else cur_time = mPlayer.getCurrentPosition()+Change_Time;
    	}
    	mPlayer.seekTo(cur_time);
    }
    
    /**
     * Does not stop an earlier timer; it fires at once and then every 90 ms. timeHandle is never
     * assigned in this class, and if it stays null each tick's exception is caught.
     */
    public void startUpdateTimer() {
	    updateTimerTask = new TimerTask() { 
	        public void run() {
	        	
	            
	            if (mPlayer != null) {
	            	try{
		                if (mPlayer.isPlaying()) {
		                    play_time += 0.1f;
		                }
		
		                try {
		                	cur_time = mPlayer.getCurrentPosition();
		                } catch (IllegalStateException ex) {
		
		                }
		                Message msg = new Message();
		
		                msg.arg1 = cur_time;
		                msg.arg2 = mPlayer.getDuration();
		                timeHandle.sendMessage(msg);
	            	}
	            	catch(Exception e)
	            	{
	            		
	            	}
	            }
	        }
	    };
	 
	    // 타이머를 생성한다.
	    timer = new Timer();
	 
	    // 타이머를 동작시킨다.
	    timer.schedule(updateTimerTask, 0, 90);
	}
    public void StopUpdateTimer() {
		if (timer != null) {
	        timer.cancel();
	        timer = null;
	    }
	 
	    if (updateTimerTask != null) {
	    	updateTimerTask.cancel();
	    	updateTimerTask = null;
	    }
	}
	
	private void setHolder()
	{
		try {
			getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			setEGLConfigChooser(8, 8, 8, 8, 16, 0);
			getHolder().addCallback(this);
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
			getHolder().setFormat(PixelFormat.RGB_888);
		} catch (Exception e) {
			
		}
	}
	
	public static void release(MediaPlayer mp){
	    if(mp != null){
	    	try { mp.stop(); } catch (Exception e) { }
	    	try { mp.setOnPreparedListener(null); } catch (Exception e) { }
	    	try { mp.setOnCompletionListener(null); } catch (Exception e) { }
	    	try { mp.setOnBufferingUpdateListener(null); } catch (Exception e) { }
	    	try { mp.setOnErrorListener(null); } catch (Exception e) { }
	    	try { mp.setDisplay(null); } catch (Exception e) { }
	    	try { mp.release(); } catch (Exception e) { }
	    }
	}

	/**
	 * The player is not released here; the next surfaceCreated replaces it.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
    	// Every surface creation rebuilds the player and restarts from cur_time.
    	mediaplayerCreate();
	}
	
	/**
	 * Splits the path by removing the name; "/v/a.mp4" gives "/v/" and "a.mp4". The name is passed
	 * twice with 0. replace strips every occurrence of the name anywhere in the path.
	 */
	public void FileEncrypt(String Path)
	{
		File f = new File(Path);
		encrypt.movie(f.getPath().replace(f.getName(), ""), f.getName(), f.getName(),0);
	}
	
	/**
	 * Called from surfaceCreated and NextPlay. FileEncrypt runs before the file is opened.
	 */
	public void mediaplayerCreate()
	{
		if(mPlayer != null) 
		{
			release(mPlayer);
			mPlayer = null;
		}
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}
		
		FileEncrypt(video_Path);
		try
		{
			// Looping is off because onCompletion advances through the list.
			mPlayer.setLooping(false);
			mPlayer.setOnPreparedListener(this);
			mPlayer.setOnCompletionListener(this);
			
			mPlayer.setOnErrorListener(
							new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							if(what == 0)
							{
								
							}
							else if(what == MediaPlayer.MEDIA_ERROR_UNKNOWN)
							{
								
							}
							else if(what == -38)
							{
								FileWriteRead.Log("d","VideoView_", "MediaPlayer.onError : "+video_Path);
							}
							
							return false;
						}});
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setDisplay(this.getHolder());

			FileInputStream inputstream = new FileInputStream(video_Path);
			
			mPlayer.setDataSource(inputstream.getFD());
			inputstream.close();
			mPlayer.prepareAsync();
		}
		catch(Exception e)
		{
			// Retries recursively until recount reaches 5, which is six attempts in all, then
			// calls the static PrevPage. recount is reset only when start runs.
			if(recount < 5)
			{
				recount++;
				mediaplayerCreate();
			}
			else{
				DreamWord.PrevPage();
			}
		}
	}
	/**
	 * Calls checkcoin, then rebuilds for video_Path, which onCompletion has already advanced.
	 */
	public void NextPlay(String Path)
	{
		NativeMethod.checkcoin();
		mediaplayerCreate();
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		StopUpdateTimer();
		// Completions while another app is on top leave the player at its end and change nothing.
		if(isForegrdound())
		{
			if(!isFinish) {
				FileEncrypt(video_Path);
				ReduceCoin();
			}
			cur_time = 0;
			isFinish = true;
			// indexOf finds the first equal entry. With three paths, index 1 moves to 2, and index
			// 2 ends by calling DW_prevpage.
			if(PathList.size()-1 > PathList.indexOf(video_Path))
			{
				video_Path = PathList.get( PathList.indexOf(video_Path) + 1 );
				
				NextPlay(video_Path);
			}
			else 
			{
				DreamWord.DW_prevpage();
			}
		}
	}
	/**
	 * True when the top task's top activity package contains this activity's package name.
	 */
	public boolean isForegrdound() {
	    ActivityManager am = (ActivityManager) Ac.getSystemService(Context.ACTIVITY_SERVICE);    
	    List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
	    ComponentName cn = list.get(0).topActivity ;
	    String name = cn.getPackageName();

	    return name.indexOf(Ac.getPackageName()) > -1; 
	}

	/**
	 * Reports the file name only once play_time has passed 29.9, and always resets play_time to 0.
	 */
	public void ReduceCoin()
	{
		if(play_time > 29.9)
    	{
			NativeMethod.reducecoin( new File(video_Path).getName());
    	}
		play_time = 0;
	}
    public void onPrepared(MediaPlayer mp) {
    	prepared = true;
    	start();
    }
    public void onEnterTransitionDidFinish(){
    	entertransitiondidfinish = true;
    }
    
    public void start() {
    	// A seek is skipped right after a completion, so the next file starts at 0. Otherwise
    	// playback resumes at cur_time, for example after a surface rebuild.
    	if(!isFinish) mPlayer.seekTo(cur_time);
    	recount = 0;
    	isFinish = false;
        mPlayer.start();
        startUpdateTimer();
        Media_Screen_Size_Change();
    }
    /**
     * Only flips the mode; the layout changes at the next start.
     */
    public void Change_Size_Mode()
    {
    	if(Size_State == SIZE_LARGE) Size_State = SIZE_SMALL;
    	else Size_State = SIZE_LARGE;
    }
    public void Media_Screen_Size_Change()
    {
		if(Size_State == SIZE_LARGE)
		{
			
			// Layout changes are posted with runOnUiThread so they happen on the UI thread.
			Ac.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
					
					param.gravity = Gravity.CENTER;
					param.setMargins(0,0,0,0);
					VideoView_K.this.setLayoutParams(param);
				}
			});
		}
		else if(Size_State == SIZE_SMALL)
		{
			Ac.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Fits the video to the screen height, then to the width if it is too wide. On
					// a 1280x720 screen, a 640x480 video gives 960x720. A 1920x800 video gives
					// width 1728, which is clamped to 1280x533.
					int Screen_Baseheight = Ac.getWindowManager().getDefaultDisplay().getHeight();
					float Change_Radio = (float)Screen_Baseheight/(float)mPlayer.getVideoHeight();
					
					int Screen_width = (int)(mPlayer.getVideoWidth() * Change_Radio);
					int Screen_height = Screen_Baseheight;
					
					if(Screen_width > Ac.getWindowManager().getDefaultDisplay().getWidth())
					{
						Screen_width = Ac.getWindowManager().getDefaultDisplay().getWidth();
						Change_Radio = (float)Screen_width/(float)mPlayer.getVideoWidth();
						Screen_height = (int)(mPlayer.getVideoHeight() * Change_Radio);
					}
					FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(Screen_width,Screen_height);
					
					param.gravity = Gravity.CENTER;
					param.setMargins(0,0,0,0);
					VideoView_K.this.setLayoutParams(param);
				}
				
			});
		}	
    }
}
