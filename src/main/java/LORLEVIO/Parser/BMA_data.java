/*
 * Holds a parsed book as an in-memory object tree: top-level metadata and counts, a menu set, and
 * a page list whose pages carry effects and lazily built interaction settings. One instance is
 * kept on BmaManager.getInstance().bma. getInstance builds it on demand, and reset stops any
 * attached _thread and detaches the instance so the next call starts empty. Pages are added
 * through pages_class, whose synchronized add methods wake readers blocked in getPage, so a
 * consumer may ask for a page before it is stored. Nested types are inner classes and are usually
 * made through create* methods that also append the new object to its list, and any y given to
 * point_class.setY is flipped against 768 while the raw value is kept.
 */
package LORLEVIO.Parser;

import LORLEVIO.Manager.BmaManager;
import LORLEVIO.Manager.Type.BMA_Sprite;
import LORLEVIO.Util.BmaPageOption;

import java.util.ArrayList;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

/**
 * Fields are package-private and filled through the setters. Strings stay null and counts stay 0
 * until they are set.
 */
public class BMA_data {
	String os;
	String device;
	String version;
	String error_code;
	String title;
	String language;
	String background_sound;
	/**
	 * Stored as given; nothing here ties it to the number of entries in menus.menuarray.
	 */
	int menu_count;
	/**
	 * menus and pages are both built with the instance, so getMenus() and getPages() never return
	 * null.
	 */
	menus_class menus = new menus_class();
	/**
	 * page_count plus interaction_count is the bound below which pages_class.getPage keeps waiting
	 * for a missing index; with 5 and 2, indexes 0 to 6 are waited for.
	 */
	int page_count;
	int interaction_count;
	int blank_page;
	
	pages_class pages = new pages_class();
	
	/**
	 * Negative, so none equals a view code (2 to 23) or a page-type code (0 to 2) declared below.
	 */
	public static final int PAGELIST_VIEW = -1;
	public static final int READ_VIEW = -2;
	public static final int RECORD_VIEW = -3;
	public static final int HOME_VIEW = -9999;
	
	/**
	 * Also negative and distinct from the screen codes above (-1 to -3 and -9999).
	 */
	public static final int SNAP_SHOT = -999;
	public static final int MARKET_LINK  = -998;
	
	/**
	 * Page-type codes 0 to 2, a separate numbering from the view and effect codes, which reuse
	 * some of the same values.
	 */
	public static final int STROY_PAGE = 0;
	public static final int STORY_INTERACTION_PAGE = 1;
	public static final int INTERACTION_PAGE = 2;
	
	/**
	 * View codes run from 2 to 23 with 4 unused, and they are declared out of numeric order.
	 * Choose a new code by scanning the values rather than their position; 24 is the next value
	 * above all of them.
	 */
	public static final int ANIMATION_VIEW =18;
	public static final int BALLOON_VIEW = 22;
	public static final int MATCHLINE_VIEW = 21;
	public static final int CIRCLEPUZZLE_VIEW = 20;
	public static final int SETTING_VIEW = 19;
	public static final int FINDPICTURE_VIEW = 17;
	public static final int STAMP_VIEW = 16;
	public static final int HIDDENCHARACTER_VIEW = 15;
	public static final int CAMERA_VIEW = 14;
	public static final int CARDSWAP_VIEW = 13;
	public static final int HIDDENCATCH_VIEW = 12;
	public static final int PAINT_VIEW = 11;
	public static final int PUZZLE_VIEW = 10;
	public static final int STICKER_VIEW = 9;
	public static final int WORD_VIEW = 8;
	public static final int PHONICS_VIEW = 7;
	public static final int MATCHING_VIEW = 6;
	public static final int CIRCLE_VIEW = 5;
	public static final int MUSIC_VIEW = 3;
	public static final int WATCH_VIEW = 2;
	public static final int PHYSICAL_VIEW = 23;
	
	/**
	 * Effect codes form the contiguous range 0 to 15; the next free value is 16.
	 */
	public static final int EFFECT_BUTTON = 0;
	public static final int EFFECT_NARRATION = 1;
	public static final int EFFECT_STAMP = 2;
	public static final int EFFECT_ANIMATION =3;
	public static final int EFFECT_CAMERA = 4;
	public static final int EFFECT_HIDDENCHRACTER = 5;
	public static final int EFFECT_NORMALNARRATION = 6;
	public static final int EFFECT_VIDEO = 7;
	public static final int EFFECT_BGM = 8;
	public static final int EFFECT_ROCKINGIMAGE = 9;
	public static final int EFFECT_POPUP = 10;
	public static final int EFFECT_PHYSICAL = 11;
	public static final int EFFECT_MOTIONSTREAK = 12;
	public static final int EFFECT_LINETRACE = 13;
	public static final int EFFECT_PARTICLE = 14;
	public static final int EFFECT_SPRITE = 15;
	
	
	/**
	 * Returns the shared instance held on BmaManager. If the manager does not exist yet, it is
	 * created from the application context of BmaPageOption's shareActivity, so shareActivity must
	 * be non-null at that point because getApplicationContext is called on it. The data object is
	 * built on first use and returned on every later call until reset() clears it.
	 */
	public static BMA_data getInstance(){
		if(BmaManager.getInstance() == null){
			BmaManager.getInstance(BmaPageOption.getinstance().shareActivity.getApplicationContext() );
		}
		
		// Calls BmaManager.getInstance() again rather than caching it, so this relies on the call
		// above having left a manager in place.
		if(BmaManager.getInstance().bma == null)
			BmaManager.getInstance().bma = new BMA_data();
		
		return BmaManager.getInstance().bma;		
	}

	/**
	 * Discards the shared data. An attached _thread is told to stop through setStop, then
	 * interrupted, and its reference is cleared. After that bma is set to null, so the next
	 * getInstance() builds a fresh, empty tree. Objects already handed out, such as pages or
	 * effects, are not touched and keep their values.
	 */
	public static void reset() {
		try {
			if (BmaManager.getInstance().bma != null && BmaManager.getInstance().bma._thread != null) {
				BmaManager.getInstance().bma._thread.setStop();
				BmaManager.getInstance().bma._thread.interrupt();
				BmaManager.getInstance().bma._thread = null;
			}
		} catch (Exception e) {
			// If any step of the stop sequence throws, the exception is swallowed and only the
			// thread reference is cleared, provided a manager exists, so reset still reaches the
			// step that drops bma.
			if(BmaManager.getInstance() != null)
				BmaManager.getInstance().bma._thread = null;
		}
		
		// With no manager, the check above throws NullPointerException, which is caught; both
		// guards then skip, so reset() does nothing.
		if(BmaManager.getInstance() != null)
			BmaManager.getInstance().bma = null;
	}
	
	/**
	 * Worker of type Xml_Dom_Parser._Thread linked to this instance; reset() stops, interrupts and
	 * unlinks it.
	 */
	Xml_Dom_Parser._Thread _thread = null;
	
	public String getError_Code(){
		return error_code;
	}
	
	public void setError_Code(String error_code){
		this.error_code = error_code;
	}
	
	public String getOs(){
		return os;
	}
	
	public void setOs(String os){
		this.os = os;
	}		
	
	public String getDevice(){
		return device;
	}
	
	public void setDevice(String device){
		this.device = device;
	}	
	
	public String getVersion(){
		return version;
	}
	
	public void setVersion(String version){
		this.version = version;
	}
	
	public String getTitle(){
		return title;
	}
	
	public void setTitle(String title){
		this.title = title;
	}

	public String getLanguage() {
		return language;
	}
	
	public void setLanguage(String language){
		this.language = language;
	}
	
	public String getBackground_Sound(){
		return background_sound;
	}
	
	/**
	 * The stored value gets "etc" prepended with no separator: "bgm.mp3" becomes "etcbgm.mp3", and
	 * null becomes "etcnull". Passing back a value read from getBackground_Sound() would add the
	 * prefix twice.
	 */
	public void setBackground_Sound(String background_sound){
		this.background_sound = "etc" + background_sound;
	}
	
	public int getMenu_Count(){
		return menu_count;
	}
	
	public void setMenu_Count(int menu_count){
		this.menu_count = menu_count;
	}	
	
	/**
	 * No setter exists; the menu set created with this object is returned and changed in place.
	 */
	public menus_class getMenus(){
		return menus;
	}
	
	public int getPage_Count(){
		return page_count;
	}
	
	public void setPage_Count(int page_count){
		this.page_count = page_count;
	}
	
	public int getInteraction_Count(){
		return interaction_count;
	}
	
	public void setInteraction_Count(int interaction_count){
		this.interaction_count = interaction_count;
	}
	
	public int getBlank_Page(){
		return blank_page;
	}
	
	public void setBlank_Page(int blank_page){
		this.blank_page = blank_page;
	}
	
	/**
	 * Returned live; pages_class does its own locking around the page list.
	 */
	public pages_class getPages(){
		return pages;
	}
	/**
	 * 폴더명 구조
	 * 
	 */
	public class folder_name{
		/**
		 * Shared by menus_class, pages_class, page_class and Interaction_info, and through
		 * Interaction_info by every effect and interaction type. It is null unless set, except
		 * where a subclass constructor assigns it.
		 */
		String folder_name;
		
		public String getFolder_Name(){
			return folder_name;
		}
		
		public void setFolder_Name(String folder_name){
			this.folder_name = folder_name;
		}
	}
	/**
	 * 각종 소스태그
	 *
	 */
	public class menus_class extends folder_name{
		/**
		 * Set by createMenu only. setMenu appends without updating it, so it can point at an
		 * earlier menu than the last one in the list.
		 */
		menu_class menu;
		android_class android = new android_class();
		String icon_img;
		
		/**
		 * Starts both strings as "" so their getters do not return null before parsing fills them,
		 * unless a caller later sets null.
		 */
		public menus_class(){
			folder_name = "";
			icon_img = "";
		}
		
		public String getIcon_Img(){
			return icon_img;
		}
		
		public void setIcon_Img(String icon_img){
			this.icon_img = icon_img;
		}
		
		public android_class getAndroid(){
			return android;
		}
		
		/**
		 * The index is append order; an index outside 0 to size-1 throws IndexOutOfBoundsException
		 * from ArrayList.get.
		 */
		public menu_class getMenu(int array_index){
			return menuarray.get(array_index);
		}
		
		/**
		 * Appends without checks; the same object may appear more than once.
		 */
		public void setMenu(menu_class source){
			menuarray.add(source);
		}
		
		public menu_class createMenu(){
			menu = new menu_class();
			menuarray.add(menu);
			return menu;
		}
		
		/**
		 * Initialized before the constructor body runs even though it is declared last, so the
		 * list exists before any method is called.
		 */
		public ArrayList<menu_class> menuarray = new ArrayList<menu_class>();
	}
	/**
	 * 각종 소스태그 Option
	 *
	 */
	public class menu_class extends Position_class{
		String folder_name;
		int type;
		String sound_effect;
		
		/**
		 * Kept as raw text; no parsing happens here.
		 */
		String margin;
		/**
		 * Created with the menu, so getPopup() never returns null.
		 */
		popup_class popup = new popup_class();
		
		public menu_class(){
		}
		
		public String getFolder_Name(){
			return folder_name;
		}
		
		public void setFolder_Name(String folder_name){
			this.folder_name = folder_name;
		}
		
		public int getType(){
			return type;
		}
		
		public void setType(int type){
			this.type = type;
		}	
		
		public String getSound_Effect(){
			return sound_effect;
		}
		
		public void setSound_Effect(String sound_effect){
			this.sound_effect = sound_effect;
		}
		
		public String getMargin(){
			return margin;
		}
		
		public void setMargin(String margin){
			this.margin = margin;
		}
		
		public popup_class getPopup(){
			return popup;
		}		
	}
	/**
	 * 각종 소스태그 Option Option
	 *
	 */
	public class popup_class{
		String popup_bg;
		String preview_filepath;
		String preview_extension;
		int count;
		boolean show_number = true;
		String background_img;
		String record_btn_img;
		String recording_icon;
		
		public String getPopup_bg(){
			return popup_bg;
		}
		
		public void setPopup_bg(String popup_bg){
			this.popup_bg = popup_bg;
		}
		
		public String getPreview_Filepath(){
			return preview_filepath;
		}
		
		public void setPreview_Filepath(String preview_filepath){
			this.preview_filepath = preview_filepath;
		}
		
		public String getPreview_Extension(){
			return preview_extension;
		}
		
		public void setPreview_Extension(String preview_extension){
			this.preview_extension = preview_extension;
		}
		
		public int getCount(){
			return count;
		}
		
		public void setCount(int count){
			this.count = count;
		}
		
		public boolean getShow_Number(){
			return show_number;
		}
		
		public void setShow_Number(boolean show_number){
			this.show_number = show_number;
		}
		
		public String getBackground_Img(){
			return background_img;
		}
		
		public void setBackground_Img(String background_img){
			this.background_img = background_img;
		}
		
		public String getRecord_Btn_Img(){
			return record_btn_img;
		}
		
		public void setRecord_Btn_Img(String record_btn_img){
			this.record_btn_img = record_btn_img;
		}
		
		public String getRecording_Icon(){
			return recording_icon;
		}
		
		public void setRecording_Icon(String recording_icon){
			this.recording_icon = recording_icon;
		}
	}
	
	public class android_class{
		
		/**
		 * Defaults to 0; the four focus strings start as "" rather than null.
		 */
		int itemCount;
		String
		focus_Left = "",
		focus_Right = "",
		nFocus_Left = "",
		nFocus_Right = "";
		
		public void setItemCount(int itemCount){
			this.itemCount = itemCount;
		}
		
		public int getItemCount(){
			return itemCount;
			
		}
		
		public String getFocus_Left(){
			return this.focus_Left;
		}
		
		public void setFocus_Left(String focus_Left){
			this.focus_Left = focus_Left;
		}
		
		public String getFocus_Right(){
			return this.focus_Right;
		}
		
		public void setFocus_Right(String focus_Right){
			this.focus_Right = focus_Right;
		}
		
		public String getnFocus_Left(){
			return this.nFocus_Left;
		}
		
		public void setnFocus_Left(String nFocus_Left){
			this.nFocus_Left = nFocus_Left;
		}
		
		public String getnFocus_Right(){
			return this.nFocus_Right;
		}
		
		public void setnFocus_Right(String nFocus_Right){
			this.nFocus_Right = nFocus_Right;
		}
	}
	
	/**
	 * Every method here is synchronized on this pages_class, which is also the monitor getPage
	 * waits on. Each add method calls notifyAll so blocked readers recheck the list.
	 */
	public class pages_class extends folder_name{
		public pages_class(){
		}
		
		/**
		 * Returns the page at array_index. If that lookup throws, it waits until the list holds that
		 * index (while the list is empty, or the index lies within the book's pages and interactions)
		 * and then tries it once more.
		 */
		public synchronized page_class getPage(int array_index){
			// Fast path: the page is already stored.
			try {
				return pagearray.get(array_index);
			} catch (Exception e) {
				// 페이지가 아직 추가되지 않았으면 추가될 때까지 대기
				try {
					// && binds tighter than ||, so the loop waits while the list is empty, or
					// while the index is missing but below the enclosing BMA_data's page_count
					// plus interaction_count. With counts 5 and 2 and two pages stored, index 3
					// waits (2 <= 3 and 3 < 7), while index 9 stops waiting (9 < 7 fails) and the
					// get below throws. The counts are read again on each wake-up.
					while(pagearray.size() == 0 || pagearray.size() <= array_index && array_index < getPage_Count() + getInteraction_Count()){
						// wait() releases this monitor, letting setPage or createPage run on
						// another thread; each of their notifyAll calls wakes this loop to
						// recheck.
						wait();
					}
				} catch (InterruptedException ie) {
				}
				// Reached after the loop ends or an interrupt breaks it; catching the interrupt
				// clears the thread's interrupted flag. This second and last attempt either finds
				// the page or throws IndexOutOfBoundsException to the caller.
				return pagearray.get(array_index);
			}
		}
		
		public synchronized void setPage(page_class source){
			// Appends, so page order follows the order of setPage and createPage calls unless
			// createPage(int) inserts.
			pagearray.add(source);
			// notifyAll rather than notify, because several readers may wait for different indexes
			// and each must recheck its own condition.
			notifyAll();
		}
		
		public synchronized page_class createPage(){
			page_class _page = new page_class();
			pagearray.add(_page);
			notifyAll();
			return _page;
		}
		
		/**
		 * Inserts at num and shifts later pages up by one; num must be from 0 to size, or
		 * ArrayList.add throws. [A, B] with num 1 becomes [A, new, B], so index 1, which held B,
		 * now returns the new page.
		 */
		public synchronized page_class createPage(int num){
			page_class _page = new page_class();
			pagearray.add(num,_page);
			notifyAll();
			return _page;
		}
		
		
		/**
		 * In this class, read and written only through the synchronized methods above.
		 */
		ArrayList<page_class> pagearray = new ArrayList<page_class>();		
		
	}
	
	/**
	 * x is stored as given, while y is stored flipped and origny keeps the raw value; all three
	 * start at 0.
	 */
	public class point_class{
		float
		x,
		y,
		origny;
		
		public float getX(){
			return x;
		}
		
		public void setX(float x){
			this.x = x;
		}
		
		/**
		 * Before setY is called this returns 0, not 768, because the flip happens only in the
		 * setter.
		 */
		public float getY(){
			return y;
		}
		/**
		 * Returns the unflipped input of the last setY: setY(100) leaves getY() at 668 and
		 * getOriginY() at 100.
		 */
		public float getOriginY(){
			return origny;
		}
		// 원래 값은 보관하고, y는 화면 높이(768) 기준으로 뒤집어 저장
		public void setY(float y){
			origny = y;
			this.y = 768-y;
		}		
		
		
	}
	
	/**
	 * Width and height are stored as given, with no flip applied.
	 */
	public class Position_class extends point_class{
		float
		width,
		height;
		
		public float getWidth(){
			return width;
		}
		
		public void setWidth(float width){
			this.width = width;
		}
		
		public float getHeight(){
			return height;
		}
		
		public void setHeight(float height){
			this.height = height;
		}		
		
		
	}
	
	/**
	 * scale starts at 1; filename and sound are null, and answer and effect_link_index are 0,
	 * until set.
	 */
	public class img_class extends Position_class{
		String filename;
		
		int effect_link_index;
		float scale = 1;
		
		int answer;
		String sound;
		
		public int getAnswer(){
			return answer;
		}
		
		public void setAnswer(int answer){
			this.answer = answer;
		}
		
		public int getEffect_Link_Index(){
			return effect_link_index;
		}
		
		public void setEffect_Link_Index(int effect_link_index){
			this.effect_link_index = effect_link_index;
		}
		
		public String getFileName(){
			return filename;
		}
		
		public void setFileName(String filename){
			this.filename = filename;
		}
		
		public String getSound(){
			return sound;
		}
		
		public void setSound(String sound){
			this.sound = sound;
		}
		
		public float getScale(){
			return scale;
		}
		
		public void setScale(float scale){
			this.scale = scale;
		}

	}
	
	/**
	 * Public fields are read and written directly, without accessors. anchor starts at the centre
	 * (0.5, 0.5), opacity at 255, and scale, scaleX and scaleY at 1. visible, is_action and
	 * is_repeatforever start true. Its own filename and scale sit alongside the inherited x, y,
	 * width and height.
	 */
	public class BMA_Sprite_class extends Position_class{
		public int action_count;
		public CGSize contentSize;
		public int depth;
		public String filename;
		public CGSize position;
		public float rotation;
		public int trigger;
		public boolean is_action = true;
		public CGPoint anchor = CGPoint.ccp(0.5f, 0.5f);
		public int opacity = 255;
		public boolean flipX = false;
		public boolean flipY = false;
		public boolean visible = true;
		public float scale = 1.0f;
		public float scaleX = 1.0f;
		public float scaleY = 1.0f;
		public boolean is_repeatforever = true;
		/**
		 * Holds BMA_Sprite.Actions_class entries in the order added; starts empty.
		 */
		public ArrayList<BMA_Sprite.Actions_class> actions_array = new ArrayList<BMA_Sprite.Actions_class>();
	}
	
	/**
	 * Redeclares type, subcase_type and auto_page and overrides their accessors. Every get or set
	 * of these through any reference, including an Interaction_info one, therefore uses the fields
	 * here, and the inherited copies stay at 0.
	 */
	public class effect_class extends Interaction_info{
		int type;
		int button_type;
		int subcase_type;
		int camera_type;
		int sound_lenth;
		int animation_type;
		int max_count;
		int non_repeat_mode;
		int auto_page;
		int sprite_count;
		
		float Animate_Dur;
		float delay_time;

		String 
		sound,
		plist_filename,
		touch_img,
		subtouch_img,
		streak_img,
		object_img,
		down_img,
		random_pages;
		
		boolean 
		loop,
		touch,
		shake,
		class_link;
		/**
		 * Each point and image holder is created with the effect, so their getters never return
		 * null.
		 */
		point_class 
		animation_pt = new point_class(),
		camera_start_pt = new point_class(),
		camera_end_pt = new point_class();
		
		Position_class
		succes_position = new Position_class(),
		event_position = new Position_class();
		
		img_class
		background_img = new img_class(),
		animation_img = new img_class(),
		text_img = new img_class(),
		video_mov = new img_class(),
		prev_img = new img_class(),
		next_img = new img_class(),
		info_img = new img_class();
		
		/**
		 * Filled by createBMA_Sprite; sprite_count is set separately and is not checked against
		 * this list's size.
		 */
		ArrayList<BMA_Sprite_class> bma_sprite = new ArrayList<BMA_Sprite_class>();
		/**
		 * Stays null until setColor is called, so getColor() returns null for an effect with no
		 * colour.
		 */
		ccColor4B color = null;
		
		img_class
		catch_rect = new img_class(),
		undo_img = new img_class(),
		delete_all_img = new img_class();
		
		int
		stamp_img_count;
		ArrayList<img_class> stamp_img_array = new ArrayList<img_class>();
		
		public int getType(){
			return type;
		}
		
		public void setType(int type){
			this.type = type;
		}
		
		public int getButton_Type(){
			return button_type;
		}
		
		public void Set_Animate_Dur(float Dur){
			this.Animate_Dur = Dur;
		}
		
		public float Get_Animate_Dur(){
			return Animate_Dur;
		}
		
		public void setDelay_Time(float time){
			this.delay_time = time;
		}
		
		public float getDelay_Time(){
			return delay_time;
		}
		
		public void setButton_Type(int button_type){
			this.button_type = button_type;
		}
		
		public int getSubcase_Type(){
			return subcase_type;
		}
		
		public void setSubcase_Type(int subcase_type){
			this.subcase_type = subcase_type;
		}
		
		public int getAnimation_Type(){
			return animation_type;
		}
		
		public void setAnimation_Type(int animation_type){
			this.animation_type = animation_type;
		}
		
		public int getCamera_Type(){
			return camera_type;
		}
		
		public void setCamera_Type(int camera_type){
			this.camera_type = camera_type;
		}
		
		public int getSound_Lenth(){
			return sound_lenth;
		}
		
		public void setSound_Lenth(int sound_lenth){
			this.sound_lenth = sound_lenth;
		}
		
		public int getMax_Count(){
			return max_count;
		}
		
		public void setMax_Count(int max_count){
			this.max_count = max_count;
		}
		
		public int getNon_Repeat_Mode(){
			return non_repeat_mode;
		}
		
		public void setNon_Repeat_Mode(int non_repeat_mode){
			this.non_repeat_mode = non_repeat_mode;
		}
		
		public int getAuto_Page(){
			return auto_page;
		}
		
		public void setAuto_Page(int auto_page){
			this.auto_page = auto_page;
		}
		
		public int getSprite_Count(){
			return sprite_count;
		}
		
		public void setSprite_Count(int sprite_count){
			this.sprite_count = sprite_count;
		}
		
		public String getSound(){
			return sound;
		}
		
		public void setSound(String sound){
			this.sound = sound;
		}
		
		public boolean getLoop(){
			return loop;
		}
		
		public void setLoop(boolean loop){
			this.loop = loop;
		}
		
		public boolean getTouch(){
			return touch;
		}
		
		public void setTouch(boolean touch){
			this.touch = touch;
		}
		
		public boolean getShake(){
			return shake;
		}
		
		public void setShake(boolean shake){
			this.shake = shake;
		}
		
		public boolean getClass_Link(){
			return class_link;
		}
		
		public void setClass_Link(boolean class_link){
			this.class_link = class_link;
		}
		
		public void setPlist_Filename(String plist_filename){
			this.plist_filename = plist_filename;
		}
		
		public String getPlist_Filename(){
			return plist_filename;
		}
		
		public void setTouch_Img(String touch_img){
			this.touch_img = touch_img;
		}
		
		public String getTouch_Img(){
			return touch_img;
		}
		
		public void setSubtouch_Img(String subtouch_img){
			this.subtouch_img = subtouch_img;
		}
		
		public String getSubtouch_Img(){
			return subtouch_img;
		}
		
		public void setStreak_Img(String streak_img){
			this.streak_img = streak_img;
		}
		
		public String getStreak_Img(){
			return streak_img;
		}
		
		public void setObject_img(String object_img){
			this.object_img = object_img;
		}
		
		public String getObject_img(){
			return object_img;
		}
		
		public void setDown_img(String down_img){
			this.down_img = down_img;
		}
		
		public String getDown_img(){
			return down_img;
		}
		
		public void setRandom_Pages(String random_pages){
			this.random_pages = random_pages;
		}
		
		public String getRandom_Pages(){
			return random_pages;
		}
		
		public point_class getAnimation_Pt(){
			return animation_pt;
		}
		
		public point_class getCamera_Start_Pt(){
			return camera_start_pt;
		}
		
		public point_class getCamera_End_Pt(){
			return camera_end_pt;
		}
		
		public Position_class getSucces_Position(){
			return succes_position;
		}
		
		public Position_class getEvent_Position(){
			return event_position;
		}
		
		public img_class getBackground_Img(){
			return background_img;
		}
		
		public img_class getAnimation_Img(){
			return animation_img;
		}
		
		public img_class getText_Img(){
			return text_img;
		}
		
		public img_class getVideo_Mov(){
			return video_mov;
		}
		
		public img_class getPrev_img(){
			return prev_img;
		}
		
		public img_class getNext_img(){
			return next_img;
		}
		
		public img_class getInfo_Img(){
			return info_img;
		}
	
		public BMA_Sprite_class createBMA_Sprite(){
			BMA_Sprite_class sprite = new BMA_Sprite_class();
			bma_sprite.add(sprite);
			
			return sprite;
		}
		
		public BMA_Sprite_class getBMA_Sprite(int num){
			return bma_sprite.get(num);
		}
		
		/**
		 * Missing parts default to 0 for r, g and b and to 255 for alpha, so ("255", null, "0",
		 * null) gives (255, 0, 0, 255). A non-numeric part makes Integer.parseInt throw
		 * NumberFormatException before the new colour is built, which leaves the previous value in
		 * place.
		 */
		public void setColor(String r, String g, String b, String a){
			
			if(r == null)
				r = "0";
			if(g == null)
				g = "0";
			if(b == null)
				b = "0";
			if(a == null)
				a = "255";
				
			
			this.color = new ccColor4B(Integer.parseInt(r),
									   Integer.parseInt(g),
									   Integer.parseInt(b),
									   Integer.parseInt(a));
		}
		
		public ccColor4B getColor(){
			return color;
		}
		
		public void setStamp_Img_Count(int stamp_img_count){
			this.stamp_img_count = stamp_img_count;
		}
		
		public int getStamp_Img_Count(){
			return stamp_img_count;
		}
		
		public img_class createStamp_Img(){
			img_class stamp_img = new img_class();
			stamp_img_array.add(stamp_img);
			
			return stamp_img;
		}
		
		public img_class getStamp_Img(int num){
			return stamp_img_array.get(num);
		}
		
		public img_class getCatch_Rect(){
			return catch_rect;
		}	
		
		public img_class getUndo_Img(){
			return undo_img;
		}
		
		public img_class getDelete_All_Img(){
			return delete_all_img;
		}
		
		/**
		 * Besides zeroing the counters, sets the non-zero defaults: Animate_Dur 2.0, delay_time
		 * 1.0 and touch true.
		 */
		public effect_class(){
			this.button_type = 0;
			this.subcase_type = 0;
			this.camera_type = 0;
			this.sound_lenth = 0;
			this.animation_type = 0;
			this.max_count = 0;
			this.non_repeat_mode = 0;
			this.auto_page = 0;
			this.sprite_count = 0;
			
			this.Animate_Dur = 2.0f;
			this.delay_time = 1.0f;
			
			this.loop = false;
			this.touch = true;
			this.shake = false;
			this.class_link = false;

			// Field initializers have already created catch_rect, so it can be sized here. It is
			// set once to 1024 by 768 and keeps x and y at 0, because setY is never called on it.
			catch_rect.setWidth(1024);
			catch_rect.setHeight(768);
			
		}
		
	}
	
	/**
	 * Common base for effects and every interaction view. auto_page_number starts at -1 and
	 * auto_page_duration at 1; other values start at 0, false or null.
	 */
	public class Interaction_info extends folder_name{

		int type;
		int subcase_type;
		int auto_page = 0;
		int auto_page_number = -1;
		int effect_link_index;
		
		float auto_page_duration = 1;
		boolean isAccelerometerEnabled;
		String clear_img;
		String description;
		
		/**
		 * Both holders exist from construction, so getSoundEffect() and getComplete_Img() never
		 * return null; the four sound names in sound_class stay null until set.
		 */
		sound_class soundeffect = new sound_class();
		img_class complete_img = new img_class();
		
		public void setType(int type){
			this.type = type;
		}
		
		public int getType(){
			return type;
		}
		
		public void setSubcase_Type(int subcase_type){
			this.subcase_type = subcase_type;
		}
		
		public int getSubcase_Type(){
			return subcase_type;
		}
		
		public void setAuto_Page(int auto_page){
			this.auto_page = auto_page;
		}
		
		public int getAuto_Page(){
			return auto_page;
		}
		
		public void setAuto_Page_Number(int auto_page_number){
			this.auto_page_number = auto_page_number;
		}
		
		public int getAuto_Page_Number(){
			return auto_page_number;
		}
		
		public int getEffect_Link_Index(){
			return effect_link_index;
		}
		
		public void setEffect_Link_Index(int effect_link_index){
			this.effect_link_index = effect_link_index;
		}
		
		public void setAuto_Page_Duration(float auto_page_duration){
			this.auto_page_duration = auto_page_duration;
		}
		
		public float getAuto_Page_Duration(){
			return auto_page_duration;
		}
		
		public void setIsAccelerometerEnabled(boolean isAccelerometerEnabled){
			this.isAccelerometerEnabled = isAccelerometerEnabled;
		}
		
		public boolean getIsAccelerometerEnabled(){
			return isAccelerometerEnabled;
		}
		
		public void setClear_Img(String clear_img){
			this.clear_img = clear_img;
		}
		
		public String getClear_Img(){
			return clear_img;
		}
		
		public void setDescription(String description){
			this.description = description;
		}
		
		public String getDescription(){
			return description;
		}
		
		public sound_class getSoundEffect(){
			return soundeffect;
		}
		
		public img_class getComplete_Img(){
			return complete_img;
		}
		
		public class sound_class{
			String
			touch_sound,
			success_sound,
			fail_sound,
			complete_sound;
			
			public void setTouch_Sound(String touch_sound){
				this.touch_sound = touch_sound;
			}
			
			public String getTouch_Sound(){
				return this.touch_sound;
			}
			
			public void setSuccess_Sound(String success_sound){
				this.success_sound = success_sound;
			}
			
			public String getSuccess_Sound(){
				return this.success_sound;
			}
			
			public void setFail_Sound(String fail_sound){
				this.fail_sound = fail_sound;
			}
			
			public String getFail_Sound(){
				return this.fail_sound;
			}
			
			public void setComplete_Sound(String complete_sound){
				this.complete_sound = complete_sound;
			}
			
			public String getComplete_Sound(){
				return this.complete_sound;
			}
			
		}
	}
	
	/**
	 * Each view field stays null until its getter is first called, which creates it. Calling a
	 * getter only to test whether a view exists therefore creates one.
	 */
	public class interactions_class{
		
		hiddencatch_view_class hiddencatch_view = null;
		puzzle_view_class puzzle_view = null;
		watch_view_class watch_view = null;
		circle_view_class circle_view = null;
		music_view_class music_view = null; 
		matching_view_class matching_view = null;
		paint_view_class paint_view = null;
		sticker_view_class sticker_view = null;
		stamp_view_class stamp_view = null;
		cardswap_view_class cardswap_view = null;
		setting_view_class setting_view = null;
		machline_view_class machline_view = null;
		balloon_view_class balloon_view = null;
		physical_view_class physical_view = null;
		
		/**
		 * 히든캐치
		 *
		 */
		public hiddencatch_view_class getHiddencatch_View(){
			// Lazy creation, the same pattern used by every getter in this class; none of them is
			// synchronized.
			if(hiddencatch_view == null)
				hiddencatch_view = new hiddencatch_view_class();
			
			return hiddencatch_view;
		}
		/**
		 * 퍼즐 
		 *
		 */
		public puzzle_view_class getPuzzle_View(){
			
			if(puzzle_view == null)
				puzzle_view = new puzzle_view_class();
			
			return puzzle_view;
		}
		/**
		 * 와치
		 *
		 */
		public watch_view_class getWatch_View(){	
			if(watch_view == null)
				watch_view = new watch_view_class();
			
			return watch_view;
		}
		/**
		 * 서클
		 *
		 */
		public circle_view_class getCircle_View(){
			if(circle_view == null)
				circle_view = new circle_view_class();
			
			return circle_view;
		}
		/**
		 * 뮤직
		 *
		 */
		public music_view_class getMusic_View(){
			if(music_view == null)
				music_view = new music_view_class();
			
			return music_view;
		}
		/**
		 * 매칭
		 *
		 */
		public matching_view_class getMatching_View(){
			if(matching_view == null)
				matching_view = new matching_view_class();
			
			return matching_view;
		}
		/**
		 * Paint
		 *
		 */
		public paint_view_class getPaint_View(){
			if(paint_view == null)
				paint_view = new paint_view_class();
			
			return paint_view;
		}
		/**
		 * 스티커
		 *
		 */
		public sticker_view_class getSticker_View(){
			if(sticker_view == null)
				sticker_view = new sticker_view_class();
			
			return sticker_view;
		}
		/**
		 * 스탬프
		 *
		 */
		public stamp_view_class getStamp_View(){
			if(stamp_view == null)
				stamp_view = new stamp_view_class();
			
			return stamp_view;
		}
		/**
		 * 카드 스왑
		 *
		 */
		public cardswap_view_class getCardswap_View(){
			if(cardswap_view == null)
				cardswap_view = new cardswap_view_class();
			
			return cardswap_view;
		}
		/**
		 * 셋팅
		 *
		 */
		public setting_view_class getSetting_View(){
			if(setting_view == null)
				setting_view = new setting_view_class();
			
			return setting_view;
		}
		/**
		 * 라인
		 *
		 */
		public machline_view_class getMachline_View(){
			if(machline_view == null)
				machline_view = new machline_view_class();
			
			return machline_view;
		}
		/**
		 * 벌룬
		 *
		 */
		public balloon_view_class getBalloon_View(){
			if(balloon_view == null)
				balloon_view = new balloon_view_class();
			
			return balloon_view;
		}
		/**
		 * 물리
		 *
		 */
		public physical_view_class getPhysical_View(){
			if(physical_view == null)
				physical_view = new physical_view_class();
			
			return physical_view;
		}
		
		/**
		 * The constructor sets the inherited description and both image names to "", so of the
		 * strings only clear_img and the sounds start as null.
		 */
		public class hiddencatch_view_class extends Interaction_info{
			img_class catch_rect = new img_class();
			ArrayList <point_class> catch_point_array = new ArrayList<point_class>();

			int catch_count;
			float catch_distance;
			
			String success_img;
			String fail_img;
			
			public hiddencatch_view_class(){
				catch_count = 0;
				catch_distance = 0;
				
				description = "";
				success_img = "";
				fail_img = "";
				
			}
			
			public void setCatch_Count(int catch_count){
				this.catch_count = catch_count;
			}
			
			public int getCatch_Count(){
				return catch_count;
			}
			
			public void setCatch_Distance(float catch_distance){
				this.catch_distance = catch_distance;
			}
			
			public float getCatch_Distance(){
				return catch_distance;
			}
			
			public void setSuccess_Img(String success_img){
				this.success_img = success_img;
			}
			
			public String getSuccess_Img(){
				return success_img;
			}		
			
			public void setFail_Img(String fail_img){
				this.fail_img = fail_img;
			}
			
			public String getFail_Img(){
				return fail_img;
			}
			
			/**
			 * Appends a new point; getCatch_Point(n) returns the n-th one created.
			 */
			public point_class createCatch_Point(){
				point_class catch_point = new point_class();
				catch_point_array.add(catch_point);
				
				return catch_point;
			}
			
			public point_class getCatch_Point(int num){
				return catch_point_array.get(num);
			}
			
			public img_class getCatch_Rect(){
				return catch_rect;
			}

		}
		
		/**
		 * Each media holder is an img_class, so each carries a file name, position, scale and
		 * sound.
		 */
		public class music_view_class extends Interaction_info{
			
			img_class cover_img = new img_class();
			img_class media_file = new img_class();
			img_class icon_img = new img_class();
			
			public img_class getCover_Img(){
				return cover_img;
			}
			
			public img_class getMedia_File(){
				return media_file;
			}
			
			public img_class getIcon_Img(){
				return icon_img;
			}
		}
		
		/**
		 * plist_filename here belongs to the sticker view and is separate from the one on
		 * effect_class.
		 */
		public class sticker_view_class extends Interaction_info{
			
			int
			sticker_count,
			animation_frame;
			
			float
			animation_duration;
			
			boolean
			area_mode;
			
			String
			plist_filename,
			success_particle;
			
			/**
			 * The three image holders are built with the view; sticker_count, animation_frame,
			 * animation_duration and area_mode start at 0 or false.
			 */
			img_class
			success_area = new img_class(),
			foreground_img = new img_class(),
			animation_img = new img_class();
				
			/**
			 * Questions and success points are separate lists in creation order; nothing here
			 * pairs them by index.
			 */
			ArrayList<img_class> question_img_array = new ArrayList<img_class>();
			ArrayList<point_class> success_pt_array = new ArrayList<point_class>();
			
			public void setSticker_Count(int sticker_count){
				this.sticker_count = sticker_count;
			}
			
			public int getSticker_Count(){
				return sticker_count;
			}
			
			public void setAnimation_Frame(int animation_frame){
				this.animation_frame = animation_frame;
			}
			
			public int getAnimation_Frame(){
				return animation_frame;
			}
			
			public void setAnimation_Duration(float animation_duration){
				this.animation_duration = animation_duration;
			}
			
			public float getAnimation_Duration(){
				return animation_duration;
			}
			
			public void setArea_Mode(boolean area_mode){
				this.area_mode = area_mode;
			}
			
			public boolean getArea_Mode(){
				return area_mode;
			}
			
			public img_class getSuccess_Area(){
				return success_area;
			}	
			
			public img_class getForeground_Img(){
				return foreground_img;
			}
			
			public img_class getAnimation_Img(){
				return animation_img;
			}
			
			public void setSuccess_Particle(String success_particle){
				this.success_particle = success_particle;
			}
			
			public String getSuccess_Particle(){
				return success_particle;
			}
			
			public void setPlist_Filename(String plist_filename){
				this.plist_filename = plist_filename;
			}
			
			public String getPlist_Filename(){
				return plist_filename;
			}
			
			public img_class createQuestion_Img(){
				img_class question_img = new img_class();
				question_img_array.add(question_img);
				
				return question_img;
			}
			
			public img_class getQuestion_Img(int num){
				return question_img_array.get(num);
			}
			
			/**
			 * Adds an img_class, which is a point_class subclass, so the object also has size and
			 * file fields, although the list and return type expose only point_class.
			 */
			public point_class createSuccess_Pt(){
				img_class success_pt = new img_class();
				success_pt_array.add(success_pt);
				
				return success_pt;
			}
			
			public point_class getSuccess_Pt(int num){
				return success_pt_array.get(num);
			}		
			
		}
		
		/**
		 * Question and answer images sit in separate lists, each indexed by creation order; the
		 * two counts are stored separately and not checked against list sizes.
		 */
		public class matching_view_class extends Interaction_info{
			
			int 
			question_count,
			answer_count;
			
			ArrayList<img_class> question_img_array = new ArrayList<img_class>();
			ArrayList<img_class> answer_img_array = new ArrayList<img_class>();
			
			public void setQuestion_Count(int question_count){
				this.question_count = question_count;
			}
			
			public int getQuestion_Count(){
				return question_count;
			}
			
			public void setAnswer_Count(int answer_count){
				this.answer_count = answer_count;
			}
			
			public int getAnswer_Count(){
				return answer_count;
			}
			
			public img_class createQuestion_img(){
				img_class question_img = new img_class();
				question_img_array.add(question_img);
				return question_img;
			}
			
			public img_class getQuestion_Img(int num){
				return question_img_array.get(num); 
			}
			
			public img_class createAnswer_Img(){
				img_class answer_img = new img_class();
				answer_img_array.add(answer_img);
				return answer_img;
			}
			
			public img_class getAnswer_Img(int num){
				return answer_img_array.get(num);
			}
			
			
		}
		
		public class watch_view_class extends Interaction_info{
			
			/**
			 * Created with the view, so getMedia_File() never returns null.
			 */
			img_class media_file = new img_class();
			
			public img_class getMedia_File(){
				return media_file;
			}		
		}
		/**
		 * 페인트 관련 
		 *
		 */
		public class paint_view_class extends Interaction_info{
			
			/**
			 * Counts are stored as given and not checked against the sizes of btn_array or
			 * color_array.
			 */
			int 
			color_count,
			btn_count;
			
			String
			palette_sound,
			palette_toggle_on,
			palette_toggle_off,
			paint_dot;
	 		
			img_class
			outline_img = new img_class(),
			texture_eraser_img = new img_class();
			
			ArrayList<img_class> btn_array = new ArrayList<img_class>();
			ArrayList<ccColor3B> color_array = new ArrayList<ccColor3B>();
			
			public void setColor_Count(int color_count){
				this.color_count = color_count;
			}
			
			public int getColor_Count(){
				return color_count;
			}
			
			public void setBtn_Count(int btn_count){
				this.btn_count = btn_count;
			}
			
			public int getBtn_Count(){
				return btn_count;
			}
			
			public void setPalette_Sound(String palette_sound){
				this.palette_sound = palette_sound;
			}
		
			public String getPalette_Sound(){
				return palette_sound;
			}
			
			public void setPalette_Toggle_On(String palette_toggle_on){
				this.palette_toggle_on = palette_toggle_on;
			}
			
			public String getPalette_Toggle_On(){
				return palette_toggle_on;
			}
			
			public void setPalette_Toggle_Off(String palette_toggle_off){
				this.palette_toggle_off = palette_toggle_off;
			}
			
			public String getPalette_Toggle_Off(){
				return palette_toggle_off;
			}
			
			public void setPaint_Dot(String paint_dot){
				this.paint_dot = paint_dot;
			}
			
			public String getPaint_Dot(){
				return paint_dot;
			}
			
			/**
			 * Replaces the holder created with the view; passing null makes getOutline_Img()
			 * return null afterwards.
			 */
			public void setOutline_Img(img_class outline_img){
				this.outline_img = outline_img;
			}
			
			public img_class getOutline_Img(){
				return outline_img;
			}
			
			public void setTexture_Eraser_Img(img_class texture_eraser_img){
				this.texture_eraser_img = texture_eraser_img;
			}
			
			public img_class getTexture_Eraser_Img(){
				return texture_eraser_img;
			}
			
			/**
			 * Appends rather than replacing, so colours are indexed by call order: setColor(255,
			 * 0, 0) followed by setColor(0, 0, 255) makes getColor(1) the second colour.
			 */
			public void setColor(int r, int g, int b){
				this.color_array.add(ccColor3B.ccc3(r, g, b));
			}
			
			public ccColor3B getColor(int num){
				return color_array.get(num);
			}
			
			public img_class createBtn_Img(){
				img_class btn_img = new img_class();
				btn_array.add(btn_img);
				return btn_img;
			}
			
			public img_class getBtn_Img(int num){
				return btn_array.get(num);
			}
			
		}	
		/**
		 * 물리관련
		 *
		 */
		public class physical_view_class extends Interaction_info{
			/**
			 * Stored as given; neither count is checked against physical_img_array.
			 */
			int
			physical_img_count,
			physical_max_count;
			
			img_class
			physical_rect = new img_class(),
			delete_all_img = new img_class();
			
			ArrayList<img_class> physical_img_array = new ArrayList<img_class>();
			
			public physical_view_class(){
				
			}
			
			public void setPhysical_Img_Count(int physical_img_count){
				this.physical_img_count = physical_img_count;
			}
			
			public int getPhysical_Img_Count(){
				return physical_img_count;
			}
			
			public void setPhysical_Max_Count(int physical_max_count){
				this.physical_max_count = physical_max_count;
			}
			
			public int getPhysical_Max_Count(){
				return physical_max_count;
			}
			
			public img_class createPhysical_Img(){
				img_class stamp_img = new img_class();
				physical_img_array.add(stamp_img);
				return stamp_img;
			}
			
			public img_class getPhysical_Img(int num){
				return physical_img_array.get(num);
			}
			
			/**
			 * Resets width and height to 1024 by 768 on every call, overwriting any size set
			 * earlier through the returned object; x and y keep whatever was set.
			 */
			public img_class getPhysical_Rect(){
				physical_rect.setWidth(1024);
				physical_rect.setHeight(768);
				return physical_rect;
			}	
			
			public img_class getDelete_All_Img(){
				return delete_all_img;
			}
		}
		/**
		 * 카드스왑
		 *
		 */
		public class cardswap_view_class extends Interaction_info{
			
			/**
			 * Stored as given; cards live in card_img_array in creation order.
			 */
			int card_count;
			
			ArrayList<card_img_class> card_img_array = new ArrayList<card_img_class>();
			
			public void setCard_Count(int card_count){
				this.card_count = card_count;
			}
			
			public int getCard_Count(){
				return card_count;
			}
			
			/**
			 * Each call adds a card with fresh front and back holders and returns it for filling.
			 */
			public card_img_class createCard_Img(){
				card_img_class card_img = new card_img_class();
				card_img_array.add(card_img);
				
				return card_img;
			}
			
			public card_img_class getCard_Img(int num){
				return card_img_array.get(num);
			}
			
			/**
			 * The constructor makes the front and back holders and sets swap_sound to "", so none
			 * of a new card's getters return null.
			 */
			public class card_img_class {
				
				img_class 
				front_img = null,
				back_img = null;
				String swap_sound;
				
				public card_img_class(){
					this.front_img = new img_class();
					this.back_img = new img_class();
					swap_sound = "";
				}
				
				public img_class getFront_Img(){
					return front_img;
				}
				
				public img_class getBack_Img(){
					return back_img;
				}
				
				public void setSwap_Sound(String swap_sound){
					this.swap_sound = swap_sound;
				}
				
				public String getSwap_Sound(){
					return swap_sound;
				}
			}
		}
		/**
		 * 벌룬
		 *
		 */
		public class balloon_view_class extends Interaction_info{
			
			/**
			 * The three counts are stored as given; circle points, questions and answers live in
			 * separate lists, each indexed by creation order.
			 */
			int 
			circle_count,
			example_count,
			max_touch_count;
			
			img_class
			success_img = new img_class(),
			fail_img = new img_class();
			
			ArrayList<img_class> question_img_array = new ArrayList<img_class>();
			ArrayList<img_class> answer_img_array = new ArrayList<img_class>();
			ArrayList<point_class> circle_point_array = new ArrayList<point_class>();
			
			public void setExample_Count(int example_count){
				this.example_count = example_count;
			}
			
			public int getExample_Count(){
				return example_count;
			}
			
			public void setCircle_Count(int circle_count){
				this.circle_count = circle_count;
			}
			
			public int getCircle_Count(){
				return circle_count;
			}
			
			public void setMax_Touch_Count(int max_touch_count){
				this.max_touch_count = max_touch_count;
			}
			
			public int getMax_Touch_Count(){
				return max_touch_count;
			}
			
			public img_class createQuestion_img(){
				img_class question_img = new img_class();
				question_img_array.add(question_img);
				return question_img;
			}
			
			public img_class getQuestion_Img(int num){
				return question_img_array.get(num);
			}
			
			public img_class createAnswer_Img(){
				img_class answer_img = new img_class();
				answer_img_array.add(answer_img);
				return answer_img;
			}
			
			public img_class getAnswer_Img(int num){
				return answer_img_array.get(num);
			}
			
			public point_class createCircle_Point(){
				point_class circle_point = new point_class();
				circle_point_array.add(circle_point);
				return circle_point;
			}
			
			public point_class getCircle_Point(int num){
				return circle_point_array.get(num);
			}
			
			public img_class getSuccess_Img(){
				return success_img;
			}	
			
			public img_class getFail_Img(){
				return fail_img;
			}		
		}
		/**
		 * 셋팅
		 *
		 */
		public class setting_view_class extends Interaction_info{
			
			/**
			 * Both counts start at 0 and are not tied to the sizes of the two lists, which
			 * createLanguage and createCharacter fill in call order.
			 */
			int
			language_count=0,
			character_count=0;
			
			ArrayList<Select_Case_class> language_Array = new ArrayList<Select_Case_class>();
			ArrayList<Select_Case_class> character_Array = new ArrayList<Select_Case_class>();
			
			public int getLanguage_Count(){
				return language_count;
			}
			
			public void setLanguage_Count(int language_count){
				this.language_count = language_count;
			}
			
			public int getCharacter_Count(){
				return character_count;
			}
			
			public void setCharacter_Count(int character_count){
				this.character_count = character_count;
			}
			
			public Select_Case_class getLanguage(int num){
				return language_Array.get(num);
			}
			
			public Select_Case_class createLanguage(){
				Select_Case_class language = new Select_Case_class();
				language_Array.add(language);
				return language;
			}
			
			public Select_Case_class getCharacter(int num){
				return character_Array.get(num);
			}
			
			public Select_Case_class createCharacter(){
				Select_Case_class character = new Select_Case_class();
				character_Array.add(character);
				return character;
			}
			
			/**
			 * Shared shape for language and character choices: a background image holder and a
			 * type string that starts as "".
			 */
			public class Select_Case_class {
				
				img_class background_Img = new img_class();
				String type = "";
				
				public img_class getBackground_Img(){
					return background_Img;
				}
				
				public String getType(){
					return type;
				}
				
				public void setType(String type){
					this.type = type;
				}
			}		
		}
		/**
		 * 퍼즐
		 *
		 */
		public class puzzle_view_class extends Interaction_info{
			/**
			 * Declares its own description, which hides the inherited one. The setDescription and
			 * getDescription here override the inherited pair, so the inherited field stays null
			 * for a puzzle.
			 */
			String 
			description,
			boundary_img,
			center_img,
			filepath,
			extension;
			
			/**
			 * Fixed_Y is a raw int and, unlike values passed to point_class.setY, is not flipped.
			 */
			int
			piece_number,
			Fixed_Y;
			
			point_class center_point = new point_class();
			
			public puzzle_view_class(){
				// setY(420) stores y as 768 - 420 = 348 and keeps 420 as the origin value; x is
				// 512.
				center_point.setX(512);
				center_point.setY(420);
			}
			
			public void Set_Fixed_Y(int y){
				this.Fixed_Y = y;
			}
			
			public int Get_Fixed_Y(){
				return Fixed_Y;
			}
			
			public void setPiece_Number(int piece_number){
				this.piece_number = piece_number;
			}
			
			public int getPiece_Number(){
				return piece_number;
			}
			
			
			public void setDescription(String description){
				this.description = description;
			}
			
			public String getDescription(){
				return description;
			}
			
			public void setBoundary_Img(String boundary_img){
				this.boundary_img = boundary_img;
			}
			
			public String getBoundary_Img(){
				return boundary_img;
			}
			
			public void setCenter_Img(String center_img){
				this.center_img = center_img;
			}
			
			public String getCenter_Img(){
				return center_img;
			}
			
			public void setFilepath(String filepath){
				this.filepath = filepath;
			}
			
			public String getFilepath(){
				return filepath;
			}
			
			public void setExtension(String extension){
				this.extension = extension;
			}
			
			public String getExtension(){
				return extension;
			}
			
			public point_class getCenter_Point(){
				return center_point;
			}
		}
		/**
		 * 서클
		 *
		 */
		public class circle_view_class extends Interaction_info{

			/**
			 * Example images are indexed by creation order; correct_number is stored as given and
			 * not range-checked here.
			 */
			int
			example_count,
			correct_number;
			
			img_class
			success_img = new img_class(),
			fail_img = new img_class();
			
			ArrayList<img_class> example_img_array = new ArrayList<img_class>();
			
			public void setExample_Count(int example_count){
				this.example_count = example_count;
			}
			
			public int getExample_Count(){
				return example_count;
			}
			
			public void setCorrect_Number(int correct_number){
				this.correct_number = correct_number;
			}
			
			public int getCorrect_Number(){
				return correct_number;
			}
			
			public img_class getSuccess_Img(){
				return success_img;
			}	
			
			public img_class getFail_Img(){
				return fail_img;
			}	

			public img_class createExample_Img(){
				img_class example_img = new img_class();
				example_img_array.add(example_img);
				return example_img;
			}
			
			public img_class getExample_Img(int num){
				return example_img_array.get(num);
			}		
			
		}
		/**
		 * 스탬프
		 *
		 */
		public class stamp_view_class extends Interaction_info{
			
			int stamp_img_count;
			
			/**
			 * Unlike the catch_rect on effect_class, this one is not sized at construction;
			 * getCatch_Rect sizes it.
			 */
			img_class
			 catch_rect = new img_class(),
			 undo_img = new img_class(),
			 delete_all_img = new img_class();
			
			ArrayList<img_class> stamp_img_array = new ArrayList<img_class>();
			
			public stamp_view_class(){
				
			}
			public void setStamp_Img_Count(int stamp_img_count){
				this.stamp_img_count = stamp_img_count;
			}
			
			public int getStamp_Img_Count(){
				return stamp_img_count;
			}
			
			public img_class createStamp_Img(){
				img_class stamp_img = new img_class();
				stamp_img_array.add(stamp_img);
				return stamp_img;
			}
			
			public img_class getStamp_Img(int num){
				return stamp_img_array.get(num);
			}
			
			/**
			 * Forces 1024 by 768 on every call, overwriting any size set earlier through the
			 * returned object.
			 */
			public img_class getCatch_Rect(){
				catch_rect.setWidth(1024);
				catch_rect.setHeight(768);
				return catch_rect;
			}	
			
			public img_class getUndo_Img(){
				return undo_img;
			}
			
			public img_class getDelete_All_Img(){
				return delete_all_img;
			}		
			
		}
		/**
		 * 라인
		 *
		 */
		public class machline_view_class extends Interaction_info{
			
			/**
			 * Stored separately from example_img_array and not checked against its size.
			 */
			int
			example_count;
			
			float
			r, g, b, a,
			line_size;
			
			ArrayList<img_class> example_img_array = new ArrayList<img_class>();
			
			/**
			 * Defaults are r 1, g 0, b 0, a 1 and line_size 15; each setter overwrites one part
			 * independently.
			 */
			public machline_view_class(){
				this.r = 1.0f;
				this.g = 0.0f;
				this.b = 0.0f;
				this.a = 1.0f;
				
				this.line_size = 15.0f;
			}

			public void setExample_Count(int example_count){
				this.example_count = example_count;
			}
			
			public int getExample_Count(){
				return example_count;
			}
			
			public void set_R(float r){
				this.r = r;
			}
			
			public float get_R(){
				return r;
			}
			
			public void set_G(float g){
				this.g = g;
			}
			
			public float get_G(){
				return g;
			}
			
			public void set_B(float b){
				this.b = b;
			}
			
			public float get_B(){
				return b;
			}
			
			public void set_A(float a){
				this.a = a;
			}
			
			public float get_A(){
				return a;
			}
			
			public void setLine_Size(float line_size){
				this.line_size = line_size;
			}
			
			public float getLine_Size(){
				return line_size;
			}
			
			public img_class createExample_Img(){
				img_class example_img = new img_class();
				example_img_array.add(example_img);
				
				return example_img;
			}
			
			public img_class getExample_Img(int num){
				return example_img_array.get(num);
			}		
			
		}
	}
	/**
	 * 페이지별 
	 *
	 */
	public class page_class extends folder_name{
		
		/**
		 * page_type and type are separate fields with their own accessors. effect_count and
		 * interaction_count are stored as given, not derived from effects or interactions.
		 */
		int 
		page_type,
		type,
		number,
		effect_count,
		interaction_count;
		
		/**
		 * transition_time defaults to 0.5 and transition_type to "CROSSFADE"; bottom_menu and
		 * background_sound start false.
		 */
		float
		transition_time = 0.5f;
		
		boolean bottom_menu, background_sound;
		
		String 
		transition_type = "CROSSFADE";
		
		/**
		 * background_img, effects and interactions exist from construction, so their getters never
		 * return null.
		 */
		img_class background_img = new img_class();
		
		effects_class effects = new effects_class();
		
		interactions_class interactions = new interactions_class();
		
		public page_class(){
		}
		
		public int getPage_Type(){
			return page_type;
		}
		
		public void setPage_Type(int page_type){
			this.page_type = page_type;
		}
		
		public int getType(){
			return type;
		}
		public void setType(int type){
			this.type = type;
		}
		
		public int getNumber(){
			return number;
		}
		
		public void setNumber(int number){
			this.number = number;
		}

		public float getTransition_Time(){	
			return transition_time;
		}
		
		public void setTransition_Time(float transition_time){
			this.transition_time = transition_time; 
		}
		
		public boolean getBottom_Menu(){
			return bottom_menu;
		}
		
		public void setBottom_Menu(boolean bottom_menu){
			this.bottom_menu = bottom_menu;
		}
		
		public boolean getBackground_Sound(){
			return background_sound;
		}
		
		public void setBackground_Sound(boolean background_sound){
			this.background_sound = background_sound;
		}
		
		public String getTransition_Type(){
			return transition_type;
		}
		
		public void setTransition_Type(String transition_type){
			this.transition_type = transition_type;
		}
		
		public img_class getBckground_Img(){
			return background_img;
		}
		
		public int getEffect_Count(){
			return effect_count;
		}
		
		public void setEffect_Count(int effect_count){
			this.effect_count = effect_count;
		}
		
		public effects_class getEffects(){
			return effects;
		}
		
		public int getInteraction_Count(){
			return interaction_count;
		}
		
		public void setInteraction_Count(int interaction_count){
			this.interaction_count = interaction_count;
		}
		
		public interactions_class getInteractions(){
			return interactions;
		}
	}
	/**
	 * 이펙터 
	 *
	 */
	public class effects_class{
		/**
		 * The index is creation order. Unlike pages_class, nothing here waits or locks, so an
		 * index not yet added throws IndexOutOfBoundsException at once.
		 */
		public effect_class getEffect(int array_index){

			return effectarray.get(array_index);
		}
		
		public void setEffect(effect_class source){
			effectarray.add(source);
		}
		
		/**
		 * Appends and returns the new effect; setEffect appends a caller-built effect the same
		 * way, without duplicate checks.
		 */
		public effect_class createEffect(){
			effect_class _effect = new effect_class();
			effectarray.add(_effect);
			return _effect;
		}
		
		public ArrayList<effect_class> effectarray = new ArrayList<effect_class>();
	}
}
