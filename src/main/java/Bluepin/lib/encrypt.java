package Bluepin.lib;

/**
 * Movie file call implemented in the native library loaded by NDKActivity; the file is passed
 * through it before play and again after completion.
 */
public class encrypt {

	/**
	 * Declared native: calling it before its library is loaded throws UnsatisfiedLinkError.
	 */
	public static native void movie(String path, String inName, String outName, int mode);

}
