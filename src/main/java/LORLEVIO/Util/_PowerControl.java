/*
 * Keeps the screen on with a wake lock: disableSleep acquires a bright or dim lock and enableSleep
 * releases it.
 */
package LORLEVIO.Util;

import android.content.Context;
import android.os.PowerManager;

class _PowerControl{
    private PowerManager pm = null;
    private PowerManager.WakeLock wl = null;

    public void disableSleep(boolean screen_state){
    	if(pm == null)
    		pm = (PowerManager) BmaPageOption.getinstance().shareActivity.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        
    	// Each call makes a new lock and overwrites wl, so enableSleep releases only the latest
    	// one.
    	wl = pm.newWakeLock(
                (screen_state ? PowerManager.SCREEN_BRIGHT_WAKE_LOCK : PowerManager.SCREEN_DIM_WAKE_LOCK)
                        | PowerManager.ON_AFTER_RELEASE, "Power");
       
        wl.acquire();
    }

    public void enableSleep(){
        if(wl != null){
        	wl.release();
        	wl = null;
        }
    }
}
