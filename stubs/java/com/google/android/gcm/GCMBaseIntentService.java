/* Stand-in for the GCM client's GCMBaseIntentService: hands each REGISTRATION or RECEIVE intent delivered to
 * the app's service to onRegistered, onUnregistered, onError or onMessage on its worker thread. */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + String.join(",", senderIds));
	}

	protected abstract void onRegistered(Context context, String registrationId);
	protected abstract void onUnregistered(Context context, String registrationId);
	protected abstract void onMessage(Context context, Intent intent);
	protected abstract void onError(Context context, String errorId);

	@Override
	protected final void onHandleIntent(Intent intent) {
		// A deleted_messages notice also reaches onMessage; the GCM library sends it to
		// onDeletedMessages.
		if (GCMRegistrar.RECEIVE.equals(intent.getAction()))
			onMessage(this, intent);
		else if (intent.hasExtra(GCMRegistrar.REGISTRATION_ID))
			onRegistered(this, intent.getStringExtra(GCMRegistrar.REGISTRATION_ID));
		else if (intent.hasExtra(GCMRegistrar.UNREGISTERED))
			onUnregistered(this, intent.getStringExtra(GCMRegistrar.UNREGISTERED));
		else if (intent.hasExtra(GCMRegistrar.ERROR))
			onError(this, intent.getStringExtra(GCMRegistrar.ERROR));
	}
}
