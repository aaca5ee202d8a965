/*
 * Turns accelerometer events into a shake test by sampling at most once every 100 ms and comparing
 * a scaled rate of change with a threshold.
 */
package LORLEVIO.Util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

public class GetAccuracy {

	public GetAccuracy() {
		
	}

	long  lastTime = 0;
	float speed    = 0;
    float x        = 0;
    float y        = 0;
    float z        = 0;
    float lastX    = 0;
    float lastY    = 0;
    float lastZ    = 0;
    
    /**
     * 어느정도의 속도로 기기가 흔들렸는지 체크함.
     * @param sensitivity 속도의 감도를 조절함
     */
    public boolean Speed( SensorEvent event, int sensitivity ) {
    	
        if ( event.sensor.getType() == Sensor.TYPE_ACCELEROMETER ) {
            long curTime = System.currentTimeMillis();                 
            
            if ((curTime - lastTime) > 100) {                                
                long diffTime = curTime - lastTime;                        
                lastTime      = curTime;

                x	  = event.values[SensorManager.DATA_X];
                y	  = event.values[SensorManager.DATA_Y];
                z	  = event.values[SensorManager.DATA_Z];
                
                // Rate of change of the summed axes per millisecond, times 10000. For example, a
                // sum moving from 9.8 to 12.8 over 200 ms gives 3/200*10000 = 150.
                speed = Math.abs(x + y + z - lastX - lastY - lastZ) / diffTime * 10000;
                
                lastX = x;                                                               
                lastY = y;
                lastZ = z;
            }                
        }    
		
        // Between samples, and for other sensor types, the last computed speed is compared again.
        return speed > sensitivity ? true : false ;
    }
}
