/*
 * Contract a media layer implements so that a seek bar can forward its touch began, moved and
 * ended events. Each event carries the touch x position and a seek-touch flag. The bar also
 * reports screen size mode changes as an integer.
 */
package LORLEVIO.Layer;

public interface Media_SeekbarTouchUpdateListner {

	/**************************************************************************
 	 * Function : Media_Seekbar_ccTouches																			 *
 	 * Note	: seekbar 터치 처리 							  									 *
	 *************************************************************************/
	public boolean Media_Seekbar_ccTouchesBegan(float x, boolean is_seek_touch);
	public boolean Media_Seekbar_ccTouchesEnded(float x, boolean is_seek_touch);
	public boolean Media_Seekbar_ccTouchesMoved(float x,  boolean is_seek_touch);
	/**************************************************************************
 	 * Function : Media_Screen_Size_Change																			 *
 	 * Note	: 스크린 사이즈 유형변경																									 *
	 *************************************************************************/
	public void Media_Screen_Size_Change(int size);
	

	
}
