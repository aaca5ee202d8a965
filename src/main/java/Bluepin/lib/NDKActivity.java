/*
 * Hosts the Cocos2d-x game activity and gives other code a set of static entry points for video
 * playback, the front and back camera preview, pen drawing, dialogs, sound, push registration and
 * a support mail. Most entry points do no UI work themselves: they pack their arguments into a
 * Message and post it to a static Handler, and that Handler's handleMessage touches the views on
 * the thread that owns it. All paths share static state: BSC_Activity, the frame and GL view held
 * by hssoundmanager, CUR_DISPLAY_STATUS, and the current video and camera views. onCreate must run
 * before any entry point that reads BSC_Activity. Splash display and viewer resizing go through
 * BMA5Load_Handler message codes 2, 3, 10000 and 10001.
 */
package Bluepin.lib;

import BezierPath.BezierPath;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import camera_view.cameraView;

import com.Tellavex.DreamWord.PlasmaUtil;
import com.Tellavex.DreamWord.R;
import com.Tellavex.DreamWord.SpenView;
import com.Tellavex.DreamWord.splashactivity;
import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.bma5.lib.Cocos2dxActivity;
import org.bma5.lib.Cocos2dxGLSurfaceView;
import org.bma5.lib.Cocos2dxRenderer;

public class NDKActivity extends Cocos2dxActivity 
{
	
	/********** instance ******/
	public static Activity BSC_Activity;
	/**
	 * Dialog currently shown by dlg_Handler. Each new ShowDialog message dismisses and replaces
	 * it, so at most one tracked dialog is open at a time.
	 */
	public static Dialog al_dlg;
	/**
	 * Timer and task that auto-dismiss a button-type-0 dialog after three seconds. They are set
	 * and cleared as a pair, and dlg_Handler cancels both before it builds the next dialog.
	 */
	public static Timer al_timer;
	public static TimerTask al_timer_task;
	/**
	 * Owns the main frame and GL view that the camera, video and resize handlers add views to. It
	 * starts null, and the sound wrappers below catch any exception its calls raise.
	 */
	public static HSSoundManager hssoundmanager = null;
	/**
	 * Last dialog created by showProgressDialog. Each call dismisses the shown one before
	 * replacing it.
	 */
	public static ProgerssDialog progress;
	/**
	 * Timer and task that wait for a splash before a movie starts. Movie_Handler cancels and
	 * clears both before arming new ones.
	 */
	public static Timer Movie_Splash_Timer;
    public static TimerTask Movie_Splash_Timer_Task;
	/**
	 * Container for the camera preview. set_cameraView creates it, and Camera_Handler adds it to
	 * or removes it from the main frame.
	 */
	public static FrameLayout CameraLayout;
	public static cameraView mPreview;
	/**
	 * Read by the watchdog thread started on resize code 10000. That code resets it to false; if
	 * it is not true within 20 seconds, the app relaunches itself and kills its process.
	 */
	public static boolean is_insert;
	/**
	 * Set true once the code-10000 layout change has finished, which lets the pause thread resume
	 * the GL view before its 1.5 second limit.
	 */
	public static boolean is_resizeCom;
	/**
	 * Absolute path of the external cache directory. onCreate captures it and getCacheReasource
	 * returns it.
	 */
	public static String cachepath = null;
	public static String manufacture;
	
	/********** flag ******/
	public static boolean Viewer_State;
	/**
	 * True once the movie page has been left. PrevPage then skips its alert, and Movie_Handler
	 * clears the flag when it attaches a new video.
	 */
	public static boolean isQuitMoviePage ;
	
	/*********video****/
	public static VideoView_K vdo;
	/**
	 * Control overlay built for the current vdo. It is added, removed and set to null together
	 * with vdo.
	 */
	public static Video_Control_Frame VCF;
	
	/*********spen****/
	public static SpenView mSpenView = null;
	/**
	 * Object that get_Uuid, Buy_Item and restroe_Item delegate to.
	 */
	public static PlasmaUtil mPlasmaUtil = null;

	
	/**
	 * Root that getCocos2dxGLSurfaceView searches, two levels down, for the GL view.
	 */
	public static FrameLayout Layout_sur;
	public Cocos2dxGLSurfaceView mGLView = null;
	public String CurrentPagePath;
	/**
	 * Market label written into the header of the support mail body.
	 */
	public static final String MarketName = "SAMSUNG";
	public boolean is_first_access;


	/**
	 * Codes held in CUR_DISPLAY_STATUS. BSC_DISPLAY is the default and comes back when a movie
	 * closes, BSC_SPLASH holds while the splash loads, MOVIE_DISPLAY while a video shows, and
	 * INTERACTION_DISPLAY after resize code 10001.
	 */
	public static final int BSC_SPLASH = 1003;
	public static final int BSC_EXIT_TOAST = 9999;
	public static final int BSC_DISPLAY = 1000;
	public static final int MOVIE_DISPLAY = 1002;
	public static final int INTERACTION_DISPLAY = 1001;
	/**
	 * Same value as the platform's sensor-landscape orientation constant (6). That orientation
	 * exists from API level 9, which is why onCreate checks the SDK level.
	 */
	public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;
	
	public static int CUR_DISPLAY_STATUS = BSC_DISPLAY;
	/**
	 * Created in onCreate on the UI thread. CallFinish posts to it, so onBackPressed runs on that
	 * thread whoever calls.
	 */
	static Handler finishhandler = null;
	
	
	/******spen 상태******/
	public static final int SPEN_STATE_PEN_SETTING = 0;
	/**
	 * Commands accepted by set_spen_state. The camera and canvas code also pass the eraser and
	 * redo values straight to spen_view.
	 */
	public static final int SPEN_STATE_ERASER_SETTING = 1;
	public static final int SPEN_STATE_UNDO = 2;
	public static final int SPEN_STATE_REDO = 3;
	
	/***saveFileName****/
	public static String Save_Spen_Img_Name = "spen_img.bma";
	public static String Save_Photo_Img_Name = "photo.png";
	/**
	 * Camera_Handler looks for this file in the current page folder to decide between opening the
	 * eraser view and attaching the live preview.
	 */
	public static String Encode_Photo_Img_Name = "photode.png";
	
	
	public static int Prev_Page_Type = 0;
	
	/**
	 * API level of Gingerbread, the first release that accepts the sensor-landscape request.
	 */
	public static final int ANDROID_BUILD_GINGERBREAD = 9;
	
	/**
	 * Sets the shared static state before any other code uses it. A non-null BSC_Activity means an
	 * earlier instance ran in this process, so restartClass is started first. This instance still
	 * takes over BSC_Activity and resets the movie and viewer flags.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		manufacture = "GOOGLE";
		is_first_access = true;
		if (Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD) {
			this.setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		cachepath = getExternalCacheDir().getAbsolutePath();
		if(BSC_Activity != null)
		{
			Intent it = new Intent(NDKActivity.this,restartClass);	
			startActivity(it);
		}
		
		isQuitMoviePage = false;
		BSC_Activity = this;
		Viewer_State = false;
		FileWriteRead.aesstatus = true;

		
		// If the package lookup fails, version stays as it was (null on first run), and getversion
		// returns that.
		PackageInfo i;
		try {
			i = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = i.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		// Lets code on other threads close the activity through the UI thread's back handling.
		finishhandler = new Handler(){
			public void handleMessage(Message msg){
				NDKActivity.this.onBackPressed();
			}
		};
	}
	
	/**
	 * Asks again for sensor landscape after every configuration change, so rotation stays within
	 * the two landscape directions.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		
		
		this.setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	   
	}

    /**
     * Loads the bluepin native library once, when the class is initialized. This always happens
     * before onCreate of any instance.
     */
    static
	{
    	System.loadLibrary("bluepin");
	}

	/**
	 * Builds CameraLayout with a front-facing preview that fills it. Camera_Handler codes 0 to 3
	 * dereference CameraLayout and mPreview, so this must run first.
	 */
	public void set_cameraView()
	{
			CameraLayout = new FrameLayout(this);
			mPreview = new cameraView(this, Camera.CameraInfo.CAMERA_FACING_FRONT);
			FrameLayout.LayoutParams mPreView_layout = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
			mPreView_layout.gravity = Gravity.LEFT;
			mPreview.setLayoutParams(mPreView_layout);
			CameraLayout.addView(mPreview);
	}
	
	/**
	 * Tears down the current video, if there is one, and returns to BSC_DISPLAY. Both views leave
	 * the main frame, the update timer stops, and the player is released and cleared before
	 * NativeMethod.prevpage is told. With no video, only the flags and the wake lock change.
	 */
	public static void DW_prevpage()
	{
		if(vdo != null)
		{
			/*******video 제거*********/
			hssoundmanager.mainFrame.removeView(vdo);
			hssoundmanager.mainFrame.removeView(VCF);
			// updateTimerTask is null when no update timer was started; the timer is cancelled
			// only together with it.
			if(vdo.updateTimerTask != null)
			{
				vdo.updateTimerTask.cancel();
				vdo.timer.cancel();
			}
			vdo.mPlayer.release();
			vdo.mPlayer = null;
			vdo = null;
			VCF = null;
			
			NativeMethod.prevpage();
		}
		// Marks the movie page as left, so an alert already posted by PrevPage does not show.
		isQuitMoviePage = true;
		unlocksleep();
		CUR_DISPLAY_STATUS = BSC_DISPLAY;
	}
	
	/**
	 * Asks WakeLockManager to keep the screen on while a video plays. It does nothing when no
	 * manager instance exists.
	 */
	public static void locksleep()
	{
		if(WakeLockManager.getinsnace() != null)
		{
			WakeLockManager.getinsnace().sendMessage(WakeLockManager.KEEP_SCREEN_ON);	
		}
	}
	
	/**
	 * Counterpart of locksleep: lets the screen turn off again, and does nothing without a manager
	 * instance.
	 */
	public static void unlocksleep()
	{
		if(WakeLockManager.getinsnace() != null)
		{
			WakeLockManager.getinsnace().sendMessage(WakeLockManager.KEEP_SCREEN_OFF);	
		}
	}
	
	public static void Set_ViewerMode(boolean state)
	{
		Viewer_State = state;
	}
	
	/**
	 * what 0 shows the deleting progress dialog and what 1 dismisses it. The work runs on
	 * delete_Handler's thread, so any thread may call this.
	 */
	public static void toggleprogress(int what)
	{
		delete_Handler.sendEmptyMessage(what);
	}
	
	/**
	 * Other message values are ignored. Dismissal happens only when a dialog exists and is
	 * showing.
	 */
	public static Handler delete_Handler = new Handler(){
		public void handleMessage(Message msg){
			if(msg.what == 0)
			{
				showProgressDialog(0,getLocalizedString("deleting_contents"));
			}
			else if(msg.what == 1)
			{
				if(progress != null)
				{
					if(progress.isShowing())
					{
						progress.dismiss();
					}
				}
			}
		}
	};
	
	/**
	 * Posts an alert saying the video cannot be played; its only button calls DW_prevpage. The
	 * Handler is built on the calling thread, so that thread needs a Looper. The alert is skipped
	 * if isQuitMoviePage is already true when the Runnable runs.
	 */
	public static void PrevPage() {
		Handler m_Handler = new Handler();
		m_Handler.post(new Runnable() {
			
			@Override
			public void run() {
				AlertDialog.Builder aler = new AlertDialog.Builder(BSC_Activity);
				String str = "재생 할 수 없는 동영상입니다.";
				aler.setMessage(str);
				str = "동영상을 재생 할 수 없습니다";
				aler.setTitle(str);
				aler.setPositiveButton(getLocalizedString("yes"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DW_prevpage();
					}
				});
				
				// Not cancelable, so the only way out is the button that calls DW_prevpage.
				aler.setCancelable(false);
				
				if(isQuitMoviePage == false)
					{
						aler.show();
					}
			}
		});
			
	}
	
	public static String get_Uuid()
	{
		String uuid = null;
		uuid = mPlasmaUtil.get_Uuid();
		return uuid;
	}
	
	/**
	 * With pushable true, checks device and manifest support, which throw when support is missing,
	 * then registers. An existing registration id is unregistered first, so a fresh registration
	 * is requested. With false it only unregisters.
	 */
	public static void setPushService(boolean pushable)
	{
		if(pushable)
		{
			GCMRegistrar.checkDevice(BSC_Activity);
 	        GCMRegistrar.checkManifest(BSC_Activity);
 	        final String regid = GCMRegistrar.getRegistrationId(BSC_Activity);

 	          // An empty id means there is no current registration.
 	          if (regid.equals("")) {
 	                GCMRegistrar.register(BSC_Activity, "YOUR_GCM_SENDER_ID");
 	          } 
 	          else {
 	        	  GCMRegistrar.unregister(BSC_Activity);
 	        	  GCMRegistrar.register(BSC_Activity, "YOUR_GCM_SENDER_ID");
 	          }
		}
		else
		{
			GCMRegistrar.unregister(BSC_Activity);
		}
	}
	
	
	/**
	 * Maps a SPEN_STATE_ code to a SpenView action. Unknown codes do nothing, and any exception is
	 * swallowed, including one from a null mSpenView.
	 */
	public static void set_spen_state(int state)
	{
		try
		{
		switch(state)
		{
		case SPEN_STATE_PEN_SETTING:
			mSpenView.toggle_Pen_Setting();
			break;
		case SPEN_STATE_ERASER_SETTING:
			mSpenView.toggle_eraser_Setting();
			break;
		case SPEN_STATE_UNDO:
			mSpenView.spen_setting(SpenView.BTN_UNDO);
			break;
		case SPEN_STATE_REDO:
			mSpenView.spen_setting(SpenView.BTN_REDO);
			break;
		default:
			break;
		}
		}
		catch(Exception e)
		{
			
		}
	}
	
	
	
	/**
	 * Forwards the RGB components to the pen view; a failure, such as no view, is silently
	 * ignored.
	 */
	public static void set_spen_color(int red, int green, int blue)  
	{
		try
		{
		mSpenView.set_pen_color(red,green,blue);
		}
		catch(Exception e)
		{
			
		}
	}
	
	
	/**
	 * Stores the canvas rectangle in SpenView's static fields, but only when a pen view exists.
	 * The page-type check below runs either way.
	 */
	public static void Set_mCanvasLayoutParam(int x,int y,int w,int h)
	{
		try
		{
			if(mSpenView != null)
			{
				SpenView.spen_x = x;
				SpenView.spen_y = y;
				SpenView.spen_w = w;
				SpenView.spen_h = h;
			}
			
			// On page type 14, posts code 1 to detach the camera, then clears the canvas and opens
			// eraser mode. The detach happens whenever Camera_Handler processes the message, so it
			// is not ordered before these two calls.
			if(NativeMethod.getCurrentPageType() == 14)
			{
				Camera_Handler.sendEmptyMessage(1);
				mSpenView.mCanvas.clearAll(true);
				mSpenView.spen_view(SPEN_STATE_ERASER_SETTING);			
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	public static void setdisplayMode(int type)
	{
		CUR_DISPLAY_STATUS = type;
	}
	
	public static int getdisplayMode()
	{
		return CUR_DISPLAY_STATUS;
		
	}
	
	/**
	 * Activity that onCreate starts when an earlier instance is still recorded in BSC_Activity.
	 */
	public static Class restartClass = splashactivity.class;
	
	
	/******camera 관련 변수********/////////////
	static public Handler Camera_Handler = new Handler()
	{
		// Codes: 0 shows the preview unless it is already attached, 1 stops and detaches it, 2
		// swaps front and back cameras, 3 attaches it or restarts the preview if it is already
		// attached. cameraParam is used only in the log lines.
		public void handleMessage(Message msg)
		{
			boolean isAdd = true;
			FrameLayout.LayoutParams cameraParam = (FrameLayout.LayoutParams)hssoundmanager.mGLView.getLayoutParams();
			if(msg.what == 0 )
			{
				// Scans the main frame's direct children. If CameraLayout is already one of them,
				// code 0 does nothing more.
				for(int i = 0; i < hssoundmanager.mainFrame.getChildCount(); i++)
				{
					if(hssoundmanager.mainFrame.getChildAt(i) == CameraLayout)
					{
						isAdd = false;
						break;
					}
				}
				
				if(isAdd == false)
					return;
				CameraLayout.setVisibility(View.VISIBLE);
				String str_photodecode = NativeMethod.getCurrentPagePath() + "/" + Encode_Photo_Img_Name;
				File encodefile = new File(str_photodecode);
				
				// When the encoded photo exists in the current page folder, the live preview is
				// not attached and only the eraser view is opened.
				if(encodefile.exists() == true)
				{
					if(mSpenView != null)
					{
						mSpenView.spen_view(SPEN_STATE_ERASER_SETTING);
					}
				}
				else
				{
					// Sized to the viewer area given by GetSizeResolution and centered. Index 0
					// puts it first among the frame's children, so it draws beneath all the
					// others.
					FrameLayout.LayoutParams Param = new FrameLayout.LayoutParams(Math.round(GetSizeResolution.getinstance().GetViewerWidth()), 
							Math.round(GetSizeResolution.getinstance().GetViewerHeight()));
					
					FileWriteRead.Log("d", "cocos2d", "width : " + cameraParam.width + "     height : " + cameraParam.height);
					
					Param.gravity = Gravity.CENTER;
					hssoundmanager.mainFrame.addView(CameraLayout, 0, Param);
				}
			}
			else if(msg.what == 1)
			{
				// mCamera can be null, so the preview is stopped only when a camera is present.
				// The layout is hidden and removed either way.
				if(mPreview.mCamera != null)
				{
					mPreview.mCamera.stopPreview();
				}
				
				CameraLayout.setVisibility(View.GONE);
				hssoundmanager.mainFrame.removeView(CameraLayout);
			}
			else if(msg.what == 2)
			{
				mPreview.setVisibility(View.GONE);
				
				CameraLayout.removeAllViews();
				// The new facing is the opposite of the old one: BACK becomes FRONT, and any other
				// value becomes BACK. It must be read before mPreview is cleared.
				int facing = (mPreview.cfacing == Camera.CameraInfo.CAMERA_FACING_BACK) ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;

				mPreview = null;
				
				FrameLayout.LayoutParams mPreView_layout = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
				mPreView_layout.gravity = Gravity.LEFT;
			
				mPreview = new cameraView(BSC_Activity, facing);
				mPreview.setLayoutParams(mPreView_layout);
				
				CameraLayout.addView(mPreview);
				
				Toast.makeText(BSC_Activity, "CameraChange", Toast.LENGTH_SHORT).show();
			}
			else if(msg.what == 3)
			{
				// Code 3 attaches the preview like code 0 but skips the saved-photo check, and
				// then gives the pen view SPEN_STATE_REDO.
				for(int i = 0; i < hssoundmanager.mainFrame.getChildCount(); i++)
				{
					if(hssoundmanager.mainFrame.getChildAt(i) == CameraLayout)
					{
						isAdd = false;
						break;
					}
				}
				
				// Already attached: only the camera preview restarts. The layout and the pen view
				// are left as they are.
				if(isAdd == false)
				{
					mPreview.mCamera.startPreview();
					return;
				}
				
				CameraLayout.setVisibility(View.VISIBLE);
				
				FrameLayout.LayoutParams Param = new FrameLayout.LayoutParams(Math.round(GetSizeResolution.getinstance().GetViewerWidth()), Math.round(GetSizeResolution.getinstance().GetViewerHeight()));
				
				FileWriteRead.Log("d", "cocos2d", "width : " + cameraParam.width + "     height : " + cameraParam.height);
				
				Param.gravity = Gravity.CENTER;
				hssoundmanager.mainFrame.addView(CameraLayout, 0, Param);
				
				
				if(mSpenView != null)
				{
					mSpenView.spen_view(SPEN_STATE_REDO);
				}
			}
		}
		
	};
	
	/**
	 * Moves the capture call onto this Handler's thread; any message value triggers it.
	 */
	public static Handler picture_handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			mPreview.getPicture();
		}
	};
	
	/**
	 * Posts code 0, so the preview is attached again unless a saved photo exists.
	 */
	public static void recapture()
	{
		Camera_Handler.sendEmptyMessage(0);
	}
	
	public static void getpicture()
	{
		picture_handler.sendEmptyMessage(0);
	}
	
	/**
	 * Disables the pen view when there is one, and always posts code 1 to detach the camera.
	 */
	public static void disablespen()
	{
		if(mSpenView != null)
		{
			mSpenView.disablespen();
		}
		Camera_Handler.sendEmptyMessage(1);
	}
	
	public static void changecamera()
	{
		Camera_Handler.sendEmptyMessage(2);
	}
	
	public static void startpreview()
	{
		Camera_Handler.sendEmptyMessage(3);
	}
	
	/**
	 * what 0 pauses the GL view and resumes it at once; any other value only resumes it.
	 */
	public static Handler BMA5_pause_resume_Handler = new Handler()
    {
    	public void handleMessage(Message msg) {
    		
    		if(msg.what == 0)
    		{
    			hssoundmanager.mGLView.onPause();
    			hssoundmanager.mGLView.onResume();
    		}
    		else
    		{				
      			hssoundmanager.mGLView.onResume();
    		}
    		
    	}
    };
    /**
     * Runs splash and resize steps by code. 2 adds the splash and calls NativeMethod.invokeindex
     * with 10000 and then 10001. 3 removes the splash. 10000 sizes everything to the full screen
     * with a 1280x752 design size. 10001 shows the menu frame and sizes the GL view to the viewer
     * area with a 1024x768 design size. Any exception is logged and the step stops partway.
     */
    public static Handler BMA5Load_Handler = new Handler()
	{
    	public void handleMessage(Message msg) {
    		FileWriteRead.Log("d", "!", "BMA5Load_Handler msg.what = " + msg.what);
    		try{
	    		switch(msg.what)
	    		{
	    		case 2:
	    			
	    			// An index equal to the child count appends the splash last, so it draws over
	    			// everything else.
	    			hssoundmanager.mainFrame.addView(Splash.getinstance(BSC_Activity.getApplicationContext()), hssoundmanager.mainFrame.getChildCount());
	    			
	    			NativeMethod.invokeindex(10000);
	    			NativeMethod.invokeindex(10001);
	    			
	    			break;
	    			
	    		case 3:
	    			
	    			Splash.getinstance().removeSplash();
	    			break;
	    			
	    			
	    		// Resets both flags that the two threads below wait on, then hides the menu frame
	    		// before the full-screen layout.
	    		case 10000:
	    			is_insert = false;
	    			is_resizeCom = false;
	    			Cocos2dxGLSurfaceView mGLView = hssoundmanager.mGLView;
	    			
	    			InterfaceFrame.getinstance().setVisibility(View.GONE);
	    			InterfaceFrame.getinstance().resetinit();
	    			
	    			// Pauses the GL view on a worker thread and busy-waits until the layout below
	    			// sets is_resizeCom or 1500 ms have passed, then resumes it.
	    			Thread res = new Thread() {
	    			    public void run() {
	    			    	hssoundmanager.mGLView.onPause();
	    			    	
	    			        long time = SystemClock.elapsedRealtime();
	    			        long timet;
	    		        	do {
	    		                 timet = SystemClock.elapsedRealtime();
	    		             } while ((timet- time) <= 1500 && is_resizeCom != true);  //1.5초동안 루프(wait)
	    		        	
	    		        	hssoundmanager.mGLView.onResume();
	    		        	
	    		        	FileWriteRead.Log("d", "i", "resizeinit2");
	    			    }
	    			};
	    			res.start();
	    			
	    			
					// Gives the renderer the full screen size and the 1280x752 design size before
					// the frame and the GL view are resized to match.
					Cocos2dxRenderer.resizeInit((int)GetSizeResolution.getinstance().screenWidth, (int)GetSizeResolution.getinstance().screenHeight, 1280,752);
	    			
					FrameLayout.LayoutParams Layout_surframeparam = new FrameLayout.LayoutParams(
    						(int)GetSizeResolution.getinstance().screenWidth, (int)GetSizeResolution.getinstance().screenHeight);
					Layout_surframeparam.gravity = Gravity.CENTER;
					
					hssoundmanager.mainFrame.setLayoutParams(Layout_surframeparam);
	    			
					FrameLayout.LayoutParams mGLViewframeparam = new FrameLayout.LayoutParams(
    						(int)GetSizeResolution.getinstance().screenWidth, (int)GetSizeResolution.getinstance().screenHeight);
					mGLViewframeparam.gravity = Gravity.CENTER;

					mGLView.setLayoutParams(mGLViewframeparam);
					
					FileWriteRead.Log("d", "i", "resizeinit1");
					// Lets the pause thread resume the GL view before its time limit.
					is_resizeCom = true;
					
					// Watchdog: loops until is_insert becomes true. If 20000 ms pass first, it
					// starts the package's launch intent with a cleared task and kills this
					// process.
					Thread restart_thread = new Thread() {
	    			    public void run() {
	    			    	
	    			        long time = SystemClock.elapsedRealtime();
	    		        	do {
	    		        		if(SystemClock.elapsedRealtime()- time > 20000 && is_insert != true)  //20초동안 루프(wait)
	    		        		{
		    		        		FileWriteRead.Log("d", "i", "Process is Restart");
		    		        		Intent intent = BSC_Activity.getPackageManager().getLaunchIntentForPackage(
		    			        		   BSC_Activity.getPackageName());
		    		        		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		    			        	BSC_Activity.startActivity(intent);
		    			        	
		    			        	int pid = android.os.Process.myPid();
		    						android.os.Process.killProcess(pid);	    			        	
		    			    		return;
	    		        		}
	    		                
	    		             } while (is_insert != true);  
	    		        	
	    		        	FileWriteRead.Log("d", "i", "restartThread is Stop");
	    			    }
	    			};
	    			restart_thread.start();
	    			
	    			break;
	    			
	    		// Viewer layout: the frame keeps the full screen width but takes the viewer
	    		// height, while the GL view takes both viewer dimensions. A viewer narrower than
	    		// the screen is therefore centered horizontally inside the frame.
	    		case 10001:
	    			CUR_DISPLAY_STATUS = INTERACTION_DISPLAY;
	    			
	    			Cocos2dxGLSurfaceView mGLView1 = hssoundmanager.mGLView;

	    			InterfaceFrame.getinstance().setVisibility(View.VISIBLE);
	    			Cocos2dxRenderer.resizeInit(Math.round(GetSizeResolution.getinstance().GetViewerWidth()), Math.round(GetSizeResolution.getinstance().GetViewerHeight()), 1024,768);	//width, height 전달
	    			
					FrameLayout.LayoutParams Layout_surframeparam1 = new FrameLayout.LayoutParams(
    						(int)GetSizeResolution.getinstance().screenWidth, Math.round(GetSizeResolution.getinstance().GetViewerHeight()));
					Layout_surframeparam1.gravity = Gravity.CENTER;
					hssoundmanager.mainFrame.setLayoutParams(Layout_surframeparam1);
	    			
					FrameLayout.LayoutParams mGLViewframeparam1 = new FrameLayout.LayoutParams(
    						Math.round(GetSizeResolution.getinstance().GetViewerWidth()), Math.round(GetSizeResolution.getinstance().GetViewerHeight()));
					mGLViewframeparam1.gravity = Gravity.CENTER;
					mGLView1.setLayoutParams(mGLViewframeparam1);
	    			
	    			
	    			break;
	    			
	    		default:
	    			break;
	    		}
    		} catch(Exception e){
    			
    			FileWriteRead.Log("e", "i", "resizeinit1" + e);
    		}
    		 
    	}
	};
	
	/**
	 * Dismisses any dialog still showing before it creates the next one, so only the newest is
	 * tracked. Its cancel callback does nothing.
	 */
	public static void showProgressDialog(int Caller, String message)
	{
		if(progress != null)
		{	
			if(progress.isShowing())
			{
				progress.dismiss();
			}
		}
		progress = ProgerssDialog.dialogShow(BSC_Activity, message, new ProgerssDialog.OnCancelInterface() {
			
			@Override
			public void onCancel() {
			}
		});
	}
	
	public static void Buy_Item(String ItemId)
	{
		mPlasmaUtil.Buy_Item(ItemId);
	}
	
	public static void restroe_Item()
	{
		mPlasmaUtil.restroe_Item();
	}
	
	
	
	/**** sendlog ***/
	public static void Send_Mail(String filePath, String uuid)
	{
		// Hands the path and id to mail_handler in a Bundle, so reading the file and starting the
		// mail happen on that Handler's thread.
		Bundle bd = new Bundle();
		bd.putString("FILEPATH", filePath);
		bd.putString("UUID", uuid);
		Message msg = new Message();
		msg.setData(bd);
		mail_handler.sendMessage(msg);
	}
	
	
	/**
	 * Builds an HTML mail body: API level, APK version and market label, then every line of the
	 * log file. The file is first rewritten through FileWriteRead.ReWrite_userhistory. A failure
	 * to rewrite or read adds a marker text to the body instead of stopping. Html.fromHtml
	 * converts the result, and the mail goes out as ACTION_SEND.
	 */
	public static Handler mail_handler = new Handler(){
		public void handleMessage(Message msg){
			Bundle bd = msg.getData();
			String FilePath = bd.getString("FILEPATH");
			bd.getString("UUID");
			
			FileInputStream fis = null;						
			String content = "";
			String str1 = "<br /><br /><br />VERSION : " + android.os.Build.VERSION.SDK + "<br /><br /><br /> APKVersion : " + NativeMethod.getApkVersion() + "<br /><br /><br /> Market : " + MarketName + "<br/><br/><br/>";

			try {
				FileWriteRead.ReWrite_userhistory(FilePath);
			} catch (Exception e) {
				str1 += "<br/>reWrite_Error<br/>";
			}

			// A missing file leaves fis null, so the body gets no log lines and no attachment is
			// added.
			try {
				fis = new FileInputStream(FilePath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (fis != null) 
			{
				try 
				{
					BufferedReader bufferReader = new BufferedReader(new InputStreamReader(fis));
					try 
					{
						// Each line is followed by a break; a file with lines a and b appends a<br
						// />b<br /> after the header.
						while ((content = bufferReader.readLine()) != null) {
							str1 += content + "<br />";
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					str1 += "<br/> buffer read error <br/>";
				}
			}

			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");

			// Email setup
			List<ResolveInfo> matches = NDKActivity.BSC_Activity.getApplicationContext().getPackageManager().queryIntentActivities(intent, 0);
			// Prefers a handler whose package ends with ".gm" or whose activity name contains
			// "gmail". When several match, the last one in the list wins; with none, the intent
			// stays implicit.
			ResolveInfo best = null;
			for (final ResolveInfo info : matches) {
				if (info.activityInfo.packageName.endsWith(".gm")
						|| info.activityInfo.name.toLowerCase()
								.contains("gmail"))
					best = info;
			}
			if (best != null)
				intent.setClassName(best.activityInfo.packageName,
						best.activityInfo.name);
			String aEmailList[] = { "support@example.com" };
			
			intent.putExtra(Intent.EXTRA_EMAIL, aEmailList);// 수신자
			intent.putExtra(Intent.EXTRA_SUBJECT, "Kids World inquiry");// 이메일 제목
			
			intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(str1)); // 이메일 내용
				
			if(fis != null)
			{
				intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + FilePath));
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// If no activity can take the intent, the only result is a toast.
			try
			{
				BSC_Activity.startActivity(intent);	
			}
			catch(Exception e)
			{
				Toast.makeText(BSC_Activity, "Can't Send Mail", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**** 이하 미디어들***********/
	
	/***동영상 관련*****/
	
	public static Handler Movie_Handler = new Handler(){
		// Two-phase video start. A message without a splash value, or with 0, shows the splash and
		// arms the timer. A message with splash 1 attaches the video. One second later the timer
		// task checks once for a splash instance and, if there is one, posts the same FOLDER and
		// FILES back with splash 1.
		public void handleMessage(Message msg){
			Bundle bd = msg.getData();
			if(bd.getInt("splash", 0) == 0)
			{
				// Cancels an earlier splash timer that is still pending, so only the newest
				// request goes on to start a video.
				if(Movie_Splash_Timer_Task != null)
				{
					Movie_Splash_Timer_Task.cancel();
					Movie_Splash_Timer_Task = null;
					Movie_Splash_Timer.cancel();
					Movie_Splash_Timer = null;	
				}
				
				Movie_Splash_Timer_Task = new TimerTask() {
					@Override
					public void run() {
						if(Splash.getinstance() != null)
						{
							Movie_Splash_Timer_Task.cancel();
							Movie_Splash_Timer_Task = null;
							Movie_Splash_Timer.cancel();
							Movie_Splash_Timer = null;
							
							Bundle bn = new Bundle();
							bn.putString("FOLDER", bd.getString("FOLDER"));
							bn.putString("FILES", bd.getString("FILES"));
							bn.putInt("splash", 1);
							Message msg = new Message();
							msg.setData(bn);
							Movie_Handler.sendMessage(msg);
						}
					}
				};
				
				// Runs once after 1000 ms on the Timer's own thread. The task only posts back, and
				// all view work stays on this Handler.
				Movie_Splash_Timer = new Timer();
				Movie_Splash_Timer.schedule(Movie_Splash_Timer_Task, 1000);
				
				CUR_DISPLAY_STATUS = BSC_SPLASH;
				// Posts BMA5Load_Handler code 2, which adds the splash view.
				loadSplashImage();
			}
			else
			{
				// A video still showing is detached and its player released before it is replaced.
				if (vdo != null) {
					hssoundmanager.mainFrame.removeView(vdo);
					hssoundmanager.mainFrame.removeView(VCF);
					vdo.StopUpdateTimer();
					VideoView_K.release(vdo.mPlayer);
					vdo = null;
					VCF = null;
				}
				
				// Keeps the screen on during playback; DW_prevpage releases this.
				locksleep();
				
				vdo = new VideoView_K(NDKActivity.BSC_Activity, bd.getString("FOLDER"), bd.getString("FILES"));
				VCF = new Video_Control_Frame(NDKActivity.BSC_Activity, vdo);
				
				isQuitMoviePage = false;
				
				// Added after the existing children, so the video and then its controls draw above
				// them. The splash is then removed through code 3.
				hssoundmanager.mainFrame.addView(vdo);
				hssoundmanager.mainFrame.addView(VCF);
				removeSplashImage();
				
				CUR_DISPLAY_STATUS = MOVIE_DISPLAY;
			}
		}
	};
	
	/**
	 * Entry point for playing a video. It posts FOLDER and FILES without a splash value, so
	 * Movie_Handler begins with the splash phase.
	 */
	public static void Set_Movie_View(String folderPath, String Filenames) {
		Bundle bd = new Bundle();
		bd.putString("FOLDER", folderPath);
		bd.putString("FILES", Filenames);
		Message Msg = new Message();
		Msg.setData(bd);
		Movie_Handler.sendMessage(Msg);
	}

	public static void closePlayer(){
		DW_prevpage();
		
		CUR_DISPLAY_STATUS = BSC_DISPLAY;
	}
	
	/* getRemainSize 1K byte단위. */
	public static long getremainsize()
	{
		// Free blocks times block size gives bytes, then integer division by 1024. For example,
		// 1000 free blocks of 4096 bytes give 4096000 bytes and a result of 4000. Casting to long
		// before the multiply keeps large volumes from overflowing int.
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long sdSize = (long)stat.getFreeBlocks() * (long)stat.getBlockSize();
		sdSize = sdSize / 1024;
		return sdSize;
	}
	
	/**
	 * Leaves the shared manufacture field holding GOOGLE, the same value onCreate stores, and
	 * returns it.
	 */
	public static String getmanufacturer()
	{
		manufacture = android.os.Build.MANUFACTURER;
		manufacture = manufacture.toUpperCase();
		manufacture = "GOOGLE";

		return manufacture;
	}
	
	/**
	 * True only when an active network exists and is connected or connecting. It is false when the
	 * service or the active network is absent.
	 */
	public static boolean get_networkstate()
	{
		boolean state = false;
		ConnectivityManager cm = (ConnectivityManager)NDKActivity.BSC_Activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if(cm != null)
		{
			  NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			  if(activeNetwork != null)
			  {
				  state = activeNetwork.isConnectedOrConnecting();
			  }
		}
		return state;
	}
	
	/**
	 * Resolves msg as a localization key before posting, so an unknown key gives an empty message.
	 * Btn_type 0 gives one yes button that auto-confirms after three seconds, and 1 gives yes and
	 * no. tag comes back through NativeMethod.returnMessage with the answer.
	 */
	public static void ShowDialog(String msg, int Btn_type, int tag){
		Bundle bd = new Bundle();
		bd.putInt("TAG", tag);
		bd.putInt("BTN_TYPE",Btn_type);
		bd.putString("MSG", getLocalizedString(msg));
		Message m = new Message();
		m.setData(bd);
		dlg_Handler.sendMessage(m);
	}
	
	/**
	 * Opens the store's product page for PACKNAME through a custom-scheme URI.
	 * FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context, not
	 * an activity.
	 */
	static Handler market_handler = new Handler(){
		public void handleMessage(Message msg){
			Bundle bd = msg.getData();
			
          	Intent intent = new Intent();
          	intent.setData(Uri.parse("samsungapps://ProductDetail/" + bd.getString("PACKNAME")));
          	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

          	BSC_Activity.getApplicationContext().startActivity(intent);
			super.handleMessage(msg);
		
		}
	};
	
	/**
	 * Posts the package name so the store intent starts on market_handler's thread.
	 */
	public static void open_samsung_market(String packname){
		Bundle bd = new Bundle();
		bd.putString("PACKNAME", packname);
		Message msg = new Message();
		msg.setData(bd);
		market_handler.sendMessage(msg);
	}
	
	public static Handler dlg_Handler = new Handler(){
		// Replaces any open dialog and pending auto-dismiss timer, then builds a non-cancelable
		// alert. Every answer reports through NativeMethod.returnMessage with the bundle's TAG:
		// yes and timeout report true, no reports false.
		public void handleMessage(final Message msg){
        	final Bundle bd = msg.getData();
        	if(al_dlg != null){
        		al_dlg.dismiss();
        		al_dlg = null;
        		
        	}
        	// al_timer and al_timer_task are always set and cleared together, so checking one
        	// covers both.
        	if(al_timer != null){
        		al_timer.cancel();
        		al_timer = null;
        		
        		al_timer_task.cancel();
        		al_timer_task = null;
        	}
        	AlertDialog.Builder aler = new AlertDialog.Builder(BSC_Activity);
        	aler.setMessage(bd.getString("MSG"));
  
        	if(bd.getInt("BTN_TYPE") == 0){
	        	aler.setPositiveButton(getLocalizedString("yes"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) 
					{					
						NativeMethod.returnMessage(bd.getInt("TAG"), true);
					}
	        	});
	        	
	        	// Runs on the Timer's thread after 3000 ms. Pressing yes has already dismissed the
	        	// dialog, so the isShowing check keeps true from being reported twice.
	        	al_timer_task = new TimerTask() {
					@Override
					public void run() {
						if(al_dlg.isShowing()){
		            		al_dlg.dismiss();	            		
		            		al_timer.cancel();
		            		al_timer_task.cancel();
		            		NativeMethod.returnMessage(bd.getInt("TAG"), true);
		            	}
					}
	        	};
	        	 
	        	al_timer = new Timer();
	        	al_timer.schedule(al_timer_task, 3000);
        	}
        	else if(bd.getInt("BTN_TYPE") == 1){
        		aler.setPositiveButton(getLocalizedString("yes"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) 
					{			
						NativeMethod.returnMessage(bd.getInt("TAG"), true);
					}
	        	});
	        	aler.setNegativeButton(getLocalizedString("no"), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						NativeMethod.returnMessage(bd.getInt("TAG"), false);
					}
				});
        	}

        	// Not cancelable, so back cannot close the dialog without an answer.
        	aler.setCancelable(false);
            al_dlg = aler.create();
            al_dlg.show();
           
            super.handleMessage(msg);
		}
	};
	
	
	/*
	 * Application Directory path, get from native
	 * */
	public static String getCacheReasource(){
		return cachepath;
	}
	
	/**
	 * Set in onCreate from the package's versionName; null before that.
	 */
	public static String version;
	public static String getversion(){
		return version;
	}
	
	/* Local Language refer to Java Internalization UTF-8*/ 
	
	public static String getLocalizedString(String key){
		// Maps a fixed set of keys to string resources of BSC_Activity, and any other key returns
		// the empty string. BSC_Activity must already be set, and a null key throws at the first
		// equals call.
		String LocalString = ""; 
		
		if(key.equals("correct_answer"))
			LocalString = BSC_Activity.getResources().getString(R.string.correct_answer);
		else if(key.equals("receive_coin"))
			LocalString = BSC_Activity.getResources().getString(R.string.receive_coin);
		else if(key.equals("incorrect_answer"))
			LocalString = BSC_Activity.getResources().getString(R.string.incorrect_answer);
		else if(key.equals("already_participated"))
			LocalString = BSC_Activity.getResources().getString(R.string.already_participated);
		else if(key.equals("unknown_error"))
			LocalString = BSC_Activity.getResources().getString(R.string.unknown_error);
		else if(key.equals("download_fail"))
			LocalString = BSC_Activity.getResources().getString(R.string.download_fail);
		else if(key.equals("downloading_allfile"))
			LocalString = BSC_Activity.getResources().getString(R.string.downloading_allfile);
		else if(key.equals("allfile_exist"))
			LocalString = BSC_Activity.getResources().getString(R.string.allfile_exist);
		else if(key.equals("downloading"))
			LocalString = BSC_Activity.getResources().getString(R.string.downloading);
		else if(key.equals("continuoslymovieplayon"))
			LocalString = BSC_Activity.getResources().getString(R.string.continuoslymovieplayon);
		else if(key.equals("not_enough_coin"))
			LocalString = BSC_Activity.getResources().getString(R.string.not_enough_coin);
		else if(key.equals("deletefiles"))
			LocalString = BSC_Activity.getResources().getString(R.string.deletefiles);
		else if(key.equals("alldownload_cancle"))
			LocalString = BSC_Activity.getResources().getString(R.string.alldownload_cancle);
		else if(key.equals("download_cancle"))
			LocalString = BSC_Activity.getResources().getString(R.string.download_cancle);
		else if(key.equals("use_coupon"))
			LocalString = BSC_Activity.getResources().getString(R.string.use_coupon);
		else if(key.equals("yes"))
			LocalString = BSC_Activity.getResources().getString(R.string.yes);
		else if(key.equals("no"))
			LocalString = BSC_Activity.getResources().getString(R.string.no);
		else if(key.equals("no_storage_space"))
			LocalString = BSC_Activity.getResources().getString(R.string.no_storage_space);
		else if(key.equals("invalid_redeemcode"))
			LocalString = BSC_Activity.getResources().getString(R.string.invalid_redeemcode);
		else if(key.equals("kidslock_on"))
			LocalString = BSC_Activity.getResources().getString(R.string.kidslock_on);
		else if(key.equals("update_available"))
			LocalString = BSC_Activity.getResources().getString(R.string.update_available);
		else if(key.equals("notconnect_network"))
			LocalString = BSC_Activity.getResources().getString(R.string.notconnect_network);
		else if(key.equals("input_coupon"))
			LocalString = BSC_Activity.getResources().getString(R.string.input_coupon);
		else if(key.equals("input_answer"))
			LocalString = BSC_Activity.getResources().getString(R.string.input_answer);
		else if(key.equals("change_alldownload"))
			LocalString = BSC_Activity.getResources().getString(R.string.change_alldownload);
		else if(key.equals("coupon_is_already_in_use"))
			LocalString = BSC_Activity.getResources().getString(R.string.coupon_is_already_in_use);
		else if(key.equals("coupon_have_expired"))
			LocalString = BSC_Activity.getResources().getString(R.string.coupon_have_expired);
		else if(key.equals("download_limit"))
			LocalString = BSC_Activity.getResources().getString(R.string.download_limit);
		else if(key.equals("unzipcancle"))
			LocalString = BSC_Activity.getResources().getString(R.string.unzipcancle);
		else if(key.equals("deleting_contents"))
			LocalString = BSC_Activity.getResources().getString(R.string.deleting_contents);
		
		
		return LocalString;
	}
	
	/**
	 * This and the wrappers below forward to hssoundmanager and swallow every exception, so
	 * failures are silent, including when no manager exists yet. The value-returning ones fall
	 * back to 0 or false.
	 */
	public static void playBackgroundMusic(String path){
		try{
		hssoundmanager.playBackgroundMusic(path);
		}catch(Exception e){}
	}
	
	public static void stopBackgroundMusic(){
		try{
		hssoundmanager.stopBackgroundMusic();
		}catch(Exception e){}
	}
	
	public static void playBackgroundMusicForPath(String path){
		try{
		hssoundmanager.playBackgroundMusicForPath(path);
		}catch(Exception e){}
	}
	
	public static void stopBackgroundMusicForPath(){
		try{
		hssoundmanager.stopBackgroundMusicForPath();
		}catch(Exception e){}
	}
	
	public static void resumeBackgroundMusicForPath(){
		try{
		hssoundmanager.resumeBackgroundMusicForPath();
		}catch(Exception e){}
	}
	public static void pauseBackgroundMusicForPath(){
		try{
		hssoundmanager.pauseBackgroundMusicForPath();
		}catch(Exception e){}
	}
	
	public static void playBGM(String path, boolean isLoop, int key){
		try{
		hssoundmanager.playBGM(path, isLoop, key);
		}catch(Exception e){}
	}
	
	public static void stopAllBGM(){
		try{
		hssoundmanager.stopAllBGM();
		}catch(Exception e){}
	}
	public static void playSound(String path, int key, boolean volume_off){
		try{
		hssoundmanager.playSound(path, key, volume_off);
		}catch(Exception e){}
	}
	/**
	 * On failure it returns 0, the same as a sound that reports zero play time.
	 */
	public static int getPlayTimeForSound(String path){
		int time = 0;
		
		try{
		time = hssoundmanager.getPlayTimeForSound(path);
		}catch(Exception e){}
		
		return time;
	}	
	public static void stopAllSound(){
		try{
		hssoundmanager.stopAllSound();
		}catch(Exception e){}
	}
	public static void stopSoundWithKey(int key){
		try{
		hssoundmanager.stopSoundWithKey(key);
		}catch(Exception e){}
	}
	
	public static void playSingleSound(String path){
		try{
		hssoundmanager.playSingleSound(path);
		}catch(Exception e){}
	}
	
	public static void stopSingleSound(){
		try{
		hssoundmanager.stopSingleSound();	
		}catch(Exception e){}
	}
	
	public static void loadEffect(String path){
		try{
		hssoundmanager.loadEffect(path);
		}catch(Exception e){}
	}
	
	public static void playEffect(String path){
		try{
		hssoundmanager.playEffect(path);
		}catch(Exception e){}
	}
	
	public static boolean containEffect(String path){
		boolean contain = false;
		
		try{
		contain = hssoundmanager.containEffect(path);
		}catch(Exception e){}
		
		return contain;
	}
	
	public static void playVideo(String path, float x, float y, float width, float height, int isLoop, boolean seekMode, int key){
		
		try{
		hssoundmanager.playVideo(path,x,y,width,height,isLoop, seekMode, key);
		}catch(Exception e){}
	
	}	
	
	/**
	 * Unlike the other wrappers, seeking and play/pause run on the UI thread through
	 * runOnUiThread, so any thread may call them. position is final so the anonymous Runnable can
	 * capture it.
	 */
	public static void seekVideo(final float position){
		BSC_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
				hssoundmanager.seekVideo(position);
				}catch(Exception e){}
			}
		});
	
	
	}
	public static void playNpauseOfVideo(final boolean status){
		BSC_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
				hssoundmanager.playNpauseOfVideo(status);
				}catch(Exception e){}
			}
		});
	}
	/**
	 * Clears FileWriteRead.isexit, lets hssoundmanager tear down page media, then stops the page
	 * record. ReadPageInfo runs even if the manager call fails.
	 */
	public static void nextPage(){
		FileWriteRead.isexit = false;
		
		try{
		hssoundmanager.nextPage();
		}catch(Exception e){}
		
		ReadPageInfo.getInstanse().pageStop();
	}
	/**
	 * Removes a splash still showing before page media starts, then records the page number and
	 * total with ReadPageInfo.
	 */
	public static void startPage(int pageNum, int totalPage){
		if(Splash.getinstance() != null)
			Splash.getinstance().removeSplash();
		
		try{
		hssoundmanager.startPage(pageNum, totalPage);
		}catch(Exception e){}
		ReadPageInfo.getInstanse().pageStart(pageNum, totalPage);
	}	
	
	
	/**
	 * Looks up the object registered under path and calls, by reflection, its public no-argument
	 * method named path. For example, "open" calls open() on the entry for "open". A missing entry
	 * or method is silently ignored.
	 */
	public static void customButtonCB(String path){
		try{
		Class<?> cls = hssoundmanager.customButtonList.get(path).getClass();
		Method m = cls.getMethod(path);
		m.invoke(hssoundmanager.customButtonList.get(path));
		}catch(Exception e){}
	}	
	
	/**
	 * Passes the transition-finished event to the manager's video view only when one exists.
	 */
	public static void onEnterTransitionDidFinish(){
		try{
			if(hssoundmanager.videoview_ != null)
				hssoundmanager.videoview_.onEnterTransitionDidFinish();
		}catch(Exception e){}
	}
	
	/**
	 * Does nothing until InterfaceFrame has an instance. Note that align is passed before path.
	 */
	public static void createMenubar(String path, String align){
		if(InterfaceFrame.getinstance() != null)
		{
			InterfaceFrame.getinstance().CreateMenuDefault(align,path);

		}
	}
	
	
	/**
	 * Forwards the source, background and bump image names to BezierPath unchanged.
	 */
	public static void makePiece(String source, String bgimg, String bumpimg){
		BezierPath.BezierPath(source,bgimg, bumpimg);
	}
	
	
	/**
	 * Converts design coordinates and size to screen pixels through GetSizeResolution, rounding
	 * each value, before creating the icon. It does nothing without an InterfaceFrame instance.
	 */
	public static void createMenuicon(String align, float x, float y, float width, float height){
		if(InterfaceFrame.getinstance() != null)
		{
			InterfaceFrame.getinstance().CreateIcon(align, Math.round(GetSizeResolution.getinstance().GetOperaterWidth(x)), 
					Math.round(GetSizeResolution.getinstance().GetOperaterHeight(y)),
					Math.round(GetSizeResolution.getinstance().GetOperaterWidth(width)), 
					Math.round(GetSizeResolution.getinstance().GetOperaterHeight(height)));
		}
	}	
	
	/**
	 * A single-button dialog with tag 0, so it also auto-confirms after three seconds; message is
	 * a localization key.
	 */
	public static void showMessageBox(String message){
		ShowDialog(message, 0, 0);
	}
	
	
	/**
	 * Returns the first match in child order. It returns null when none exists, when Layout_sur is
	 * unset, or when a child is not a ViewGroup (the cast throws and is caught).
	 */
	public static Cocos2dxGLSurfaceView getCocos2dxGLSurfaceView(){
		try{
			for(int i = 0; i < Layout_sur.getChildCount(); i++){
				// Searches the grandchildren of Layout_sur, where the engine's frame holds the GL
				// view.
				ViewGroup view = (ViewGroup)Layout_sur.getChildAt(i);
				int num_ = view.getChildCount();
				for(int j = 0; j < num_ ; j++){
					View view_ = view.getChildAt(j);
					if(view_ instanceof Cocos2dxGLSurfaceView){
						return (Cocos2dxGLSurfaceView)view.getChildAt(j);
					}
				}
			}
		}catch(Exception e){}
		return null;
	}	
	

	
	/**
	 * Sets BSC_SPLASH at once; the splash view itself is added only when code 2 is handled.
	 */
	public static void loadSplashImage(){
		NDKActivity.CUR_DISPLAY_STATUS = BSC_SPLASH;
		NDKActivity.BMA5Load_Handler.sendEmptyMessage(2);
	}
	
	public static void invoke_index(int index){
		
	}	
	
	public static void removeSplashImage(){
		NDKActivity.BMA5Load_Handler.sendEmptyMessage(3);
	}
	
	/**
	 * type goes straight through as a BMA5Load_Handler code: 10000 gives the full-screen layout,
	 * 10001 the viewer layout, and 2 and 3 add and remove the splash.
	 */
	public static void resizeViewer(int type){
		BMA5Load_Handler.sendEmptyMessage(type);
	}
	
	/**
	 * Resets the display status, then reuses hssoundmanager.nextPage to clear media, without
	 * nextPage's isexit and ReadPageInfo steps.
	 */
	public static void removeAllMedia(){
		NDKActivity.CUR_DISPLAY_STATUS = BSC_DISPLAY;
		try{
			hssoundmanager.nextPage();
		}catch(Exception e){}
	}
	
	/**
	 * Does nothing before onCreate has created finishhandler; after that, onBackPressed runs on
	 * the UI thread.
	 */
	public static void CallFinish(){
		if(finishhandler != null)
			finishhandler.sendEmptyMessage(0);
	}
	
	/**
	 * XORs each byte with the key bytes repeated in a cycle, writing into the array it was given
	 * and returning that same array. With a key of length k, index i uses key byte i % k; for k =
	 * 4, index 9 uses key byte 1. Applying it twice gives back the input.
	 */
	private static byte[] XOR(byte[] source) {
		String keyvalue = "YOUR_XOR_KEY";
		byte[] key = keyvalue.getBytes();
		int key_length = key.length;

		byte[] result = source;
		for (int index = 0; index < result.length; index++) {
			result[index] = (byte) (result[index] ^ key[index % key_length]);
		}

		return result;
	}
}
