/*
 * Cocos2d layer that, when constructed, posts a message carrying itself to the container
 * activity's main handler, so the activity side receives the layer. The shared activity must be a
 * ContainerActivity or the cast fails.
 */
package LORLEVIO.Layer;

import LORLEVIO.Util.BmaPageOption;

import android.os.Message;

import taltemex.cont.tao_eng.ContainerActivity;

import org.cocos2d.layers.CCLayer;

public class  Media_Video extends CCLayer{
	private final int MOVIE_START=0;
	private final int MOVIE_STOP=1;
	private final int PLAY_START=2;
	private final int PLAY_PAUSE=3;
	
	private ContainerActivity containerActivity = null;
	private Media_Video media_video = null;
	
	public Media_SeekbarTouchUpdateListner Media_TouchListner=null;
	public Media_Video(int pageNum) 
	{
		media_video = this;
		containerActivity=(ContainerActivity)BmaPageOption.getinstance().shareActivity;
		
		Message msg =Message.obtain(containerActivity.mainHandler,MOVIE_START, media_video);
		containerActivity.mainHandler.sendMessage(msg);
		
	}
	
	
}
