/*
 * Runs a viewer activity on top of BluepinActivity, loading the native "bluepin" library when the
 * class initializes. Creation resolves the bundle location from the intent or a default, gives its
 * parent folder and name to NativeMethod, then posts the building of the GL and interface views.
 * Pause, resume and focus changes go to the GL view and sound manager. Leaving goes through
 * onBackPressed, which tears down views, native state and sound in order and then kills the
 * process.
 */
package Bluepin.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class BMA5 extends BluepinActivity {
	static Handler createhandler = null;

	static {
		System.loadLibrary("bluepin");// 加入libbluepin.so
	}

	private static final int HANDLER_SHOW_DIALOG = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkCashDir();
	}

	/**
	 * The status is set to container mode just before the switch, so this call sets isexit and
	 * falls into the download branch, which resolves the bundle path and starts window creation.
	 */
	public void checkCashDir() {
		isAppstatus = BMA5.CONTAINER_APP;
		switch (isAppstatus) {
		// SINGLE_APP
		case SINGLE_APP:
			FileWriteRead.assetsTosdcard(getApplicationContext(),
					"Phonics_PQR.bundle");
			FileWriteRead.aesstatus = true;
			File inF = getExternalCacheDir();
			NativeMethod.setAppinfo("USEAES", inF.getAbsolutePath().replace(
					"/mnt", ""), "Phonics_PQR.bundle");
			this.createWindows();
			break;
		// CONTAINER_APP
		case CONTAINER_APP:
			FileWriteRead.isexit = true;
			// falls through to DOWNLOAD_APP
		case DOWNLOAD_APP:{
			if (getIntent().getStringExtra("bundlename") != null && getIntent().getStringExtra("bundlename").length() > 0)
				FileWriteRead.BMA_PATH = getIntent().getExtras().getString("bundlename");
			else
				FileWriteRead.setBMA_PATH();
			if (FileWriteRead.BMA_PATH.endsWith("/")) {
				FileWriteRead.BMA_PATH = FileWriteRead.BMA_PATH.substring(0,FileWriteRead.BMA_PATH.length() - 1);
			}
			// Splits at the last slash: "/sdcard/books/Book1/" loses its trailing slash above and
			// gives name "Book1" and parent "/sdcard/books"; without that strip the name would be
			// empty.
			final String bundleName = FileWriteRead.BMA_PATH.substring(FileWriteRead.BMA_PATH.lastIndexOf("/") + 1,FileWriteRead.BMA_PATH.length());
			final String bundlePath = FileWriteRead.BMA_PATH.substring(0,FileWriteRead.BMA_PATH.length() - bundleName.length() - 1);
			FileWriteRead.aesstatus = true;
			NativeMethod.setAppinfo("USEAES", bundlePath.replace("/mnt", ""), bundleName);
			
			this.createWindows();
			break;
		}	
		}
		
		try {
			// Missing extras throw and leave videoseek unchanged; extras lacking "seek" give 0.
			FileWriteRead.videoseek = getIntent().getExtras().getInt("seek");
		} catch (Exception e) {
		}
	}

	// Builds the interface frame and the GL view container on the main frame
	public void createWindows() {
		final Activity bma = this;
		// The Handler belongs to the calling thread, the main thread during onCreate, so the views
		// are built after onCreate returns.
		final Handler hd = new Handler();
		hd.post(new Runnable() {
			public void run() {
				try {
					// 添加痕痕按鍵
					hssoundmanager.mainFrame.addView(
							InterfaceFrame
									.createinstance(getApplicationContext()), 0);
					Layout_sur = new FrameLayout(bma.getApplicationContext());
					mGLView = mGLSurfaceView;
					hssoundmanager.mGLView = mGLView;
					FrameLayout.LayoutParams mGLViewframeparam = new FrameLayout.LayoutParams(
							Math.round(GetSizeResolution.getinstance()
									.GetViewerWidth()), // width
							Math.round(GetSizeResolution.getinstance()
									.GetViewerHeight())); // height
					mGLViewframeparam.gravity = Gravity.CENTER;
					Layout_sur.addView((View) mGLView.getParent(),
							mGLViewframeparam);
					// Inserting at index 0 puts a view at the bottom of mainFrame's drawing order,
					// so the GL container sits beneath the interface frame.
					hssoundmanager.mainFrame.addView(Layout_sur, 0,
							new FrameLayout.LayoutParams(
									FrameLayout.LayoutParams.MATCH_PARENT,
									FrameLayout.LayoutParams.MATCH_PARENT));
					set_cameraView();
					FileWriteRead.Log("d", "cocos2d", "Layout_sur create!");
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(),
									"Viewer Create Error.", Toast.LENGTH_SHORT)
									.show();
						}
					});
					// The delayed back press then runs the normal exit path for the current mode.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							BMA5.this.onBackPressed();
						}
					}, 500);
				}
			}
		});
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (hssoundmanager != null) {
			hssoundmanager.pause();
		}
		if (mGLView != null) {
			mGLView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Resume goes through the focus handler, which restarts the GL view and sound only when
		// the GL view reports it is paused.
		onWindowFocusChanged(true);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus && mGLView != null && mGLView.isPause) {
			if (mGLView != null) {
				mGLView.onResume();
			}
			if (hssoundmanager != null) {
				hssoundmanager.resume();
			}

		}
	};

	// 顯示Splash畫面，釋放使用hssoundmanger、InterfaceFrame、Cocos2dxGLSurfaceView、NativeMethod
	public void purgeBluepinActivity() {
		// Each step has its own try so one failure does not skip the rest. The splash is added
		// first and removed last, nextPage runs before views are unbound, and native cleanup comes
		// before the sound manager purge.
		try {
			hssoundmanager.mainFrame
					.addView(Splash.getinstance(getApplicationContext()));
		} catch (Exception e) {
		}

		try {
			if (hssoundmanager != null) {
				hssoundmanager.nextPage();
			}
		} catch (Exception e) {
		}

		try {
			if (InterfaceFrame.getinstance() != null) {
				ViewUnbindHelper.unbindReferences(InterfaceFrame.getinstance());
			}

		} catch (Exception e) {
		}

		try {
			if (mGLView != null) {
				ViewUnbindHelper.unbindReferences(mGLView);
			}
			mGLView = null;
		} catch (Exception e) {
		}

		try {
			NativeMethod.nativefinish();
		} catch (Exception e) {
		}

		try {

			if (hssoundmanager != null) {
				hssoundmanager.purgeHSSoundManager();
			}
			hssoundmanager = null;
		} catch (Exception e) {
		}

		try {
			if (Splash.getinstance() != null) {
				Splash.getinstance().removeSplash();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		// In single and download modes the first back press only sets isexit and a later one
		// exits; container mode exits at once. Exiting purges, finishes and kills the process, and
		// every exception is swallowed.
		try {
			switch (isAppstatus) {
			case SINGLE_APP:
			case DOWNLOAD_APP:	
				if (FileWriteRead.isexit == false) {
					FileWriteRead.isexit = true;
				} else {
					this.moveTaskToBack(true);
					purgeBluepinActivity();
					finish();
					Process.killProcess(Process.myPid());
					isAppstatus = NONE;
					System.gc();
					super.onBackPressed();
				}
				break;
			case CONTAINER_APP:
				purgeBluepinActivity();
				try {
					this.finish();
				} catch (Exception e) {
				}
				Process.killProcess(Process.myPid());
				isAppstatus = NONE;
				System.gc();
				super.onBackPressed();
				break;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// ^=back key
		boolean ret = false;
		// Only key-down is acted on, so each press reaches onBackPressed once; key-up goes to the
		// default handling.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			this.onBackPressed();
			ret = true;
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	/**
	 * Copies a classloader resource to a temp file and loads it with System.load, returning false
	 * on any failure. The name splits at its last dot, so "libfoo.so" gives prefix "libfoo" and
	 * suffix ".so"; a name without a dot, or a prefix shorter than three characters, makes the
	 * temp file setup throw and yields false.
	 */
	static boolean load(String libname) {
		try {
			// find the file in the classloader
			ClassLoader cl = BMA5.class.getClassLoader();
			InputStream in = cl.getResourceAsStream(libname);
			if (in == null)
				throw new Exception("libname: " + libname + " not found");

			// store the file in a temporary location
			int i = libname.lastIndexOf('.');
			File tmplib = File.createTempFile(libname.substring(0, i),
					libname.substring(i));
			tmplib.deleteOnExit();
			OutputStream out = new FileOutputStream(tmplib);
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1)
				out.write(buf, 0, len);
			in.close();
			out.close();

			// load it!
			System.load(tmplib.getAbsolutePath());
			return true;
		} catch (Exception e) {
		}
		return false;
	}

}
