/*
 * Shows the Splash view full-screen, then closes the activity after about two seconds. A Timer
 * task fires on its own thread, cancels the timer and posts to end_Handler, which calls finish;
 * the overridden finish calls removeSplash on the Splash instance before the activity ends.
 */
package com.Tellavex.DreamWord;

import Bluepin.lib.Splash;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import java.util.Timer;
import java.util.TimerTask;

public class splashactivity extends Activity{

	public Timer timer;
	public TimerTask timer_task;
	public boolean is_first;
	Activity Ac;
	
	/**
	 * Created during construction on the main thread, so finish runs there rather than on the
	 * Timer thread.
	 */
	Handler end_Handler = new Handler(){
		public void handleMessage (Message msg) {
			Ac.finish();
			super.handleMessage(msg);
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		FrameLayout layout = new FrameLayout(this);
		FrameLayout.LayoutParams layout_param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layout_param);
		layout.addView(Splash.getinstance(getApplicationContext()));
		
		setContentView(layout);
		
		is_first = true;
        Ac = this;
        // close the splash after two seconds
        timer_task = new TimerTask() {
			@Override
			public void run() {
				if(is_first){
					timer_task.cancel();
					timer_task = null;
					timer.cancel();
					timer = null;
					end_Handler.sendEmptyMessage(0);
				}
			}
		};
		timer = new Timer();
		timer.schedule(timer_task, 2000);
	}
	
	@Override
    public void finish() {
		if(Splash.getinstance() != null)
    		Splash.getinstance().removeSplash();
    	super.finish();
    }
}
