/*
 * Shows a received push message over the lock screen, turning the screen on and dismissing the
 * keyguard. OK finishes the dialog, relaunches the app from its launch intent with the old task
 * cleared, and then kills the current process. Cancel only finishes.
 */
package com.Tellavex.DreamWord;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NotificationActivity extends Activity {
	/**
	 * Kept so the click listeners can reach this activity.
	 */
	Activity noti_Activity = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|
					WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|
					WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|
					WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		final Intent intent = getIntent();
		noti_Activity = this;
		String message = intent.getStringExtra("msg");

		FrameLayout frame = new FrameLayout(this);
		FrameLayout.LayoutParams frame_param = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		frame_param.gravity = Gravity.CENTER;
		frame.setLayoutParams(frame_param);
		
		
		FrameLayout layout = new FrameLayout(getApplicationContext());
		TextView textView = new TextView(getApplicationContext());
		layout.setBackgroundResource(R.drawable.push_bg);
		
		// The box is 354 x 273 px. Its text sits at 40,100 and two 135 x 48 buttons sit at 35,200
		// and 185,200, so they cover x 35–170 and 185–320 side by side.
		FrameLayout.LayoutParams layout_param = new FrameLayout.LayoutParams( 354,273 );
		layout_param.gravity = Gravity.CENTER;
		layout.setLayoutParams(layout_param);
		textView.setText(message);
        
        FrameLayout.LayoutParams textview_layout = new FrameLayout.LayoutParams( 270,100 );
        textview_layout.setMargins(40, 100, 0, 0);
        textView.setLayoutParams(textview_layout);
        textView.setTextSize(20);
        textView.setTextColor(Color.WHITE);
	
		Button btn_ok = new Button(this);
		FrameLayout.LayoutParams ok_layout = new FrameLayout.LayoutParams( 135,48 );
		ok_layout.setMargins(35, 200, 0, 0);
		btn_ok.setBackgroundResource(R.drawable.btn_push_ok);
		btn_ok.setLayoutParams(ok_layout);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				noti_Activity.finish();
				// The launch intent is looked up by this package's literal name, then CLEAR_TASK
				// keeps old activities from showing behind the new start.
				Intent intn = noti_Activity.getPackageManager().getLaunchIntentForPackage("com.Tellavex.DreamWord");
				intn.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				noti_Activity.startActivity(intn);
				// The kill comes after startActivity has been requested, so the app starts again
				// in a new process.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		
		Button btn_cancle = new Button(this);
		FrameLayout.LayoutParams cancle_layout = new FrameLayout.LayoutParams( 135,48 );
		cancle_layout.setMargins(185, 200, 0, 0);
		btn_cancle.setBackgroundResource(R.drawable.btn_push_cancle);
		btn_cancle.setLayoutParams(cancle_layout);
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Cancel leaves the app and the lock screen as they were, apart from closing this
				// dialog.
				noti_Activity.finish();
			}
		});
		
        layout.addView(textView);
		layout.addView(btn_ok);
		layout.addView(btn_cancle);
		frame.addView(layout);
		
		setContentView(frame);
	}
}
