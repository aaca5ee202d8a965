/*
 * Hosts the app in a full-screen landscape activity. onCreate builds one FrameLayout, publishes it
 * through BmaManager.frame and BmaPageOption, adds the manager view with a splash on top, and
 * starts the billing helper. Video is driven through mainHandler: message 0 adds or reuses a
 * VideoView_K and adds a new control frame, and message 1 hides the video and removes that
 * control. Back, pause, resume and volume keys branch on the current page number, so the movie
 * page gets its own handling. These callbacks all work on the frame and video fields that onCreate
 * and addMovie fill in.
 */
package taltemex.cont.tao_eng;

import LORLEVIO.GraphicUtil.VideoView_K;
import LORLEVIO.GraphicUtil.Video_Control_Frame;
import LORLEVIO.InAppBilling.Splash;
import LORLEVIO.Layer.Media_Video;
import LORLEVIO.Layer.PageLayer;
import LORLEVIO.Layer.WebViewLayer;
import LORLEVIO.Manager.BmaManager;
import LORLEVIO.Util.BmaPageOption;
import LORLEVIO.Util.PowerControl;
import LORLEVIO.Util.SoundManager;
import LORLEVIO.Util.Wifi_Control;

import Bluepin.lib.FileWriteRead;
import Bluepin.lib.GetSizeResolution;
import Bluepin.lib.ViewUnbindHelper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.example.com.billing.IabHelper;
import com.example.com.billing.IabResult;

import java.io.File;

public class ContainerActivity extends Activity {	
	
	 /**
	  * Loads the native library once, when the class is first initialised, before any instance is
	  * created.
	  */
	 static 
	    {
	        System.loadLibrary( "encrypt" );
	    }
		/**
		 * Branch codes for state; onCreate always assigns CONTAINER_TEST, so only that case of its
		 * switch runs.
		 */
		private static final int ZIRCONIA_DRM = 1000;
		private static final int CONTAINER = 1001;
		private static final int CONTAINER_TEST = 1002;
		private static final int ENCRYPT = 1003; 	
		private static final int NOTHING = 1004;
		private static final int DOWNLOAD = 1006;

     public static int state = 0;
	 
		   public static final int DEFAULT = 1005;
		   /**
		    * Filled from the launching intent's extras in onCreate; being static, they belong to
		    * the class rather than one instance.
		    */
		   public static String full_path;
		   public static String Bundle_name;
		   /**
		    * Path handed to VideoView_K each time addMovie creates or reloads a video.
		    */
		   public String MoviePath;

		 public int vidoeStartIndex =0;	
		 
		   /**
		    * Assigned to this only in the CONTAINER_TEST branch of onCreate.
		    */
		   ContainerActivity activity = null;

		   // Video
		   public VideoView_K video = null;
		   public Video_Control_Frame  video_control = null;
	     
		 public final String AppRSA_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		 // 결제 정보
		 public IabHelper mHelper;

		 // 0: 동영상 추가, 1: 동영상 제거
		 public Handler mainHandler = new Handler() {
			 // Any code other than 0 or 1 is ignored; for code 0, addMovie acts only when msg.obj
			 // is a Media_Video.
			 @Override
			 public void handleMessage(Message msg) {
				 switch (msg.what) {
				 case 0:
					 addMovie(msg);
					 break;
				 case 1:
					 removeMovie();
					 break;
				 }
			 }
		 };

		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Display display;
			
			 // The display is given to GetSizeResolution before any view is built, so later size
			 // calculations can use it.
			 display = getWindowManager().getDefaultDisplay(); 
			 GetSizeResolution.getinstance().setDisplay(display);	

		    // Prepares the content folder before FileWriteRead is pointed at its storage path.
		    setContansDir(this);	    
			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// 전체 화면 설정
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// 타이틀바 제거
			requestWindowFeature(Window.FEATURE_NO_TITLE);


			// requestWindowFeature above runs before setContentView below, which the platform
			// requires for the no-title feature to apply.
			FrameLayout.LayoutParams frameparam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			frameparam.gravity = Gravity.CENTER;
			// The root frame is static on BmaManager, so the handler, addMovie, removeMovie and
			// finish all act on this same layout.
			BmaManager.frame = new FrameLayout(getApplicationContext());
			BmaManager.frame.setLayoutParams(frameparam);
	
			setContentView(BmaManager.frame);

			FileWriteRead.aesstatus = true;
			FileWriteRead.setBMA_PATH(this);
			
			// 넘어온 패스값
			final Intent getIntent = getIntent();
			full_path = getIntent.getStringExtra("full_path");
			Bundle_name = getIntent.getStringExtra("Bundle_name");
			
			setBillingCheck();

			// Forced to CONTAINER_TEST, so the switch below always builds the page manager and
			// splash.
			state = CONTAINER_TEST;

			// 분기
			switch( state )
			{	
			case CONTAINER_TEST :		
			
					
				  // Wifi_Control.Save in finish and onDestroy is passed this shared activity.
				  BmaPageOption.getinstance().shareActivity = this;
				  BmaPageOption.getinstance().shareFrame = BmaManager.frame;
				  activity = this;

					 // 프레임수정
			     BmaManager.frame.addView(BmaManager.getInstance(this));
				   // The splash is added after the manager view, so the FrameLayout draws it on
				   // top.
				   BmaPageOption.getinstance().shareSplash = new Splash(getApplicationContext());
				   BmaManager.frame.addView(BmaPageOption.getinstance().shareSplash);
				
				break;	
				
			}
			
			
		}
		

		/**
		 * Creates the billing helper with AppRSA_KEY and starts its setup with a callback for the
		 * result. The helper is later consulted in onActivityResult and disposed in finish.
		 */
		public  void setBillingCheck()
		{
		 String base64EncodedPublicKey = AppRSA_KEY;
			
		    // compute your public key and store it in base64EncodedPublicKey
		    mHelper = new IabHelper(this, base64EncodedPublicKey);
		    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
		        public void onIabSetupFinished(IabResult result) 
		        {
		            if (!result.isSuccess()) 
		            {

		               
		            }
		        }
		    });		
		
	
		}
	
		/**
		 * Unbinds the frame's views, saves Wifi_Control state 0 and disposes the billing helper
		 * before the normal finish runs.
		 */
		public void finish() {
			ViewUnbindHelper.unbindReferences(BmaManager.frame);
			
			   Wifi_Control.Save( 0, BmaPageOption.getinstance().shareActivity ); 
			   mHelper.dispose();	
		
		    	super.finish();
	
		    }		
		
		 /**
		  * Saves the same Wifi_Control state 0 as finish, so it is recorded even when the activity
		  * is destroyed without finish being called.
		  */
		 @Override
		  protected void onDestroy() {
			
			 Wifi_Control.Save( 0, BmaPageOption.getinstance().shareActivity ); 
		
		    //Call Super
		    super.onDestroy();
		   
		  }		
		
		
	@Override
	public void onBackPressed() 
	{	

		// On the Q&A, more-apps and coupon web pages, back sends message 0 to the web view handler
		// and returns to the previous window.
		if(BmaPageOption.PageNumber == WebViewLayer.WEBVIEW_QNA 
				|| BmaPageOption.PageNumber == WebViewLayer.WEBVIEW_MOREAPP 
				|| BmaPageOption.PageNumber == WebViewLayer.WEBVIEW_COUPON)
				
		{
			BmaManager.getInstance().webviewHandler.sendEmptyMessage(0);				
			BmaManager.getInstance().GoPrevWnd();	
		
		}
		else if(BmaPageOption.PageNumber == PageLayer.MOVEPAGE)
		{

			// Emptying the path list first means the direct onCompletion call has no queued clip
			// to go on to, which ends playback.
			if(video.PathList != null)
				video.PathList.clear();
			video.onCompletion(video.mPlayer);

		}
		else
		{
			// When onCloasePopup returns false, the app is sent to the background, finished and
			// its process killed.
			if(!BmaManager. getInstance().pagelayer.onCloasePopup())
			{
				moveTaskToBack(true);												
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				super.onBackPressed();
			}

		}

	}
	
	  /**
	   * Pairs with onPause: restarts the main page music, or recreates the player on the movie
	   * page if the video is showing.
	   */
	  protected void onResume() {

		  if( BmaPageOption.getinstance().PageNumber == PageLayer.MAINPAGE )
			{
			  SoundManager.getinstance().bgm(0, true, "bgm.mp3");
			}
			else if(BmaPageOption.getinstance().PageNumber == PageLayer.MOVEPAGE)
			{
			    if(video != null && video.getVisibility() == View.VISIBLE)
			    {
			    	video.mediaplayerCreate();
			    }
			    			    
			}
		    super.onResume();
		  }
	  
		
	  /**
	   * Returns the absolute path of the first entry whose name contains ".mp4" anywhere, so
	   * "clip.mp4.bak" also matches. Returns "" when nothing matches, or when listFiles gives null
	   * and the loop's NullPointerException is caught.
	   */
	  public String getPath(File container_path)
		{
			String path = "";			
			File list [] = container_path.listFiles();
			
			try 
			{
				
		
				for (File file : list) 
				{
					
	        		if(file.getName().contains(".mp4"))
	        		{
	        			path = file.getAbsolutePath();
	        			break;
	        		}		        				
				}
			} 
			catch (NullPointerException e) 
			{	
				
				e.printStackTrace();
				
			}
			
	
			
			
			return path;
			
		}
	  @Override
	  protected void onPause() 
	  {

		  if( BmaPageOption.getinstance().PageNumber == PageLayer.MAINPAGE )
		  {
			  SoundManager.getinstance().releaseMediaPlayer();
		  }
		  else if(BmaPageOption.getinstance().PageNumber == PageLayer.MOVEPAGE)
		  {
			  // Stops both the timer and its task before releasing the player. Nulling mPlayer
			  // lets onResume build a fresh one.
			  video.timer.cancel();
			  video.updateTimerTask.cancel();
			  video.mPlayer.release();
			  video.mPlayer = null;
			  
		  }
		  
	    
	    super.onPause();
	  }

		   /**
		    * Keeps the screen awake, then scans the frame's children for the current video to
		    * choose between creating one and reloading the existing view. Each call adds a new
		    * Video_Control_Frame, which removeMovie takes away again.
		    */
		   public void addMovie(Message msg)
			{
			   
			
				  if(msg.obj!=null && msg.obj instanceof Media_Video) {
					  PowerControl.disableSleep(true);
					   
					   boolean is_video = false;
					   
					   // 최초 비디오에는 비디오뷰가 없음
					   for(int i = 0;i<BmaManager.frame.getChildCount();i++)
					   {
						   if(BmaManager.frame.getChildAt(i).equals(video))
						   {
							   is_video = true;
						   }
						   
					   }
					   
					   
					   if(!is_video)
					   {
						// 비디오 생성
						    video =new VideoView_K( this, "", MoviePath);
						    BmaManager.frame.addView(video);
					   }
					   else
					   {
						    video.newVideoView_K(this, "", MoviePath);		
						    video.setVisibility(View.VISIBLE);
						    video.Media_Screen_Size_Default();
						    
						    
					   }
					
					  

				   // 컨트롤 생성 
				 video_control = new Video_Control_Frame(this, video);
				    BmaManager.frame.addView(video_control);
				    
				           
				    
				  }
			
			}
			
			public int getVidoeStartIndex()
			{
				
				return vidoeStartIndex;
				
			}
				
			
			
			
			public void setVidoeStartIndex(int vidoeStartIndex)
			{
				
				this.vidoeStartIndex = vidoeStartIndex;			
				
			}
			/**
			 * Lets the screen sleep again and removes the control frame. The video is only set to
			 * GONE and stays in the frame, so the next addMovie finds and reuses it.
			 */
			public void removeMovie()
			{
			
				 PowerControl.enableSleep();
				
				 
				 if( video != null )
				 {
					 BmaManager.frame.removeView(video_control);
					 video.setVisibility(View.GONE);
				 }
			
				 
			}
			
			
			 @Override
		      protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				 super.onActivityResult(requestCode, resultCode, data);

			        // Pass on the activity result to the helper for handling
			        if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
			        	 super.onActivityResult(requestCode, resultCode, data);
			        	
			        }			
			       
			 }
			 
			 
			 
			 public boolean onKeyDown(int keyCode, KeyEvent event) 
			 {	 
				 // Only on the movie page are the volume keys redirected to the control frame;
				 // every other key, or any key on another page, gets the default handling.
				 if (BmaPageOption.PageNumber == PageLayer.MOVEPAGE) 									 
				 {
				
					 switch (keyCode) 
					    {
					        case KeyEvent.KEYCODE_VOLUME_UP:	        	
					        	
				    			// Page 5 assumes video_control exists; the bar sets the volume, so the
				    			// key is consumed here.
				    			video_control.set_Sound_Up();
				    			 
					            return true;
					            
					        case KeyEvent.KEYCODE_VOLUME_DOWN:
					        	
				    			video_control.set_Sound_Down();
				    			 
									      

					            return true;
					    }
				 }

			
				    return super.onKeyDown(keyCode, event);
				 
			 }
	
			 
			 /**
			  * Builds a hidden folder beside the external cache directory. For example,
			  * ".../Android/data/p/cache" is cut at its last "/" to give
			  * ".../Android/data/p/.filedata". If that folder is missing, the cache directory is
			  * renamed to it when it exists, and otherwise an empty folder is created.
			  */
			 public void setContansDir(android.app.Activity activity)
			 {

				 String Path = activity.getExternalCacheDir().getAbsolutePath().substring(0,activity.getExternalCacheDir().getAbsolutePath().lastIndexOf("/")) +"/.filedata";
				 File set_mContentForder = new File(Path);
				 
				 File ReNameforder = new File(activity.getExternalCacheDir().getAbsolutePath());
	
				
				if(!set_mContentForder.exists())
				{
					if(ReNameforder.exists() )
					{
						
						ReNameforder.renameTo(set_mContentForder);
					}
					else
					{
						set_mContentForder.mkdir();
						
					}
					
					
				}

			 }
			 

}
