/*
 * Shows a full-screen frame with a VideoView_K that plays two intro files from /mnt/sdcard/, with
 * a Video_Control_Frame over it.
 */
package Bluepin.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class MovieActivity extends Activity {
	VideoView_K vdo;
	FrameLayout frame;
	String Filenames;
	String FolderName;
	ArrayList<String> Movie_FileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		frame = new FrameLayout(this);
		FrameLayout.LayoutParams frame_layoutParam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		frame.setLayoutParams(frame_layoutParam);
		setContentView(frame);

		Movie_FileName = new ArrayList<String>();
		Movie_FileName.add("/mnt/sdcard/kamy.mp4");
		vdo = new VideoView_K(this, "/mnt/sdcard/", "intro1.mp4,intro2.mp4");
		frame.addView(vdo);
		Video_Control_Frame vcf = new Video_Control_Frame(this, vdo);
		frame.addView(vcf);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The isFinish flag makes the encrypt-and-charge step run once: it runs here only if
		// playback has not already marked itself finished.
		if (!vdo.isFinish) {
			vdo.isFinish = true;
			vdo.FileEncrypt(vdo.video_Path);
			vdo.ReduceCoin();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
