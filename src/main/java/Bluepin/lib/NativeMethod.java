/*
 * Declares the JNI entry points that the Java side uses to talk to the native engine; a call to
 * any of them fails with UnsatisfiedLinkError unless a library providing it has been loaded.
 */
package Bluepin.lib;

public class NativeMethod {

	// change scene
	public static native int getCurrentPageType();

	/**
	 * Takes an index and hands it to native code.
	 */
	public static native void invokeindex(int index);

	public static native boolean backpressedprevpage();

	public static native void prevpage();

	// button handler
	public static native void changeButtonIamge(String imagenameOff,
			String imagenameOn, int touchid);

	/**
	 * Registers a button with two image paths, a position and a touch id that the native side uses
	 * to identify it.
	 */
	public static native void addButton(String buttonname, String pngpath,
			float x, float y, String pngpath2, int touchID);

	// coin check
	public static native void checkcoin();

	/**
	 * Takes an item name and passes it to the native coin logic.
	 */
	public static native void reducecoin(String itemname);

	// iap
	public static native void returnPurchase(String productid, int coin);

	public static native void returnMessage(int code, boolean result);

	// audio & video
	public static native void videoonPrepare(int bPlaying);

	public static native void audioPlayerDidFinishPlaying(int bPlaying);

	public static native String getCurrentPagePath();

	public static native boolean getPushable();

	public static native void setAppinfo(String sender, String version,
			String appname);

	public static native void setmarketname(String marketname);

	public static native String getUuid();

	public static native String getApkVersion();

	public static native void addtextfield();

	public static native void removetextfield();
	
	public static native String getUserHistory();
	
	public static native void setphotobg();
	
	/**
	 * Passes a piece's float bounds together with a byte array.
	 */
	public static native void puzzlePiece(float x, float y, float width, float height,byte[] bytCode);


	public static native void setitemvalue(String filename);

	/**
	 * Reports a scale rate, a touch-type string and a file name, and gets a boolean back from
	 * native code.
	 */
	public static native boolean getseekbarPosition(float scaleRate,
			String seeckBartouchType, String filename);

	public static native void setCurWnd(int n);
	
	public static native void viewerEnd();
	public static native void nativefinish();
	
	/**
	 * Called by InterfaceFrame with the position of the touched rectangle in its list, or with a
	 * clicked view's id.
	 */
	public static native void interfaceframeSelectIndex(int index);	

}
