/* Stand-in for the S Pen SDK's HistoryUpdateListener: told whenever the canvas's undo/redo history changes. */
package com.samsung.spensdk.applistener;

public interface HistoryUpdateListener {
	void onHistoryChanged(boolean undoable, boolean redoable);
}
