/*
 * Callback that receives a list of video entries and an integer state.
 */
package LORLEVIO.Layer;

import java.util.ArrayList;

public interface ImgeChangeListner {

	public void setImageChange(ArrayList<Video_info> vinfo, int state);
	
}
