/*
 * Wraps an SCanvasView drawing surface and its settings panel in one layout that native code
 * drives. Most public methods only post messages, and the handlers then change the canvas on the
 * thread that built this view. Static fields give the canvas position and size and gate history
 * updates. Canvas callbacks push button images back through NativeMethod. Drawings are saved and
 * loaded as raw bytes through writeBytedata and readBytedata.
 */
package com.Tellavex.DreamWord;

import Bluepin.lib.GetSizeResolution;
import Bluepin.lib.NDKActivity;
import Bluepin.lib.NativeMethod;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spensdk.SCanvasView;
import com.samsung.spensdk.applistener.HistoryUpdateListener;
import com.samsung.spensdk.applistener.SCanvasInitializeListener;
import com.samsung.spensdk.applistener.SettingStrokeChangeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class SpenView extends FrameLayout {
	/**
	 * Each code has three uses: a message code for spen_setting_handler, the panel id given to
	 * showSettingView, and the button id passed to NativeMethod.changeButtonIamge.
	 */
	public static final int BTN_PEN		= 1;
	public static final int BTN_ERASER	= 2;
	public static final int BTN_UNDO	= 3;
	public static final int BTN_REDO	= 4;
	
	/**
	 * Compared with NativeMethod.getCurrentPageType(), so history changes update the undo and redo
	 * buttons only on that page type.
	 */
	public final static int PAINT_TYPE = 11;
	
	/**
	 * Added to spen_x before scaling, so the canvas sits this far right of its given x; with
	 * spen_x 100 the unscaled left margin is 240.
	 */
	public final int INTERFACE_WIDTH = 140;
	
	/**
	 * Static placement read only when spen_view_handler gets code 1, so callers must set these
	 * before spen_view(1).
	 */
	public static int spen_x = 0;
	public static int spen_y = 0;
	public static int spen_w = 0;
	public static int spen_h = 0;
	
	/**
	 * Reset in the constructor; while false, onHistoryChanged leaves the undo and redo buttons as
	 * they are.
	 */
	public static boolean is_Paint_Started = false;
	
	public SCanvasView mCanvas = null;
	public FrameLayout Canvas_Setting_View = null;
	
	/**
	 * All five handlers use the no-argument constructor, so they run on the looper of the thread
	 * that builds this view, and the posting methods can be called from other threads.
	 */
	Handler spen_view_handler;
	Handler spen_setting_handler;
	Handler spen_set_data;
	Handler spen_set_color_handler;
	Handler disablespen_handler;
	
	public SpenView(Context context) {
		super(context);
		
		// Hides both settings panels and the canvas but, unlike spen_view(0), keeps the drawing.
		disablespen_handler = new Handler() {
			public void handleMessage(Message msg) {
				if(mCanvas != null){
					mCanvas.showSettingView(BTN_ERASER, false);
					mCanvas.showSettingView(BTN_PEN, false);
					mCanvas.setVisibility(View.GONE);
				}
			}
		};
		
		// Reads the file on the handler thread; if reading fails, readBytedata returns null and the
		// canvas is left as it is.
		spen_set_data = new Handler() {
			public void handleMessage(Message msg) {
				String path = msg.getData().getString("PATH");
				byte[] data = readBytedata(path);
				if (data != null)
					mCanvas.setData(data);
			}
		};

		// 0: clear and hide, 1: place and show, 2: clear, 3: hide
		spen_view_handler = new Handler() {
			public void handleMessage(Message msg) {
				if(msg.what == 0){
					mCanvas.clearAll(false);
					mCanvas.setVisibility(View.GONE);
				}
				else if(msg.what == 1){
					// Size comes from spen_w and spen_h, and the margins from spen_x plus
					// INTERFACE_WIDTH and from spen_y, each passed through GetSizeResolution
					// before the cast to int.
					FrameLayout.LayoutParams mCanvasLayout_param = new FrameLayout.LayoutParams( (int)GetSizeResolution.getinstance().GetOperaterWidth(spen_w),
							(int)GetSizeResolution.getinstance().GetOperaterHeight(spen_h));
					mCanvasLayout_param.gravity = Gravity.LEFT;
					mCanvasLayout_param.leftMargin = (int)GetSizeResolution.getinstance().GetOperaterWidth(spen_x+INTERFACE_WIDTH);
					mCanvasLayout_param.topMargin = (int)GetSizeResolution.getinstance().GetOperaterHeight(spen_y);
					mCanvas.setLayoutParams(mCanvasLayout_param);
					mCanvas.setVisibility(View.VISIBLE);
					
					// Each show resets the stroke to black, style 0, width 30, which differs from
					// the style 4, width 50 set in onInitialized.
					SettingStrokeInfo strokeInfo = mCanvas.getSettingStrokeInfo();
					if( null != strokeInfo){
						strokeInfo.setStrokeColor(Color.BLACK);
						strokeInfo.setStrokeStyle(0);
						strokeInfo.setStrokeWidth(30);
						mCanvas.setSettingStrokeInfo(strokeInfo);
					}
				}
				else if(msg.what == 2){
					mCanvas.clearAll(false);
				}
				else if(msg.what == 3){
					mCanvas.setVisibility(View.GONE);
				}
				// Runs for every code, including unknown ones: both settings panels close and the
				// canvas returns to pen mode.
				mCanvas.showSettingView(BTN_ERASER, false);
				mCanvas.showSettingView(BTN_PEN, false);
				
				mCanvas.setCanvasMode(10);
				
				
				super.handleMessage(msg);
			}
		};
		
		spen_set_color_handler = new Handler() {
			public void handleMessage(Message msg) {
				Bundle bd = msg.getData();
				int r = bd.getInt("RED");
				int g = bd.getInt("GREEN");
				int b = bd.getInt("BLUE");
				SettingStrokeInfo info = mCanvas.getSettingStrokeInfo();
				// Alpha is always 255, and a missing key reads as 0; for example r 255, g 0, b 0
				// gives 0xFFFF0000.
				info.setStrokeColor(Color.argb(255, r, g, b));
				mCanvas.setSettingStrokeInfo(info);
				
				mCanvas.setCanvasMode(10);
			}
		};
		
		// canvas mode 10 is pen input, 11 is eraser input
		spen_setting_handler = new Handler() {
			public void handleMessage(Message msg) {
				// A press on the active tool toggles its settings panel; a press on the other tool
				// switches modes and closes that tool's panel without opening one.
				if(msg.what == BTN_PEN ){
					if(mCanvas.getCanvasMode() == 10){
						if(mCanvas.isSettingViewVisible(BTN_PEN))
							mCanvas.showSettingView(BTN_PEN, false);
						else
							mCanvas.showSettingView(BTN_PEN, true);
					}
					else{
						mCanvas.setCanvasMode(10);
						mCanvas.showSettingView(BTN_ERASER, false);
					}
				}
				else if(msg.what == BTN_ERASER){
					if(mCanvas.getCanvasMode() == 11){
						if(mCanvas.isSettingViewVisible(BTN_ERASER))
							mCanvas.showSettingView(BTN_ERASER, false);
						else
							mCanvas.showSettingView(BTN_ERASER, true);
					}
					else{
						mCanvas.setCanvasMode(11);
						mCanvas.showSettingView(BTN_PEN, false);
					}
				}
				else if(msg.what == BTN_UNDO){
					mCanvas.undo();
				}
				else if(msg.what == BTN_REDO){
					mCanvas.redo();
				}
			}
		};
		
		// The flag is static, so building a new view clears it for all code that reads it.
		is_Paint_Started = false;
		mCanvas = null;
		mCanvas = new SCanvasView(context);
		
		// Runs when the canvas finishes initializing; the canvas starts hidden with zoom off until
		// spen_view(1) shows it.
		mCanvas.setSCanvasInitializeListener(new SCanvasInitializeListener() {
			
			@Override
			public void onInitialized() {
				mCanvas.setZoomEnable(false);
				mCanvas.setVisibility(View.GONE);
				
				SettingStrokeInfo strokeInfo = mCanvas.getSettingStrokeInfo();
				if( null != strokeInfo){
					strokeInfo.setStrokeColor(Color.BLACK);
					strokeInfo.setStrokeStyle(4);
					strokeInfo.setStrokeWidth(50);
					mCanvas.setSettingStrokeInfo(strokeInfo);
				}
			}
		});
		
		mCanvas.setHistoryUpdateListener(new HistoryUpdateListener() {
			
			@Override
			public void onHistoryChanged(boolean undoable, boolean redoable) {
				// Each button gets up and down images when its action is possible, and the none
				// image for both states when it is not.
				if(NativeMethod.getCurrentPageType() == PAINT_TYPE)
				{
					if(is_Paint_Started == true){
						if(undoable == true)
							NativeMethod.changeButtonIamge("spenimg/btn_paint/undo/up.png", "spenimg/btn_paint/undo/down.png", BTN_UNDO);
						else
							NativeMethod.changeButtonIamge("spenimg/btn_paint/undo/none.png", "spenimg/btn_paint/undo/none.png", BTN_UNDO);
						
						if(redoable == true)
							NativeMethod.changeButtonIamge("spenimg/btn_paint/redo/up.png", "spenimg/btn_paint/redo/down.png", BTN_REDO);
						else
							NativeMethod.changeButtonIamge("spenimg/btn_paint/redo/none.png", "spenimg/btn_paint/redo/none.png", BTN_REDO);
					}
				}
			}
		});
		
		mCanvas.setSettingStrokeChangeListener(new SettingStrokeChangeListener() {
			
			@Override
			public void onStrokeWidthChanged(int strokeWidth) {
				
			}
			
			@Override
			public void onStrokeStyleChanged(int strokeStyle) {
				
			}
			
			@Override
			public void onStrokeColorChanged(int strokeColor) {
				
			}
			
			@Override
			public void onStrokeAlphaChanged(int strokeAlpha) {
				
			}
			
			@Override
			public void onEraserWidthChanged(int eraserWidth) {
				
			}
			
			@Override
			public void onClearAll(boolean clearAll) {
				// After a clear-all the buttons show pen pressed and eraser released, the same
				// images toggle_Pen_Setting sets.
				NativeMethod.changeButtonIamge("spenimg/btn_paint/pen/down.png", "spenimg/btn_paint/pen/down.png", BTN_PEN);
				NativeMethod.changeButtonIamge("spenimg/btn_paint/remove/up.png", "spenimg/btn_paint/remove/up.png", BTN_ERASER);
				
			}
		});
		
		// Create setting view using a resource map
		Canvas_Setting_View = new FrameLayout(context);
		// The panel wraps its content, so it takes the size of the settings view the SDK builds
		// inside it.
		FrameLayout.LayoutParams setting_view_layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		setting_view_layout.gravity = Gravity.LEFT;
		setting_view_layout.leftMargin = (int)GetSizeResolution.getinstance().GetOperaterWidth(250);
		setting_view_layout.topMargin = (int)GetSizeResolution.getinstance().GetOperaterHeight(100);
		Canvas_Setting_View.setLayoutParams(setting_view_layout);
		Create_setting_View(context);
		
		// FrameLayout draws later children on top, so the settings panel added second lies over
		// the canvas.
		addView(mCanvas);
		addView(Canvas_Setting_View);
	}
	
	/**
	 * Passes resource ids keyed by their R names to createSettingView, which builds the panel
	 * inside Canvas_Setting_View; mCanvas and that panel must both exist before this call.
	 */
	void Create_setting_View(Context context){
		HashMap<String, Integer> settingResourceMap = new HashMap<String, Integer>();
        settingResourceMap.put("R.layout.mspinner", R.layout.mspinner);
        settingResourceMap.put("R.string.pen_settings", R.string.pen_settings);
        settingResourceMap.put("R.string.eraser_settings", R.string.eraser_settings);
        settingResourceMap.put("R.string.clear_all", R.string.clear_all);
        mCanvas.createSettingView(Canvas_Setting_View, settingResourceMap);
	}
	
	public void toggle_Pen_Setting(){
		// The images change at once, before the message is handled, so pen shows pressed even when
		// the handler then only toggles the pen panel.
		NativeMethod.changeButtonIamge("spenimg/btn_paint/pen/down.png", "spenimg/btn_paint/pen/down.png", BTN_PEN);
		NativeMethod.changeButtonIamge("spenimg/btn_paint/remove/up.png", "spenimg/btn_paint/remove/up.png", BTN_ERASER);
		spen_setting_handler.sendEmptyMessage(BTN_PEN);
		
	}
	
	public void toggle_eraser_Setting(){
		NativeMethod.changeButtonIamge("spenimg/btn_paint/pen/up.png", "spenimg/btn_paint/pen/up.png", BTN_PEN);
		NativeMethod.changeButtonIamge("spenimg/btn_paint/remove/down.png", "spenimg/btn_paint/remove/down.png", BTN_ERASER);
		spen_setting_handler.sendEmptyMessage(BTN_ERASER);
	}
	
	public void spen_setting(int stats)
	{
		spen_setting_handler.sendEmptyMessage(stats);
	}
	
	/**
	 * Codes 0 to 3 as listed on spen_view_handler; any other value still closes the panels and
	 * selects pen mode.
	 */
	public void spen_view(int stats)
	{
		spen_view_handler.sendEmptyMessage(stats);
	}
	
	public void disablespen(){
		disablespen_handler.sendEmptyMessage(0);
	}
    
    /**
     * Returns true only after the whole buffer is written; any exception prints a stack trace and
     * yields false, and finally closes the stream if it was opened.
     */
    public static boolean writeBytedata(String aFilename, byte[] imgBuffer)
    {
    	FileOutputStream out= null;
    	try {
    		File file = new File(aFilename);
    		out = new FileOutputStream(file);
    		out.write(imgBuffer);
    		out.close();
    		return true;
    	} catch (FileNotFoundException e){
    		e.printStackTrace();
    	} catch (IOException e){
    		e.printStackTrace();
    	} finally {
    		try {
    		if(out != null)
    			out.close();
    		} catch (IOException e){
    			e.printStackTrace();
    		}
    	}
    	return false;
    }
    
    public void save_img(String path){
    	// Runs only when the manufacturer string equals SAMSUNG exactly, since equals is
    	// case-sensitive; the canvas bytes are read on the calling thread.
    	if(NDKActivity.manufacture.equals("SAMSUNG")){
    		byte[] buffer = mCanvas.getData();
    		if(buffer != null){
    			File file = new File(path);
    			// The old file is removed first, so the previous drawing is gone even if the write
    			// then fails.
    			if(file.exists())
    				file.delete();
    			writeBytedata(path, buffer);
    		}
    	}
    }
    
    public void set_data(String path){
    	File file = new File(path);
    	// The existence check happens now, but the read waits until spen_set_data runs on the
    	// handler's thread.
    	if(file.exists()){
    		Bundle bd = new Bundle();
    		bd.putString("PATH", path);
    		Message msg = new Message();
    		msg.setData(bd);
    		spen_set_data.sendMessage(msg);
    	}
    }
    
    public static byte[] readBytedata(String aFilename)
    {
    	FileInputStream inputs = null;
    	byte[] imgBuffer = null;
    	
    	try {
    		File file = new File(aFilename);
    		inputs = new FileInputStream(file);
    		// The buffer is sized from file.length() cast to int and filled by one read call; a
    		// 2048-byte file gives a 2048-byte array.
    		int byteSize = (int)file.length();
    		imgBuffer = new byte[byteSize];
    		inputs.read(imgBuffer);
    		inputs.close();
    		return imgBuffer;
    	} catch (FileNotFoundException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	} finally {
    		try {
    			if(inputs != null)
    				inputs.close();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
    	
    	// Reached only after an exception, so no partly filled buffer is given back.
    	return null;
    }
 
    /**
     * Keys RED, GREEN and BLUE must match those that spen_set_color_handler reads.
     */
    public void set_pen_color(int r,int g,int b){
    	Bundle bd = new Bundle();
		bd.putInt("RED", r);
		bd.putInt("GREEN", g);
		bd.putInt("BLUE", b);
		Message msg = new Message();
		msg.setData(bd);
    	spen_set_color_handler.sendMessage(msg);
    }
}
