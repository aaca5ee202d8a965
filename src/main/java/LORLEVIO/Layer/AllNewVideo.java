/*
 * Cocos2d layer that places a native VideoView with playback controls over the game and starts a
 * fixed local video file as soon as the layer is built. The view is stored on the BmaManager
 * singleton and attached to its shared frame, so it lives in the Android view hierarchy rather
 * than in the cocos2d scene. The back callback signals the manager's webviewHandler and then calls
 * GoPrevWnd.
 */
package LORLEVIO.Layer;

import LORLEVIO.Manager.BmaManager;
import LORLEVIO.Util.BmaPageOption;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import org.cocos2d.layers.CCLayer;

public class AllNewVideo extends CCLayer{
	public final static int WEBVIEW_QNA = 1000;
	public final static int WEBVIEW_MOREAPP = 1001;
	public final static int WEBVIEW_COUPON = 1002;
	public final static int COCOS2D_TAG_BACKGROUND = -1;
	String mode = null;
	String root = "Kambu_image/";
	float rateHeight = 0;
	float rateWidth = 0;
	int titleHeight = 0;
	int webviewHeight = 0;
	
	public AllNewVideo(int pageNum){
		
		// Scale factors are taken against a 1280x800 design size. On a 1920x1200 display
		// rateHeight is 1.5, titleHeight is round(151.5)=152 and webviewHeight is
		// 1200-152+round(15)=1063.
		rateHeight = (float)BmaPageOption.getinstance().shareActivity.getWindowManager().getDefaultDisplay().getHeight()/(float)800;
		rateWidth = (float)BmaPageOption.getinstance().shareActivity.getWindowManager().getDefaultDisplay().getWidth()/(float)1280;
		
		titleHeight = Math.round(101*rateHeight);
		webviewHeight = BmaPageOption.getinstance().shareActivity.getWindowManager().getDefaultDisplay().getHeight() - titleHeight;
		webviewHeight = webviewHeight +Math.round(10*rateHeight);
		createWebview();
		
	}
	public void createWebview(){
		
		BmaManager.getInstance().video = new VideoView( BmaManager.getInstance().getContext().getApplicationContext() );
		
		FrameLayout.LayoutParams Backparam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT
				,FrameLayout.LayoutParams.FILL_PARENT);
		Backparam.gravity = Gravity.CENTER;
		BmaManager.getInstance().video.setLayoutParams(Backparam);
		

		MediaController controller = new MediaController(BmaManager.getInstance().getContext());
		controller.setAnchorView(BmaManager.getInstance().video);
		controller.setMediaPlayer(BmaManager.getInstance().video);
		BmaManager.getInstance().video.setMediaController(controller);
		
		BmaManager.getInstance().video.setVideoPath("/sdcard/kamy.mp4");
		
		BmaManager.frame.addView(BmaManager.getInstance().video);
        
    	BmaManager.getInstance().video.start();
	}

	
	public void button_Callback(Object sender)
	{
		BmaManager.getInstance().webviewHandler.sendEmptyMessage(0);
	 BmaManager.getInstance().GoPrevWnd();
	}
	
	
}
