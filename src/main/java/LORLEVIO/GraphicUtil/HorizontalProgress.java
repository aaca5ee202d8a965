package LORLEVIO.GraphicUtil;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * Horizontal bar showing a percent; setPos may be called from the download thread.
 */
public class HorizontalProgress extends ProgressBar {

	public HorizontalProgress(Context context) {
		super(context, null, android.R.attr.progressBarStyleHorizontal);
		// With a maximum of 100, setPos takes a percent from 0 to 100.
		setMax(100);
	}

	public void setPos(int pos) {
		setProgress(pos);
	}
}
