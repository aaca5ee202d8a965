/*
 * Value holder for one video entry: an index, a path, a separate video path and a file flag, all
 * set once in the constructor and read through getters.
 */
package LORLEVIO.Layer;

public class Video_info {

	private int index = 0;
	private String path = "";
	private boolean startVideo = false;
	private boolean isFile = false;
	private String mVideoPath = "";

	public Video_info(int index, String path,
			String videoPath, boolean isFile) {

		this.index = index;
		this.path = path;
		this.isFile = isFile;
		mVideoPath = videoPath;
	}

	public String getmVideoPath() {
		return mVideoPath;
	}
	
	public int getIndex() {
		return index;
	}

	public String getPath() {
		return path;
	}

	public boolean isFile() {
		return isFile;
	}

}
