/*
 * Plays a video, either a file opened by path or an app asset, through a MediaPlayer drawn onto
 * this surface, placed inside a FrameLayout by its top-left margins. The constructor or setVideo
 * stores the path, size and looping mode. mediaplayerCreate then builds a fresh player and
 * prepares it asynchronously; it is called from the first surfaceCreated or directly from
 * setVideo. onPrepared calls start, which resumes from FileWriteRead.videoseek when paused, starts
 * playback and starts a one-second timer whose ticks are formatted on timeHandle for
 * NativeMethod.getseekbarPosition. On devices that match the exception string, repeat mode loops
 * by rebuilding the player through runpost instead of setLooping.
 */
package Bluepin.lib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.FileInputStream;
import java.util.Timer;
import java.util.TimerTask;

public class VideoView_ extends GLSurfaceView implements
		SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
	public MediaPlayer mPlayer;
	public String video_Path;
	public int videokey;
	/**
	 * Compared with REPEAT_MODE (0); any other value plays once and reports completion.
	 */
	public int videolooping = 0;
	public final int REPEAT_MODE = 0;
    public final int NON_REPEAT_MODE = 1;
	/**
	 * 0 means reset by onCompletion, 1 means started by start, and 2 means a runpost rebuild has
	 * begun. A delayed runpost only rebuilds while this is still 1.
	 */
	int isplaying = 0;
	boolean m_seekMode;
	boolean isexception = false;
	int cur_time;
	float play_time;
	public Handler timeHandle = null;
	public TimerTask updateTimerTask = null;
	public Timer timer = null;
	private Context context = null;
	FrameLayout.LayoutParams param = null;
	/**
	 * The upper-cased device name is matched against this string with contains, after one trailing
	 * S, K or L is removed.
	 */
	final String exception = "SHW-M250, ";
	boolean isfirstsurfaceCreated = true;
    boolean prepared = false;
    boolean entertransitiondidfinish = false;
	
    /**
     * Gives the view new geometry and a new path. Unlike the constructor, it builds the player at
     * once instead of waiting for surfaceCreated.
     */
    public void setVideo(int _x, int _y, int _width, int _height, String path, int looping, boolean _seekMode, int key)
    {
    	video_Path = path;
		videokey = key;
		videolooping = looping;
		param = new FrameLayout.LayoutParams(_width, _height);
		param.gravity = Gravity.TOP | Gravity.LEFT;
		param.setMargins(_x,_y,0,0);
		this.setLayoutParams(param);
		
		// Paths that already contain "/mnt" are kept. A path containing "/sdcard/" is prefixed, so
		// "/sdcard/v.mp4" becomes "/mnt/sdcard/v.mp4".
		if(video_Path.contains("/mnt")){
    	}
		else if(video_Path.contains("/sdcard/")){
			video_Path = "/mnt"+path;
    	}
    	
		try {
			String str = android.os.Build.DEVICE.toUpperCase();

			// For example, a device name "XYZK" is tested as "XYZ". Because the test is contains
			// on the exception string, any name that is part of that string matches.
			if (str.endsWith("S") || str.endsWith("K") || str.endsWith("L")) {
				str = str.substring(0, str.length() - 1);
			}
			if (exception.contains(str)) {
				isexception = true;
			}
		} catch (Exception e) {
		}
    	this.setVisibility(GLSurfaceView.VISIBLE);
    	mediaplayerCreate();
    }
	
	/**
	 * Only stores settings and registers the surface callback; the player is created later, when
	 * surfaceCreated first runs.
	 */
	public VideoView_(Context ctx , int _x, int _y, int _width, int _height
			, String path, int looping, boolean _seekMode, int key) {
		super(ctx);
		FileWriteRead.Log("d", "cocos2d", "VideoView_ create");
		
		context = ctx; 
		video_Path = path;
		videokey = key;
		videolooping = looping;
		
		param = new FrameLayout.LayoutParams(_width, _height);
		
		param.gravity = Gravity.TOP | Gravity.LEFT;
		param.setMargins(_x,_y,0,0);
		this.setLayoutParams(param);
    	this.setId(10002);
		setHolder();
		
    	if(video_Path.contains("/mnt")){
    	}
		else if(video_Path.contains("/sdcard/")){
			video_Path = "/mnt"+path;
    	}
    	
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
	}
	
	
	/**
	 * Requests an RGBA 8-8-8-8 EGL config with a 16-bit depth buffer and no stencil. The format is
	 * set twice, so RGB_888 is the one left in effect. Every failure is swallowed.
	 */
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
	
	/**
	 * Each step has its own try, so a call that throws in the player's current state does not skip
	 * the later ones. Listeners are cleared before release so no callback reaches the released
	 * player.
	 */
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
	 * When FileWriteRead.m_isPause is set, the position is saved minus 500 ms if above 500, so
	 * 12,340 becomes 11,840 and playback resumes half a second early. Otherwise completion is
	 * reported with videokey.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		StopUpdateTimer();
		if(FileWriteRead.m_isPause)
		{
			if(mPlayer != null)
			{
				FileWriteRead.videoseek = mPlayer.getCurrentPosition();
				if(FileWriteRead.videoseek > 500)
					FileWriteRead.videoseek -= 500;
			}
		}
		else{
			NativeMethod.audioPlayerDidFinishPlaying(videokey);
		}
		try {
			// Once removed, later surface events on this holder no longer reach this view.
			holder.removeCallback(this);
			if(mPlayer != null) {
				release(mPlayer);
				mPlayer = null;
			}
			
		} catch (Exception e) {
			
		}
		System.gc();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Only the first creation builds the player; after that, rebuilds come from setVideo or
		// runpost.
		if(isfirstsurfaceCreated)
		{
	    	isfirstsurfaceCreated = false;
	    	mediaplayerCreate();
		}
	}
	
	public void mediaplayerCreate()
	{
		FileWriteRead.Log("d", "cocos2d", "mediaplayerCreate");
		if(mPlayer != null) 
		{
			release(mPlayer);
			mPlayer = null;
		}
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}
		
		
		
		try
		{
			// Native looping is used only for repeat mode on non-exception devices. Exception
			// devices loop through onCompletion and runpost instead.
			if(videolooping == REPEAT_MODE && !isexception) // 반복재생
			mPlayer.setLooping(true);
			mPlayer.setOnPreparedListener(this);
			mPlayer.setOnCompletionListener(this);
			
			mPlayer.setOnErrorListener(
							new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							// Only what == -38 is logged. Returning false makes the player go on
							// to call onCompletion.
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
			// Paths under external storage or /data/data/ are opened as files. Every other path is
			// treated as an asset name, and the stream is closed right after setDataSource.
			if(video_Path.contains(Environment.getExternalStorageDirectory().getAbsolutePath())
					|| video_Path.startsWith("/data/data/"))
			{
			// 외부 파일
			    FileInputStream inputstream = new FileInputStream(video_Path);
			    mPlayer.setDataSource(inputstream.getFD());
				inputstream.close();


			}
			else
			{
				// asset 파일
				AssetFileDescriptor afd =context.getAssets().openFd(video_Path);
				// An asset descriptor covers a range inside a larger file, so its offset and
				// length must be passed along with it.
				mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
			}

			mPlayer.prepareAsync();

			
		}
		catch(Exception e)
		{
			// On failure the player stays unprepared, so onPrepared and start never run for it.
			Toast.makeText(context, "error : "+e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		
		// timeHandle is replaced on every rebuild. The timer's first tick comes one second after
		// start.
		timeHandle = new Handler() {
			/*
			 * handleMessage() : message 를 수신하면 호출되는 함수이다.
			 * msg : 수신된 message 이다.
			 * msg 인자를 이용하여 메시지를 처리한다.
			 */
			public void handleMessage(Message msg) {
				int curTime, totalTime;
				// Milliseconds become whole seconds; for example, 3,725,000 ms becomes 3725 s,
				// which is shown as "01:02:05". With a total of 0 the float percentage is NaN or
				// infinite rather than an exception. A false reply stops the timer.
				curTime = msg.arg1/1000;
				totalTime = msg.arg2/1000;
				
				String txt_curTime = String.format("%02d:%02d:%02d", curTime/3600, (curTime/60)%60, curTime%60);
				String txt_totalTime = String.format("%02d:%02d:%02d", totalTime/3600, (totalTime/60)%60, totalTime%60);

				boolean seek_exist = NativeMethod.getseekbarPosition((float)curTime/totalTime * 100, txt_curTime, txt_totalTime);
				if(!seek_exist)
				{
					StopUpdateTimer();
				}
			}

		};
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Completions that arrive while paused are ignored, so a pause neither loops nor reports
		// the end.
		if(FileWriteRead.m_isPause) return;
		StopUpdateTimer();
		try{
			FileWriteRead.Log("d", "test", "onCompletion");
			if(videolooping == REPEAT_MODE && isexception) // 반복재생
			{
				isplaying = 0;
				runpost(0);
			}
			else {
				NativeMethod.audioPlayerDidFinishPlaying(videokey);	
			}	
		}
		catch(Exception e)
		{
			
		}
	}

    public void onPrepared(MediaPlayer mp) {
    	prepared = true;
    	start();
    }
    public void onEnterTransitionDidFinish(){
    	entertransitiondidfinish = true;
    }
    
    public void start() {
    	FileWriteRead.Log("d", "test", "MediaPlayer Start ! seek : "+FileWriteRead.videoseek);
    	// The saved seek is applied only when resuming from pause. The flag is then cleared so
    	// later starts begin at the player's own position.
    	if(FileWriteRead.videoseek > 0 && FileWriteRead.m_isPause) mPlayer.seekTo(FileWriteRead.videoseek);
        mPlayer.start();
        FileWriteRead.m_isPause = false;
        isplaying = 1;
        // Schedules a rebuild at duration plus 10 ms; it runs only if isplaying is still 1 at that
        // moment.
        if(videolooping == REPEAT_MODE && isexception) runpost(mPlayer.getDuration()+10);
        startUpdateTimer();
    }
    /**
     * Pauses, then clamps the target and does not resume playback. For example, at 5,000 ms a
     * change of -8,000 gives 0; at 58,000 of 60,000, a change of +5,000 gives 59,000.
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
     * Stops any earlier timer first, so only one ever runs. The first tick comes after 1 s and
     * then one every second. Ticks run on the Timer thread and hand their values to timeHandle.
     */
    public void startUpdateTimer() {
	    StopUpdateTimer();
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
	    timer.schedule(updateTimerTask, 1000, 1000);
	}
    /**
     * The null checks let this be called when nothing is running; exceptions are swallowed.
     */
    public void StopUpdateTimer() {
    	try{
			if (timer != null) {
		        timer.cancel();
		        timer = null;
		    }
		 
		    if (updateTimerTask != null) {
		    	updateTimerTask.cancel();
		    	updateTimerTask = null;
		    }
    	}
    	catch(Exception e)
    	{
    		
    	}
	}
	/**
	 * The Handler is bound to the calling thread's looper. A failed rebuild schedules runpost(0)
	 * again.
	 */
	public void runpost(final long time){
		new Handler().postDelayed(new Runnable(){               
            @Override
            public void run(){

                try{ 
                	if(mPlayer != null && ( time == 0 || isplaying == 1 ) ){
                		isplaying = 2;
                			mediaplayerCreate();
                	}
                }
                catch(Exception e){runpost(0);}
            }
        }, time);
	}
}
