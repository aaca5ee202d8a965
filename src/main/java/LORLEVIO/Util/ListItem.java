package LORLEVIO.Util;

/**
 * One row of RowScrollAdapter: its view type and the image path.
 */
public class ListItem {
	private int type;
	private String path;

	/**
	 * Both fields are fixed once built; a null path is not checked.
	 */
	public ListItem(int type, String path) {
		this.type = type;
		this.path = path;
	}

	public int getType() {
		return type;
	}

	public String getPath() {
		return path;
	}
}
