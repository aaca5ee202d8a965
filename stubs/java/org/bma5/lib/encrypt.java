/* Stand-in for the Java side of the movie call in the native library libencrypt (org.bma5.lib);
   the library itself is stubs/native/encrypt.c. */
package org.bma5.lib;

public class encrypt {
	public static native void movie(String path, String inName, String outName);
}
