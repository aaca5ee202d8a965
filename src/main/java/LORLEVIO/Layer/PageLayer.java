/*
 * Runs one cocos2d page in one of two modes, and the constructor picks the mode. A parsed book
 * page turns its effect records into nodes through EffectTypeSelect. A store page shows five part
 * tabs, video entries, pack purchase and restore popups, downloads and deletion. On the store page
 * the static Current_Index picks the part, Movie_btn_setting rebuilds part_list and its buttons,
 * and button_Callback acts on a tapped entry according to its state. The flags is_downloading,
 * is_all_downloading and is_delete, together with the down_List_NO queue, decide what each menu
 * callback may do. Billing results update the database through Purchased, which then rebuilds the
 * buttons.
 */
package LORLEVIO.Layer;

import LORLEVIO.Cocos2d_Modify.CCLayer_;
import LORLEVIO.Cocos2d_Modify.CCSprite_;
import LORLEVIO.GraphicUtil.Animation;
import LORLEVIO.GraphicUtil.BMAImgClass;
import LORLEVIO.GraphicUtil.RandomBezier;
import LORLEVIO.GraphicUtil.VideoView_;
import LORLEVIO.Manager.BmaManager;
import LORLEVIO.Manager.Type.BMA_Sprite;
import LORLEVIO.Manager.Type.ButtonEffect;
import LORLEVIO.Manager.Type.FilickingLayer;
import LORLEVIO.Manager.Type.HiddenCharacter;
import LORLEVIO.Manager.Type.LineDraw_RT;
import LORLEVIO.Manager.Type.Narration;
import LORLEVIO.Manager.Type.PhysicsEffect;
import LORLEVIO.Manager.Type.PopupEffect;
import LORLEVIO.Manager.Type.SpriteEffect;
import LORLEVIO.Manager.Type.StampEffect;
import LORLEVIO.Parser.BMA_data;
import LORLEVIO.Util.BmaPageOption;
import LORLEVIO.Util.GetAccuracy;
import LORLEVIO.Util.GetMachingValue;
import LORLEVIO.Util.PowerControl;
import Bluepin.lib.ReadPageInfo;
import LORLEVIO.Util.SoundManager;
import Bluepin.lib.ViewUnbindHelper;
import LORLEVIO.Util.Wifi_Control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.Toast;

import billing.db.NotesDbAdapter;

import taltemex.cont.tao_eng.ContainerActivity;
import taltemex.cont.tao_eng.bma;

import com.Tellavex.DreamWord.R;
import com.example.com.billing.IabHelper;
import com.example.com.billing.IabResult;
import com.example.com.billing.Inventory;
import com.example.com.billing.Purchase;

import java.io.File;
import java.util.ArrayList;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCFlipX;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCJumpBy;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCMotionStreak;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

import static org.cocos2d.types.CGPoint.ccp;

public class PageLayer extends CCLayer_ implements CCLayer_.onPageFinalizeListener{
	
	/**
	 * Window and message ids. MAINPAGE is compared with BmaPageOption.PageNumber and passed to
	 * SetCurWnd. MOVIESTOP is the message sent to the container's mainHandler when leaving a page.
	 * MOVEPAGE is the window opened to play videos. PARTCOUNT is the number of part tabs built in
	 * InitPage.
	 */
	public static final int MAINPAGE = 0;
	public static final int MOVIESTOP = 1;
	public static final int PARTCOUNT = 5;
	public static final int MOVEPAGE = 5;
	
	//cocos2d tag
	public static final int COCOS2D_TAG_BACKGROUND = 1000; 
	/**
	 * Where these values are added, they serve as both z-order and tag, so a larger value also
	 * draws above a smaller one. The popup background (2001) covers the menus (1501), its buttons
	 * (3001) sit over it, and the delete popup (4001) is topmost.
	 */
	public static final int COCOS2D_TAG_BACKGROUND_TAP_BUTTON = 1050; 
	public static final int COCOS2D_TAG_BACKGROUND_POPUP = 1100; 
	public static final int COCOS2D_TAG_BUTTON = 1501; 
	public static final int COCOS2D_TAG_MOVEBUTTON = 1601; 
	public static final int COCOS2D_POPUP = 2001; 
	public static final int COCOS2D_POPUP_BUTTON = 3001;
	public static final int COCOS2D_POPUP_DELETE = 4001;
	
	public static final int BUTTON_STATE_BUY = 1;
	public static final int BUTTON_STATE_DOWNLOAD = 2;
	public static final int BUTTON_STATE_PLAY = 3;
	/**
	 * Touch phase recorded by the touch handlers: ccTouchesBegan sets TOUCH_SELECTING,
	 * ccTouchesMoved sets TOUCH_MOVING and ccTouchesEnded sets TOUCH_NOTHING.
	 */
	public static final int TOUCH_NOTHING = 1000;
	public static final int TOUCH_MOVING = 1001;
	public static final int TOUCH_SELECTING = 1002;
	private static int DIALOG_CANNOT_CONNECT_ID = 1;
	private static int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
	
	/**
	 * Static, so the selected part tab survives when a new PageLayer is built. Menu_Setting and
	 * Movie_btn_setting read it, and tab_btn_Callback sets it to the tapped tab's position in
	 * tab_btn_list.
	 */
	public static int Current_Index=0;
    /**
     * Static continuous-play switch toggled by continuousPlay_btn_Callback. Menu_Setting reads it
     * to pick the button image, and button_Callback reads it to queue every stored-state-3 video
     * from the tapped one onward.
     */
    static boolean is_all_play;
    /**
     * Product key of the full pack. The seeded database gives it to every part 0 movie row and to
     * the all-package row, and the billing listeners treat owning it as unlocking everything.
     */
    public static final String FULL_PACK = "tao.video_eng.part0";
    
    CCLayer Background_Layer;
    public CCLayer_ effectLayer = null;
    CCMenuItemImage _Restore, _close_popup, _billing, _Review, _ProgressBar, _ProgressBar_gauge;
    CCMenuItemImage MoreApp, Restore, Help;
    CCMenuItemImage btn_All_play, btn_All_download, btn_Delete, btn_buy_pack;
    /**
     * Main_menu is created with the field, so it exists even on book pages, where the constructor
     * returns before Menu_Setting. popup_menu stays null until CreatePopup_Button runs.
     */
    CCMenu popup_menu,Main_menu = CCMenu.menu();
    CCMenu tab_Menu;
    /**
     * Rebuilt by Movie_btn_setting for Current_Index. Its entries use the same index as
     * Movie_Btn_List and the cancel button list.
     */
    part_info_class part_list;
    ArrayList<CCMenuItemImage> tab_btn_list;

	private CCMotionStreak streak = null;
	public LineDraw_RT linedraw = null;
	private FilickingLayer filickinglayer = null;
	public VideoView_ videoview_ = null;
	public GetAccuracy getaccuracy = null;
	public boolean isvideoPrepared = false;
	public int touchCheck = TOUCH_NOTHING;
	protected final int NOTHING_SELECT = -999;
	
	/**
	 * Stored state values compared with column 2 of the cursor in Purchased. Rows at
	 * INAPP_NOT_INSTALL (1) are raised to INAPP_INSTALLED (2) when their package is bought.
	 */
	public final int INAPP_NOT_Purchased = -1;
	public final int INAPP_Purchased = 0;
	public final int INAPP_NOT_INSTALL = 1;
	public final int INAPP_INSTALLED = 2;
	
	public BMA_data.page_class page = null;
	/**
	 * is_downloading marks the single-download queue in down_List_NO as active, is_all_downloading
	 * marks the all-download chain, and is_delete marks selection mode for deletion. The menu
	 * callbacks check these before acting.
	 */
	boolean is_downloading;
	int Select_BOOK =0;
    public boolean is_all_downloading;
    boolean is_delete;
	/**
	 * Sibling of the external cache directory: the path up to its last slash plus /.filedata/, so
	 * /a/b/cache becomes /a/b/.filedata/. As a field initializer it runs before the constructor
	 * body, so shareActivity must already be set when a PageLayer is created.
	 */
	String Cache_folder = BmaPageOption.getinstance().shareActivity.getExternalCacheDir().getAbsolutePath().substring(0,
			BmaPageOption.getinstance().shareActivity.getExternalCacheDir().getAbsolutePath().lastIndexOf("/")) + "/.filedata/";
	public int PageNum;
	ArrayList<CCMenuItemImage> Movie_Btn_List;
	/**
	 * Queue of entry indexes for single downloads. button_Callback appends to it, and
	 * Next_Download removes the finished or cancelled index and starts whatever is then at the
	 * head.
	 */
	ArrayList<Integer> down_List_NO;
	/**
	 * Positions of the pack buy button, one per tab index; Movie_btn_setting flips each y against
	 * 800.
	 */
	ArrayList<Point> pack_point;
	
	//IAB billing
	public NotesDbAdapter DBA;
    public boolean isonEnterTransitionDidFinish;
	public Kids_World_Button kids;

	/**
	 * Seeds the database on first run and registers this layer with BmaManager. For a pageNum
	 * below BMA_data's page count it builds a parsed book page and returns early. Otherwise it
	 * builds the store page with background music, tabs, menus and the Kids_World_Button. The
	 * early return leaves tab_Menu, part_list and the menu buttons null on book pages.
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	public PageLayer(int pageNum)
	{
		//cocos2d Texture Cache 초기화
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		
		// ==== ==== SCHOOL BOOK Setting ==== ====//
		DBA = new NotesDbAdapter(BmaPageOption.getinstance().shareActivity.getApplicationContext());
        // The database stays open for the layer's life; finalize closes it.
        DBA.open();
        containerActivity = (ContainerActivity) BmaPageOption.getinstance().shareActivity;
        Cursor mCursor = DBA.fetchAllNotes();
        // An empty table means first run. Each movie row gets a running value from 1 to 52 in its
        // download URL. Values 1 and 2 are part 0 rows with state 2, and values 3 and 4 are part 0
        // rows with state 1. Parts 1 to 4 get twelve state-1 rows each, part 1 taking 5 to 16 and
        // part 4 taking 41 to 52. Five package rows and one AutoPlay row follow.
        if(mCursor.getCount() == 0)
        {
            int value = 0;
            for( int i=0 ; i<=1 ; i++ ) // part0 - 0 free
            {
                value++;
                DBA.createNote("movie", 2, 0, "http://cdn.publisher.example/store/tao/tao" + value + "_eng.zip", FULL_PACK);
            }
            value++;
            DBA.createNote("movie", 1, 0, "http://cdn.publisher.example/store/tao/tao" + value + "_eng.zip", FULL_PACK);
            value++;
            DBA.createNote("movie", 1, 0, "http://cdn.publisher.example/store/tao/tao" + value + "_eng.zip", FULL_PACK);
            
            for(int i=1 ; i<=4 ; i++)
            {
                for(int j=0;j<12;j++)
                {
                    value++;
                    DBA.createNote("movie", 1, i, "http://cdn.publisher.example/store/tao/tao" + value + "_eng.zip","tao.video_eng.part" + i + "");
                }
            }
            DBA.createNote("package", 1, 0, null, FULL_PACK); // package all
            DBA.createNote("package", 1, 1, null, "tao.video_eng.part1"); // package 1
            DBA.createNote("package", 1, 2, null, "tao.video_eng.part2"); // package 2
            DBA.createNote("package", 1, 3, null, "tao.video_eng.part3"); // package 3
            DBA.createNote("package", 1, 4, null, "tao.video_eng.part4"); // package 4
            DBA.createNote("AutoPlay", 1, 0, null, null);
            
        }
        mCursor.close();
		//각종 Boolean 값들.. initialize
       	is_delete = false;
       	is_all_downloading = false;
		is_downloading = false;
		Movie_Btn_List = new ArrayList<CCMenuItemImage>();
		down_List_NO = new ArrayList<Integer>();

	    PageNum  = pageNum;
		containerActivity = (ContainerActivity) BmaPageOption.getinstance().shareActivity;

		// Index i is the buy-pack position for tab i, so the list needs at least PARTCOUNT
		// entries.
		pack_point = new ArrayList<Point>();
		pack_point.add(new Point(610, 337));
		pack_point.add(new Point(633, 341));
		pack_point.add(new Point(634, 345));
		pack_point.add(new Point(633, 344));
		pack_point.add(new Point(633, 344));
		
    	// Registration must come before the effects are built, because EffectTypeSelect stores
    	// streak and linedraw through BmaManager's pagelayer.
    	if(BmaManager.getInstance()!= null){
    		BmaManager.getInstance().pagelayer_ = this;
    		BmaManager.getInstance().pagelayer = this;
    	}
    	
		// 파싱된 책의 페이지: 상점 대신 배경과 이펙트를 올린다
		if(pageNum < BMA_data.getInstance().getPage_Count())
		{
			page = BmaPageOption.getPage_class(pageNum);
			// effectLayer holds one child per effect record, and onEnterTransitionDidFinish counts
			// these before starting narration. The flicking layer is added at z 1, above children
			// added at the default z.
			addChild(effectLayer = CCLayer_.create());
			addChild(BMAImgClass.ImgLoad(BmaPageOption.getPage(pageNum)+page.getBckground_Img().getFileName(), page.getBckground_Img().getX(), page.getBckground_Img().getY()));
			for(int i=0;i<page.getEffect_Count();i++)
				effectLayer.addChild(EffectTypeSelect(page.getEffects(), i));
			addChild(filickinglayer = new FilickingLayer(), 1);
			return;
		}
    		
       	SoundManager.getinstance().bgm(0,true,"bgm.mp3"); 
		
		// InitPage must run before Menu_Setting, because Movie_btn_setting, called from
		// Menu_Setting, uses tab_btn_list, and popups disable tab_Menu.
		InitPage(PageNum);
		Menu_Setting();

        // Added under the same z and tag as Main_menu.
        kids = new Kids_World_Button(this);
        kids.setAnchorPoint(0, 1);
        kids.setPosition(0, 0);
        this.addChild(kids, COCOS2D_TAG_BUTTON, COCOS2D_TAG_BUTTON);
		
	}


	/**
	 * 페이지를 나간다.
	 * 팝업창, 메인페이지, MainView를 조건으로 검사하고 타당할 경우 메인페이지로 이동.<br>
	 * <li> 메인페이지로 왔다면 다운로딩 팝업창이 켜져있는지 검사.<br>
	 * <li> 팝업창이 켜져있고, 현재 다운로딩중이 아니라면 팝업창 다 닫음.<br>
	 * 
	 */
	public boolean is_MainPage()
	{
		// Starts true, and either branch below clears it. It returns true only when the current
		// page is already MAINPAGE and no popup is open.
		boolean isMain = true;
		if(BmaPageOption.PageNumber!=MAINPAGE){
			// Leaving another page first signals the web view and the container handler, then
			// switches to MAINPAGE.
			BmaManager.getInstance().webviewHandler.sendEmptyMessage(0);
			containerActivity.mainHandler.sendEmptyMessage(MOVIESTOP);
			BmaManager.getInstance().SetCurWnd(MAINPAGE,true);
			isMain = false;
		}
		
		if(getChildByTag(COCOS2D_POPUP)!=null)
		{
			// A running download keeps the popup open, and only a toast is shown.
			if(is_downloading || is_all_downloading)
			{
				CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(CCDirector.sharedDirector().getActivity(), "is downloading", Toast.LENGTH_SHORT).show();
				}});
			}
			else
			{
				removeChildByTag(COCOS2D_POPUP_BUTTON, true);
				removeChildByTag(COCOS2D_POPUP, true);
				Main_menu.setIsTouchEnabled(true);
				tab_Menu.setIsTouchEnabled(true);
			}
			isMain = false;
		}
		
		return isMain;
	}
	
	/**
	 * Builds the store page background: two image halves, nine animated sprites, and the five part
	 * tab buttons, whose list position is the part index.
	 */
	public void InitPage(int PageNum)
	{
		Background_Layer = CCLayer.node();
		Background_Layer.addChild(BMAImgClass.ImgLoad_Anchor_Start("bg_1.png", -2, -2));
		Background_Layer.addChild(BMAImgClass.ImgLoad_Anchor_Start("bg_2.png", 638, -2));
		
		CCSprite ani1 = BMAImgClass.ImgLoad_Anchor_Start("Kambu_image/char_img/_2_kiki_!457@88#.png", 457, 712);
		CCSprite ani2 = BMAImgClass.ImgLoad_Anchor_Start("Kambu_image/char_img/_2_mumu_!562@10#.png", 620, 790);
		CCSprite ani3 = BMAImgClass.ImgLoad_Anchor_Start("Kambu_image/char_img/_2_tao_!755@39#.png", 755, 761);
		CCSprite ani4 = BMAImgClass.ImgLoad_Anchor_Start("Kambu_image/char_img/_2_xiaoming_!637@89#.png", 637, 711);
		CCSprite ani5 = BMAImgClass.ImgLoad_Anchor_Start("Kambu_image/char_img/_2_xuwing_!833@68#.png", 833, 732);
		CCSprite ani6 = BMAImgClass.ImgLoad_Anchor_Start("Kambu_image/char_img/_3_bg_!379@-9#.png", 379, 813);
		CCSprite ani7 = BMAImgClass.ImgLoad_Anchor_Start("Kambu_image/char_img/_cloud1_!418@22#.png", 318, 778);
		CCSprite ani8 = BMAImgClass.ImgLoad_Anchor_Start("Kambu_image/char_img/_cloud2_!1028@84#.png", 1028, 716);
		CCSprite ani9 = BMAImgClass.ImgLoad_Anchor_Start("Kambu_image/char_img/_title_k_!45@6#.png", 45, 794);
		
		ani1.setAnchorPoint(0, 1);
		// ani2 is switched to a centered anchor. It is moved right by half its width and down by
		// 80 plus half its height, so the scaling in its loop grows from its middle.
		ani2.setAnchorPoint(0.5f, 0.5f);
		ani2.setPosition((float)(ani2.getPosition().x + ani2.getContentSize().width*0.5),
				(float)(ani2.getPosition().y - (80 + ani2.getContentSize().height*0.5)));
		ani2.setScale(0.2f);
		ani3.setAnchorPoint(0, 1);
		ani4.setAnchorPoint(0, 1);
		ani5.setAnchorPoint(0, 1);
		ani6.setAnchorPoint(0, 1);
		ani7.setAnchorPoint(0, 1);
		ani8.setAnchorPoint(0, 1);
		ani9.setAnchorPoint(0, 1);

		// ani1 and ani3 hop in place (CCJumpBy with zero offset, two jumps), then rest, repeating
		// every 5 s and 7.8 s.
		ani1.runAction(CCRepeatForever.action(CCSequence.actions(CCJumpBy.action(1,
				ccp(0, 0), 15, 2), CCDelayTime.action(4))));
		ani3.runAction(CCRepeatForever.action(CCSequence.actions(CCJumpBy.action(0.8f,
				ccp(0, 0), 15, 2), CCDelayTime.action(7))));
		
		// The clouds drift back and forth forever: ani7 moves 120 points over a 20 s cycle, and
		// ani8 moves 90 points over a 14 s cycle.
		ani7.runAction(CCRepeatForever.action(CCSequence.actions(CCMoveBy.action(10, ccp(120,0)),
				CCMoveBy.action(10, ccp(-120,0)))));
		ani8.runAction(CCRepeatForever.action(CCSequence.actions(CCMoveBy.action(7, ccp(90,0)),
				CCMoveBy.action(7, ccp(-90,0)))));
		
		// ani4 and ani5 flip horizontally back and forth, every 2.2 s and every 2 s.
		ani4.runAction(CCRepeatForever.action(CCSequence.actions(CCDelayTime.action(2.2f),
				CCFlipX.action(true), CCDelayTime.action(2.2f), CCFlipX.action(false))));
		// Two forever-repeating actions run on ani2 at once. The scale-and-fade loop lasts
		// 0.3+0.8+2+0.5 = 3.6 s and the move loop 0.3+0.8+2.5 = 3.6 s, so they stay in step. Each
		// cycle grows the sprite from 0.2 to full size while it drifts 70 up-left, then snaps it
		// back.
		ani2.runAction(CCRepeatForever.action(
				CCSequence.actions(CCDelayTime.action(0.3f),
				CCScaleTo.action(0.8f, 1), CCDelayTime.action(2),
				CCFadeOut.action(0.5f), CCFadeIn.action(0),
				CCScaleTo.action(0, 0.2f))));
		ani2.runAction(CCRepeatForever.action(CCSequence.actions(CCDelayTime.action(0.3f),
				CCMoveBy.action(0.8f, ccp(-70, 70)), CCDelayTime.action(2.5f),
				CCMoveBy.action(0, ccp(70, -70)))));
		ani5.runAction(CCRepeatForever.action(CCSequence.actions(CCDelayTime.action(2),
				CCFlipX.action(true), CCDelayTime.action(2), CCFlipX.action(false))));
		
		
		// At equal z, children added later draw over earlier ones, so this order sets the
		// layering, with ani4 placed after ani6.
		Background_Layer.addChild(ani1);
		Background_Layer.addChild(ani2);
		Background_Layer.addChild(ani3);
		Background_Layer.addChild(ani5);
		Background_Layer.addChild(ani6);
		Background_Layer.addChild(ani4);
		Background_Layer.addChild(ani7);
		Background_Layer.addChild(ani8);
		Background_Layer.addChild(ani9);
		this.addChild(Background_Layer);
		
		// tab_Menu is added with the tab z and tag, so popups at higher values cover it.
		tab_Menu = CCMenu.menu();
		tab_Menu.setAnchorPoint(0, 1);
        tab_Menu.setPosition(0, 0);
        this.addChild(tab_Menu,COCOS2D_TAG_BACKGROUND_TAP_BUTTON,COCOS2D_TAG_BACKGROUND_TAP_BUTTON);
		
        tab_btn_list = new ArrayList<CCMenuItemImage>();
		tab_btn_list.add(BMAImgClass.itemLoad("Kambu_image/Button/tab_button/_event_!167@281#.png","Kambu_image/Button/tab_button/_event-push_!167@281#.png" ,167 ,561, this, "tab_btn_Callback"));
		tab_btn_list.add(BMAImgClass.itemLoad("Kambu_image/Button/tab_button/_part1_!353@281#.png","Kambu_image/Button/tab_button/_part1-push_!353@281#.png" ,353 ,561, this, "tab_btn_Callback"));
		tab_btn_list.add(BMAImgClass.itemLoad("Kambu_image/Button/tab_button/_part2_!537@281#.png","Kambu_image/Button/tab_button/_part2-push_!537@281#.png" ,537 ,561, this, "tab_btn_Callback"));
		tab_btn_list.add(BMAImgClass.itemLoad("Kambu_image/Button/tab_button/_part3_!722@281#.png","Kambu_image/Button/tab_button/_part3-push_!722@281#.png" ,722 ,561, this, "tab_btn_Callback"));
		tab_btn_list.add(BMAImgClass.itemLoad("Kambu_image/Button/tab_button/_part4_!908@281#.png","Kambu_image/Button/tab_button/_part4-push_!908@281#.png" ,908 ,561, this, "tab_btn_Callback"));
		// Adds exactly PARTCOUNT buttons, so tab_btn_list must hold at least that many.
		for(int i=0;i<PARTCOUNT;i++)
		{
			tab_Menu.addChild(tab_btn_list.get(i));
		}
	}
	
	/**
	 *  음.... 모든 다운로드 버튼을 눌러 다운로드를 이미 실행하고 있는 상태에서, 다운로드가 완료되었을때,<br>
	 *  다음차례를 실행하는 함수.
	 * 
	 * @param now_index <br>
	 * 현재 이전에 시작한 다운로드 컨텐츠가 있는 배열 인덱스 값.
	 */
	public void Next_All_Download(int now_index)
	{
		// Does nothing unless the all-download chain is running. The scan starts after now_index:
		// with five entries and now_index 1 it checks 2, 3 and 4 and starts the first one still
		// waiting. The method returns at that entry whether or not the network check let the start
		// happen.
		if(is_all_downloading)
		{
			for(int i=now_index+1;i<part_list.Mi.size();i++)
			{
				if(part_list.Mi.get(i).state == part_info_class.MOVIE_STATE.WAITING_FOR_DOWNLOAD)
				{
					if(Check_Network_info())
						part_list.Mi.get(i).start_download();
					
					return ;
				}
			}
			// Reached only when no waiting entry remains after now_index. The chain ends, the
			// button returns to its off image, a toast reports completion, and the screen may
			// sleep again.
			is_all_downloading = false;
			btn_All_download.setNormalImage(BMAImgClass.spriteLoad("Kambu_image/Button/tab_button/all_down_off.png"));
			btn_All_download.setSelectedImage(BMAImgClass.spriteLoad("Kambu_image/Button/tab_button/all_down_off.png"));
			
			CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(CCDirector.sharedDirector().getActivity(), "All downloads have completed.", Toast.LENGTH_SHORT).show();
				}
			});
			//모든 다운로드의 끝.
			PowerControl.enableSleep();
		}
	}
	
	/**
	 * 다운로드가 진행중인 상태에서 더 다운로드 명령이 있을 시, <br>
	 * 특정 위치에 있는 데이터를 다운로드대기 배열에서 삭제, 혹은, 다음차례의 다운로드를 실행한다<br>
	 * 
	 * @param now_index <br>
	 * 삭제할 특정 위치. 
	 * 
	 */
	public void Next_Download(int now_index)
	{
		// indexOf gives a position, so the int overload of remove drops that position. With the
		// queue [3, 5, 1] and now_index 5 it removes position 1, leaving [3, 1], and entry 3
		// starts next. now_index must be in the queue, since a missing value gives -1 and remove
		// then throws.
		down_List_NO.remove(down_List_NO.indexOf(now_index));
		// A non-empty queue starts its head. An empty one ends single-download mode and lets the
		// screen sleep again.
		if(down_List_NO.size()>=1)
		{
			if(Check_Network_info())
				part_list.Mi.get(down_List_NO.get(0)).start_download();
		}
		else if(down_List_NO.size()==0)
		{
			is_downloading=false;
			PowerControl.enableSleep();
		}
	}
	
	/**
	 * 메인페이지 기본버튼들을 세팅
	 * 
	 */
	public void Menu_Setting()
	{
		// Help, more apps and restore have fixed positions; the three tab-area buttons follow.
		Help = BMAImgClass.itemLoad("Kambu_image/Button/help_!919@14#.png", 
    			"Kambu_image/Button/help_push_!919@14#.png", 919 ,786, this, "help_btn_Callback");
		MoreApp = BMAImgClass.itemLoad("Kambu_image/Button/moreapp_!1023@14#.png", 
    			"Kambu_image/Button/moreapp_push_!1023@14#.png", 1023 ,786, this, "moreApps_btn_Callback");
		Restore = BMAImgClass.itemLoad("Kambu_image/Button/restore_!1173@14#.png", 
    			"Kambu_image/Button/restore_push_!1173@14#.png", 1173 ,786, this, "restore_btn_Callback");
		
		// The continuous-play image reflects the static is_all_play, so it matches the state left
		// by an earlier layer.
		if(is_all_play)
			btn_All_play = BMAImgClass.itemLoad("Kambu_image/Button/tab_button/all_play_on.png","Kambu_image/Button/tab_button/all_play_on.png" ,759 ,458, this, "continuousPlay_btn_Callback");
		else
			btn_All_play = BMAImgClass.itemLoad("Kambu_image/Button/tab_button/all_play_off.png","Kambu_image/Button/tab_button/all_play_off.png" ,759 ,458, this, "continuousPlay_btn_Callback");
				
		btn_All_download = BMAImgClass.itemLoad("Kambu_image/Button/tab_button/all_down_off.png","Kambu_image/Button/tab_button/all_down_off.png" ,872 ,458, this, "allDownload_btn_Callback");
		btn_Delete = BMAImgClass.itemLoad("Kambu_image/Button/tab_button/delete_off.png", "Kambu_image/Button/tab_button/delete_off.png", 986 ,458, this, "delete_btn_Callback");
		
    	Main_menu.addChild(Help);
    	Main_menu.addChild(MoreApp);
    	Main_menu.addChild(Restore);
    	Main_menu.addChild(btn_All_play);
    	Main_menu.addChild(btn_All_download);
    	Main_menu.addChild(btn_Delete);
    	Main_menu.setAnchorPoint(0, 1);
		Main_menu.setPosition(0, 0);
    	
		// When Wifi_Control says to show the wifi notice, Save(1, ...) is written and a wifi
		// sprite slides into view.
		if(Wifi_Control.WIFI_IMG_ON(BmaPageOption.getinstance().shareActivity))
		{
			Wifi_Control.Save(1, BmaPageOption.getinstance().shareActivity);
			CCSprite wifi = BMAImgClass.ImgLoad_Anchor_Start("wifi.png", 640, 800);
			wifi.setAnchorPoint(0.5f, 1);
			wifi.setOpacity(0);
			// The sprite starts invisible, jumps 60 up and turns fully opaque at once. It slides
			// 60 down over 0.7 s to its loaded spot, holds for 7 s, then slides 60 back up, ending
			// above where it was loaded.
			wifi.runAction(CCSequence.actions(CCMoveBy.action(0, ccp(0,60)), 
					CCFadeIn.action(0),CCMoveBy.action(0.7f, ccp(0,-60)),
					CCDelayTime.action(7),CCMoveBy.action(0.7f, ccp(0,60))));
			
			this.addChild(wifi,1002,1002);
		}
		// btn_All_play must exist before this call, because Movie_btn_setting hides it on
		// interaction parts. Main_menu is added only after its buttons are in place.
		Movie_btn_setting(Current_Index);
		this.addChild(Main_menu,COCOS2D_TAG_BUTTON,COCOS2D_TAG_BUTTON);
		
	}
	
	/**
	 * 탭버튼과 그에 따른 무비버튼들을 재생성하고 화면에 표시.<br>
	 * 이전 탭버튼의 resource를 free하고, REnewal지운다.
	 * 
	 */
	public void Movie_btn_setting(int Prev_Index)
	{
		// Tears down the previous part. It clears Movie_Btn_List, removes the old background layer
		// by tag, removes every button and progress node of each old entry from Main_menu, then
		// drops part_list.
		if(part_list!=null)
		{
			Movie_Btn_List.clear();
			for(int i=0;i<part_list.Mi.size();i++)
			{
				removeChildByTag(COCOS2D_TAG_BACKGROUND_POPUP, true);
				Main_menu.removeChild(part_list.Mi.get(i).btn_movie, true);
				Main_menu.removeChild(part_list.Mi.get(i)._ProgressBar, true);
				Main_menu.removeChild(part_list.Mi.get(i)._ProgressBar_gauge, true);
				Main_menu.removeChild(part_list.Mi.get(i).btn_cancel_download, true);
				Main_menu.removeChild(part_list.Mi.get(i)._Downloadable, true);
				Main_menu.removeChild(part_list.Mi.get(i).btn_movie, true);
			}
			
			for(int i=0;i<part_list.Mi.size();i++)
			{
				if(part_list.Mi.get(i)._Downloadable!=null)
					Main_menu.removeChildByTag(2000, true);
			}
			part_list = null;
		}

		// The new part is built for the static Current_Index. Its Background goes under the popup
		// background tag, so the next rebuild can remove it by tag.
		part_list = new part_info_class(this, Current_Index);
		addChild(part_list.Background, COCOS2D_TAG_BACKGROUND_POPUP, COCOS2D_TAG_BACKGROUND_POPUP);
		
		// Interaction parts have no continuous play, so the button is disabled and hidden.
		if(part_list.part_type.equals("interaction"))
		{
			btn_All_play.setIsEnabled(false);
			btn_All_play.setVisible(false);
		}
		
		// The current tab's button is hidden and the other four are shown, so the active tab
		// cannot be selected again.
		for(int i=0;i<PARTCOUNT;i++)
		{
			if(i==Current_Index)
				tab_btn_list.get(i).setVisible(false);
			else
				tab_btn_list.get(i).setVisible(true);
		}
		
		if(btn_buy_pack!=null)
		{
			Main_menu.removeChild(btn_buy_pack, true);
			btn_buy_pack = null;
		}
		// A fresh pack button with this tab's image replaces the old one. Its y is flipped against
		// 800, so tab 0 puts it at (610, 463) and tab 2 at (634, 455).
		btn_buy_pack = BMAImgClass.itemLoad(
				"Kambu_image/Button/tab_button/pack_"+Current_Index+".png",
				"Kambu_image/Button/tab_button/pack_"+Current_Index+".png",
				pack_point.get(Current_Index).x, 800-pack_point.get(Current_Index).y, this, "buy_btn_Callback");
		
		Main_menu.addChild(btn_buy_pack);
		
		// Repeats forever: waits 6 s, hops twice in place over 0.7 s, then waits 2 s.
		btn_buy_pack.runAction(CCRepeatForever.action(CCSequence.actions(CCDelayTime.action(6),
				CCJumpBy.action(0.7f, ccp(0, 0), 20, 2), CCDelayTime.action(2))));
		
		// On tab 0 the button is also hidden once DBA.Getbuy_pack_count() reaches 2. Otherwise, on
		// every tab, it is hidden when DBA.GetPackage_state reports the tab's package as owned.
		if(Current_Index == 0)
		{
			if(DBA.Getbuy_pack_count()>=2) 
			{
				btn_buy_pack.setVisible(false);
			}
			else
			{
				if(DBA.GetPackage_state(Current_Index))
					btn_buy_pack.setVisible(false);
				else
					btn_buy_pack.setVisible(true);
			}
		}
		else
		{
			if(DBA.GetPackage_state(Current_Index))
				btn_buy_pack.setVisible(false);
			else
				btn_buy_pack.setVisible(true);
		}
		
		// Each entry first sets its button image for its part and index. DOWNLOADING entries also
		// show the progress bar, gauge and cancel button; WAITING_FOR_DOWNLOAD entries show only
		// the bar and gauge. Movie_Btn_List receives the buttons in entry order, so
		// button_Callback can map a tap back to its index.
		for(int i=0 ;i<part_list.Mi.size();i++)
		{
			part_list.Mi.get(i).Set_Movie_Btn_img(Current_Index,i);
			Main_menu.addChild(part_list.Mi.get(i).btn_movie);
			if(part_list.Mi.get(i).state == part_info_class.MOVIE_STATE.DOWNLOADING)
			{
				Main_menu.addChild(part_list.Mi.get(i)._ProgressBar);
				Main_menu.addChild(part_list.Mi.get(i)._ProgressBar_gauge);
				Main_menu.addChild(part_list.Mi.get(i).btn_cancel_download);
			}
			else if(part_list.Mi.get(i).state == part_info_class.MOVIE_STATE.WAITING_FOR_DOWNLOAD)
			{
				Main_menu.addChild(part_list.Mi.get(i)._ProgressBar);
				Main_menu.addChild(part_list.Mi.get(i)._ProgressBar_gauge);
			}
			Movie_Btn_List.add(part_list.Mi.get(i).btn_movie); 
		}
	}
	
	/**
	 * 팝업 배경을 띄우고 종류에 맞는 팝업 버튼을 만든다.<br>
	 * 
	 * @param i <br>
	 * 9999 : 팩 구매 팝업, 99999 : 구매 복원 팝업, 99 : 이벤트 팝업<br>
	 * @param button <br>
	 * 이벤트 팝업의 이미지 번호<br>
	 */
	public void Create_Popup(int i, int button)
	{
		String Path = "Kambu_image/Popup/pack_bg/";
		// Both menus stop taking touches while a popup is open. The close paths in
		// Popup_button_Callback, is_MainPage, Purchased_All and Purchased turn them back on.
		Main_menu.setIsTouchEnabled(false);
		tab_Menu.setIsTouchEnabled(false);
		// Pages other than 0 add an offset to Select_BOOK of ((PageNum - 1) * 12) + 8. For
		// example, PageNum 2 gives 20, so i of 9999 gives 10019.
		int bookOffset=0;
		if(PageNum !=0)
			bookOffset = ((PageNum -1)*12)+8;

		Select_BOOK = i+bookOffset;
		// CreatePopup_Button runs before this layer is added, yet its buttons still draw above it,
		// because their z of 3001 exceeds the popup's 2001. Any other i adds an empty popup layer
		// that still disables the menus.
		CCLayer layer = CCLayer.node(); 
		
		if(i==9999){
			layer.addChild(BMAImgClass.ImgLoad_Anchor_Start(Path+Current_Index+".png", -2, -2));
			layer.addChild(BMAImgClass.ImgLoad_Anchor_Start(Path+Current_Index+"_1.png", 638, -2));
			
			CreatePopup_Button(9999);
		}
		else if(i==99999){
			layer.addChild(BMAImgClass.ImgLoad_Anchor_Start(Path+"restore.png", -2, -2));
			layer.addChild(BMAImgClass.ImgLoad_Anchor_Start(Path+"restore_1.png", 638, -2));
			
			CreatePopup_Button(99999);
		}
		else if(i==99){
			layer.addChild(BMAImgClass.ImgLoad_Anchor_Start(Path+"e"+button+"_1.png", -2, -2));
			layer.addChild(BMAImgClass.ImgLoad_Anchor_Start(Path+"e"+button+"_2.png", 638, -2));
			
			CreatePopup_Button(99);
		}

		this.addChild(layer, COCOS2D_POPUP, COCOS2D_POPUP);
	}
	
	/**
	 * 팝업에 들어갈 닫기버튼을 만들고, 종류에 따라 구매, 복원, 리뷰 버튼이나 프로그래스바를 만든다.<br>
	 * 
	 * @param i <br>
	 * 9999 : 구매, 99999 : 복원, 2 : 프로그래스바, 4 : 리뷰<br>
	 */
	public void CreatePopup_Button(int i)
	{
		String path = "Kambu_image/Popup/Button/";
		// Only one popup button menu exists at a time; the old one is removed by tag before a new
		// one is built.
		removeChildByTag(COCOS2D_POPUP_BUTTON, true);
		
		popup_menu = CCMenu.menu();
		
		// The close button is made for every kind and appended at the end, so popup_menu always
		// holds it.
		_close_popup = BMAImgClass.itemLoad(path+"x_!952@111#_img.png", path+"x_!952@111#_img.png",
    			954, 665, this, "Popup_button_Callback");
    	
    	// Kinds 9999, 99999 and 4 rebuild the menu around their matching button. Kind 2 creates
    	// the gauge and bar with setScaleX(0) and leaves popup_menu holding only the close button.
    	if(i==9999)
    	{
    		_billing = BMAImgClass.itemLoad(path+"pop_Buy_!657@513#.png", path+"pop_Buy_0n_!657@513#.png",
    			656, 287, this, "Popup_button_Callback");
    		popup_menu = CCMenu.menu(_billing);
    	}
    	else if(i==99999)
    	{
    		_Restore = BMAImgClass.itemLoad(path+"pop_Restore_on_!657@514#.png", path+"pop_Restore_!657@514#.png",
        			522, 286, this, "Popup_button_Callback");
    		popup_menu = CCMenu.menu(_Restore);
    	}
    	else if(i==2)
    	{
    		_ProgressBar_gauge = BMAImgClass.itemLoad(path+"bar_553_642_img.png",
    			553, 158, this, null);
    		_ProgressBar_gauge.setScaleX(0);
    		
    		_ProgressBar = BMAImgClass.itemLoad(path+"_loding_!545@607#.png",
        			545, 193, this, null);
        	_ProgressBar.setScaleX(0);
    	}
    	else if(i==4)
    	{
    		_Review = BMAImgClass.itemLoad(path+"reply_down_!600@596#.png", path+"reply_up_!600@596#.png",
        			600, 201, this, "Popup_button_Callback");
    		popup_menu = CCMenu.menu(_Review);
    	}
    	
    	popup_menu.addChild(_close_popup);

    	popup_menu.setAnchorPoint(0, 1);
    	popup_menu.setPosition(0, 0);
    	this.addChild(popup_menu, COCOS2D_POPUP_BUTTON, COCOS2D_POPUP_BUTTON);
	}
	
	public void Purchased_All()
	{
		// Marks every package bought and rebuilds the current tab's buttons so they show the new
		// states. Then it closes the popup and re-enables both menus.
		DBA.update_AllPackage();
		Movie_btn_setting(Current_Index);
		removeChildByTag(COCOS2D_POPUP_BUTTON, true);
		removeChildByTag(COCOS2D_POPUP, true);
		Main_menu.setIsTouchEnabled(true);
		tab_Menu.setIsTouchEnabled(true);
	}
	
	public void Buy_Book() {
		if(Check_Network_info())
		{

	    		// The product key comes from the current part, and 10001 is the same request code
	    		// RC_REQUEST holds. Any exception from starting the purchase flow is swallowed, so
	    		// a failed launch leaves the popup open with no message.
	    		String billing = part_list.part_KEY;
	    		try{
					containerActivity.mHelper.launchPurchaseFlow(BmaPageOption.getinstance().shareActivity, billing,10001,  mPurchaseFinishedListener);
	    		}
	    		catch(Exception e){}
		}
	}
	
	public void Popup_button_Callback(final Object obj)
	{
		
		// Each button is tested in its own if, and the fields keep items from earlier popups, so
		// obj is compared against all of them; a null field is skipped.
		if(_Restore!=null && _Restore.equals(obj))
		{
			//구매 복원
			if(Check_Network_info())
			{
				// The inventory query is posted to the UI thread twice over. Its listener,
				// mGotInventoryListener, applies owned purchases later, while this method closes
				// the popup and shows its toast right away.
				CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try{
							CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								containerActivity.mHelper.queryInventoryAsync(mGotInventoryListener);
							}});
						}catch(Exception e){
							CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run()
							{
							}});
							
						}
					}
				});
				if(getChildByTag(COCOS2D_POPUP_BUTTON) != null)
				{
					removeChildByTag(COCOS2D_POPUP_BUTTON, true);
					tab_Menu.setIsTouchEnabled(true);
					Main_menu.setIsTouchEnabled(true);
				}
				if(getChildByTag(COCOS2D_POPUP) != null)
					removeChildByTag(COCOS2D_POPUP, true);
				
				CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(CCDirector.sharedDirector().getActivity(), R.string.check_purchase, Toast.LENGTH_SHORT).show();
					}
				});
				
			}
			
		}
		
		if(_Review!=null && _Review.equals(obj))
		{
			// The review button opens a web address in a viewing activity, then replaces the popup
			// buttons with the kind-2 set.
			Uri uri = Uri.parse("http://www.publisher.example");
			Intent it  = new Intent(Intent.ACTION_VIEW, uri);
			BmaPageOption.getinstance().shareActivity.startActivity(it);
			CreatePopup_Button(2);
		}
			
		if(_close_popup!=null && _close_popup.equals(obj))
		{
			// Close is refused while any download runs, which leaves the popup and the disabled
			// menus as they are.
			if(is_downloading || is_all_downloading)
			{
				CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(CCDirector.sharedDirector().getActivity(), R.string.downloading, Toast.LENGTH_SHORT).show();
				}});
			}
			else
			{
				removeChildByTag(COCOS2D_POPUP_BUTTON, true);
				removeChildByTag(COCOS2D_POPUP, true);
				Main_menu.setIsTouchEnabled(true);
				tab_Menu.setIsTouchEnabled(true);
			}
		}
		
		if(_billing!=null && obj.equals(_billing))
		{
			Buy_Book();
		}
	}
	
	
	
	
	public void help_btn_Callback(Object obj)
	{
		// Blocked while downloading or in delete mode. The toast names delete mode when is_delete
		// is set and the download otherwise; moreApps_btn_Callback and restore_btn_Callback use
		// the same guard.
		if(is_downloading || is_all_downloading || is_delete)
		{
			CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() 
				{
					if(is_delete)
					{
						Toast.makeText(CCDirector.sharedDirector().getActivity(), R.string.open_delete_button, Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(CCDirector.sharedDirector().getActivity(),R.string.downloading, Toast.LENGTH_SHORT).show();						
					}
				}
	    	});
		}
		else 
		{
			// Otherwise switches to the web view window for questions through SetCurWnd.
			BmaManager.getInstance().SetCurWnd(WebViewLayer.WEBVIEW_QNA,true);
		}
	}
	
	public void moreApps_btn_Callback(Object obj)
	{
		if(is_downloading || is_all_downloading || is_delete)
		{
			CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() 
				{
					if(is_delete)
					{
						Toast.makeText(CCDirector.sharedDirector().getActivity(), R.string.open_delete_button, Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(CCDirector.sharedDirector().getActivity(),R.string.downloading, Toast.LENGTH_SHORT).show();						
					}
				}
	    	});
		}
		else 
		{
			// Opens a developer listing page of an app store in a viewing activity.
			BmaPageOption.getinstance().shareActivity.startActivity(new Intent(
					Intent.ACTION_VIEW, Uri
							.parse("https://play.google.com/store/apps/developer?id=ExamplePublisher")));
		}
	}
	
	public void restore_btn_Callback(Object obj)
	{
		if(is_downloading || is_all_downloading || is_delete)
		{
			CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() 
				{
					if(is_delete)
					{
						Toast.makeText(CCDirector.sharedDirector().getActivity(), R.string.open_delete_button, Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(CCDirector.sharedDirector().getActivity(),R.string.downloading, Toast.LENGTH_SHORT).show();						
					}
				}
	    	});
		}
		else 
		{
			// Opens the restore popup; Select_BOOK becomes 99999 plus the page offset.
			Create_Popup(99999, 0);
		}
	}
	
	public void tab_btn_Callback(Object obj)
	{
		// Only downloads block a tab switch. Delete mode does not, and it is cleared below.
		if(is_all_downloading || is_downloading)
		{
			CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() 
				{
					if(is_delete)
					{
						Toast.makeText(CCDirector.sharedDirector().getActivity(), R.string.open_delete_button, Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(CCDirector.sharedDirector().getActivity(),R.string.downloading, Toast.LENGTH_SHORT).show();						
					}
				}
	    	});
		}
		else 
		{
			// The tapped item's position in tab_btn_list becomes the new Current_Index before the
			// rebuild. Afterwards all three mode flags are reset and the download queue is
			// emptied.
			for(CCMenuItemImage i : tab_btn_list)
			{
				if(i.equals(obj))
				{
					int Prev_Index = Current_Index;
					Current_Index = tab_btn_list.indexOf(obj);
					Movie_btn_setting(Prev_Index);
					
					is_downloading=false;
					is_all_downloading=false;
					is_delete = false;
					down_List_NO.clear();
				}
			}
			
		}
	}
	public void buy_btn_Callback(Object obj)
	{
		// Opens the pack purchase popup for the current tab unless a download is running.
		if(is_downloading || is_all_downloading)
		{
			CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() 
				{
					Toast.makeText(CCDirector.sharedDirector().getActivity(), R.string.downloading, Toast.LENGTH_SHORT).show();
				}
			}); 
		}
		else 
		{
			Create_Popup(9999, 0);
		}
	}
	public void continuousPlay_btn_Callback(Object obj)
	{
		// Flips the static switch and swaps both images of btn_All_play to match.
		if(is_all_play)
		{
			is_all_play= false;
			btn_All_play.setNormalImage(BMAImgClass.spriteLoad("Kambu_image/Button/tab_button/all_play_off.png"));
			btn_All_play.setSelectedImage(BMAImgClass.spriteLoad("Kambu_image/Button/tab_button/all_play_off.png"));
		}
		else
		{
			is_all_play= true;
			btn_All_play.setNormalImage(BMAImgClass.spriteLoad("Kambu_image/Button/tab_button/all_play_on.png"));
			btn_All_play.setSelectedImage(BMAImgClass.spriteLoad("Kambu_image/Button/tab_button/all_play_on.png"));
		}
	}
	public void allDownload_btn_Callback(Object obj)
	{
		// Pressing all-download leaves delete mode first. The delete button returns to its off
		// image, and every entry is unselected and unmarked.
		if(is_delete)
		{
			btn_Delete.setNormalImage(BMAImgClass.spriteLoad("Kambu_image/Button/tab_button/delete_off.png"));
			btn_Delete.setSelectedImage(BMAImgClass.spriteLoad("Kambu_image/Button/tab_button/delete_off.png"));
			is_delete = false;
			for(int i=0;i<part_list.Mi.size();i++)
			{
				part_list.Mi.get(i).selected = false;
				part_list.Mi.get(i).switch_deleteOn(false);
			}
		}
		
		
		// Three cases follow. While the chain runs, a dialog offers to cancel it. While single
		// downloads run, a dialog offers to cancel them and start the chain. When idle, the chain
		// starts at once. The dialogs are built on the UI thread, and their button handlers run
		// there too.
		if(is_all_downloading)
		{
			CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder dialog = new AlertDialog.Builder(containerActivity);
					dialog.setMessage(R.string.alldownload_cancle)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {arg0.dismiss();}
					})
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							Cancel_AllDownload();
							btn_All_download.setNormalImage(BMAImgClass.spriteLoad("Kambu_image/Button/tab_button/all_down_off.png"));
							btn_All_download.setSelectedImage(BMAImgClass.spriteLoad("Kambu_image/Button/tab_button/all_down_off.png"));
						}
					})
					.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});		
		}
		else if(is_downloading)
		{
			CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder dialog = new AlertDialog.Builder(containerActivity);
					dialog.setMessage(R.string.download_cancle_and_alldownload)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {arg0.dismiss();}
					})
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							if(Check_Network_info())
							{
								// Cancel_AllDownload leaves down_List_NO untouched, so the queue
								// is cleared here before Start_AllDownload marks every PURCHASED
								// entry again.
								Cancel_AllDownload();
								down_List_NO.clear();
								Start_AllDownload();
								
								btn_All_download.setNormalImage(BMAImgClass.spriteLoad("Kambu_image/Button/tab_button/all_down_on.png"));
								btn_All_download.setSelectedImage(BMAImgClass.spriteLoad("Kambu_image/Button/tab_button/all_down_on.png"));
							}
						}
					})
					.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});		
		}
		else
		{
			if(Check_Network_info())
			{
				// The chain may start only for part 0 or an owned package, and only if
				// DBA.GetState_Count reports state-2 rows for this part. Both failing cases show
				// the same toast.
				if(DBA.GetPackage_state(Current_Index) || Current_Index == 0)
				{
					if(DBA.GetState_Count(Current_Index, 2) != 0)
					{
						Start_AllDownload();
						btn_All_download.setNormalImage(BMAImgClass.spriteLoad("Kambu_image/Button/tab_button/all_down_on.png"));
						btn_All_download.setSelectedImage(BMAImgClass.spriteLoad("Kambu_image/Button/tab_button/all_down_on.png"));
					}
					else
					{
						CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(CCDirector.sharedDirector().getActivity(), R.string.allfile_exist, Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
				else
				{
					CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(CCDirector.sharedDirector().getActivity(), R.string.allfile_exist, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}
	}
	public void delete_btn_Callback(Object obj)
	{
		// Deletion mode can neither start nor finish while a download runs.
		if(is_downloading || is_all_downloading)
		{
			CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() 
				{
					Toast.makeText(CCDirector.sharedDirector().getActivity(), R.string.downloading, Toast.LENGTH_SHORT).show();
				}
			});
		}
		else 
		{
			// Second press in delete mode: with nothing selected it just leaves the mode.
			// Otherwise a dialog asks for confirmation, and OK deletes the selected content and
			// leaves the mode.
			if(is_delete)
			{
				//지울 Data가 있는지 검사
				boolean nothing_selected = true;
				for(int i=0;i<part_list.Mi.size();i++)
				{
					if(part_list.Mi.get(i).selected)
					{
						nothing_selected = false;
						break;
					}
				}
					
				if(nothing_selected)
				{
					btn_Delete.setNormalImage(BMAImgClass.spriteLoad("Kambu_image/Button/tab_button/delete_off.png"));
					btn_Delete.setSelectedImage(BMAImgClass.spriteLoad("Kambu_image/Button/tab_button/delete_off.png"));
					is_delete = false;
				}
				else
				{
					CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							AlertDialog.Builder dialog = new AlertDialog.Builder(containerActivity);
							dialog.setMessage(R.string.deletefiles)
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface arg0) {}
							})
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									Delete_Contents();
									btn_Delete.setNormalImage(BMAImgClass.spriteLoad("Kambu_image/Button/tab_button/delete_off.png"));
									btn_Delete.setSelectedImage(BMAImgClass.spriteLoad("Kambu_image/Button/tab_button/delete_off.png"));
									is_delete = false;
								}
							})
							.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {}
							});
							dialog.show();
						}
					});
				}
			}
			else
			{
				// First press: with no state-3 rows for this part there is nothing to delete.
				// Otherwise delete mode starts with every selection cleared, and later movie taps
				// toggle selection in button_Callback.
				if(DBA.GetState_Count(Current_Index, 3)==0)
				{
					CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(CCDirector.sharedDirector().getActivity(), R.string.deletefilesnothing, Toast.LENGTH_SHORT).show();
						}
					});
				}
				else
				{
					is_delete = true;
					btn_Delete.setNormalImage(BMAImgClass.spriteLoad("Kambu_image/Button/tab_button/delete_on.png"));
					btn_Delete.setSelectedImage(BMAImgClass.spriteLoad("Kambu_image/Button/tab_button/delete_on.png"));
					for(int i=0;i<part_list.Mi.size();i++)
					{
						part_list.Mi.get(i).selected =false;
					}
				}
			}
			
		}
	}
	
	public void button_Callback(Object obj)
	{
		// Cancel buttons are looked up first, and their position in btn_download_cancle_list is
		// used as the entry index. After cancelling, the chain or the queue moves on to its next
		// entry.
		if(part_list.btn_download_cancle_list.contains(obj))
		{
			int index = part_list.btn_download_cancle_list.indexOf(obj);
			part_list.Mi.get(index).cancel_Download();
			if(is_all_downloading) Next_All_Download(index);
			else Next_Download(index);
		}
		
		// A movie tap maps to an entry through Movie_Btn_List, whose order matches the entries.
		if(Movie_Btn_List!=null && Movie_Btn_List.contains(obj))
		{
			int index = Movie_Btn_List.indexOf(obj);
			// During the all-download chain only the entry now downloading reacts, by opening the
			// cancel-all dialog; any other tap gets a toast.
			if(is_all_downloading)
			{
				if(part_list.Mi.get(index).state == part_info_class.MOVIE_STATE.DOWNLOADING)
				{
					allDownload_btn_Callback(null);
				}
				else
				{
					CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(CCDirector.sharedDirector().getActivity(), R.string.downloading, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			else
			{
				// Unbought entry, blocked while downloading. On tab 0 only indexes 2 and 3 react,
				// opening event popups 1 and 2, and other tab-0 indexes do nothing. Tabs 1 to 4
				// open the pack purchase popup.
				if(part_list.Mi.get(index).state == part_info_class.MOVIE_STATE.NOT_PURCHASED)
				{
					if(is_downloading)
					{
						CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(CCDirector.sharedDirector().getActivity(), R.string.downloading, Toast.LENGTH_SHORT).show();
							}
						});
					}
					else
					{
						switch (Current_Index) 
						{
						case 0:
							if(index ==2) Create_Popup(99,1);
							else if(index ==3) Create_Popup(99,2);
							break;

						case 1:
						case 2:
						case 3:
						case 4:
							Create_Popup(9999, 0);
							break;

						default:
							break;
						}
						
					}
				}
				else if(part_list.Mi.get(index).state == part_info_class.MOVIE_STATE.PURCHASED)
				{
					// Bought but not downloaded, outside delete mode. If a download runs, the
					// entry is queued with a waiting progress bar. Otherwise it starts at once,
					// single-download mode begins and the screen is kept awake.
					if(!is_delete)
					{
						if(is_downloading)
						{
							down_List_NO.add(index);
							part_list.Mi.get(index).add_DownloadProgressBar(false, true);
							part_list.Mi.get(index).switch_downloadable(false);
						}
						else
						{
							if(Check_Network_info())
							{
								is_downloading = true;
								down_List_NO.add(index);
								PowerControl.disableSleep(true);
								part_list.Mi.get(index).start_download();
							}
						}
					}
				}
				else if(part_list.Mi.get(index).state == part_info_class.MOVIE_STATE.DOWNLOADING)
				{
					// Tapping the active download asks whether to cancel it.
					Cancel_singleDownload(index);
				}
				else if(part_list.Mi.get(index).state == part_info_class.MOVIE_STATE.WAITING_FOR_DOWNLOAD)
				{
					// Tapping a waiting entry takes it off the queue and returns it to PURCHASED
					// with its downloadable mark. It must be in down_List_NO, since indexOf
					// otherwise gives -1.
					down_List_NO.remove(down_List_NO.indexOf(index));
					part_list.Mi.get(index).remove_DownloadProgressBar();
					part_list.Mi.get(index).switch_downloadable(true);
					part_list.Mi.get(index).state = part_info_class.MOVIE_STATE.PURCHASED;
				}
				else
				{

					// Check the state of that bundle's file.
					if(is_delete)
					{
						// In delete mode, remaining states toggle the entry's selection mark.
						if(part_list.Mi.get(index).selected)
						{
							part_list.Mi.get(index).switch_deleteOn(false);
							part_list.Mi.get(index).selected = false;
						}
						else
						{
							part_list.Mi.get(index).switch_deleteOn(true);
							part_list.Mi.get(index).selected = true;
						}
					}
					else
					{
						// 번들폴더가 있는지 검사해야함.
						File bundle_directory = new File(part_list.Mi.get(index).Cache_folder + part_list.Mi.get(index).bundle_Name + "/");
						// Playback needs the bundle folder under the entry's Cache_folder. When
						// the folder is missing, the record is written back to state 2, the same
						// value Delete_Contents writes after removing content.
						if (bundle_directory.isDirectory())
						{
							if(is_downloading)
							{
								CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(CCDirector.sharedDirector().getActivity(), R.string.downloading, Toast.LENGTH_SHORT).show();
									}
								});
								
							}
							else
							{
								// Interaction bundles run in the bma activity, which is given the
								// path Cache_folder + name + / + name + .bundle. SoundManager's
								// media player is released first.
								if(part_list.part_type.equals("interaction"))
								{
									SoundManager.getinstance().releaseMediaPlayer();
							        
									Intent i = new Intent(BmaPageOption.getinstance().shareActivity.getApplicationContext(), bma.class);
									String full_path = part_list.Mi.get(index).Cache_folder + part_list.Mi.get(index).bundle_Name + "/" + part_list.Mi.get(index).bundle_Name + ".bundle";
									i.putExtra("bundlename", full_path);
									BmaPageOption.getinstance().shareActivity.startActivity(i);
								}
								else if(part_list.part_type.equals("movie"))
								{
									// With continuous play on, each entry from the tapped one
									// onward whose stored state is 3 is appended with a trailing
									// comma. Tapping index 1 when entries 1 and 3 qualify gives
									// "p1,p3,". The result goes to containerActivity.MoviePath
									// before SetCurWnd switches to MOVEPAGE.
									if(is_all_play)
									{
										String Real_Path = "";
										for(int i=index;i<part_list.Mi.size();i++)
										{
											if(DBA.GetBundle_State(Current_Index,i) == 3)
											{
												String full_path = part_list.Mi.get(i).Cache_folder + part_list.Mi.get(i).bundle_Name + "/" + part_list.Mi.get(i).bundle_Name + ".mp4";
												Real_Path = Real_Path + full_path;
												Real_Path = Real_Path + ",";
											}
											
										}
										containerActivity.MoviePath = Real_Path;
									}
									else
									{
										String full_path = part_list.Mi.get(index).Cache_folder + part_list.Mi.get(index).bundle_Name + "/" + part_list.Mi.get(index).bundle_Name + ".mp4";
										containerActivity.MoviePath = full_path;
									}
									BmaManager.getInstance().SetCurWnd(MOVEPAGE,true);
								}
							}
						}
						else
						{
							CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(CCDirector.sharedDirector().getActivity(), R.string.deleted_content, Toast.LENGTH_SHORT).show();
								}
							});
							CreatePopup_Button(2);
							DBA.update_State_Note(DBA.GetBundle_id(Current_Index,index), 2);
						}
					}
				}
				
			}
			
		}
	}
	
	public void All_Cancel()
	{
		// Cancels whichever mode is active. The chain is cancelled through Cancel_AllDownload with
		// the button reset. Otherwise each queued single download is cancelled, the queue is
		// emptied and sleep is allowed again.
		if(is_all_downloading)
		{
			btn_All_download.setNormalImage(BMAImgClass.spriteLoad("Kambu_image/Button/tab_button/all_down_off.png"));
			btn_All_download.setSelectedImage(BMAImgClass.spriteLoad("Kambu_image/Button/tab_button/all_down_off.png"));
			Cancel_AllDownload();
		}
		else
		{
			is_downloading = false;
			for(int i=0;i<down_List_NO.size();i++)
			{
				part_list.Mi.get(down_List_NO.get(i)).cancel_Download();
			}
			down_List_NO.clear();
			PowerControl.enableSleep();
		}
		
	}
	
	public void Cancel_AllDownload()
	{
		// Both flags are cleared before cancelling, then every DOWNLOADING or WAITING_FOR_DOWNLOAD
		// entry is cancelled. down_List_NO is left as is, so callers that switch modes clear it
		// themselves.
		is_downloading = false;
		is_all_downloading= false;
		for(int i =0;i<part_list.Mi.size();i++)
		{
			if(part_list.Mi.get(i).state == part_info_class.MOVIE_STATE.DOWNLOADING || part_list.Mi.get(i).state == part_info_class.MOVIE_STATE.WAITING_FOR_DOWNLOAD)
			{
				part_list.Mi.get(i).cancel_Download();
			}
		}
		PowerControl.enableSleep();
	}
	
	public void Start_AllDownload()
	{
		// Same eligibility as allDownload_btn_Callback: part 0 or an owned package, with state-2
		// rows left.
		if(DBA.GetPackage_state(Current_Index) || Current_Index == 0)
		{
			if(DBA.GetState_Count(Current_Index,2) != 0)
			{
				// The first PURCHASED entry gets add_DownloadProgressBar(true, false) and becomes
				// the start index. Later ones get (false, false), and all lose their downloadable
				// mark. Only the first is started; Next_All_Download moves on to later waiting
				// entries as each one finishes.
				int download_start_index = -1;
				for(int i=0;i<part_list.Mi.size();i++)
				{
					if(part_list.Mi.get(i).state == part_info_class.MOVIE_STATE.PURCHASED)
					{
						if(download_start_index == -1)
						{
							download_start_index = i;
							part_list.Mi.get(i).add_DownloadProgressBar(true,false);
						}
						else
						{
							part_list.Mi.get(i).add_DownloadProgressBar(false,false);
						}
						
						part_list.Mi.get(i).switch_downloadable(false);
					}
				}
				if(download_start_index != -1)
				{
					// The chain flag and the wake lock are set only when the network check passes.
					if(Check_Network_info())
					{
						is_all_downloading = true;
						PowerControl.disableSleep(true);
						part_list.Mi.get(download_start_index).start_download();
					}
				}
			}
			else
			{
				CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(CCDirector.sharedDirector().getActivity(), R.string.allfile_exist, Toast.LENGTH_SHORT).show();
						btn_All_download.setNormalImage(BMAImgClass.spriteLoad("Kambu_image/Button/tab_button/all_down_off.png"));
						btn_All_download.setSelectedImage(BMAImgClass.spriteLoad("Kambu_image/Button/tab_button/all_down_off.png"));
					}
				});
			}
			
		}
	}
	
	public void Delete_Contents()
	{
		// Every movie button is re-enabled. Selected entries lose their marks, go back to
		// PURCHASED with state 2 in the database, and have their folder removed. Cache_folder
		// already ends in a slash, and java.io.File collapses the doubled separator.
		for(int i=0;i<part_list.Mi.size();i++)
		{
			part_list.Mi.get(i).btn_movie.setIsEnabled(true);
			if(part_list.Mi.get(i).selected)
			{
				part_list.Mi.get(i).switch_deleteOn(false);
				part_list.Mi.get(i).switch_downloadable(true);
				DBA.update_State_Note(DBA.GetBundle_id(Current_Index,i), 2);
				part_list.Mi.get(i).selected = false;
				part_list.Mi.get(i).state = part_info_class.MOVIE_STATE.PURCHASED;
				DeleteDir(Cache_folder + "/" + part_list.Mi.get(i).bundle_Name);
			}
		}
	}
	
	public void DeleteDir(String path)
	{
		// listFiles returns null when the path is not a directory or cannot be read. The for loop
		// then throws NullPointerException, which is caught and printed, so a missing folder is
		// left alone.
		File file = new File(path);
		File[] childFileList = file.listFiles();
		try{
			for(File childFile : childFileList)
			{
				if(childFile.isDirectory()) {
					DeleteDir(childFile.getAbsolutePath());
				}
				else {
					childFile.delete();
				}
			}
			// The children go first, because File.delete cannot remove a directory that still has
			// entries.
			file.delete();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	public void Cancel_singleDownload(final int content_index)
	{
		// On OK the entry is cancelled, and Next_Download removes content_index from the queue and
		// starts the next one, so the index must be queued. Cancel and dismiss change nothing.
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder dialog = new AlertDialog.Builder(containerActivity);
				dialog.setMessage(R.string.download_cancle)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {}
				})
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog,
							int which) 
					{	
						part_list.Mi.get(content_index).cancel_Download();
						Next_Download(content_index);
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {}
				});
				
				
				dialog.show();
			}
		});
	}	

	public String getPath(File File_)
	{
		// Returns the absolute path of the first child, in listFiles order, whose name contains
		// .mp4 anywhere. It returns the empty string when there is no such child or the folder
		// cannot be listed.
		File[] childFileList = File_.listFiles();
		String path = "";
		try{
			for(File childFile : childFileList)
			{
				if(childFile.getName().contains(".mp4"))
				{
					path = childFile.getAbsolutePath();
					break;
				}
			}
			
		}
		catch (NullPointerException e) {
			e.printStackTrace();
			try{
				return path;
			} catch (NullPointerException el) {
				el.printStackTrace();
			}
		}
		return path;
	}
	
	/**
	 * 삭제 팝업 이미지를 띄우고 0.5초 뒤 DownCall을 호출한다.
	 */
	public void Delete_Page()
	{
		CCLayer layer = CCLayer.node(); 
		
		layer.addChild(BMAImgClass.ImgLoad_Anchor_Start("Kambu_image/Popup/Button/delete1.png", 0, 0));
		layer.addChild(BMAImgClass.ImgLoad_Anchor_Start("Kambu_image/Popup/Button/delete2.png", 640, 0));

		this.addChild(layer, COCOS2D_POPUP_DELETE, COCOS2D_POPUP_DELETE);
		
		// popup_menu must already exist, so CreatePopup_Button has to have run. CCCallFunc finds
		// its target method by name at run time, so DownCall is not checked by the compiler.
		popup_menu.setIsTouchEnabled(false);
		runAction(CCSequence.actions
				(CCDelayTime.action(0.5f),CCCallFunc.action(this, "DownCall")));
	}
	
	public void Deletebundle(String path) 
	{
		// Same post-order removal as DeleteDir: files and subfolders first, the folder last, with
		// an unlistable path caught as NullPointerException.
		File file = new File(path);
		File[] childFileList = file.listFiles();
		try{
			for(File childFile : childFileList)
			{
				if(childFile.isDirectory())
					Deletebundle(childFile.getAbsolutePath());
				else
					childFile.delete();
			}
			
			file.delete();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onEnterTransitionDidFinish()
	{
		super.onEnterTransitionDidFinish();
		
		// 화면이 다 그려짐 (Cocos2D)
		try {
			// Touches are enabled only once the transition has finished.
			setIsTouchEnabled(true);
			isonEnterTransitionDidFinish = true;
			if(BmaPageOption.getinstance().shareSplash != null)
				BmaPageOption.getinstance().shareSplash.removeSplash();
			
			// When effectLayer holds exactly one child per effect record, a placeholder child is
			// added and narration starts. The extra child lifts the count above getEffect_Count,
			// so a later call skips this block. Store pages have no effectLayer.
			if(effectLayer!=null && 
					(effectLayer.getChildren() == null?0:effectLayer.getChildren().size()) == page.getEffect_Count())
			{
				effectLayer.addChild(BMAImgClass.ImgLoad("",-400,-400));
				Narration.start();
			}
			
			if(videoview_!=null)
			{
				videoview_.start();
			}
			
			// Any exception in this block is swallowed, so the steps after a failing one are
			// skipped without notice.
			SoundManager.getinstance().bgm_start();
			SoundManager.getinstance().setBackground_Sound(page.getBackground_Sound());
			System.gc();
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * 이펙트 타입에따라 분기하여 effects_class -> CCNode로 생성시켜주는 역할<br>
	 * 
	 * @param effects 이펙트 목록
	 * @param index 생성할 이펙트의 인덱스
	 */
	public static CCNode EffectTypeSelect(BMA_data.effects_class effects, int index)
	{
		// Returns null for a type outside 0 to 15. Types 4, 7 and 8 yield only a placeholder image
		// at (-400, -400), which keeps one effectLayer child per effect record for the count in
		// onEnterTransitionDidFinish.
		CCNode node = null;
		
		switch (effects.getEffect(index).getType()) 
		{
			case 0:
				node = ButtonEffect.add(effects.getEffect(index));
				break;
	
			case 1:
			case 6:
				node = Narration.add(effects.getEffect(index));
				break;
				
			case 2:
				node = StampEffect.add(effects.getEffect(index));
				break;
	
			case 3:
				node = Animation.add(effects.getEffect(index));
				break;
	
			case 5:
				node = HiddenCharacter.add(effects.getEffect(index));
				break;
	
			case 7:
				node = BMAImgClass.ImgLoad("null.png",-400,-400);
				// Type 7 also sends the effect's index to BmaManager's movie handler.
				BmaManager.getInstance().sendmovieHandlerMsg(index);
				break;
			case 8:
				node = BMAImgClass.ImgLoad("null.png",-400,-400);
				// Type 8 starts background music with the effect's auto-page and loop values. The
				// path is the current page's folder plus the effect's folder and sound names.
				SoundManager.getinstance().bgm(
						effects.getEffect(index).getAuto_Page(), effects.getEffect(index).getLoop(), 
						BmaPageOption.getPage(BmaPageOption.PageNumber)+effects.getEffect(index).getFolder_Name()+effects.getEffect(index).getSound());
				break;
			case 9:
				node = SpriteEffect.RockingImage(effects.getEffect(index));
				break;
				
			case 4:
				node = BMAImgClass.ImgLoad("null.png",-400,-400);
				break;
			case 10:
				// Type 10 takes the node from PopupEffect.getinstance() and adds this effect to
				// it.
				node = PopupEffect.getinstance();
				((PopupEffect) node).add(effects.getEffect(index));
				break;
	
			case 11:
				node = new PhysicsEffect(effects.getEffect(index));
				break;
	
			case 12:
				// Types 12 and 13 also store the new node in the registered layer's streak or
				// linedraw field, which the touch handlers and removeLine use. The method is
				// static, so it reaches the layer through BmaManager.
				node = BmaManager.getInstance().pagelayer.streak = new CCMotionStreak(4, 5, BmaPageOption.getPage(BmaPageOption.PageNumber)+effects.getEffect(index).getFolder_Name()+effects.getEffect(index).getStreak_Img(),32,32,
											ccColor4B.ccc4(0, 255, 0, 255));
				break;
				
			case 13:
				node = BmaManager.getInstance().pagelayer.linedraw = new LineDraw_RT(effects.getEffect(index));
				break;
				
			case 14:
				node = new RandomBezier(effects.getEffect(index));
				break;
			case 15:
				node = BMA_Sprite.add(effects.getEffect(index));
				break;
			default:
				break;
		}
		
		return node;
	}

	@Override
	public void finalize()
	{
		// Called through onPageFinalize and, as an Object.finalize override, possibly by the
		// garbage collector as well. Nulling DBA and videoview_ keeps a second run from closing or
		// detaching them again.
		if(DBA != null)
		{
			DBA.close();
			DBA = null;
		}
		if(part_list != null)
		{
			part_list = null;
		}
		
		if(videoview_ != null)
		{
			// The video view is detached only when BmaManager.frame exists; otherwise it stays
			// referenced.
			if(BmaManager.frame!=null)
			{
				videoview_.setZOrderOnTop(false);
				ViewUnbindHelper.unbindReferences(videoview_);
				BmaManager.frame.removeView(videoview_);
				videoview_ = null;
			}
		}
		
		if(getaccuracy != null)
		{
			getaccuracy = null;
		}
		
	    // Clears the shared sprite frame cache for the whole app, not just this page's frames.
	    if (CCSpriteFrameCache.sharedSpriteFrameCache() != null)
	    {
	    	CCSpriteFrameCache.sharedSpriteFrameCache().removeAllSpriteFrames();
	    }
	    
	    ReadPageInfo.getInstanse().pageStop();
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Each touch handler records the phase, feeds the streak and the flicking layer when
		// present, then passes the event to CCLayer_.
		touchCheck = TOUCH_SELECTING;
		CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
		if (streak != null)
			streak.ribbon_.addNewseg();
		
		if (filickinglayer != null)
			filickinglayer.TouchesBegan(event);
		
		return super.ccTouchesBegan(event);
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) 
	{
		touchCheck = TOUCH_MOVING;
		
		// The streak follows the finger in GL coordinates, converted from the view's touch
		// position.
		CGPoint touch = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
		
		if(streak!=null){
			streak.setPosition(touch);
		}
		
		if(filickinglayer!=null){
			filickinglayer.TouchesMoved(event);
		}

		return super.ccTouchesMoved(event);
	}
	
	@Override
		public boolean ccTouchesEnded(MotionEvent event) {
			touchCheck = TOUCH_NOTHING;
			 
			CGPoint touch = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
			
			try {
				// An Animation child is triggered when GetMachingValue.machCheckAlpha reports the
				// touch on its first child. If that child is still running actions the loop
				// breaks, so no later animation reacts to this touch either. A change in the child
				// list during the scan raises an exception that is swallowed.
				for(int i =0;i<effectLayer.getChildren().size();i++)
				{
					if(effectLayer.getChildren().get(i) instanceof Animation)
					{
						if(GetMachingValue.machCheckAlpha(((CCLayer_)effectLayer.getChildren().get(i)).getChildren().get(0), touch))
						{
							if(((CCLayer_)effectLayer.getChildren().get(i)).getChildren().get(0).numberOfRunningActions()>0)
								break;
							((CCSprite_)((CCLayer_)effectLayer.getChildren().get(i)).getChildren().get(0)).runAction();
						}
					}
				}
			} catch (Exception e) {// 자식수가 변하며 null 에러 잡음 - effectLayer.getchild().size 예외처리.
			}
			if(filickinglayer!=null){
				filickinglayer.TouchesEnded(event);
			}
			
			return super.ccTouchesEnded(event);
		}

	private ContainerActivity containerActivity = null;
	public void FreeSender(Object sender)
	{
		// Hides the sender node, then removes it from its parent.
		CCNode node = (CCNode)sender;
		node.setVisible(false);
		node.removeSelf();
	}
	public void removeLine()
	{
		// Clears the line-drawing render target to fully transparent black.
		if(linedraw!=null)
			linedraw.target.clear(0, 0, 0, 0);
	}
	public void GoNextWnd()
	{
		// The pre-increment advances the shared PageNumber before the call, so from page 3 it
		// opens window 4 and PageNumber stays at 4.
		BmaManager.getInstance().SetCurWnd(++BmaPageOption.PageNumber,true);
	}
	public void GoPrevWnd()
	{
		BmaManager.getInstance().GoPrevWnd();
	}
    
	public static int getNumberOfRunningActions(CCNode node)
	{
		// Sums the running actions of the node and its whole subtree: a node with 1 action and
		// children with 2 and 0 gives 3.
		int total = 0;
		total += node.numberOfRunningActions();
		
		if(node.getChildren()!=null)
		{
			for(CCNode node_ : node.getChildren())
			{
				total+=getNumberOfRunningActions(node_);
			}
			return total;
		}
		return total;
	}
	protected boolean getIschild(CCNode node)
	{
		// True only for a non-null node whose children list is non-null; an empty list still
		// counts as true.
		if( node!=null)
			return node.getChildren()!=null ? true : false;
		else return false;
	}

    /**
     * Same request code as the literal passed in Buy_Book.
     */
    static final int RC_REQUEST = 10001; 


	public void Purchased(int page)
    {
    		// Page 0 marks every package bought. Pages 1 to 4 mark that package, then unlock its
    		// rows. Any other value changes nothing in the database but still refreshes the
    		// buttons when tab 0 is shown.
    		switch(page)
    		{
    		case 0:
    			DBA.update_AllPackage();
    			break;
    		case 1:
    		case 2:
    		case 3:
    		case 4:
    			DBA.update_Package(page);
    			Cursor cur = DBA.GetPage(page);
    			cur.moveToFirst();
    			
    			// Only the first row's column 2 is checked. If it is 2 or 3, the page counts as
    			// already unlocked and the method returns before the refresh below, leaving any
    			// popup open.
    			if(cur.getInt(2) == 2 || 
    					cur.getInt(2) == 3 )
    			{
    				return;
    			}
    			else
    			{
    				// Every row still at INAPP_NOT_INSTALL becomes INAPP_INSTALLED, so buying part
    				// 3 turns its state-1 rows to 2.
    				for(int i=0;i<cur.getCount();i++)
    				{
    					cur.moveToPosition(i);
    					if(cur.getInt(2) == INAPP_NOT_INSTALL)
    						DBA.update_State_Note(cur.getInt(0), INAPP_INSTALLED);
    				}
    				// Packages also unlock a part 0 row: parts 1 and 2 unlock index 2, and parts 3
    				// and 4 unlock index 3. These are the two indexes that open event popups in
    				// button_Callback while unbought.
    				if(page == 1 || page == 2)
    				{
    					if(DBA.GetBundle_State(0,2) == INAPP_NOT_INSTALL)
    						DBA.update_State_Note(DBA.GetBundle_id(0,2), INAPP_INSTALLED);
    				}
    				else if(page == 3 || page == 4)
    				{
    					if(DBA.GetBundle_State(0,3) == INAPP_NOT_INSTALL)
    						DBA.update_State_Note(DBA.GetBundle_id(0,3), INAPP_INSTALLED);
    				}
    			}
    			
    			break;
		    }
    			
    		// The buttons are rebuilt and the popup closed only when the shown tab is 0 or is the
    		// page just bought.
    		if(Current_Index == 0)
    		{
    			Movie_btn_setting(Current_Index);
				removeChildByTag(COCOS2D_POPUP_BUTTON, true);
				removeChildByTag(COCOS2D_POPUP, true);
				Main_menu.setIsTouchEnabled(true);
				tab_Menu.setIsTouchEnabled(true);
			}
    		else if(Current_Index == page)
    		{
    			Movie_btn_setting(Current_Index);
				removeChildByTag(COCOS2D_POPUP_BUTTON, true);
				removeChildByTag(COCOS2D_POPUP, true);
				Main_menu.setIsTouchEnabled(true);
				tab_Menu.setIsTouchEnabled(true);
    		}
    	
    	
    }
    
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
        {
        	// On failure only response 7 is handled: it shows a toast, closes the popup through
        	// the close-button path and runs an inventory query to resync ownership. flagEndAsync
        	// then ends the helper's running async operation on every failure, so a new one can
        	// start.
        	if(result.isFailure())
        	{
	    	    	switch (result.getResponse()) 
	    	    	{
		    	    	case 7://ITEM_ALREADY_OWNED:
		    			CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run()
							{
		    						Toast.makeText(CCDirector.sharedDirector().getActivity(), R.string.already_bundle, Toast.LENGTH_SHORT).show();
		    						Popup_button_Callback(_close_popup);
							}});
		    			
		    			CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
							    containerActivity.mHelper.queryInventoryAsync(mGotInventoryListener);
							}});
					    break;
		    	    	default:
		    	    	break;
	    	    	}
	    	    	containerActivity.mHelper.flagEndAsync();
            }
        	else
        	{
        		// A part key is compared with column 5 of every pack row, and each match calls
        		// Purchased with the page DBA.Get_Page_marketkey gives for that key. The full-pack
        		// key goes straight to Purchased.
        		if( !purchase.getSku().equals(FULL_PACK) )
        		{
        			Cursor cur = DBA.Get_Pack_Cursor();
    	 			for(int i =0;i<cur.getCount();i++)
    	 			{
    	 				cur.moveToPosition(i);
        		    		if (purchase.getSku().equals(cur.getString(5)))
        		    			Purchased(DBA.Get_Page_marketkey(cur.getString(5)));
    	 			}
    	 			cur.close();
        		}
        		else
        		{
        			Purchased(DBA.Get_Page_marketkey(purchase.getSku()));
        		}
        	}
        }
    };
    
    
    private Handler phhandler;
    
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() { 
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
        {
            // Is it a failure?
            if (result.isFailure()) {
				// A failed query is ignored without any message.
				return;
            }

            else
            {
            		// Owning the full pack unlocks everything through Purchased_All. Otherwise
            		// each bundle row whose column 5 key is owned calls Purchased, so a key shared
            		// by several rows triggers it once per row.
            		if(!inventory.hasPurchase(FULL_PACK))
                {
        	        Cursor mCursor = DBA.Get_Bundle_Cursor();
	            		for(int i =0;i<mCursor.getCount();i++){
	            			mCursor.moveToPosition(i);
	            			if(inventory.hasPurchase(mCursor.getString(5)))
	            				Purchased(DBA.Get_Page_marketkey(mCursor.getString(5)));
	            		}
	            		mCursor.close();
	            		mCursor = null;
                }
	            else	Purchased_All();
            }
        }
    };
    
    public boolean Check_Network_info()
    {
	    	Activity mActivity = BmaPageOption.getinstance().shareActivity;
    		ConnectivityManager manager = (ConnectivityManager) mActivity.getSystemService
	    		      (Context.CONNECTIVITY_SERVICE);
    		// With no active network it shows a toast and returns false. A network in the
    		// CONNECTED state returns true. Any other state, such as connecting, returns false
    		// with no toast.
    		if (manager.getActiveNetworkInfo() == null)
    		{
    			CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
    					Toast.makeText(CCDirector.sharedDirector().getActivity(), "Check the status of the network connection.", Toast.LENGTH_SHORT).show();
    				}});
    			return false;
    		}
    		else if (manager.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED)
    		{
    			return true;
    		}
    		return false;
    		
    }

	@Override
	public boolean onCloasePopup() {
		try{
			// Goes through the close-button handler, so the download guard still applies. It
			// returns true whenever a popup exists, even if a running download kept it open, and
			// false on any exception.
			if(getChildByTag(COCOS2D_POPUP)!=null)
			{
				Popup_button_Callback(_close_popup);
				return true;
			}
		}
		catch(Exception e){}
		return false;
	}
	
    @Override
    public void onPageFinalize()
    {
    	// Releases the layer's resources through finalize.
    	finalize();
    }
}
