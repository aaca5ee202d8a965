/*
 * Keeps one process-wide holder of a screen-dim wake lock and the activity's window, and turns
 * screen-on requests into messages handled on the looper of the thread that first creates it.
 * KEEP_SCREEN_ON acquires the lock and sets FLAG_KEEP_SCREEN_ON when it is not held;
 * KEEP_SCREEN_OFF releases both when it is held.
 */
package Bluepin.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;

public class WakeLockManager {

	public PowerManager.WakeLock mWakeLock;
	public Window mWindow;
	public Handler lock_handler;
	public int callCount=0;
	public static int KEEP_SCREEN_ON=1000,KEEP_SCREEN_OFF=1001;

	private static WakeLockManager singleton = null;

	private WakeLockManager(Activity activity) {
		PowerManager powerMgr = (PowerManager)activity.getSystemService(Context.POWER_SERVICE);
		mWakeLock = powerMgr.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, this.getClass().getName());
		mWindow = activity.getWindow();
		
		lock_handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// callCount rises on every ON, even when the lock is already held, but a single
				// OFF that finds it held releases it and resets the count to zero.
				if(msg.what == KEEP_SCREEN_ON)
				{
					callCount++;
					if(mWakeLock != null && !mWakeLock.isHeld()) {
						FileWriteRead.Log("d", "cocos2d", "KEEP_SCREEN_ON");
						mWakeLock.acquire();
						mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					}
				}
				else if(msg.what == KEEP_SCREEN_OFF)
				{
					callCount--;
					if(mWakeLock != null && mWakeLock.isHeld()) {
						FileWriteRead.Log("d", "cocos2d", "KEEP_SCREEN_OFF");
						callCount=0;
						mWakeLock.release();
						mWindow.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					}
				}
				super.handleMessage(msg);
			}
			
		};
		
		
	}

	public static WakeLockManager createinsnace(Activity activity){
		if (singleton == null) {
			// Later calls return this instance and ignore their activity argument.
			singleton = new WakeLockManager(activity);
		}
		return singleton;
	}

	/**
	 * Returns null until createinsnace has run.
	 */
	public static WakeLockManager getinsnace(){
		return singleton; 
	}
	
	public void sendMessage(int msg){
		lock_handler.sendEmptyMessage(msg);
	}
	
}
