package camera_view;

import Bluepin.lib.AES;
import Bluepin.lib.NativeMethod;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Preview of the camera page. The camera facing cfacing is opened while the surface exists and
 * released when it goes, so removing the view frees the camera.
 */
public class cameraView extends SurfaceView implements SurfaceHolder.Callback {

	public Camera mCamera = null;
	public int cfacing;

	public cameraView(Context context, int facing) {
		super(context);
		cfacing = facing;
		getHolder().addCallback(this);
		// Push buffers were required by camera preview on old Android versions; later versions
		// ignore the setting.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			// Only the first camera with the wanted facing is tried. If none matches, mCamera
			// stays null and no preview starts.
			if (info.facing == cfacing) {
				try {
					mCamera = Camera.open(i);
					mCamera.setPreviewDisplay(holder);
				} catch (Exception e) {
				}
				break;
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mCamera != null)
			mCamera.startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			// The preview stops before release. mCamera is nulled so that surfaceChanged does
			// nothing afterwards, and getPicture fails into its catch.
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * Saves the shot as photo.png in the page folder and encrypts it to photode.png, the file the
	 * camera page checks, then has native show it as the page background.
	 */
	public void getPicture() {
		// A null camera, or takePicture failing while a shot is in progress, ends here without a
		// picture.
		try {
			mCamera.takePicture(null, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
					File photo = new File(NativeMethod.getCurrentPagePath(), "photo.png");
					try {
						FileOutputStream out = new FileOutputStream(photo);
						// The camera's bytes are decoded and written again as PNG. If decoding
						// gives null, the exception lands in the catch below.
						BitmapFactory.decodeByteArray(data, 0, data.length).compress(Bitmap.CompressFormat.PNG, 100, out);
						out.close();
					} catch (Exception e) {
						// Without the written file there is nothing to encrypt, and native is not
						// told.
						return;
					}
					AES.encryptFile(photo, "photo.png", "photode.png", true);
					NativeMethod.setphotobg();
				}
			});
		} catch (Exception e) {
		}
	}
}
