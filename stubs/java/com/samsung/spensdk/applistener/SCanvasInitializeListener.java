/* Stand-in for the S Pen SDK's SCanvasInitializeListener: told once the canvas is ready (attached to a window). */
package com.samsung.spensdk.applistener;

public interface SCanvasInitializeListener {
	void onInitialized();
}
