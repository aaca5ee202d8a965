/*
 * Base activity that forces a fullscreen landscape window, records the display size and builds the
 * root mainFrame holding a splash view. It creates the shared sound manager once, as an anonymous
 * subclass whose page callbacks also post to Camera_Handler. The mode constants and the static
 * isAppstatus, set by subclasses, decide how startup and back presses behave there.
 */
package Bluepin.lib;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Debug;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.bma5.lib.Cocos2dxGLSurfaceView;

public class BluepinActivity extends NDKActivity {
	protected static final int CONTAINER_APP = 1;
	protected static final int SINGLE_APP = 0;
	protected static final int DOWNLOAD_APP = 2;
	protected static final int NONE = -1;
	/**
	 * Static, so the mode is shared by every instance for the life of the process.
	 */
	protected static int isAppstatus = SINGLE_APP;
	protected Cocos2dxGLSurfaceView mGLView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView, which runs further down.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		GetSizeResolution.getinstance().setDisplay(getWindowManager().getDefaultDisplay());
		WakeLockManager.createinsnace(this);
		// 移除場暑
		try {
			// Any existing splash instance is removed before a new one is added below; failures
			// here are ignored.
			InterfaceFrame.getinstance();
			if (Splash.getinstance() != null) {
				Splash.getinstance().removeSplash();
			}
		} catch (Exception e) {
		}
		// create a new SoundManager
		try {
			// The manager is built only when none exists, so a later activity reuses it, but
			// mainFrame is always replaced.
			if (hssoundmanager == null) {
				hssoundmanager = new HSSoundManager(getApplicationContext()) {
					public void nextPage() {
						super.nextPage();
						override_nextPage();
					}

					public void startPage(int PageNumber,int currentPage) {
						super.startPage(PageNumber, currentPage);
						override_startPage(PageNumber, currentPage);
					}
				};
			}
			// set mainFrame 顯示MainFrame
			FrameLayout.LayoutParams frameparam = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
			frameparam.gravity = Gravity.CENTER;
			hssoundmanager.mainFrame = new FrameLayout(getApplicationContext());
			hssoundmanager.mainFrame.setLayoutParams(frameparam);
			setContentView(hssoundmanager.mainFrame);
			// 初始化SplashScreen_View
			hssoundmanager.mainFrame.addView(Splash
					.getinstance(getApplicationContext()), 0);
			ReadPageInfo.ReadPageInfoNull();
		} catch (Exception e) {
			if (hssoundmanager.mainFrame != null) {
				ViewUnbindHelper.unbindReferences(hssoundmanager.mainFrame);
				hssoundmanager.mainFrame = null;
			}
		}
	}
    
	public void override_nextPage() {
		Camera_Handler.sendEmptyMessage(1);
	}

	/**
	 * nextPage always sends message 1, while startPage sends 0 only for page type 14, so leaving
	 * any page sends 1.
	 */
	public void override_startPage(int PageNumber, int currentPage) {
		if (NativeMethod.getCurrentPageType() == 14) {// Camera Page
			Camera_Handler.sendEmptyMessage(0);
		} else {
			Camera_Handler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * Logs Java heap figures and then native heap figures between two banner lines.
	 */
	public static void SHOW_MEMORYSIZE() {
		FileWriteRead.Log("i", "!",
				"----------------------< MemoryStatus >-------------------------");
		FileWriteRead.Log("i", "!", "< Runtime.freeMemory() >"
				+ java.lang.Runtime.getRuntime().freeMemory());
		FileWriteRead.Log("i", "!", "< Runtime.maxMemory() >"
				+ java.lang.Runtime.getRuntime().maxMemory());
		FileWriteRead.Log("i", "!", "< Runtime.totalMemory() >"
				+ java.lang.Runtime.getRuntime().totalMemory());
		
		FileWriteRead.Log("i", "!", "< Debug.getNativeHeapSize() >"
				+ Debug.getNativeHeapSize());
		FileWriteRead.Log("i", "!", "< Debug.getNativeHeapFreeSize() >"+ Debug.getNativeHeapFreeSize());
		FileWriteRead.Log("i", "!", "< Debug.getNativeHeapAllocatedSize() >"
				+ Debug.getNativeHeapAllocatedSize());
		FileWriteRead.Log("i", "!",
				"----------------------< MemoryStatus >-------------------------");
	}
}
