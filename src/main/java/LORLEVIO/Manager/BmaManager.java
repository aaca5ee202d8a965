/*
 * Runs a cocos2d GL surface as one shared viewer that builds and swaps page scenes. The
 * constructor sets up the shared director and several Handlers. Page changes go through SetCurWnd
 * or GoPrevWnd, which post the page number to switchHandler. That handler releases sound,
 * finalizes the old page, stores the number in BmaPageOption.PageNumber and calls SwitchPage,
 * which builds a scene and shows it through Transition. A history list of page numbers backs
 * GoPrevWnd; other handlers detach the web view, add a page effect's video once the surface
 * exists, and finish the activity. purgeBmaManager resets parsed data and drops the singleton so
 * the next getInstance(Context) builds a fresh viewer.
 */
package LORLEVIO.Manager;

import LORLEVIO.Cocos2d_Modify.CCLayer_;
import LORLEVIO.GraphicUtil.VideoView_;
import LORLEVIO.Layer.Media_Video;
import LORLEVIO.Layer.PageLayer;
import LORLEVIO.Layer.WebViewLayer;
import LORLEVIO.Parser.BMA_data;
import LORLEVIO.Util.BmaPageOption;
import LORLEVIO.Util.FileWriteRead;
import LORLEVIO.Util.SoundManager;
import Bluepin.lib.ViewUnbindHelper;

import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.transitions.CCCrossFadeTransition;
import org.cocos2d.transitions.CCFadeBLTransition;
import org.cocos2d.transitions.CCFadeDownTransition;
import org.cocos2d.transitions.CCFadeTRTransition;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.transitions.CCFadeUpTransition;
import org.cocos2d.transitions.CCFlipAngularTransition;
import org.cocos2d.transitions.CCFlipXTransition;
import org.cocos2d.transitions.CCFlipYTransition;
import org.cocos2d.transitions.CCJumpZoomTransition;
import org.cocos2d.transitions.CCMoveInBTransition;
import org.cocos2d.transitions.CCMoveInLTransition;
import org.cocos2d.transitions.CCMoveInRTransition;
import org.cocos2d.transitions.CCMoveInTTransition;
import org.cocos2d.transitions.CCPageTurnTransition;
import org.cocos2d.transitions.CCRadialCCWTransition;
import org.cocos2d.transitions.CCRadialCWTransition;
import org.cocos2d.transitions.CCRotoZoomTransition;
import org.cocos2d.transitions.CCShrinkGrowTransition;
import org.cocos2d.transitions.CCSlideInBTransition;
import org.cocos2d.transitions.CCSlideInLTransition;
import org.cocos2d.transitions.CCSlideInRTransition;
import org.cocos2d.transitions.CCSlideInTTransition;
import org.cocos2d.transitions.CCSplitColsTransition;
import org.cocos2d.transitions.CCSplitRowsTransition;
import org.cocos2d.transitions.CCTurnOffTilesTransition;
import org.cocos2d.transitions.CCZoomFlipAngularTransition;
import org.cocos2d.transitions.CCZoomFlipXTransition;
import org.cocos2d.transitions.CCZoomFlipYTransition;
import org.cocos2d.types.ccColor3B;

/**
 * The director draws into this view; as an onViewFocusChangedListener it rebuilds the current page
 * when focus comes back.
 */
public class BmaManager extends CCGLSurfaceView implements onViewFocusChangedListener {

	/* SINGLETON */
	private static BmaManager singleton = null; // Singleton, Viewer 종료시 null로 set 해 주어야 한다.
	/**
	 * Static container that movieHandler adds video views to and webviewHandler removes the web
	 * view from; this class never assigns it, so it must be set before those handlers run.
	 */
	public static FrameLayout frame = null;
	private BMA_data.page_class page = null;
	/**
	 * Public and set to null by CCScene_.onEnterTransitionDidFinish once the first scene has
	 * appeared.
	 */
	public Handler startHandler = null;
	private Handler switchHandler = null;
	private Handler activityFinishHandler = null;
	/**
	 * Never assigned in this class; movieHandler writes its videoview_ and purgeBmaManager
	 * finalizes it, so both need it non-null.
	 */
	public PageLayer pagelayer = null; // 페이지 클래스 선언
	/**
	 * If set, its onPageFinalize runs before every page switch so the outgoing page can release
	 * its resources.
	 */
	public CCLayer_.onPageFinalizeListener pagelayer_ = null;
	/**
	 * The last element is the page on screen; SetCurWnd appends and GoPrevWnd pops, and duplicates
	 * are kept.
	 */
	private ArrayList<Integer> history = new ArrayList<Integer>(); // 페이지 이력 관리자

	/* BMA_XML Parsing Class */
	public BMA_data bma = null;

	/* Media */
	public SoundManager soundManager = null;

	/* WebView */
	public WebView web = null;

	/* VideoView */
	public VideoView video = null;

	/* Handler */
	public Handler webviewHandler = null;
	private Handler movieHandler = null;

	/* In-app purchase state */
	public final int INAPP_NOT_Purchased = -1;
	public final int INAPP_Purchased = 0;

	/**
	 * Private, so instances come only from getInstance(Context). Handlers made with the
	 * no-argument constructor bind to the looper of the thread running this constructor, so every
	 * handler below runs its work on that thread.
	 */
	private BmaManager(Context context) {
		super(context);
		// The activity is taken from BmaPageOption only when the director has none yet, so an
		// existing one is kept.
		if (CCDirector.theApp == null)
			CCDirector.theApp = BmaPageOption.getinstance().shareActivity;
		CCDirector.sharedDirector().attachInView(this);
		// Fixes the logical screen at 1280 by 800 in portrait, with a frame interval of 1/60,
		// about 0.0167 seconds.
		CCDirector.sharedDirector().setScreenSize(1280f, 800f);
		CCDirector.sharedDirector().setLandscape(false);
		CCDirector.sharedDirector().setAnimationInterval(1f / 60f);

		startHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Clears parsed data so page 0 is built from a fresh parse.
				BMA_data.reset();
				BmaManager ins = getInstance();
				BmaPageOption.PageNumber = 0;
				// With addHistory true, history starts as [0] and page 0 becomes the bottom entry
				// GoPrevWnd cannot pop.
				ins.SetCurWnd(BmaPageOption.PageNumber, true);
			}
		};

		if (switchHandler == null) {
			switchHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					try {
						// When background sound is on only the media player is released; otherwise
						// the whole sound manager is purged.
						if ( SoundManager.getinstance().background_sound_state ) {
							SoundManager.getinstance().releaseMediaPlayer();
						}else if ( SoundManager.getinstance().background_sound_state == false ) {
							SoundManager.getinstance().purgeSoundManager();
						}
						// The old page is finalized before the new scene is built, so the two
						// pages' resources are not held at once by this step.
						if (pagelayer_ != null)
							pagelayer_.onPageFinalize();
						// msg.what carries the page number; it is stored globally before
						// SwitchPage so the new layers can read it.
						BmaPageOption.PageNumber = msg.what;
						SwitchPage(BmaPageOption.PageNumber);

						// Runs after the new scene is built, so only textures no page still
						// references are removed.
						CCTextureCache.sharedTextureCache()
								.removeUnusedTextures();
					} catch (Exception e) { }
					System.gc();
				}
			};
		}

		webviewHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(web == null)
					System.gc();
				else {
					try {
						// References held by the web view are unbound before it is removed from
						// frame and dropped.
						ViewUnbindHelper.unbindReferences(web);
						frame.removeView(web);
						web = null;
						System.gc();
					} catch(Exception e) { }
				}
			}
		};

		// msg.what is the index of the video effect on the current page.
		movieHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Looks up effect number msg.what among the effects of the page now on screen.
				BMA_data.effect_class e = BmaPageOption.getPage_class(BmaPageOption.PageNumber).getEffects().getEffect(msg.what);
				// Position and size come from the effect's movie rectangle, cast to int so
				// fractions are dropped (12.7 becomes 12). The path joins the page folder, the
				// effect folder and the file name with nothing added between them.
				pagelayer.videoview_ = new VideoView_(getContext(), (int) e.getVideo_Mov().getX(), (int) e.getVideo_Mov().getOriginY(),
						(int) e.getVideo_Mov().getWidth(), (int) e.getVideo_Mov().getHeight(), BmaPageOption.getPage(BmaPageOption.PageNumber)
						+ e.getFolder_Name() + e.getVideo_Mov().getFileName(), e.getSubcase_Type(), e.getNon_Repeat_Mode(), e.getAuto_Page());
				// Added last, so the video sits above the frame's other children.
				frame.addView(pagelayer.videoview_);
			}
		};

		// Tears down in order: sound is purged with any failure ignored, the director ends, and
		// the activity finishes if one is shared.
		activityFinishHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					SoundManager.getinstance().purgeSoundManager();
				} catch(Exception e) {

				}
				CCDirector.sharedDirector().end();
				if (BmaPageOption.getinstance().shareActivity != null) {
					BmaPageOption.getinstance().shareActivity.finish();
				}
			}
		};
		// Posted rather than called, so the page opens after this constructor returns and
		// singleton is assigned, which lets getInstance() inside the handler return this object.
		startHandler.sendEmptyMessage(0);
	}

	/**
	 * Set once the GL surface exists and never reset in this class; sendmovieHandlerMsg polls it
	 * from another thread.
	 */
	boolean issurfaceCreated = false;

	/**
	 * 콜백실행 된 후 호출.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The superclass sets up the surface before the flag is raised, so waiters see it only
		// after setup.
		super.surfaceCreated(holder);
		Log.d("BmaManager", "surfaceCreated is Success");
		issurfaceCreated = true;
	}

	private boolean getIsSurfaceCreated() {
		return issurfaceCreated;
	}

	/**
	 * Remove All Manager and Layers
	 */
	public static void purgeBmaManager() {
		// Clears parsed data and the page number, removes temporary files, finalizes the page
		// layer if any, unbinds the shared frame, drops the singleton and ends the director; the
		// instance's history goes with the singleton.
		BMA_data.reset();
		BmaPageOption.PageNumber = 0;
		FileWriteRead.removeTempFile();

		if (singleton != null && singleton.pagelayer != null) {
			singleton.pagelayer.finalize();
		}
		ViewUnbindHelper.unbindReferences(BmaPageOption.getinstance().shareFrame);
		singleton = null;
		CCDirector.sharedDirector().end();
	}

	/**
	 * Create singleton
	 */
	public static BmaManager getInstance(Context context) {
		// Creates on the first call only; later calls ignore context and return the existing
		// viewer.
		if (singleton == null) {
			singleton = new BmaManager(context);
		}
		return singleton;
	}

	/**
	 * Get singleton or null
	 */
	public static BmaManager getInstance() {
		return singleton;
	}

	/**
	 * Set Current Page
	 */
	public void SetCurWnd(int pageNum, boolean addHistory) {
		// The assert only runs when assertions are enabled; history is set at construction and
		// never reassigned.
		assert history != null : "History Is null";
		// Pass false to rebuild a page already on history, as the focus callbacks do.
		if (addHistory) {
			// Duplicates are kept: SetCurWnd(3, true) twice gives [..., 3, 3], and one GoPrevWnd
			// then shows page 3 again.
			history.add(new Integer(pageNum));
		}
		SwitchPageHandler(pageNum);
	}

	// Go Previous Page
	public void GoPrevWnd() {
		assert history != null : "History Is null";

		// Drop the current page and show the one before it
		if (history.size() > 1) {
			// With history [0, 2, 4] this drops 4 and shows 2, leaving [0, 2]; with one entry
			// nothing happens.
			history.remove(history.size() - 1);

			int pageNum = history.get(history.size() - 1);
			// The earlier page is shown without being added again, since it is already the last
			// entry.
			SwitchPageHandler(pageNum);
		}
	}

	// Page Switching Start.
	private void SwitchPageHandler(int pageNum) {
		// Posting defers the switch to switchHandler's looper, with the page number carried in
		// msg.what.
		switchHandler.sendEmptyMessage(pageNum);
	}

	@Override
	public void onViewFocusChanged(boolean hasFocus) {
		// Each time the view regains focus while its parent is visible, the current page is
		// rebuilt; it is already on the history.
		if (((View) getParent()).getVisibility() == View.VISIBLE && hasFocus) {
			// The parent must be a View, or the cast fails; the page is rebuilt without a new
			// history entry.
			SetCurWnd(BmaPageOption.PageNumber, false);
		}
	}

	/**
	 * Stays false until the window first gains focus.
	 */
	private boolean hadWindowFocus = false;

	// The first focus comes with page 0, which startHandler already builds.
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// First call with true: the flag is false so nothing is forwarded, then it becomes true.
		// Later calls are forwarded, and a loss of focus passes false, which onViewFocusChanged
		// ignores. A false before any true leaves the flag false.
		if (hadWindowFocus)
			onViewFocusChanged(hasWindowFocus);
		hadWindowFocus |= hasWindowFocus;
	}

	/**
	 * 페이지 전환 함수. pageNum 에 해당하는 페이지 객체 재생성.
	 * */
	private void SwitchPage(int pageNum) {
		// Pages 0 to 4 get a PageLayer, 5 a Media_Video and 1000 to 1002 a WebViewLayer; any other
		// number yields an empty scene that is still shown.
		CCScene_ scene = CCScene_.create();

		switch (pageNum) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
			scene.addChild(new PageLayer(pageNum));
			break;
		case 5:
			scene.addChild(new Media_Video(pageNum));
			break;
		case 1000:
		case 1001:
		case 1002:
			scene.addChild(new WebViewLayer(pageNum));
			break;
		}

		// Logs heap figures after the new layer is built, while the old scene may still be held.
		SHOW_MEMORYSIZE();

		// The name is "MoveInLTransition"; upper-cased it matches no earlier test in Transition
		// and does contain "MOVEINL", so a zero-length MoveInL transition is used.
		Transition(scene, Transition_class.MoveInLTransition.class.getSimpleName(), 0f);
	}

	/**
	 * 데이터 파싱이 완료 되었는가? 무조건 읽으려고 시도한다.
	 */
	public boolean Check_Parsing_Complate(int pageNum) {
		// Returns false only when the page has a non-empty background image name and pageNum is
		// below page count plus interaction count; any exception, such as a missing page, returns
		// true. With counts 5 and 3, page 7 with an image gives false and page 8 gives true.
		boolean Chk = true;
		try {
			int len = BmaPageOption.getPage_class(pageNum).getBckground_Img().getFileName().length();
			if(len > 0) {
				if(pageNum < (BMA_data.getInstance().getPage_Count() + BMA_data.getInstance().getInteraction_Count()))
					Chk = false;
			}
		} catch (Exception e) {
			Chk = true;
		}
		return Chk;
	}

	/**
	 * Logs Java heap and native heap figures under the tag "!" for checking memory after a page
	 * switch.
	 */
	public static void SHOW_MEMORYSIZE() {
		Log.i("!", "----------------------< MemoryStatus >-------------------------");
		Log.i("!", "< Runtime.freeMemory() >" + Runtime.getRuntime().freeMemory());
		Log.i("!", "< Runtime.maxMemory() >" + Runtime.getRuntime().maxMemory());
		Log.i("!", "< Runtime.totalMemory() >" + Runtime.getRuntime().totalMemory());
		Log.i("!", "< Debug.getNativeHeapSize() >" + Debug.getNativeHeapSize());
		Log.i("!", "< Debug.getNativeHeapFreeSize() >" + Debug.getNativeHeapFreeSize());
		Log.i("!", "< Debug.getNativeHeapAllocatedSize() >" + Debug.getNativeHeapAllocatedSize());
		Log.i("!", "----------------------< MemoryStatus >-------------------------");
	}

	/**
	 * Tests are substring matches in order, so the longer names FADETR, FADEBL and FADEWHITE are
	 * checked before plain FADE, which they contain. A name that matches none falls back to
	 * PageTransitionForward.
	 */
	private void Transition(CCScene scene, String transition, float time) {
		try {
			Constructor<?> c = null;
			String Tran = transition.toUpperCase();
			if ( Tran.contains("CROSSFADE") )
				c = Transition_class.FadeTransition.class.getConstructor(float.class, CCScene.class);
			else if ( Tran.contains("PAGETRANSITIONFORWARD") )
				c = Transition_class.PageTransitionForward.class.getConstructor(float.class, CCScene.class);
			else if ( Tran.contains("PAGETRANSITIONBACKWARD") )
				c = Transition_class.PageTransitionBackward.class.getConstructor(float.class, CCScene.class);
			else if ( Tran.contains("FADETR") )
				c = Transition_class.FadeTRTransition.class.getConstructor(float.class, CCScene.class);
			else if ( Tran.contains("FADEBL") )
				c = Transition_class.FadeBLTransition.class.getConstructor(float.class, CCScene.class);
			else if ( Tran.contains("FADEWHITE") )
				c = Transition_class.FadeWhiteTransition.class.getConstructor(float.class, CCScene.class);
			else if ( Tran.contains("FADE") )
				c = Transition_class.FadeTransition.class.getConstructor(float.class, CCScene.class);
			else if ( Tran.contains("MOVEINL") )
				c = Transition_class.MoveInLTransition.class.getConstructor(float.class, CCScene.class);
			else if ( Tran.contains("MOVEINR") )
				c = Transition_class.MoveInRTransition.class.getConstructor(float.class, CCScene.class);
			else if ( Tran.contains("SLIDEINL") )
				c = Transition_class.SlideInLTransition.class.getConstructor(float.class, CCScene.class);
			else if ( Tran.contains("SLIDEINR") )
				c = Transition_class.SlideInRTransition.class.getConstructor(float.class, CCScene.class);
			else c = Transition_class.PageTransitionForward.class.getConstructor(float.class, CCScene.class);

			// With no running scene, as on the first page, the scene is shown directly without a
			// transition; otherwise it is wrapped and replaces the running one.
			if (null != c && CCDirector.sharedDirector().getRunningScene() != null) {
				// The arguments match the (float, CCScene) constructor, with time boxed to a Float
				// for the reflective call.
				CCScene s = (CCScene) c.newInstance(time, scene);
				CCDirector.sharedDirector().replaceScene(s);
			} else
				CCDirector.sharedDirector().runWithScene(scene);
		} catch (Exception e) {
			// Any reflection or director failure is logged and the new scene is not shown.
			e.printStackTrace();
			Log.d("BmaManager", "Transition is Error : " + e.getMessage());
		}
	}
	
	public void viwerfinish() {
		// Posts rather than tearing down directly, so the teardown runs on activityFinishHandler's
		// looper thread.
		activityFinishHandler.sendEmptyMessage(0);
	}

	/**
	 * The started thread loops until surfaceCreated has set issurfaceCreated, then has the video
	 * of effect what built on the UI thread.
	 */
	public void sendmovieHandlerMsg(final int what) {
		// Busy-waits until the GL surface has been created
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Keeps polling until surfaceCreated has run on another thread.
				while (true) {
					if (getIsSurfaceCreated() == true)
						break;
				}
				// Posting hands the view creation to movieHandler's thread, because views may only
				// be added on the thread that owns them.
				movieHandler.sendEmptyMessage(what);
			}
		}).start();
	}
	
	/** CCScene */
	static class CCScene_ extends CCScene {
		/**
		 * Routes to create, so CCScene_.node() also yields a CCScene_ rather than a plain CCScene.
		 */
		public static CCScene node() {
			return create();
		}
		
		/**
		 * node and create both return a new CCScene_, so every page scene gets the splash and
		 * start-up handling above.
		 */
		public static CCScene_ create() {
			return new CCScene_();
		}
		
		/**
		 * called when the scene shows on the screen.
		 */
		@Override
		public void onEnterTransitionDidFinish() {
			// Needs a live singleton, since getInstance() is dereferenced; after super runs,
			// startHandler is dropped, memory is collected and the splash is removed if shown.
			super.onEnterTransitionDidFinish();
			Log.d("BmaManager", "onEnterTransitionDidFinish is called" );
			if (getInstance().startHandler != null)
				getInstance().startHandler = null;
			System.gc();
			if ( BmaPageOption.getinstance().shareSplash != null )
				BmaPageOption.getinstance().shareSplash.removeSplash();
		}
	}
	
	/** Transition Classes */
	static class Transition_class {
		/** CCCrossFadeTransition */
		static class CrossFadeTransition extends CCCrossFadeTransition {
			/**
			 * Each nested class keeps a (float, CCScene) constructor so Transition can find it
			 * with getConstructor(float.class, CCScene.class); the overrides only call the
			 * superclass.
			 */
			public CrossFadeTransition(float time, CCScene scene) {
				super(time, scene);
			}
			
			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();
			}
		}
		
		/** CCFadeBLTransition */
		static class FadeBLTransition extends CCFadeBLTransition {
			/**
			 * Transition selects this one for names containing "FADEBL".
			 */
			public FadeBLTransition(float time, CCScene scene) {
				super(time, scene);
			}
			
			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();	
			}
		}
		
		/** CCFadeDownTransition */
		static class FadeDownTransition extends CCFadeDownTransition {
			public FadeDownTransition(float time, CCScene scene) {
				super(time, scene);
			}
			
			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();
			}
		}
		
		/** CCFadeTRTransition */
		static class FadeTRTransition extends CCFadeTRTransition {
			/**
			 * Transition selects this one for names containing "FADETR".
			 */
			public FadeTRTransition(float time, CCScene scene) {
				super(time, scene);
			}
			
			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();
			}
		}
		
		/** CCFadeTransition */
		static class FadeTransition extends CCFadeTransition {
			public FadeTransition(float time, CCScene scene) {
				// Passes white as the fade color, the same as FadeWhiteTransition; Transition
				// builds this class for names containing "CROSSFADE" or a plain "FADE".
				super(time, scene, ccColor3B.ccWHITE);
			}

			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();
			}
		}
		
		/** CCFadeUpTransition */
		static class FadeUpTransition extends CCFadeUpTransition {
			public FadeUpTransition(float time, CCScene scene) {
				super(time, scene);
			}

			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();
			}
		}
		
		/** CCFadeTransition */
		static class FadeWhiteTransition extends CCFadeTransition {
			public FadeWhiteTransition(float time, CCScene scene) {
				// Transition selects this one for names containing "FADEWHITE".
				super(time, scene, ccColor3B.ccWHITE );
			}

			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();
			}
		}

		/** CCFlipAngularTransition */
		static class FlipAngularLeftOver extends CCFlipAngularTransition {
			public FlipAngularLeftOver(float time, CCScene scene) {
				// Differs from FlipAngularRightOver only in passing 0 instead of 1 as the third
				// argument.
				super(time, scene, 0);
			}
			
			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();
			}
		}
		
		/** CCFlipAngularTransition */
		static class FlipAngularRightOver extends CCFlipAngularTransition {
			public FlipAngularRightOver(float time, CCScene scene) {
				super(time, scene, 1);
			}

			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();
			}
		}
		
		/** CCFlipXTransition */
		static class FlipXLeftOver extends CCFlipXTransition {
			public FlipXLeftOver(float time, CCScene scene) {
				super(time, scene, 0);
			}
			
			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();
			}
		}
		
		/** CCFlipXTransition */
		static class FlipXRightOver extends CCFlipXTransition {
			public FlipXRightOver(float time, CCScene scene) {
				super(time, scene, 1);
			}
			
			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();
			}
		}
		
		/** CCFlipYTransition */
		static class FlipYDownOver extends CCFlipYTransition {
			public FlipYDownOver(float time, CCScene scene) {
				// Passes 1 as the third argument, where FlipYUpOver passes 0.
				super(time, scene, 1);
			}

			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();
			}
		}

		/** CCFlipYTransition */
		static class FlipYUpOver extends CCFlipYTransition {
			public FlipYUpOver(float time, CCScene scene) {
				super(time, scene, 0);
			}
			
			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();
			}
		}

		/** CCJumpZoomTransition */
		static class JumpZoomTransition extends CCJumpZoomTransition {
			public JumpZoomTransition(float time, CCScene scene) {
				super(time, scene);
			}
			
			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();
			}
		}

		/** CCMoveInBTransition */
		static class MoveInBTransition extends CCMoveInBTransition {
			public MoveInBTransition(float time, CCScene scene) {
				super(time, scene);
			}
			
			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();
			}
		}
		
		/** CCMoveInLTransition */
		static class MoveInLTransition extends CCMoveInLTransition {
			public MoveInLTransition(float time, CCScene scene) {
				// Transition selects this one for names containing "MOVEINL", as SwitchPage always
				// requests.
				super(time, scene);
			}
			
			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();
			}
		}
		
		/** CCMoveInRTransition */
		static class MoveInRTransition extends CCMoveInRTransition {
			public MoveInRTransition(float time, CCScene scene) {
				// Transition selects this one for names containing "MOVEINR".
				super(time, scene);
			}
			
			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();
			}
		}
		
		/** CCMoveInTTransition */
		static class MoveInTTransition extends CCMoveInTTransition {
			public MoveInTTransition(float time, CCScene scene) {
				super(time, scene);
			}
			
			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();
			}
		}
		
		/** CCPageTurnTransition */
		static class PageTransitionBackward extends CCPageTurnTransition {
			public PageTransitionBackward(float time, CCScene scene) {
				// Passes true as the page turn's backwards flag; Transition selects it for
				// "PAGETRANSITIONBACKWARD".
				super(time, scene, true);
			}
			
			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();
			}
		}
		
		/** CCPageTurnTransition */
		static class PageTransitionForward extends CCPageTurnTransition {
			public PageTransitionForward(float time, CCScene scene) {
				// Passes false as the backwards flag and is also Transition's fallback for
				// unmatched names.
				super(time, scene, false);
			}
			
			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();
			}
		}
		
		/** CCRadialCCWTransition */
		static class RadialCCWTransition extends CCRadialCCWTransition {
			public RadialCCWTransition(float time, CCScene scene) {
				super(time, scene);
			}
			
			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();
			}
		}
		
		/** CCRadialCWTransition */
		static class RadialCWTransition extends CCRadialCWTransition {
			public RadialCWTransition(float time, CCScene scene) {
				super(time, scene);
			}
			
			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();
			}
		}
		
		/** CCRotoZoomTransition */
		static class RotoZoomTransition extends CCRotoZoomTransition {
			public RotoZoomTransition(float time, CCScene scene) {
				super(time, scene);
			}
			
			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();
			}
		}
		
		/** CCShrinkGrowTransition */
		static class ShrinkGrowTransition extends CCShrinkGrowTransition {
			public ShrinkGrowTransition(float time, CCScene scene) {
				super(time, scene);
			}
			
			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();
			}
		}
		
		/** CCSlideInBTransition */
		static class SlideInBTransition extends CCSlideInBTransition {
			public SlideInBTransition(float time, CCScene scene) {
				super(time, scene);
			}
			
			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();
			}
		}
		
		/** CCSlideInLTransition */
		static class SlideInLTransition extends CCSlideInLTransition {
			public SlideInLTransition(float time, CCScene scene) {
				// Transition selects this one for names containing "SLIDEINL".
				super(time, scene);
			}
			
			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();
			}
		}
		
		/** CCSlideInRTransition */
		static class SlideInRTransition extends CCSlideInRTransition {
			public SlideInRTransition(float time, CCScene scene) {
				// Transition selects this one for names containing "SLIDEINR".
				super(time, scene);
			}
			
			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();
			}
		}

		/** CCSlideInTTransition */
		static class SlideInTTransition extends CCSlideInTTransition {
			public SlideInTTransition(float time, CCScene scene) {
				super(time, scene);
			}
			
			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();
			}
		}
		
		/** CCSplitColsTransition */
		static class SplitColsTransition extends CCSplitColsTransition {
			public SplitColsTransition(float time, CCScene scene) {
				super(time, scene);
			}
			
			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();
			}
		}
		
		/** CCSplitRowsTransition */
		static class SplitRowsTransition extends CCSplitRowsTransition {
			public SplitRowsTransition(float time, CCScene scene) {
				super(time, scene);
			}
			
			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();
			}
		}
		
		/** CCTurnOffTilesTransition */
		static class TurnOffTilesTransition extends CCTurnOffTilesTransition {
			public TurnOffTilesTransition(float time, CCScene scene) {
				super(time, scene);
			}
			
			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();
			}
		}
		
		/** CCZoomFlipAngularTransition */
		static class ZoomFlipAngularLeftOver extends CCZoomFlipAngularTransition {
			public ZoomFlipAngularLeftOver(float time, CCScene scene) {
				// Differs from ZoomFlipAngularRightOver only in passing 0 instead of 1 as the
				// third argument.
				super(time, scene, 0);
			}
			
			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();
			}
		}
		
		/** CCZoomFlipAngularTransition */
		static class ZoomFlipAngularRightOver extends CCZoomFlipAngularTransition {
			public ZoomFlipAngularRightOver(float time, CCScene scene) {
				super(time, scene, 1);
			}
			
			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();
			}
		}
		
		/** CCZoomFlipXTransition */
		static class ZoomFlipXLeftOver extends CCZoomFlipXTransition {
			public ZoomFlipXLeftOver(float time, CCScene scene) {
				// Passes 0 as the third argument, where ZoomFlipXRightOver passes 1.
				super(time, scene, 0);
			}
			
			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();
			}
		}
		
		/** CCZoomFlipXTransition */
		static class ZoomFlipXRightOver extends CCZoomFlipXTransition {
			public ZoomFlipXRightOver(float time, CCScene scene) {
				super(time, scene, 1);
			}
			
			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();
			}
		}
		
		/** CCZoomFlipYTransition */
		static class ZoomFlipYDownOver extends CCZoomFlipYTransition {
			public ZoomFlipYDownOver(float time, CCScene scene) {
				// Passes 1 as the third argument, where ZoomFlipYUpOver passes 0.
				super(time, scene, 1);
			}
			
			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();
			}
		}
		
		/** CCZoomFlipYTransition */
		static class ZoomFlipYUpOver extends CCZoomFlipYTransition {
			public ZoomFlipYUpOver(float time, CCScene scene) {
				super(time, scene, 0);
			}
			
			@Override
			public void onEnterTransitionDidFinish() {
				super.onEnterTransitionDidFinish();
			}
		}
	}
}
