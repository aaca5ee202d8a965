/*
 * Receives push registration and message callbacks and reports registration changes to the push
 * server. onRegistered and onUnregistered send the same register request by HTTP GET with the
 * device uuid, locale, app version and token, and differ only in whether the badge, alert and
 * sound flags are enabled or disabled. onMessage shows the "msg" extra: as a custom toast when the
 * device is unlocked, or through NotificationActivity on the lock screen.
 */
package com.Tellavex.DreamWord;

import Bluepin.lib.FileWriteRead;
import Bluepin.lib.NativeMethod;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * Bound to the thread that builds the service, so the toast in onMessage is created there
	 * instead of on the thread that calls onMessage.
	 */
	private Handler postHandler = new Handler();
	public static String PUSH_SERVER = "http://www.push-server.example";
	
	public GCMIntentService() {
		// The base class is given the sender id it registers with.
		super("YOUR_GCM_SENDER_ID");
		FileWriteRead.Log("d", "GCMIntentService", "Start GCM Service");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		FileWriteRead.Log("d", "onRegistered", "ID:"+registrationId);
		// A null or empty id sends no request.
		if (registrationId != null && registrationId.length() > 0)
		{			
			PackageInfo info = null;
			try {
				info = context.getPackageManager().getPackageInfo( getPackageName(), 0 );
			} catch ( PackageManager.NameNotFoundException e ) {
				e.printStackTrace();
			}
			
			String uuid = NativeMethod.getUuid();
			String api = "&devicemodel=android&deviceversion=android&pushbadge=enabled&pushalert=enabled&pushsound=enabled";
			String url = PUSH_SERVER+"/dreamworld/page/apns.php?clientid="+uuid+"&market=2&nation="+getResources().getConfiguration().locale;
			// info stays null if the package lookup fails, and reading versionName then throws.
			url += "&task=register&appname=KidsWord&appversion=" + info.versionName;
			url += "&deviceuid=" + uuid;
			url += "&devicetoken=" + registrationId;
			url += "&devicename=android";
			url += api;
			HttpGetConnection.connectAndGetString(url);
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		FileWriteRead.Log("d", "onUnregistered", "ID:"+registrationId);
		if(registrationId != null && registrationId.length() > 0)
		{			
			PackageInfo info = null;
			try {
				info = context.getPackageManager().getPackageInfo( getPackageName(), 0 );
			} catch ( PackageManager.NameNotFoundException e ) {
				e.printStackTrace();
			}
			
			String uuid = NativeMethod.getUuid();
			// Unregistering sends task=register as well, with every push option set to disabled,
			// so the server keeps the device but stops alerts.
			String api = "&devicemodel=android&deviceversion=android&pushbadge=disabled&pushalert=disabled&pushsound=disabled";
			String url = PUSH_SERVER+"/dreamworld/page/apns.php?clientid="+uuid+"&market=2&nation="+getResources().getConfiguration().locale;
			url += "&task=register&appname=KidsWord&appversion=" + info.versionName;
			url += "&deviceuid=" + uuid;
			url += "&devicetoken=" + registrationId;
			url += "&devicename=android";
			url += api;
			HttpGetConnection.connectAndGetString(url);
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		final String message = intent.getExtras().getString("msg");
		
		boolean isAppRunning = true;
		KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		
		// On the lock screen the message is shown in its own activity instead of a toast
		if(mKeyguardManager.inKeyguardRestrictedInputMode())
			isAppRunning = false;
		
		if(!isAppRunning)
		{
			// NEW_TASK is required because the activity is started from a service context rather
			// than from an activity.
			Intent newintn = new Intent(this, NotificationActivity.class);
			newintn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			newintn.putExtra("msg", message);
			getApplicationContext().startActivity(newintn); 
		}
		else
		{
			postHandler.post(new Runnable() {

				public void run() {	
					Toast toastView = new Toast(getApplicationContext()); 
					FrameLayout layout = new FrameLayout(getApplicationContext());
					TextView textView = new TextView(getApplicationContext());
					layout.setBackgroundResource(R.drawable.push_bg);
					
					// Fixed pixel sizes: a 354 x 273 background with a 270 x 100 text box offset
					// 40,110 inside it.
					FrameLayout.LayoutParams layout_param = new FrameLayout.LayoutParams( 354,273 );
					layout.setLayoutParams(layout_param);
					textView.setText(message);
			        
			        FrameLayout.LayoutParams textview_layout = new FrameLayout.LayoutParams( 270,100 );
			        textview_layout.setMargins(40, 110, 0, 0);
			        textView.setLayoutParams(textview_layout);
			        textView.setTextSize(20);
			        textView.setTextColor(Color.WHITE);
			        layout.addView(textView);

					toastView.setView(layout); 
					toastView.setDuration(Toast.LENGTH_LONG); 
					toastView.setGravity(Gravity.CENTER, 0, 0); 
					toastView.show(); 
				}
			});
		}
		
		FileWriteRead.Log("i", "onMessage", message);
	}

	@Override
	protected void onError(Context context, String errorId) {
		FileWriteRead.Log("e", "ERROR GCMIntentService", errorId);
	}
}
