/* Stand-in for the S Pen SDK's SettingStrokeInfo: the pen's colour, style and width. */
package com.samsung.spen.settings;

import android.graphics.Color;

public class SettingStrokeInfo {
	int color = Color.BLACK, style;
	float width = 10;

	public int getStrokeColor() { return color; }
	public float getStrokeWidth() { return width; }

	public void setStrokeColor(int color) { this.color = color; }
	public void setStrokeStyle(int style) { this.style = style; }
	public void setStrokeWidth(float width) { this.width = width; }
}
