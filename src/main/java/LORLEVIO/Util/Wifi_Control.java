package LORLEVIO.Util;

import android.app.Activity;
import android.content.SharedPreferences;

/**
 * Whether the shop still shows its Wi-Fi notice: 0 until shown, 1 once shown or back from the
 * viewer. The container sets 0 again when it closes.
 */
public class Wifi_Control {
	public static final String PREF_FILENAME_WIFI = "WIFI";
	public static final String PREF_KEYNAME_WIFI_IMG = "WIFI_IMG";

	public static void Save(int value, Activity activity) {
		// Mode 0 is MODE_PRIVATE.
		SharedPreferences pref = activity.getSharedPreferences(PREF_FILENAME_WIFI, 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(PREF_KEYNAME_WIFI_IMG, value);
		// commit writes synchronously, so an immediate WIFI_IMG_ON sees the new value.
		editor.commit();
	}

	public static boolean WIFI_IMG_ON(Activity activity) {
		// A value never saved reads as 0, so the notice shows on the first run.
		return activity.getSharedPreferences(PREF_FILENAME_WIFI, 0).getInt(PREF_KEYNAME_WIFI_IMG, 0) == 0;
	}
}
