/*
 * Cocos2d screen that shows a two-part title bar and a back button, with a native WebView placed
 * in the shared Android frame beneath the title. The page number picks one of three modes, each
 * with its own title images and start URL. The web client swaps in a bundled asset page when
 * loading fails or does not finish within five seconds, and it turns mailto links into an email
 * chooser. The WebView is held on the BmaManager singleton.
 */
package LORLEVIO.Layer;

import LORLEVIO.Cocos2d_Modify.CCLayer_;
import LORLEVIO.GraphicUtil.BMAImgClass;
import LORLEVIO.Manager.BmaManager;
import LORLEVIO.Util.BmaPageOption;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.Tellavex.DreamWord.R;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;

public class WebViewLayer extends CCLayer_ implements CCLayer_.onPageFinalizeListener {
	
	@Override
	public boolean onCloasePopup() {
		return false;
	}

	public final static int WEBVIEW_QNA = 1000;
	public final static int WEBVIEW_MOREAPP = 1001;
	public final static int WEBVIEW_COUPON = 1002;
	public final static int COCOS2D_TAG_BACKGROUND = -1;
	String mode = null;
	String root = "Kambu_image/";
	//top
	String titlePath = null;
	String titlePath2 = null;
	//bottom
	String buttonPath = null;
	String webviewUrl = null;
	float rateHeight = 0;
	float rateWidth = 0;
	int titleHeight = 0;
	int webviewHeight = 0;
	
	/**
	 * Only the three WEBVIEW_ constants are recognised; any other number leaves mode, both title
	 * paths and the URL null.
	 */
	public WebViewLayer(int pageNum){
		if(pageNum==WEBVIEW_QNA){
			mode="Qna";
			titlePath = root+"_info1.png";
			titlePath2 = root+"_info2.png";
			webviewUrl = "file:///android_asset/web_linkage/eng/eng_qna_and.html";
		}
		else if(pageNum==WEBVIEW_MOREAPP){
			mode="Moreapp";
			titlePath = root+"_More-Apps1.png";
			titlePath2 = root+"_More-Apps2.png";
			webviewUrl = "file:///android_asset/web_linkage/and_bluepin.html";
		}
		//쿠폰
		else if(pageNum==WEBVIEW_COUPON){
			mode="coupon";
			titlePath = root+"bar3_r.png";
			titlePath2 = root+"bar3_l.png";
			webviewUrl = "https://www.studio.example/images/web_linkage/coupon/coupon_all.html";
		}
		
		
		// Scales a 1280x800 layout. On a 1920x1200 display titleHeight is round(101*1.5)=152 and
		// webviewHeight is 1200-152+round(15)=1063, so the web view overlaps the title bar by the
		// scaled 10 pixels.
		rateHeight = (float)BmaPageOption.getinstance().shareActivity.getWindowManager().getDefaultDisplay().getHeight()/(float)800;
		rateWidth = (float)BmaPageOption.getinstance().shareActivity.getWindowManager().getDefaultDisplay().getWidth()/(float)1280;
		
		titleHeight = Math.round(101*rateHeight);
		webviewHeight = BmaPageOption.getinstance().shareActivity.getWindowManager().getDefaultDisplay().getHeight() - titleHeight;
		webviewHeight = webviewHeight +Math.round(10*rateHeight);
		
		
		if (BmaManager.getInstance() != null)
			BmaManager.getInstance().pagelayer_ = this;
		//타이틀 기본 이미지
		CCLayer_ layer =  CCLayer_.create();
		// The left title half starts at x=0 and the right half at mid-screen, both at the top edge
		// once their anchors are set to the top-left corner below.
		CCSprite Background_Sprite = BMAImgClass.ImgLoad_Anchor_Start(titlePath,0,
				CCDirector.sharedDirector().winSize().height );
		CCSprite Background_Sprite2 = BMAImgClass.ImgLoad_Anchor_Start(titlePath2,
				CCDirector.sharedDirector().winSize().width/2,CCDirector.sharedDirector().winSize().height );
		layer.addChild(Background_Sprite);
		layer.addChild(Background_Sprite2);
		layer.setPosition(0, 0); // 부모Layer position set
		// Only the first sprite is checked; the anchors are set and the title layer is attached
		// just when it has loaded.
		if (Background_Sprite != null) {
			Background_Sprite.setAnchorPoint(0, 1);
			Background_Sprite2.setAnchorPoint(0, 1);
			this.addChild(layer, COCOS2D_TAG_BACKGROUND,COCOS2D_TAG_BACKGROUND);
		}
		
		CCMenu menu = CCMenu.menu();
		menu.setPosition(0, 0);
		this.addChild(menu,0,0);
		// The back button sits at (18,784) in design units. Its selector string must match the
		// public button_Callback method, which cocos2d calls by name.
		CCMenuItemImage back = BMAImgClass.itemLoad(
				root+"button1_18_16_img.png",
				root+"button2_18_16_img.png", 
				18, 784, 
				this,  "button_Callback");
		if(back!=null)
		menu.addChild(back);
		
		
		//html 오픈
		createWebview();
	}
	
	private void getTextSize(){
		DisplayMetrics metrics = new DisplayMetrics();
		BmaPageOption.getinstance().shareActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_HIGH:
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			break;
		case DisplayMetrics.DENSITY_LOW:
			break;
		default:
			break;
		}
	}
	public void createWebview(){
		getTextSize();
		BmaManager.getInstance().web = new WebView(	BmaManager.getInstance().getContext().getApplicationContext());
		
		
		// Width is the design width scaled to the screen, and left-bottom gravity pins the view
		// under the title bar.
		FrameLayout.LayoutParams Backparam = new FrameLayout.LayoutParams(Math.round(1280*rateWidth)
				,webviewHeight);
		Backparam.gravity = Gravity.LEFT|Gravity.BOTTOM;
		BmaManager.getInstance().web.setLayoutParams(Backparam);
		BmaManager.getInstance().web.getSettings().setJavaScriptEnabled( true );     
		BmaManager.getInstance().web.setWebViewClient( new MyWebViewClient());
		BmaManager.getInstance().web.loadUrl( webviewUrl );
		
		
		WindowManager wm = (WindowManager)BmaPageOption.getinstance().shareActivity.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Larger text is applied only on screens wider than 1200 pixels with medium density; other
		// densities keep the default size.
		if(width > 1200){
			DisplayMetrics metrics = new DisplayMetrics();
			BmaPageOption.getinstance().shareActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
			switch (metrics.densityDpi) {
			case DisplayMetrics.DENSITY_HIGH:
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				WebSettings webSettings = BmaManager.getInstance().web.getSettings();
				webSettings.setTextSize(WebSettings.TextSize.LARGER);
				break;
			case DisplayMetrics.DENSITY_LOW:
				break;
			default:
				break;
			}
		}
		
		// Pages that declare no charset are decoded as EUC-KR.
		BmaManager.getInstance().web.getSettings().setDefaultTextEncodingName("euc-kr");     
		BmaManager.getInstance().web.setScrollbarFadingEnabled(true);
		BmaManager.getInstance().web.getSettings().setUseWideViewPort(true);
		BmaManager.getInstance().web.setInitialScale(1);
		// Added to the manager's shared frame, so the view sits in the Android view hierarchy
		// rather than inside this layer.
		BmaManager.frame.addView(BmaManager.getInstance().web);
	}

	
	public void button_Callback(Object sender)
	{
		BmaManager.getInstance().webviewHandler.sendEmptyMessage(0);
	 BmaManager.getInstance().GoPrevWnd();
	}
	
	/**
	 * timeout starts true and is cleared by the first finished page. myHandler is created once, so
	 * only the first onPageStarted of this client schedules the five-second fallback.
	 */
	public class MyWebViewClient extends WebViewClient {
		boolean timeout = true;
		 Handler myHandler = null;
		 
	      @Override
	      public void onReceivedError(WebView view, int errorCode,
	            String description, String failingUrl) {
	         super.onReceivedError(view, errorCode, description, failingUrl);
	         	// Reloads the bundled page for the current mode. For coupon this is a local asset
	         	// in place of the remote https start page; for Qna it is the start page itself.
	         	if(mode.equals("Qna")){
	         		view.loadUrl( "file:///android_asset/web_linkage/eng/eng_qna_and.html" ); 
	         	}else if(mode.equals("Moreapp")){
	         		view.loadUrl( "file:///android_asset/web_linkage/and_bluepin.html" ); 
	         	}else if(mode.equals("coupon")){
		         		view.loadUrl( "file:///android_asset/web_linkage/coupon/coupon_all.html" ); 
	         	}
	      }

		@Override

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// This method consumes any URL containing mailto: or mailTo:. It strips every such
			// prefix to leave the address, opens an ACTION_SEND chooser, and returns true so the
			// WebView does not load the URL. Other URLs go to the default client behaviour.
			boolean result = true;
			if (url.contains("mailTo:") || url.contains("mailto:")) {
				url = url.replace("mailto:", "").replace("mailTo:", "");

				String title = null;
				String text = null;

				Intent i = new Intent(android.content.Intent.ACTION_SEND);
				i.setType("plain/text");
				i.putExtra(android.content.Intent.EXTRA_EMAIL,
						new String[] { url });
				String deviceName = android.os.Build.DEVICE.toUpperCase();
				String OS = android.os.Build.VERSION.RELEASE;
				String Appname = "";
				Appname = BmaPageOption.getinstance().shareActivity
							.getString(R.string.app_name);
				title = "Questions about '" + Appname + "'";
				i.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
				// The body starts with three blank lines, followed by the app name, the
				// upper-cased device name and the OS release, with Korean labels.
				text = "\n\n\n어플리케이션 : " + Appname + "\n디바이스 정보 : "
						+ deviceName + " , " + "OS : " + OS;
				i.putExtra(android.content.Intent.EXTRA_TEXT, text);

				BmaPageOption.getinstance().shareActivity.startActivity(Intent
						.createChooser(i, "편지 쓰기"));
			} else {
				result = super.shouldOverrideUrlLoading(view, url);
			}
			return result;
		}

		@Override
		public void onPageStarted(final WebView web, String url, Bitmap favicon) {
	
			try {
				// falls back to the bundled page if loading has not finished after 5 seconds
				final Runnable run = new Runnable() {
					public void run() {
						try {
							// Once any page has finished, timeout is false and the fallback does
							// nothing. The reload it triggers calls onPageStarted again but cannot
							// reschedule, because myHandler is already set.
							if (timeout) {
								if(mode.equals("Qna")){
									web.loadUrl( "file:///android_asset/web_linkage/eng/eng_qna_and.html" ); 
				         		}else if(mode.equals("Moreapp")){
				         			web.loadUrl( "file:///android_asset/web_linkage/and_bluepin.html" ); 
				         		}else if(mode.equals("coupon")){
				         			web.loadUrl( "file:///android_asset/web_linkage/coupon/coupon_all.html" ); 
				         		}
							}
							
						} catch (Exception e) {

						}
					}};
					if (myHandler == null) {
						myHandler = new Handler();
						myHandler.postDelayed(run, 5000);
					}

			} catch (Exception e) {

			}

		}
		@Override
		public void onPageFinished(WebView view, String url) {

			timeout = false;
		}
		

	}

	@Override
	public void onPageFinalize() {
		// Sends the same empty message to webviewHandler as the back button, but does not
		// navigate.
		BmaManager.getInstance().webviewHandler.sendEmptyMessage(0);
	
	}
}
