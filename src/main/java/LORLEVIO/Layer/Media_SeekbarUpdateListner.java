package LORLEVIO.Layer;

/**
 * Called as playback advances with the current and total time in seconds.
 */
public interface Media_SeekbarUpdateListner {

	/**************************************************************************
 	 * Function : SeekbarUpdate																			 *
 	 * Note	: 미디어 상태에 따른 seekbar변경 배치 							  									 *
	 *************************************************************************/
	public void SeekbarUpdate(int nowSecond, int totalSecond);
	
}
