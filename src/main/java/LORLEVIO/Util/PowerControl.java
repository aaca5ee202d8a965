/*
 * Keeps one shared _PowerControl handle, created on the first disableSleep call; enableSleep does
 * nothing before that.
 */
package LORLEVIO.Util;

/**
 * 화면을 계속 켜두거나 다시 꺼지게 함.
 *
 */
public class PowerControl {
	
    private static _PowerControl handle = null;
    public static void disableSleep(boolean full) {
        if (handle == null) {
            handle = new _PowerControl();
        }
        handle.disableSleep(full);
    }
    
    public static void enableSleep() {
        if (handle != null) {
            handle.enableSleep();
        }
    }
    
}
