/* Stand-in for the S Pen SDK's drawing canvas (SCanvasView), a device: a plain View that records touch strokes
 * (pen in mode 10, eraser in mode 11; every pen style draws as a plain line), keeps an undo/redo history,
 * gives the drawing as bytes (getData) that setData restores, and builds pen and eraser setting panels. */
package com.samsung.spensdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spensdk.applistener.HistoryUpdateListener;
import com.samsung.spensdk.applistener.SCanvasInitializeListener;
import com.samsung.spensdk.applistener.SettingStrokeChangeListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SCanvasView extends View {
	static final int MODE_PEN = 10, MODE_ERASER = 11, SETTING_PEN = 1, SETTING_ERASER = 2;

	static class Stroke {
		final boolean eraser;
		final int color;
		final float width;
		float[] points = new float[0];

		Stroke(boolean eraser, int color, float width) {
			this.eraser = eraser;
			this.color = color;
			this.width = width;
		}
	}

	ArrayList<Stroke> strokes = new ArrayList<>();
	final ArrayList<ArrayList<Stroke>> undoStates = new ArrayList<>(), redoStates = new ArrayList<>();
	Stroke drawing;
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	SettingStrokeInfo strokeInfo = new SettingStrokeInfo();
	int mode = MODE_PEN, eraserWidth = 30;
	boolean initialized;
	View penSetting, eraserSetting;
	SCanvasInitializeListener initializeListener;
	HistoryUpdateListener historyListener;
	SettingStrokeChangeListener strokeChangeListener;

	public SCanvasView(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setSCanvasInitializeListener(SCanvasInitializeListener listener) { initializeListener = listener; }
	public void setHistoryUpdateListener(HistoryUpdateListener listener) { historyListener = listener; }
	public void setSettingStrokeChangeListener(SettingStrokeChangeListener listener) { strokeChangeListener = listener; }

	/** The stand-in never zooms. */
	public void setZoomEnable(boolean enable) {}

	public SettingStrokeInfo getSettingStrokeInfo() { return strokeInfo; }
	public void setSettingStrokeInfo(SettingStrokeInfo info) { strokeInfo = info; }

	public int getCanvasMode() { return mode; }
	public void setCanvasMode(int mode) { this.mode = mode; }

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!initialized && initializeListener != null) {
			initialized = true;
			initializeListener.onInitialized();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN)
			drawing = mode == MODE_ERASER ? new Stroke(true, 0, eraserWidth) : new Stroke(false, strokeInfo.getStrokeColor(), strokeInfo.getStrokeWidth());
		if (drawing == null)
			return false;
		float[] points = Arrays.copyOf(drawing.points, drawing.points.length + 2);
		points[points.length - 2] = event.getX();
		points[points.length - 1] = event.getY();
		drawing.points = points;
		if (action == MotionEvent.ACTION_UP) {
			saveState();
			strokes.add(drawing);
			historyChanged();
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
			drawing = null;
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int layer = canvas.saveLayer(null, null);
		for (Stroke stroke : strokes)
			draw(canvas, stroke);
		if (drawing != null)
			draw(canvas, drawing);
		canvas.restoreToCount(layer);
	}

	void draw(Canvas canvas, Stroke stroke) {
		Path path = new Path();
		path.moveTo(stroke.points[0], stroke.points[1]);
		for (int i = 0; i < stroke.points.length; i += 2)
			path.lineTo(stroke.points[i], stroke.points[i + 1]);
		paint.setColor(stroke.color);
		paint.setStrokeWidth(stroke.width);
		paint.setXfermode(stroke.eraser ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
		canvas.drawPath(path, paint);
	}

	void saveState() {
		undoStates.add(new ArrayList<>(strokes));
		redoStates.clear();
	}

	void historyChanged() {
		if (historyListener != null)
			historyListener.onHistoryChanged(!undoStates.isEmpty(), !redoStates.isEmpty());
	}

	void moveState(ArrayList<ArrayList<Stroke>> from, ArrayList<ArrayList<Stroke>> to) {
		if (from.isEmpty())
			return;
		to.add(strokes);
		strokes = from.remove(from.size() - 1);
		historyChanged();
		invalidate();
	}

	public void undo() { moveState(undoStates, redoStates); }
	public void redo() { moveState(redoStates, undoStates); }

	/** An undoable clear can be undone; otherwise the history is dropped too. */
	public void clearAll(boolean undoable) {
		if (undoable)
			saveState();
		else {
			undoStates.clear();
			redoStates.clear();
		}
		strokes = new ArrayList<>();
		historyChanged();
		invalidate();
	}

	public byte[] getData() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeInt(strokes.size());
			for (Stroke stroke : strokes) {
				out.writeBoolean(stroke.eraser);
				out.writeInt(stroke.color);
				out.writeFloat(stroke.width);
				out.writeInt(stroke.points.length);
				for (float f : stroke.points)
					out.writeFloat(f);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	/** Loads what getData gave, as a new drawing with no history; data it cannot read leaves the canvas as it is. */
	public void setData(byte[] data) {
		ArrayList<Stroke> loaded = new ArrayList<>();
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			for (int n = in.readInt(); n > 0; n--) {
				Stroke stroke = new Stroke(in.readBoolean(), in.readInt(), in.readFloat());
				stroke.points = new float[in.readInt()];
				for (int i = 0; i < stroke.points.length; i++)
					stroke.points[i] = in.readFloat();
				loaded.add(stroke);
			}
		} catch (IOException | RuntimeException e) {
			return;
		}
		strokes = loaded;
		undoStates.clear();
		redoStates.clear();
		historyChanged();
		invalidate();
	}

	/** Adds the hidden pen and eraser panels to parent, titled from the resource map; the eraser panel clears all. */
	public void createSettingView(ViewGroup parent, HashMap<String, Integer> resources) {
		penSetting = settingPanel(parent, resources.get("R.string.pen_settings"), (int)strokeInfo.getStrokeWidth(), false);
		LinearLayout eraser = settingPanel(parent, resources.get("R.string.eraser_settings"), eraserWidth, true);
		Button clear = new Button(getContext());
		clear.setText(resources.get("R.string.clear_all"));
		clear.setOnClickListener(v -> {
			clearAll(true);
			if (strokeChangeListener != null)
				strokeChangeListener.onClearAll(true);
		});
		eraser.addView(clear);
		eraserSetting = eraser;
	}

	LinearLayout settingPanel(ViewGroup parent, int title, int width, boolean eraser) {
		LinearLayout panel = new LinearLayout(getContext());
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.WHITE);
		panel.setVisibility(GONE);
		TextView text = new TextView(getContext());
		text.setText(title);
		panel.addView(text);
		SeekBar bar = new SeekBar(getContext());
		bar.setMax(100);
		bar.setProgress(width);
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (eraser) {
					eraserWidth = progress;
					if (strokeChangeListener != null)
						strokeChangeListener.onEraserWidthChanged(progress);
				} else {
					strokeInfo.setStrokeWidth(progress);
					if (strokeChangeListener != null)
						strokeChangeListener.onStrokeWidthChanged(progress);
				}
			}
			public void onStartTrackingTouch(SeekBar seekBar) {}
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		panel.addView(bar);
		parent.addView(panel);
		return panel;
	}

	View setting(int which) { return which == SETTING_PEN ? penSetting : which == SETTING_ERASER ? eraserSetting : null; }

	public boolean isSettingViewVisible(int which) {
		View panel = setting(which);
		return panel != null && panel.getVisibility() == VISIBLE;
	}

	public void showSettingView(int which, boolean show) {
		View panel = setting(which);
		if (panel != null)
			panel.setVisibility(show ? VISIBLE : GONE);
	}
}
