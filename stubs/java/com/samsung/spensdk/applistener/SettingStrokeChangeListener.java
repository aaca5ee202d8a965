/* Stand-in for the S Pen SDK's SettingStrokeChangeListener: told what the user changed in the setting panels. */
package com.samsung.spensdk.applistener;

public interface SettingStrokeChangeListener {
	void onStrokeWidthChanged(int strokeWidth);
	void onStrokeStyleChanged(int strokeStyle);
	void onStrokeColorChanged(int strokeColor);
	void onStrokeAlphaChanged(int strokeAlpha);
	void onEraserWidthChanged(int eraserWidth);
	void onClearAll(boolean clearAll);
}
