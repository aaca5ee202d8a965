/* Stand-in for the GCM client's GCMRegistrar: there is no server. register makes a registration id, keeps it in
 * SharedPreferences and delivers it to the app's <package>.GCMIntentService as a REGISTRATION intent;
 * unregister forgets it and delivers the unregistration the same way. */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {
	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String REGISTRATION_ID = "registration_id", UNREGISTERED = "unregistered", ERROR = "error";

	private GCMRegistrar() {}

	/** Every host this stand-in runs on can receive. */
	public static void checkDevice(Context context) {}

	/** Throws unless the manifest declares GCMBroadcastReceiver. */
	public static void checkManifest(Context context) {
		ActivityInfo[] receivers;
		try {
			receivers = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		// Only the receiver is checked; the GCM library also checks the permissions and intent
		// filters.
		if (receivers != null)
			for (ActivityInfo receiver : receivers)
				if (receiver.name.equals(GCMBroadcastReceiver.class.getName()))
					return;
		throw new IllegalStateException("No receiver " + GCMBroadcastReceiver.class.getName() + " in the manifest");
	}

	/** "" when not registered. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(REGISTRATION_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		// senderIds are ignored and the id is stored at once; the GCM library stores it when the
		// server's reply arrives.
		String registrationId = UUID.randomUUID().toString();
		prefs(context).edit().putString(REGISTRATION_ID, registrationId).commit();
		deliver(context, new Intent(REGISTRATION).putExtra(REGISTRATION_ID, registrationId));
	}

	public static void unregister(Context context) {
		String registrationId = getRegistrationId(context);
		prefs(context).edit().remove(REGISTRATION_ID).commit();
		deliver(context, new Intent(REGISTRATION).putExtra(UNREGISTERED, registrationId));
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}

	static void deliver(Context context, Intent intent) {
		context.startService(intent.setClassName(context, context.getPackageName() + ".GCMIntentService"));
	}
}
