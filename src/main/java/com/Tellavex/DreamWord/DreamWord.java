/*
 * Hosts the native game view as the main activity and layers pen drawing, page buttons and camera
 * signals on top of it. onCreate builds the view tree: a root frame held by the sound manager, a
 * surface layer with the GL view and a keyboard-watching layout, and the interface frame on top;
 * it also copies sound assets out. Page changes reach the activity through the sound manager's
 * anonymous subclass, which calls override_startPage and override_nextPage after the base
 * handling. Those two share Prev_Page_Type and is_first_access to decide when the pen image is
 * saved. CUR_DISPLAY_STATUS chooses what the back key does.
 */
package com.Tellavex.DreamWord;

import Bluepin.lib.GetSizeResolution;
import Bluepin.lib.HSSoundManager;
import Bluepin.lib.InterfaceFrame;
import Bluepin.lib.NDKActivity;
import Bluepin.lib.NativeMethod;
import Bluepin.lib.Splash;
import Bluepin.lib.WakeLockManager;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.bma5.lib.Cocos2dxEditBoxDialog;
import org.bma5.lib.Cocos2dxHelper;

public class DreamWord extends NDKActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// -1 matches no page type, so the first override_nextPage never saves a pen image.
		Prev_Page_Type = -1;
		// A main.plist under 10*1024 = 10240 bytes is deleted, while a larger one is kept.
		File mainfile = new File(cachepath+"/Data/main.plist");
		if(mainfile.exists() && mainfile.length() < 10*1024)
			mainfile.delete();
		GetSizeResolution.getinstance().setDisplay(getWindowManager().getDefaultDisplay());
		WakeLockManager.createinsnace(this);
		GetSizeResolution.getinstance().setDisplay(getWindowManager().getDefaultDisplay());
		// Only the first onCreate builds the manager; a later onCreate reuses it and only gets a
		// new mainFrame.
		if(hssoundmanager == null)
		{
			// The anonymous subclass adds the pen and camera hooks to every page change.
			hssoundmanager = new HSSoundManager(getApplicationContext())
			{
				@Override
				public void nextPage() {
					super.nextPage();
					override_nextPage();
				}

				@Override
				public void startPage(int pageNum, int totalPage) {
					super.startPage(pageNum, totalPage);
					override_startPage(pageNum, totalPage);
				}
				
			};
		}
		FrameLayout.LayoutParams frameparam = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
	    	frameparam.gravity = Gravity.CENTER;
	    	// The root frame is stored on the sound manager, so later addButton calls and the pen
	    	// view attach to this same frame.
	    	hssoundmanager.mainFrame = new FrameLayout(getApplicationContext());
	    	hssoundmanager.mainFrame.setLayoutParams( frameparam );
	    	setContentView(hssoundmanager.mainFrame);
	    	Layout_sur = new FrameLayout(getApplicationContext());
	    	mGLView = mGLSurfaceView;
	    	hssoundmanager.mGLView = mGLView;
	    	FrameLayout.LayoutParams mGLViewframeparam = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
	    	mGLViewframeparam.gravity = Gravity.CENTER;
	    	// The GL view's parent is moved into Layout_sur, which sits at index 0 of the root so
	    	// that it draws under everything added later.
	    	Layout_sur.addView((View)mGLView.getParent(),mGLViewframeparam);
	    	hssoundmanager.mainFrame.addView(Layout_sur,0, new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ));
	    	InterfaceFrame.reset_instance();
	    	// Added at the current child count, the interface frame goes on top of the surface
	    	// layer.
	    	hssoundmanager.mainFrame.addView(InterfaceFrame.createinstance(getApplicationContext()),hssoundmanager.mainFrame.getChildCount());

		
	        // This layout's onMeasure runs on each layout pass, for example when the soft keyboard
	        // resizes the window, and passes the keyboard state to the native side.
	        Layout_sur.addView(new LinearLayout(getApplicationContext()){

			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				switch(Cocos2dxEditBoxDialog.KEYBOARDSTATE)
				{
	 				// 1000 keeps reporting the keyboard as shown. 1001 and 1002 swap on every
	 				// pass: starting at 1001, the first pass reports shown and stores 1002, and
	 				// the next reports hidden and stores 1001.
	 				case 1000:
	 					Cocos2dxHelper.setKeyboardStatus(1, 1028.0f, 300.0f);
						break;
	 				case 1001:
	 					Cocos2dxEditBoxDialog.KEYBOARDSTATE = 1002;
	 					Cocos2dxHelper.setKeyboardStatus(1, 1028.0f, 300.0f);
						break;
	 				case 1002:
	 					Cocos2dxEditBoxDialog.KEYBOARDSTATE = 1001;
	 					Cocos2dxHelper.setKeyboardStatus(0, 1028.0f, 300.0f);
	 					break;
				}
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
	        },0,mGLViewframeparam);
	        // The pen view is only created on this branch, so the pen callbacks below must
	        // tolerate a null mSpenView.
	        if(manufacture.equals("SAMSUNG"))
	        {
	        	mSpenView = new SpenView(getApplicationContext());
	        	hssoundmanager.mainFrame.addView(mSpenView);
	        }
	        
	        if("SAMSUNG".equals("SAMSUNG"))
	        {
	        	mPlasmaUtil = new PlasmaUtil(this);
	        }
	        else if("SAMSUNG".equals("GOOGLE"))
	        {
	        }
	        NativeMethod.setmarketname("SAMSUNG");
	        copy_sound();
	        set_cameraView();
	        
		// The visible display frame is read into rectgle, which nothing after it uses.
		Rect rectgle= new Rect();
		Window window= getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		
		if(BuildConfig.DEBUG) {
				    // In debug builds, shutdown writes the hook thread's own stack trace to
				    // traces.txt in the external cache, with the frames run together and no
				    // separators. Any error while writing is ignored.
				    Runtime.getRuntime().addShutdownHook(new Thread() {
				        public void run() {
				        	try {
								FileOutputStream file = new FileOutputStream(getApplicationContext().getExternalCacheDir()+"/traces.txt");
					            StackTraceElement[] stackTrace = new Exception().getStackTrace();
					            for (int x = 0; x < stackTrace.length; x++) {
					                if(stackTrace[x] != null && stackTrace[x].toString().length() > 0)
					                	file.write(stackTrace[x].toString().getBytes());
					            }
					            file.flush();
					            file.close();
							} catch (Exception e) {}
				        }
				    });
		}
	}
	
	
	/**
	 * Copies every asset under Data/sound into the external cache once. Files already there are
	 * left as they are, even if the asset has changed, and names containing "_yckim" are never
	 * copied.
	 */
	void copy_sound()
	{
		  String[] list = null;
		  AssetManager mgr = getAssets();
		  String path="Data/sound";
		  try {
		   list = mgr.list(path);
		  }
		  catch(IOException e){}
		  
		  for(int i=0; i<list.length; i++)
		   {
		    // The directory is made inside the loop, so it exists before each file is written.
		    File outDir = new File(getExternalCacheDir().toString()+"/Data/sound");
		    outDir.mkdirs();
			try {
					String filePath = outDir+"/"+list[i];	
					File file = new File(filePath);
		         // Checking for the file first makes repeated launches copy only what is missing.
		         if(!file.exists() && !list[i].contains("_yckim")  ) {
		          InputStream is = getAssets().open(path+"/"+list[i]);
		          // available() only sizes the buffer, at least one byte so that an empty file
		          // still reads -1; the loop reads until -1, so a short first read loses nothing.
		          int size = is.available();
		          byte[] buffer = new byte[Math.max(size, 1)];
		          File outfile = new File(outDir+"/"+list[i]);
		          FileOutputStream fos = new FileOutputStream(outfile);
		          for (int c = is.read(buffer); c != -1; c = is.read(buffer)) 
		           {
		            fos.write(buffer, 0, c); 
		           }
						is.close();
						fos.close();
		         }
			
			} catch (IOException e) {
				// A failed copy is only printed, and the loop goes on with the next asset.
				e.printStackTrace();
			}
		}
	}
	
	
	
	
	public void Func_undo()
	{
		if(mSpenView != null)
			mSpenView.spen_setting(SpenView.BTN_UNDO);
	}
	
	public void Func_redo()
	{
		if(mSpenView != null)
			mSpenView.spen_setting(SpenView.BTN_REDO);
	}
	
	/**
	 * Called by name from the button that override_startPage registers; unlike undo and redo, it
	 * does not check mSpenView for null.
	 */
	public void toggle_Pen_Setting()
	{
		mSpenView.toggle_Pen_Setting();
	}
	public void toggle_eraser_Setting()
	{
		mSpenView.toggle_eraser_Setting();
	}
	
	
	
	/**
	 * Runs after the base startPage. It records the new page's path and type for override_nextPage
	 * and clears is_first_access so that the next page change may save the pen image.
	 */
	protected void override_startPage(int pageNum, int totalPage)
	{
		CurrentPagePath = NativeMethod.getCurrentPagePath();
		Prev_Page_Type = NativeMethod.getCurrentPageType();
		is_first_access = false;
		if(manufacture.equals("SAMSUNG"))
		{
			// Pen buttons appear only on paint pages, and only when the pen view has a nonzero
			// size. The four tool buttons sit 170 px apart at x = 150, 320, 490 and 660, all at y
			// = 140; the undo/redo pair with id 100 is placed at 0,0.
			if(NativeMethod.getCurrentPageType() == SpenView.PAINT_TYPE && SpenView.spen_w != 0 && SpenView.spen_h != 0)
			{
				if(mSpenView != null)
					mSpenView.spen_view(1);
				hssoundmanager.addButton("spenimg/btn_paint/pen/down.png", "spenimg/btn_paint/pen/down.png", 150, 140, "toggle_Pen_Setting", this,1);
				hssoundmanager.addButton("spenimg/btn_paint/remove/up.png", "spenimg/btn_paint/remove/up.png", 320, 140, "toggle_eraser_Setting", this,2);
				hssoundmanager.addButton("spenimg/btn_paint/undo/none.png", "spenimg/btn_paint/undo/none.png", 490, 140, "Func_undo", this,3);
				hssoundmanager.addButton("spenimg/btn_paint/redo/none.png", "spenimg/btn_paint/redo/none.png", 660, 140, "Func_redo", this,4);
				hssoundmanager.addButton("spenimg/btn_paint/undo/up.png", "spenimg/btn_paint/undo/down.png",0,0, "Func_undo", this,100);
				hssoundmanager.addButton("spenimg/btn_paint/redo/up.png", "spenimg/btn_paint/redo/down.png",0,0, "Func_redo", this,100);
				// override_nextPage sets this back to false.
				SpenView.is_Paint_Started = true;
			}
			else
			{
				if(mSpenView != null)
					mSpenView.spen_view(0);
			}
		}
		
		// Only set_data depends on the manufacturer check; every type-14 page sends message 0 to
		// Camera_Handler, and every other page sends 1.
		if(NativeMethod.getCurrentPageType() == 14)
		{
			if(manufacture.equals("SAMSUNG"))
				mSpenView.set_data(NativeMethod.getCurrentPagePath()+"/"+Save_Spen_Img_Name);
	        	Camera_Handler.sendEmptyMessage(0);
		}
		else
		{
			Camera_Handler.sendEmptyMessage(1);
		}	
	}
	
	/**
	 * Runs after the base nextPage. It saves the pen drawing only when the page just left was type
	 * 14 and override_startPage ran since the last page change, then sets is_first_access so that
	 * a second change without a new start saves nothing.
	 */
	protected void override_nextPage()
	{
		SpenView.is_Paint_Started = false;
		if(Prev_Page_Type == 14 && !is_first_access && mSpenView != null)
			mSpenView.save_img(NativeMethod.getCurrentPagePath()+"/"+Save_Spen_Img_Name);
		if(manufacture.equals("SAMSUNG"))
		{
			if(mSpenView != null)
			{
				if(NativeMethod.getCurrentPageType() == SpenView.PAINT_TYPE)
					mSpenView.spen_view(2);
				else
					mSpenView.spen_view(0);
			}
		}
		is_first_access = true;
		// Message 1 is the same one sent for every page that is not type 14.
		Camera_Handler.sendEmptyMessage(1);
	}	
	
	
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		boolean bEaten = true;
		// Back is handled on ACTION_DOWN only, so once per press. Volume keys are consumed and
		// only resync the sound manager's volume.
		if (e.getKeyCode() == KeyEvent.KEYCODE_BACK && e.getAction() == KeyEvent.ACTION_DOWN){
			onBackPressed();
		}
		else if ( (e.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || e.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) && e.getAction() == KeyEvent.ACTION_UP ){
			hssoundmanager.setVolume();
		}
		else{
			bEaten = super.dispatchKeyEvent(e);
		}
		return bEaten;
	}

	/**
	 * Back does nothing while the splash exists. Otherwise CUR_DISPLAY_STATUS picks the action,
	 * and 9999 is a short exit window opened by case 1000.
	 */
	@Override
	public void onBackPressed()
	{
		if(Splash.getinstance() != null)
		{
			return;
		}
		switch(CUR_DISPLAY_STATUS)
		{
			case 1000:
				if(Splash.getinstance() == null)
				{
					// When the native side has no previous page to go to, a first press shows the
					// exit toast and opens the 9999 window. A second press within 4000 ms kills
					// the process; after that the state returns to 1000.
					if(!NativeMethod.backpressedprevpage())
					{
						CUR_DISPLAY_STATUS = 9999;
        				Toast.makeText(getApplicationContext(), getString(R.string.toast_exit), Toast.LENGTH_SHORT).show();
        				Handler exit_handler = new Handler();
        				exit_handler.postDelayed(new Runnable() {
        					public void run() {
        						CUR_DISPLAY_STATUS = 1000; 
        					}
        				}, 4000);
					}
				}
				break;
			case 1001:
				if(Splash.getinstance() == null)
				{
					NativeMethod.viewerEnd();
				}
				break;
				
			case 1002:
				// In the 1002 state, ReduceCoin runs on vdo before going back a page, and
				// DW_prevpage runs even when vdo is null.
				if(vdo != null)
				{
					vdo.ReduceCoin();
				}
				DW_prevpage();
				break;
				
			case 9999:
				// The process is killed before super.onBackPressed, so the base handling never
				// gets to run.
				android.os.Process.killProcess(android.os.Process.myPid());
                super.onBackPressed();
				break;
		}
	}
	
	@Override
	protected void onResume() {
		if(CUR_DISPLAY_STATUS == BSC_DISPLAY)
		{
			NativeMethod.addtextfield();
		}
		// Forcing the focus handler here resumes the GL view, video and sound even before focus
		// actually returns, though only if the GL view is paused.
		onWindowFocusChanged(true);
		
		super.onResume();
	}
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	// Acts only while the GL view is paused, so repeated focus gains do not resume twice.
    	// Sound stays paused while a movie is showing.
    	if (hasFocus && mGLView != null && mGLView.isPause == true)
    	{
	        if (mGLView != null)
	        {
	            mGLView.onResume();
	        }
	        if(vdo != null && isForegrdound())
	        {
	        	if(vdo.mPlayer != null)
	        	{
	        		vdo.mPlayer.start();
	        	}
	        }
	        if(hssoundmanager != null )
	        {
	        	if(CUR_DISPLAY_STATUS != MOVIE_DISPLAY)
	        		hssoundmanager.resume();
	        }
    	}
    }
    
    /**
     * Mirrors the resume path: it pauses video (only while in the foreground), the GL view, the
     * text field on the BSC display, and the sound manager.
     */
    @Override
	protected void onPause() {
		if(vdo != null && vdo.mPlayer != null && isForegrdound())
		{
			vdo.mPlayer.pause();
		}
		if (mGLView != null)
		{
			mGLView.onPause();
		}
		if(CUR_DISPLAY_STATUS == BSC_DISPLAY)
			NativeMethod.removetextfield();
		hssoundmanager.pause();
		super.onPause();	
	}
    
	/**
	 * Returns true when the package name of the top activity in the most recent task contains this
	 * app's package name as a substring.
	 */
	public boolean isForegrdound() {
		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		List task = am.getRunningTasks(1);
		ActivityManager.RunningTaskInfo Runningtaskinfo = (ActivityManager.RunningTaskInfo) task.get(0);
		ComponentName cn = Runningtaskinfo.topActivity;
		String name = cn.getPackageName();
		if(name.indexOf(this.getPackageName()) > -1)
		{
			return true;
		}
		return false;
	}

}
