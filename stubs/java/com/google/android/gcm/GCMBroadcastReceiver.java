/* Stand-in for the GCM client's GCMBroadcastReceiver, the receiver the manifest names: passes the REGISTRATION
 * and RECEIVE intents it gets on to the app's <package>.GCMIntentService. */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Takes no wake lock, unlike the GCM library's receiver.
		GCMRegistrar.deliver(context, new Intent(intent));
	}
}
