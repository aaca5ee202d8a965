/*
 * Plays one media file on a GL surface placed at a given offset, and can hide and reshow the
 * page's tag 1000 child and move to the next page when playback ends. Surface creation builds a
 * MediaPlayer, wires its listeners, picks an asset or file source and prepares asynchronously.
 * onPrepared then calls start(), which plays only once the page layer reports that its enter
 * transition has finished. Surface destruction interrupts the worker threads, reshows the tag 1000
 * child and releases the player. ReadPageInfo.mediaplayerCount goes up after a setup without
 * exceptions and goes down in release().
 */
package LORLEVIO.GraphicUtil;

import LORLEVIO.Manager.BmaManager;
import LORLEVIO.Util.BmaPageOption;
import LORLEVIO.Util.FileWriteRead;
import Bluepin.lib.GetSizeResolution;
import Bluepin.lib.ReadPageInfo;
import LORLEVIO.Util.SoundManager;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.FileInputStream;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.GLSurfaceView;

public class VideoView_ extends GLSurfaceView implements MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener
{
	private MediaPlayer mPlayer;
	private Thread thread;
	private Thread thread_setDataSource;
	public Thread thread_Decrypt;
	final public int REPEAT_MODE = 0;
	final public int NON_REPEAT_MODE = 1;
	FrameLayout.LayoutParams param =null;
	String media_Path ;
	int layer_X, layer_Y,layer_Width,layer_Height,subcase_type,looping;
	int auto_page;
	/**
	 * When subcase_type is 1, completion shows the tag 1000 child again; when auto_page is 1, it
	 * moves to the next page.
	 */
	MediaPlayer.OnCompletionListener mComplete = new MediaPlayer.OnCompletionListener()
	{
		public void onCompletion(MediaPlayer mp)
		{
			try
			{ 
				if(subcase_type ==1){ setTag1000Visible(true);}
				if(auto_page ==1 ){BmaManager.getInstance().pagelayer.GoNextWnd();}
			}
			catch (Exception e)
			{
			}

		}
	};
	
	
	/**
	 * Only clears isonPrepared; no layout parameters or holder setup are applied here.
	 */
	public VideoView_(Context context)
	{
		super(context);
		isonPrepared =false;
	}
	
	public VideoView_(Context context,int x,int y,int width,int height,String path)
	{
		super(context);
		isonPrepared =false;
		
		layer_X=x;
		layer_Y=y;
		layer_Width=width;
		layer_Height=height;
		media_Path=path;
		
		param = new FrameLayout.LayoutParams(layer_Width, layer_Height);
		param.gravity = Gravity.LEFT;
		
		int revision = 0;
		// releases without a dot (e.g. "10") are compared whole
		int dot = Build.VERSION.RELEASE.indexOf(".");
		String version = dot < 0 ? Build.VERSION.RELEASE : Build.VERSION.RELEASE.substring(0, dot + 2);
		// Releases below 3 shift the view up by 140 pixels: "2.3.4" keeps "2.3", so y = 300 gets a
		// top margin of 160, while "4.4" keeps its margin of y.
		if(Float.parseFloat(version) < 3.){revision = 140;}
		
		// The left margin is the rounded GetMenuWidthOfOne() value plus x.
		param.setMargins(Math.round(GetSizeResolution.getinstance().GetMenuWidthOfOne()) + layer_X, layer_Y - revision, 0, 0);
		setLayoutParams(param);
		setHolder();
	}
	
	/**
	 * Same layout as the shorter constructor but without the pre-3 offset, and it also stores the
	 * options read by the completion listener and surfaceCreated().
	 */
	public VideoView_(Context context,int x,int y,int width,int height,String path,int subcase_type, int looping, int autoPage)
	{
		super(context);
		isonPrepared =false;
		layer_X=x;
		layer_Y=y;
		layer_Width=width;
		layer_Height=height;
		media_Path=path;
		this.subcase_type = subcase_type;
		this.looping = looping;
		auto_page = autoPage;
		
		param = new FrameLayout.LayoutParams(layer_Width, layer_Height);
		param.gravity = Gravity.LEFT;
		param.setMargins(Math.round(GetSizeResolution.getinstance().GetMenuWidthOfOne()) + layer_X, layer_Y, 0, 0);
		setLayoutParams(param);
		setHolder();
	}
	
	private void setHolder()
	{
		try
		{
			// A failure in this setup shows a toast instead of throwing out of the constructor.
			setEGLConfigChooser(8, 8, 8, 8, 16, 0);
			getHolder().addCallback(this);
			getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			getHolder().setFormat(PixelFormat.RGB_888);

		}
		catch (Exception e)
		{
			Toast.makeText(BmaPageOption.getinstance().shareActivity.getApplicationContext(), "MediaPlayer error : " + e.getMessage(),Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Each step has its own try, so one failing call, such as stop() on a player that never
	 * prepared, does not skip the rest; release() is reached for every non-null player, and the
	 * counter drops once per call.
	 */
	public static void release(MediaPlayer mp)
	{
		if (mp != null)
		{
			try
			{
				mp.stop();
			}
			catch (Exception e)
			{
			}


			try
			{
				mp.setOnPreparedListener(null);
			}
			catch (Exception e)
			{
			}

			try
			{
				mp.setOnCompletionListener(null);
			}
			catch (Exception e)
			{
			}


			try
			{
				mp.setOnBufferingUpdateListener(null);
			}
			catch (Exception e)
			{
			}


			try
			{
				mp.setOnErrorListener(null);
			}
			catch (Exception e)
			{
			}


			try
			{
				mp.setDisplay(null);
			}
			catch (Exception e)
			{
			}
			
			
			try
			{
				mp.release();
			}
			catch (Exception e)
			{
			}
			
			ReadPageInfo.getInstanse().mediaplayerCount--;
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder)
	{
		try
		{
			holder.removeCallback(this);
			if(thread !=null)
			{
				thread.interrupt();
				thread =null;
			}
			
			if(thread_setDataSource !=null)
			{
				thread_setDataSource.interrupt();
				thread_setDataSource =null;
			}
			
			if(thread_Decrypt !=null)
			{
				thread_Decrypt.interrupt();
				thread_Decrypt =null;
			}
			
			// The tag 1000 child is shown again before the player goes, so leaving a page
			// mid-video does not keep it hidden.
			setTag1000Visible(true);
			
			// Clearing mPlayer also ends the watcher thread from start(), whose loop breaks when
			// it sees no player.
			if (mPlayer != null)
			{
				release(mPlayer);
				mPlayer =null;
			}

			if(mComplete != null) mComplete =null;
			
		}
		catch (Exception e)
		{
		}
		// Runs outside the try, so the GL surface teardown happens even if the cleanup above
		// throws.
		super.surfaceDestroyed(holder);
	}
	
	public void onBufferingUpdate(MediaPlayer mp, int percent)
	{

	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	public void surfaceCreated(SurfaceHolder holder)
	{
		if (mPlayer == null)
		{
			mPlayer = new MediaPlayer();
		}
		
		try
		{
			mPlayer.setOnPreparedListener(this);
			mPlayer.setOnCompletionListener(mComplete);
			mPlayer.setOnBufferingUpdateListener(this);
			// Code -38 is only logged; 0 and MEDIA_ERROR_UNKNOWN send the task to the back and end
			// the process. Returning false lets the player go on to call the completion listener.
			mPlayer.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener()
			{
				public boolean onError(MediaPlayer mp, int i, int j)
				{
					switch (i)
					{
					case -38:
						Log.d("VideoView_", "MediaPlayer.onError : " + media_Path);
						break;
					case 0:
					case MediaPlayer.MEDIA_ERROR_UNKNOWN:
						BmaPageOption.getinstance().shareActivity.moveTaskToBack(true);
						android.os.Process.killProcess(android.os.Process.myPid());
						break;
					}
					
					return false;
				}
			});
			
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setDisplay(holder);
			
			if("".length() >0)
			{
				SoundManager.getinstance().video(media_Path, mPlayer);
			}
			else if (FileWriteRead.IsAssets(BmaPageOption.BMA_PATH))
			{
				// When BMA_PATH is an asset path, media_Path is opened as an asset and read
				// through its offset and length inside the package; otherwise it is opened as a
				// plain file. The descriptor can be closed after setDataSource because the player
				// keeps its own duplicate.
				AssetFileDescriptor afd = BmaPageOption.getinstance().shareActivity.getApplicationContext().getAssets().openFd(media_Path);
				mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
				mPlayer.prepareAsync();
			}
			else
			{
				FileInputStream inputstream = new FileInputStream(media_Path);
				mPlayer.setDataSource(inputstream.getFD());
				inputstream.close();
				mPlayer.prepareAsync();
			}
			
			// A looping player never reaches onCompletion, so looping is turned on only for pages
			// that don't advance by themselves: looping 0 with auto_page 0 repeats, looping 1
			// plays once.
			if (auto_page <1 && looping == 0) mPlayer.setLooping(true);
			ReadPageInfo.getInstanse().mediaplayerCount++;
		}
		catch (Exception e)
		{
			Toast.makeText(BmaPageOption.getinstance().shareActivity.getApplication(), "error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	boolean isonPrepared;
	/**
	 * If the page transition hasn't finished yet, start() does nothing here and a later call has
	 * to begin playback.
	 */
	public void onPrepared(MediaPlayer mp)
	{
		isonPrepared =true;
		start();
	}
	
	public void start()
	{
		// The thread == null check means repeated calls, from onPrepared and from elsewhere, start
		// playback at most once per view.
		if(("".length() <= 0 ||  BmaManager.getInstance().pagelayer.isvideoPrepared ) && BmaManager.getInstance().pagelayer.isonEnterTransitionDidFinish && isonPrepared && thread ==null)
		{
			Log.d("VideoView_", "MediaPlayer Start !");
			mPlayer.start();
			
			thread = new Thread(new Runnable()
			{
				public void run()
				{
					// Polls the position in a tight loop: for subcase_type 1 it hides the tag 1000
					// child once playback passes 1 ms and then stops; for other types it keeps
					// polling until interrupted or until mPlayer is null.
					while(thread == null || !thread.isInterrupted())
					{
						try
						{
							if(mPlayer !=null)
							{
								if (subcase_type ==1 && mPlayer != null  && mPlayer.getCurrentPosition() > 1)
								{
									setTag1000Visible(false);
									break;
								}
							}
							else break;
						}
						catch (Exception e) {}
					}
				}
			}); thread.start();
		}
	}

	/**
	 * Returns true when the manager, its page layer or that layer's videoview_ is missing, and
	 * false only when all three exist. Short-circuit order keeps each dereference behind its own
	 * null check.
	 */
	public static boolean getisAlloced(){
		return BmaManager.getInstance()==null
				|| BmaManager.getInstance().pagelayer==null
				|| BmaManager.getInstance().pagelayer.videoview_==null;
	}

	/** Shows or hides the page's tag 1000 child; a page without one has nothing to change. */
	private static void setTag1000Visible(boolean visible)
	{
		CCNode child = BmaManager.getInstance().pagelayer.getChildByTag(1000);
		if(child != null) child.setVisible(visible);
	}
}
