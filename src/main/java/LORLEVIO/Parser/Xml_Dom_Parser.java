/*
 * Builds the viewer's in-memory book model from XML: a root document supplies the header values
 * under its result element, the menu list with each menu's popup and the android layout rects, and
 * a page list whose entries each name a separate page file. Every page file is parsed into effects
 * and interactions, dispatched by type to one filler routine per kind. The first page is filled on
 * the calling thread, while every later page is queued on a background _Thread that starts once
 * the whole list is queued. getTagValue is the one lookup used everywhere: null means the tag is
 * absent, so optional values are skipped on null and required ones make the parse throw. A
 * separate helper fetches a URL and returns its body as a UTF-8 string.
 */
package LORLEVIO.Parser;

import LORLEVIO.Manager.BmaManager;
import LORLEVIO.Manager.Type.BMA_Sprite;
import LORLEVIO.Parser.BMA_data.BMA_Sprite_class;
import LORLEVIO.Parser.BMA_data.Interaction_info;
import LORLEVIO.Parser.BMA_data.Interaction_info.sound_class;
import LORLEVIO.Parser.BMA_data.Position_class;
import LORLEVIO.Parser.BMA_data.android_class;
import LORLEVIO.Parser.BMA_data.effect_class;
import LORLEVIO.Parser.BMA_data.effects_class;
import LORLEVIO.Parser.BMA_data.img_class;
import LORLEVIO.Parser.BMA_data.interactions_class;
import LORLEVIO.Parser.BMA_data.interactions_class.balloon_view_class;
import LORLEVIO.Parser.BMA_data.interactions_class.cardswap_view_class;
import LORLEVIO.Parser.BMA_data.interactions_class.cardswap_view_class.card_img_class;
import LORLEVIO.Parser.BMA_data.interactions_class.circle_view_class;
import LORLEVIO.Parser.BMA_data.interactions_class.hiddencatch_view_class;
import LORLEVIO.Parser.BMA_data.interactions_class.machline_view_class;
import LORLEVIO.Parser.BMA_data.interactions_class.matching_view_class;
import LORLEVIO.Parser.BMA_data.interactions_class.music_view_class;
import LORLEVIO.Parser.BMA_data.interactions_class.paint_view_class;
import LORLEVIO.Parser.BMA_data.interactions_class.physical_view_class;
import LORLEVIO.Parser.BMA_data.interactions_class.puzzle_view_class;
import LORLEVIO.Parser.BMA_data.interactions_class.setting_view_class;
import LORLEVIO.Parser.BMA_data.interactions_class.setting_view_class.Select_Case_class;
import LORLEVIO.Parser.BMA_data.interactions_class.stamp_view_class;
import LORLEVIO.Parser.BMA_data.interactions_class.sticker_view_class;
import LORLEVIO.Parser.BMA_data.interactions_class.watch_view_class;
import LORLEVIO.Parser.BMA_data.menu_class;
import LORLEVIO.Parser.BMA_data.menus_class;
import LORLEVIO.Parser.BMA_data.page_class;
import LORLEVIO.Parser.BMA_data.pages_class;
import LORLEVIO.Parser.BMA_data.point_class;
import LORLEVIO.Parser.BMA_data.popup_class;
import LORLEVIO.Util.BmaPageOption;
import LORLEVIO.Util.FileWriteRead;
import Bluepin.lib.ReadPageInfo;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;
import org.cocos2d.types.CGPoint;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Has no fields of its own; parse results go into the BMA_data passed to the constructor or into
 * BMA_data.getInstance(), and the instance lives on through the queued page thread, an inner class
 * that calls back into subTag_page.
 */
public class Xml_Dom_Parser {
    /**
     * Parses in a fixed order: header values first, then menus, then the page list. The page list
     * starts the background thread, so this constructor returns before pages after the first have
     * been filled.
     */
    public Xml_Dom_Parser(BMA_data bma, String filePath, Context context){
        try {
            Node nNode;
            // getFile returns null when reading or parsing fails, so the next line then throws and
            // control moves to the catch below, which ends the viewer.
            Document doc = getFile(filePath);
            // Only the first result element is read, and every header tag is looked up among its
            // descendants.
            nNode = doc.getElementsByTagName("result").item(0);
            //I. Get result Data
            bma.setVersion(this.getTagValue("version", (Element) nNode));
            bma.setTitle(this.getTagValue("title", (Element) nNode));
            bma.setLanguage(this.getTagValue("language", (Element) nNode));
            bma.setBackground_Sound(this.getTagValue("background_sound", (Element) nNode));
            // menu_count and page_count are required: when either is missing,
            // Integer.parseInt(null) throws NumberFormatException and parsing stops in the catch.
            bma.setMenu_Count(Integer.parseInt(this.getTagValue("menu_count", (Element) nNode)));
            bma.setPage_Count(Integer.parseInt(this.getTagValue("page_count", (Element) nNode)));
            // interaction_count Tag
            if(this.getTagValue("interaction_count", (Element) nNode) != null){
                bma.setInteraction_Count(Integer.parseInt(this.getTagValue("interaction_count", (Element) nNode)));
            }
            // Blank_Page Tag
            if(this.getTagValue("blank_page", (Element) nNode) != null){
                bma.setBlank_Page(Integer.parseInt(this.getTagValue("blank_page", (Element) nNode)));
            }

            //II. Fill Menu Datas
            NodeList nList = doc.getElementsByTagName("menus");
            // Menus are filled before the android rects inside the same call, because those rects
            // are copied onto menus by index.
            this.subTag_menus(bma.getMenus(), nList);

            //III. Fill Pages Datas
            nList = doc.getElementsByTagName("pages");
            // Besides filling page 0, this call replaces the shared page thread and starts it.
            this.subTag_pages(bma.getPages(),nList);

        } catch (Exception e) {
            Log.d("Xml_Dom_Parser", "BMAViwer Parsing Error !");
            // The viewer is asked to finish, so a malformed root document closes it instead of
            // showing a partly filled model.
            BmaManager.getInstance().viwerfinish();
            e.printStackTrace();
        }
    }
    /**
     * Opens the stream with FileWriteRead.read and parses it into a DOM tree. It returns null,
     * after logging, on any exception, and callers must check for that.
     */
    private Document getFile(String filePath)
    {
        Document doc = null;
        try{
            DocumentBuilderFactory dbFactory =  DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            InputStream is = FileWriteRead.read(filePath);			
            doc = dBuilder.parse(is);
            // normalize merges adjacent text nodes, so the single first child that getTagValue
            // reads holds the whole text of a tag rather than one fragment of it.
            doc.getDocumentElement().normalize();			
            is.close();
        }catch(Exception e){
            Log.d("Xml_Dom_Parser", "BMAViwer getFile Error !");
            e.printStackTrace();
        }
        return doc;
    }	  
    /**
     * Returns the trimmed text of the first element named sTag anywhere below eElement, in
     * document order, not only among direct children. It returns null when no such element exists,
     * when the element is empty, or when its text begins with "null". Examples: "<x> 12.5 </x>"
     * gives "12.5"; "<sound/>" and "<sound>null</sound>" both give null. The first child must be a
     * text node, because getNodeValue on an element child gives null and the startsWith call would
     * then throw.
     */
    private String getTagValue(String sTag, Element eElement) {
    	String str = null;
        NodeList nList = eElement.getElementsByTagName(sTag);
        if(nList.item(0) != null)
        {
            if(nList.item(0).hasChildNodes())
            {
                // Runs the same lookup as nList, so nlList holds the child nodes of the same first
                // match.
                NodeList nlList = eElement.getElementsByTagName(sTag).item(0).getChildNodes();
                Node nValue = nlList.item(0);
                // The test runs on the untrimmed text and uses startsWith, so "nullsound" also
                // counts as absent, while " null" with a leading space passes and is returned
                // trimmed as "null".
                if(!nValue.getNodeValue().startsWith("null"))
                str = nValue.getNodeValue().trim();
            }
        }
        return str;
    }
    /**
     * Fills a point from the pointNodeNum-th entry of ptList, so callers can walk a list by index.
     * An index past the end or an empty element leaves target untouched. Once the element has
     * content, x and y are both required, because Float.parseFloat(null) throws
     * NullPointerException.
     */
    private void subTag_Point(int pointNodeNum, point_class target, NodeList ptList)
    {
    	if(ptList.item(pointNodeNum) == null)
    		return;
    	if(ptList.item(pointNodeNum).hasChildNodes())
    	{
    		Node point = ptList.item(pointNodeNum);
    		target.setX(Float.parseFloat(this.getTagValue("x", (Element) point)));
    		target.setY(Float.parseFloat(this.getTagValue("y", (Element) point)));
    	}
    }
    /**
     * Same shape as subTag_Point, adding width and height. All four values are required once the
     * indexed element has children.
     */
    private void subTag_Position(int positionNodeNum, Position_class target, NodeList positionList)
    {
    	if(positionList.item(positionNodeNum) == null)
    		return;
    	if(positionList.item(positionNodeNum).hasChildNodes())
    	{
    		Node position = positionList.item(positionNodeNum);
    		target.setX(Float.parseFloat(this.getTagValue("x", (Element) position)));
    		target.setY(Float.parseFloat(this.getTagValue("y", (Element) position)));
    		target.setWidth(Float.parseFloat(this.getTagValue("width", (Element) position)));
    		target.setHeight(Float.parseFloat(this.getTagValue("height", (Element) position)));
    	}
    }
    /**
     * Shared loader for every rectangle-plus-file tag: backgrounds, buttons, stamps, example
     * images, card faces and more. x, y, width and height are required, and filename may come back
     * null. answer, sound, scale and effect_link_index are set only when present, so target keeps
     * its own defaults for them.
     */
    private void subTag_Background_Img(int imgNodeNum, img_class target, NodeList imgList)
    {
    	if(imgList.item(imgNodeNum) == null)
    		return;
    	if(imgList.item(imgNodeNum).hasChildNodes())
    	{
    		Node img = imgList.item(imgNodeNum);
    		target.setX(Float.parseFloat(this.getTagValue("x", (Element) img)));
    		target.setY(Float.parseFloat(this.getTagValue("y", (Element) img)));
    		target.setWidth(Float.parseFloat(this.getTagValue("width", (Element) img)));
    		target.setHeight(Float.parseFloat(this.getTagValue("height", (Element) img)));
    		target.setFileName(this.getTagValue("filename", (Element) img));
    		if(this.getTagValue("answer", (Element) img) != null)
    			target.setAnswer(Integer.parseInt(this.getTagValue("answer", (Element) img)));
    		if(this.getTagValue("sound", (Element) img) != null)
    			target.setSound(this.getTagValue("sound", (Element) img));
    		if(this.getTagValue("scale", (Element) img) != null)
    			target.setScale(Float.parseFloat(this.getTagValue("scale", (Element) img)));
    		if(this.getTagValue("effect_link_index", (Element) img) != null)
    			target.setEffect_Link_Index(Integer.parseInt(this.getTagValue("effect_link_index", (Element) img)));
    	}
    }
    /**
     * Reads only the first sound_data element found. Each of the four sounds is set even when
     * absent, so missing ones become null on target.
     */
    private void subTag_sound(sound_class target, NodeList soundList)
    {
    	if(soundList.item(0) == null)
    		return;
    	if(soundList.item(0).hasChildNodes())
    	{
    		Node sound = soundList.item(0);
    		target.setSuccess_Sound(this.getTagValue("success_sound", (Element) sound));
    		target.setTouch_Sound(this.getTagValue("touch_sound", (Element) sound));
    		target.setFail_Sound(this.getTagValue("fail_sound", (Element) sound));
    		target.setComplete_Sound(this.getTagValue("complete_sound", (Element) sound));
    	}
    }
    // II. Menu
    private void subTag_menus(menus_class target, NodeList menuList)
    {
    	// Reads the first menus element: its folder and icon, then one menu_class per menu
    	// descendant in document order, then the android block. The android block must come last,
    	// because its rects are written onto menus that must already exist.
    	if(menuList.item(0) == null)
    		return;
    	if(menuList.item(0).hasChildNodes())
    	{
    		Node menus = menuList.item(0); 
    		target.setFolder_Name(this.getTagValue("folder_name", (Element) menus));
    		target.setIcon_Img(this.getTagValue("icon_img", (Element) menus));

    		NodeList nlList = ((Element) menus).getElementsByTagName("menu");
    		// Each createMenu call adds the next menu, so menu index i matches the i-th menu
    		// element and, later, the i-th rect.
    		for(int weightOfMenu=0; weightOfMenu< nlList.getLength(); weightOfMenu++){
    			menu_class menu = target.createMenu();
    			subTag_menu(menu, (Element) nlList.item(weightOfMenu));
    		}			
    		// Searches only inside this menus element, and subTag_android uses only the first
    		// android element it finds.
    		nlList = ((Element) menus).getElementsByTagName("android");
    		subTag_android(target.getAndroid(), nlList);
    	}
    }    	
    // II. android
    private void subTag_android(android_class target, NodeList andList)
    {
    	// Stores the four focus image names, which may be null, on target. When itemCount is
    	// positive, it copies each rect's x, y, width, height and margin onto the menu at the same
    	// index.
    	if(andList.item(0) == null)
    		return;
    	if(andList.item(0).hasChildNodes())
    	{
    		Node android = andList.item(0);
    		target.setFocus_Left(this.getTagValue("focus_Left", (Element) android));
    		target.setFocus_Right(this.getTagValue("focus_Right", (Element) android));
    		target.setnFocus_Left(this.getTagValue("nFocus_Left", (Element) android));
    		target.setnFocus_Right(this.getTagValue("nFocus_Right", (Element) android));
    		if(this.getTagValue("itemCount", (Element) android) != null)
    			target.setItemCount(Integer.parseInt(this.getTagValue("itemCount", (Element) android)));
    		// itemCount only switches the rect pass on. The loop count comes from the number of
    		// rect elements, so itemCount 2 with three rect elements updates three menus.
    		if(target.getItemCount() > 0)
    		{	
    			andList = ((Element) android).getElementsByTagName("rect");				
    			for(int rectnum=0;rectnum<andList.getLength();rectnum++){
    				Element nNode = (Element)andList.item(rectnum);						
    				// Writes through BMA_data.getInstance() instead of target, so the rects land
    				// on the menus of that shared instance. x, y, width and height are required;
    				// margin is stored as a string and may be null.
    				BMA_data.getInstance().getMenus().getMenu(rectnum).setX(Float.parseFloat(this.getTagValue("x", nNode)));
    				BMA_data.getInstance().getMenus().getMenu(rectnum).setY(Float.parseFloat(this.getTagValue("y", nNode)));
    				BMA_data.getInstance().getMenus().getMenu(rectnum).setWidth(Float.parseFloat(this.getTagValue("width", nNode)));
    				BMA_data.getInstance().getMenus().getMenu(rectnum).setHeight(Float.parseFloat(this.getTagValue("height", nNode)));
    				BMA_data.getInstance().getMenus().getMenu(rectnum).setMargin(this.getTagValue("margin", nNode));
    			}
    		}
    	}
    }
    private void subTag_menu(menu_class target, Element menu)
    {
    	// folder_name and sound_effect may be null, but type is required, and a missing type
    	// throws from parseInt. The type is stored first because the popup parse that follows
    	// reads it back from target.
    	target.setFolder_Name(this.getTagValue("folder_name", menu));
    	target.setType(Integer.parseInt(this.getTagValue("type", menu)));
    	target.setSound_Effect(this.getTagValue("sound_effect", menu));

    	// popup settings of the menu
    	subTag_popup(target.getType(), target.popup, menu.getElementsByTagName("popup"));	        	
    }			
    // IV. Popup: only type -3 (recorder) and -1 (local file) read further data
    private void subTag_popup(int type, popup_class target, NodeList popupList)
    {
    	// Reads the first popup element below the menu. background_img is read for every type, and
    	// only types -3 and -1 read more.
    	if(popupList.item(0) == null)
    		return;
    	if(popupList.item(0).hasChildNodes())
    	{
    		Node popup = popupList.item(0); 
    		target.setBackground_Img(this.getTagValue("background_img", (Element) popup));

    		// Case -3 has no break, so a recorder menu reads its three recorder images and then
    		// also the -1 fields. Example: type -3 sets record_btn_img, popup_bg, recording_icon,
    		// preview_filepath, preview_extension and count. Any other type reads only
    		// background_img.
    		switch(type){
    		case -3:{ // recorder
    			target.setRecord_Btn_Img(this.getTagValue("record_btn_img", (Element) popup));
    			target.setPopup_bg(this.getTagValue("popup_bg", (Element) popup));
    			target.setRecording_Icon(this.getTagValue("recording_icon", (Element) popup));    			
    		}
    		case -1:{ // local
    			target.setPreview_Filepath(this.getTagValue("preview_filepath", (Element) popup));
    			target.setPreview_Extension(this.getTagValue("preview_extension", (Element) popup));
    			// count is required for types -3 and -1; a missing count throws
    			// NumberFormatException up to the constructor's catch, which ends the viewer.
    			target.setCount(Integer.parseInt(this.getTagValue("count",(Element) popup)));
    			// show_number is optional; Boolean.parseBoolean gives true only for "true",
    			// ignoring case.
    			if(this.getTagValue("show_number", (Element) popup) != null)
    			target.setShow_Number(Boolean.parseBoolean(this.getTagValue("show_number", (Element) popup)));
    		}
    		}
    	}
    }
    //IV.Pages
    private void subTag_pages(pages_class target, NodeList pagesList)
    {
    	// Reads the first pages element and creates one page_class per page descendant in order.
    	// Page 0 is parsed now, and every later page is queued for the background thread.
    	if(pagesList.item(0) == null)
    		return;
    	if(pagesList.item(0).hasChildNodes())
    	{
    		Node pages = pagesList.item(0); 
    		target.setFolder_Name(this.getTagValue("folder_name", (Element) pages));	

    		NodeList nlList = ((Element) pages).getElementsByTagName("page");
    		// A new _Thread replaces the one held by the shared instance before the loop, so the
    		// input calls below queue onto it. Nothing here stops a previously stored thread.
    		BMA_data.getInstance()._thread = new _Thread();
    		// ReadPageInfo is reset once, then given every page index in order by pageSetup.
    		ReadPageInfo.getInstanse().reset();
    		for(int i=0; i< nlList.getLength(); i++){	
    			// The first page uses the no-argument createPage and is filled synchronously, so
    			// it is ready when this method returns. Later pages use createPage(i) and are only
    			// registered here.
    			if(i == 0){
    				page_class pageclass = target.createPage();
        			subTag_page(i, pageclass, (Element) nlList.item(i));
    			}else{
    				page_class pageclass = target.createPage(i);
    				BMA_data.getInstance()._thread.input(i, pageclass, (Element) nlList.item(i));
    			}
    			// pageSetup runs for every index as soon as the page is created or queued, before
    			// the background thread has filled pages after the first.
    			ReadPageInfo.getInstanse().pageSetup(i);
    		}    		
    		// Starting only after the loop means run iterates a list that no longer grows. Calling
    		// input after this point would change an ArrayList that the thread is reading.
    		BMA_data.getInstance()._thread.start();    		
    	}
    }	
    /**
     * Background worker for pages after the first. As a non-static inner class it calls the
     * enclosing parser's subTag_page. It makes one pass over its queue in insertion order, and
     * setStop or an interrupt ends the pass between pages.
     */
    public class _Thread extends Thread implements Runnable{
    	/**
    	 * Pending pages, filled by input before start; destroy sets this to null.
    	 */
    	private ArrayList<Input> array = new ArrayList<Input>();
    	
    	/**
    	 * Checked once before each queued page, so a page already being parsed still completes
    	 * after setStop.
    	 */
    	boolean stop = false;
    	
    	/**
    	 * Binds a page index, the model object to fill, and the element from the page list that
    	 * names the page's file.
    	 */
    	private class Input {
    		private int pageNum;
    		private page_class pageclass;
    		private Element pageElement;
    		
    		public Input(int pageNum,page_class pageclass, Element pageElement){
    			this.pageNum = pageNum;
    			this.pageclass = pageclass;
    			this.pageElement = pageElement;
    		}
    	}
    	
    	/**
    	 * Appends one pending page. It must be called before start, and never after destroy,
    	 * because destroy leaves the list null.
    	 */
    	public void input(int pageNum,page_class pageclass, Element pageElement){
    		array.add( new Input(pageNum, pageclass, pageElement) );
    	}
    	
    	/**
    	 * Parses queued pages in order. Before each one it returns early if setStop was called or
    	 * the thread was interrupted.
    	 */
    	public void run(){
    		try {	
    			for(Input input : array){
	    			if(stop) return;
	    			if(isInterrupted()) return;
	    			subTag_page(input.pageNum, input.pageclass,input.pageElement);
	    		}
    		}finally {
    			// Runs whether the loop finished or returned early, so the thread always ends with
    			// its own interrupt flag set.
    			interrupt();
    		}
    	}
    	
    	/**
    	 * Takes effect at the next check in run, not in the middle of a page.
    	 */
    	public void setStop(){
    		stop = true;
    	}
    	
    	/**
    	 * Overrides Thread.destroy to clear and drop the queue. run must not be iterating when
    	 * this is called, because the cleared list would then end or break that loop.
    	 */
    	public void destroy(){
    		if(array != null){
    			array.clear();
    			array = null;
    		}
    	}
    	
    	
		/**
		 * Only delegates to Thread's finalize and adds no cleanup.
		 */
		@Override
		protected void finalize() throws Throwable {
			super.finalize();
		}
    	
    }
	
    private void subTag_page(int pagenum, page_class target, Element page)
    {
        // Reads xml_name and folder_name from the entry in the page list, then opens the page's
        // own file. If getFile returns null, the page keeps only its folder name and nothing more
        // is filled.
        String pageName = getTagValue("xml_name", page);
        target.setFolder_Name(getTagValue("folder_name", page));
        // The path is the text form of BmaPageOption.getPage(pagenum), a slash, and the xml_name.
        // Example: if getPage returns 3 and xml_name is "p3.xml", the file read is "3/p3.xml"; a
        // missing xml_name gives "3/null".
        String pagePath = String.valueOf(BmaPageOption.getPage(pagenum))+"/" + pageName;

        Document doc = getFile(pagePath);
        if(doc != null)
        {
            NodeList pageList = doc.getElementsByTagName("page");
            Tag_page(pagenum, target,pageList);
        }
    	
    }
    /**
     * Fills a page from the first page element of its own file. All reads sit in one try with an
     * empty catch, so the first failure stops filling this page without a log line. Fields read
     * before the failure stay set, and a bad page file does not reach the constructor or stop the
     * background thread.
     */
    private void Tag_page( int pageNum, page_class target, NodeList pagesList)
    {
        if(pagesList.item(0) == null)
            return;
        if(pagesList.item(0).hasChildNodes())
        {        	
            Element page = (Element)pagesList.item(0);
            // Runs only when assertions are enabled. The earlier null check on item(0) already
            // guarantees a non-null element here.
            assert page != null:"eElement is null";
            try {
                // page_type, type, transition_type and transition_time are optional, and each
                // keeps target's default when absent.
                if(this.getTagValue("page_type", page) != null)
                    target.setPage_Type(Integer.parseInt(this.getTagValue("page_type", page)));
                if(this.getTagValue("type",page) != null)
                    target.setType(Integer.parseInt(this.getTagValue("type",page)));
                if(this.getTagValue("transition_type",page) != null)
                	target.setTransition_Type(this.getTagValue("transition_type",page));
                if(this.getTagValue("transition_time",page) != null)
                    target.setTransition_Time(Float.parseFloat(this.getTagValue("transition_time", page)));
                // Always set: a missing bottom_menu gives parseBoolean(null), which is false.
                target.setBottom_Menu(Boolean.parseBoolean(this.getTagValue("bottom_menu", page)));
                if(this.getTagValue("background_sound", page) != null)
                    target.setBackground_Sound(Boolean.parseBoolean(this.getTagValue("background_sound", page)));
                // background_img
                subTag_Background_Img(0, target.getBckground_Img(), page.getElementsByTagName("background_img"));

                // effects
                target.setEffect_Count(Integer.parseInt(this.getTagValue("effect_count", page)));

                // effect_count is required and acts as a gate. With 0, any effects element in the
                // file is ignored; with a positive count, every effect element present is read,
                // whatever the count says.
                if(target.getEffect_Count() > 0)
                {
                	subTag_effects(target.getEffects(), page.getElementsByTagName("effects"));
                }
                // interactions
                target.setInteraction_Count(Integer.parseInt(this.getTagValue("interaction_count", page)));
                if(target.getInteraction_Count() > 0)
                {
                	// Passes the page's own type field, set from the type tag above or left at its
                	// default, which picks the interaction parser for every interaction on the
                	// page.
                	subTag_interactions(target.type, target.getInteractions(), page.getElementsByTagName("interactions"));
                }

                // Logged only when every step above succeeded.
                Log.d("Xml_Dom_Parser", "Tag_page " + pageNum + " parsing complate !!");
            } catch (Exception e) {
            }
        }
    }
    // IV. Page effects
    private void subTag_effects(effects_class target, NodeList effectList)
    {
    	// Reads the first effects element and creates one effect_class per effect descendant, in
    	// document order.
    	if(effectList.item(0) == null)
    		return;
    	if(effectList.item(0).hasChildNodes())
    	{
			Node nNode = effectList.item(0);
			effectList = ((Element) nNode).getElementsByTagName("effect");
			for(int i=0; i < effectList.getLength(); i++)
			{
				effect_class effect = target.createEffect();
				subTag_effect(effect, (Element) effectList.item(i));
			}
    	}
    }
    // single page effect
    private void subTag_effect(effect_class target, Element eElement)
    {
    	// folder_name may be null and class_link is optional, but type is required. The type then
    	// chooses which extra tags are read. A type with no case keeps only these common fields.
    	target.setFolder_Name(this.getTagValue("folder_name", eElement));
    	target.setType(Integer.parseInt(this.getTagValue("type", eElement)));
    	if(this.getTagValue("class_link", eElement) != null)
    		target.setClass_Link(Boolean.parseBoolean(this.getTagValue("class_link", eElement)));
    	
    	 switch (target.getType())
    	 {
         case BMA_data.EFFECT_BUTTON:
        	 // Button effects require button_type; down_img and random_pages may be null.
        	 target.setButton_Type(Integer.parseInt(this.getTagValue("button_type", eElement)));
        	 subTag_Background_Img(0, target.getBackground_Img(), eElement.getElementsByTagName("background_img"));
        	 target.setDown_img(this.getTagValue("down_img", eElement));
        	 subTag_Background_Img(0, target.getInfo_Img(), eElement.getElementsByTagName("info_img"));
        	 target.setRandom_Pages(this.getTagValue("random_pages", eElement));
        	 break;
         case BMA_data.EFFECT_NARRATION:
         // Both narration kinds share one reader: text image, optional subcase and delay, sound
         // and shake.
         case BMA_data.EFFECT_NORMALNARRATION:
        	 subTag_Background_Img(0, target.getText_Img(), eElement.getElementsByTagName("text_img"));
             if(this.getTagValue("subcase_type", eElement) != null)
            	 target.setSubcase_Type(Integer.parseInt(this.getTagValue("subcase_type", eElement)));
        	 target.setSound(this.getTagValue("sound", eElement));
        	 if(this.getTagValue("shake", eElement) != null)
        		 target.setShake(this.getTagValue("shake", eElement).equals("1") ? true : false);
             if(this.getTagValue("delay_time", eElement) != null)
            	 target.setDelay_Time(Float.parseFloat(this.getTagValue("delay_time", eElement)));
        	 break;
         case BMA_data.EFFECT_STAMP:
             // stamp_img_count is stored as given, but the loop creates one stamp image per
             // stamp_img element found.
             if(this.getTagValue("stamp_img_count", eElement) != null)
            	 target.setStamp_Img_Count(Integer.parseInt(this.getTagValue("stamp_img_count", eElement)));
        	 NodeList stmList = eElement.getElementsByTagName("stamp_img");
        	 for(int j=0; j< stmList.getLength(); j++)
        	 {
        		 subTag_Background_Img(j, target.createStamp_Img(), stmList);
        	 }
        	 subTag_Background_Img(0, target.getUndo_Img(), eElement.getElementsByTagName("undo_img"));
        	 subTag_Background_Img(0, target.getDelete_All_Img(), eElement.getElementsByTagName("delete_all_img"));
        	 // The stamp_rect tag fills the object returned by getCatch_Rect.
        	 subTag_Background_Img(0, target.getCatch_Rect(), eElement.getElementsByTagName("stamp_rect"));
        	 target.setDescription(this.getTagValue("description", eElement));
        	 // Stamp effects also take the first sound_data block below this effect.
        	 subTag_sound(target.getSoundEffect(), eElement.getElementsByTagName("sound_data"));
        	 break;
         case BMA_data.EFFECT_ANIMATION:
             if(this.getTagValue("subcase_type", eElement) != null)
            	 target.setSubcase_Type(Integer.parseInt(this.getTagValue("subcase_type", eElement)));
             if(this.getTagValue("animation_type", eElement) != null)
            	 target.setAnimation_Type(Integer.parseInt(this.getTagValue("animation_type", eElement)));
        	 subTag_Background_Img(0, target.getAnimation_Img(), eElement.getElementsByTagName("animation_img"));
        	 subTag_Point(0, target.getAnimation_Pt(), eElement.getElementsByTagName("animation_pt"));
        	 target.setPlist_Filename(this.getTagValue("plist_filename", eElement));
        	 // Animation effects read their sound from animation_sound, not from the sound tag
        	 // used by other effect types.
        	 target.setSound(this.getTagValue("animation_sound", eElement));
        	 if(getTagValue("duration", eElement) != null)
        		 target.Set_Animate_Dur(Float.parseFloat(this.getTagValue("duration", eElement)));
        	 break;
         case BMA_data.EFFECT_CAMERA:
        	 // Camera effects take a start and an end point, each skipped when its tag is absent
        	 // or empty.
        	 subTag_Point(0, target.getCamera_Start_Pt(), eElement.getElementsByTagName("camera_start_pt"));
        	 subTag_Point(0, target.getCamera_End_Pt(), eElement.getElementsByTagName("camera_end_pt"));
        	 break;
         case BMA_data.EFFECT_HIDDENCHRACTER:
        	 subTag_Background_Img(0, target.getBackground_Img(), eElement.getElementsByTagName("background_img"));
        	 if(this.getTagValue("subcase_type", eElement) != null)
        		 target.setSubcase_Type(Integer.parseInt(this.getTagValue("subcase_type", eElement)));
        	 target.setTouch_Img(this.getTagValue("touch_img", eElement));
        	 target.setSubtouch_Img(this.getTagValue("subtouch_img", eElement));
        	 target.setSound(this.getTagValue("sound", eElement));
        	 break;
         case BMA_data.EFFECT_VIDEO:
        	 // Video effects read three rectangles plus optional subcase, non_repeat_mode and
        	 // auto_page integers.
        	 subTag_Background_Img(0, target.getVideo_Mov(), eElement.getElementsByTagName("video_mov"));
        	 subTag_Background_Img(0, target.getPrev_img(), eElement.getElementsByTagName("prev_img"));
        	 subTag_Background_Img(0, target.getNext_img(), eElement.getElementsByTagName("next_img"));
        	 if(this.getTagValue("subcase_type", eElement) != null)
        		 target.setSubcase_Type(Integer.parseInt(this.getTagValue("subcase_type", eElement)));
        	 if(this.getTagValue("non_repeat_mode", eElement) != null)
        		 target.setNon_Repeat_Mode(Integer.parseInt(this.getTagValue("non_repeat_mode", eElement)));
             if(this.getTagValue("auto_page", eElement) != null)
            	 target.setAuto_Page(Integer.parseInt(this.getTagValue("auto_page", eElement)));
        	 break;
         case BMA_data.EFFECT_BGM:
        	 target.setSound(this.getTagValue("sound", eElement));
        	 // BGM loop is optional; auto_page is the same optional integer that video effects
        	 // read.
        	 if(getTagValue("loop", eElement) != null)
        		 target.setLoop(Boolean.parseBoolean(this.getTagValue("loop", eElement)));
        	 if(this.getTagValue("auto_page", eElement) != null)
        		 target.setAuto_Page(Integer.parseInt(this.getTagValue("auto_page", eElement)));
        	 break;
         case BMA_data.EFFECT_ROCKINGIMAGE:
        	 subTag_Background_Img(0, target.getBackground_Img(), eElement.getElementsByTagName("background_img"));
        	 break;
         case BMA_data.EFFECT_POPUP:
        	 subTag_Background_Img(0, target.getBackground_Img(), eElement.getElementsByTagName("background_img"));
        	 // The tag name succes_position is matched exactly as spelled here.
        	 subTag_Position(0, target.getSucces_Position(), eElement.getElementsByTagName("succes_position"));
        	 subTag_Position(0, target.getEvent_Position(), eElement.getElementsByTagName("event_position"));
        	 break;
         case BMA_data.EFFECT_PHYSICAL:
        	 subTag_Background_Img(0, target.getBackground_Img(), eElement.getElementsByTagName("background_img"));
        	 // touch and max_count are optional; sound may be null.
        	 if(this.getTagValue("touch", eElement) != null)
        		 target.setTouch(Boolean.parseBoolean(this.getTagValue("touch", eElement)));
        	 if(this.getTagValue("max_count", eElement) != null)
        		 target.setMax_Count(Integer.parseInt(this.getTagValue("max_count", eElement)));
        	 target.setSound(this.getTagValue("sound", eElement));
        	 break;
         case BMA_data.EFFECT_MOTIONSTREAK:
             target.setStreak_Img(this.getTagValue("streak_img", eElement));
             // Color parts are passed as raw strings, and any of r, g, b or a may be null.
             target.setColor(this.getTagValue("r", eElement),this.getTagValue("g", eElement),
                             this.getTagValue("b", eElement),this.getTagValue("a", eElement));
        	 break;
         case BMA_data.EFFECT_LINETRACE:

    		 // Line-trace effects store their dot_img through the same setter that motion streaks
    		 // use for streak_img.
    		 target.setStreak_Img(this.getTagValue("dot_img", eElement));
    		 if(this.getTagValue("subcase_type", eElement) != null)
    			 target.setSubcase_Type(Integer.parseInt(this.getTagValue("subcase_type", eElement)));
    		 target.setObject_img(this.getTagValue("object_img", eElement));
    		 target.setColor(this.getTagValue("r", eElement),this.getTagValue("g", eElement),
    			     this.getTagValue("b", eElement),this.getTagValue("a", eElement));
    		 break;

         case BMA_data.EFFECT_PARTICLE:
        	 // Particle effects take only a plist file name.
        	 target.setPlist_Filename(this.getTagValue("plist_filename", eElement));
             break;
         case BMA_data.EFFECT_SPRITE:
        	 // sprite_count is recorded when present, while the loop below creates one sprite per
        	 // bma_sprite element found.
        	 if(getTagValue("sprite_count", eElement) != null)
        		 target.setSprite_Count(Integer.parseInt(getTagValue("sprite_count", eElement)));	// sprite count
        	 NodeList bmaspriteList = eElement.getElementsByTagName("bma_sprite");
        	 for(int j=0; j< bmaspriteList.getLength(); j++)
        	 {
        		 subTag_bma_sprite(target.createBMA_Sprite(), (Element)bmaspriteList.item(j));
        	 }
        	 break;
    	 }
    }
    // bma_sprite of an effect
    private void subTag_bma_sprite(BMA_Sprite_class target, Element eElement)
    {
    	// Every field is optional except filename, which is always assigned and may be null.
    	// Lookups scan all descendants, so a sprite with no x of its own picks up the x of its
    	// first nested action instead.
    	if (this.getTagValue("action_count", eElement) != null)
    		target.action_count = Integer.parseInt(this.getTagValue("action_count", eElement));
    	
    	target.filename = getTagValue("filename", eElement);
    		
    	if (this.getTagValue("x", eElement) != null)
    		target.setX(Float.parseFloat(this.getTagValue("x", eElement)));

    	if (this.getTagValue("y", eElement) != null)
    		target.setY(Float.parseFloat(this.getTagValue("y", eElement)));
			
    	if(this.getTagValue("width", eElement) != null)
    		target.setWidth(Float.parseFloat(this.getTagValue("width", eElement)));
			
    	if(this.getTagValue("height", eElement) != null)
    		target.setHeight(Float.parseFloat(this.getTagValue("height", eElement)));
			
		// anchor
    	if(this.getTagValue("anchor_x", eElement) != null && getTagValue("anchor_y", eElement) != null)
    		target.anchor = CGPoint.ccp(Float.parseFloat(this.getTagValue("anchor_x", eElement)),Float.parseFloat(this.getTagValue("anchor_y", eElement)));

		// opacity
    	if(this.getTagValue("opacity", eElement) != null)
    		target.opacity = Integer.parseInt(this.getTagValue("opacity", eElement));

		// flipx
    	if(this.getTagValue("flipx", eElement) != null)
    		target.flipX = Boolean.parseBoolean(this.getTagValue("flipx", eElement));

		// flipy
    	if(this.getTagValue("flipy", eElement) != null)
    		target.flipY = Boolean.parseBoolean(this.getTagValue("flipy", eElement));

		// visible
    	if(this.getTagValue("visible", eElement) != null)
    		target.visible = Boolean.parseBoolean(this.getTagValue("visible", eElement));

		// rotation
    	if(this.getTagValue("rotation", eElement) != null)
    		target.rotation = Float.parseFloat(this.getTagValue("rotation", eElement));
					
		// scale
    	if(this.getTagValue("scale", eElement) != null)
    		target.scale = Float.parseFloat(this.getTagValue("scale", eElement));
					
		// scaleX
    	if(this.getTagValue("scaleX", eElement) != null)
    		target.scaleX = Float.parseFloat(this.getTagValue("scaleX", eElement));
					

		// scaleY
    	if(this.getTagValue("scaleY", eElement) != null)
    		target.scaleY = Float.parseFloat(this.getTagValue("scaleY", eElement));
					
		// depth
    	if(this.getTagValue("depth", eElement) != null)
    		target.depth = Integer.parseInt(this.getTagValue("depth", eElement));

					
		//is_action
    	if(this.getTagValue("is_action", eElement) != null)
    		target.is_action = Boolean.parseBoolean(this.getTagValue("is_action", eElement));			

    	if(this.getTagValue("is_repeatforever", eElement) != null)
    		target.is_repeatforever = Boolean.parseBoolean(this.getTagValue("is_repeatforever", eElement));		
		// trigger	
    	if(this.getTagValue("trigger", eElement) != null)
    		target.trigger = Integer.parseInt(this.getTagValue("trigger", eElement));			

		// actions
    	NodeList actionsList = eElement.getElementsByTagName("actions");

    	// Creates one Actions_class per actions element below the sprite, in document order.
    	for(int j=0; j< actionsList.getLength(); j++)
    	{
    		// Inserts at position j, which is the end of the list when actions_array starts empty,
    		// so get(j) then returns the entry just added.
    		target.actions_array.add(j,BMA_Sprite.Actions_class.createInstance());

			// Count
        	if(this.getTagValue("count", (Element)actionsList.item(j)) != null)
        		target.actions_array.get(j).count = Integer.parseInt(this.getTagValue("count", (Element)actionsList.item(j)));

			// direct_run
        	if(this.getTagValue("direct_run", (Element)actionsList.item(j)) != null)
        		target.actions_array.get(j).direct_run = Boolean.parseBoolean(this.getTagValue("direct_run", (Element)actionsList.item(j)));

			// act_repeatforever_count
        	if(this.getTagValue("act_repeatforever_count", (Element)actionsList.item(j)) != null)
        		target.actions_array.get(j).act_repeatforever_count = Integer.parseInt(this.getTagValue("act_repeatforever_count", (Element)actionsList.item(j)));

			// action
            NodeList actionList = ((Element) actionsList.item(j)).getElementsByTagName("action");
			// Each action is added to its actions entry before its fields are read. If a later
			// parse throws, a partly filled action stays in the list.
			for(int k=0; k < actionList.getLength(); k++)
			{
				BMA_Sprite.Action_class b_action = new BMA_Sprite.Action_class();

				target.actions_array.get(j).action_array.add(b_action);

				// actionname
				b_action.action_name = this.getTagValue("action_name", (Element) actionList.item(k));

				// x,y//
				if(this.getTagValue("x", (Element)actionList.item(k)) != null && this.getTagValue("y", (Element)actionList.item(k)) != null)
					b_action.act_position = CGPoint.ccp(Float.parseFloat(this.getTagValue("x", (Element)actionList.item(k))),Float.parseFloat(this.getTagValue("y", (Element)actionList.item(k))));

				// r
	        	if(this.getTagValue("act_r", (Element)actionList.item(k)) != null)
	        		b_action.act_r = Integer.parseInt(this.getTagValue("act_r", (Element)actionList.item(k)));

				// g
	        	if(this.getTagValue("act_g", (Element)actionList.item(k)) != null)
	        		b_action.act_g = Integer.parseInt(this.getTagValue("act_g", (Element)actionList.item(k)));

				// b
	        	if(this.getTagValue("act_b", (Element)actionList.item(k)) != null)
	        		b_action.act_b = Integer.parseInt(this.getTagValue("act_b", (Element)actionList.item(k)));	
		        //opacity
	        	if(this.getTagValue("act_opacity", (Element)actionList.item(k)) != null)
	        		b_action.act_opacity = Integer.parseInt(this.getTagValue("act_opacity", (Element)actionList.item(k)));
		        //bool
	        	if(this.getTagValue("act_bool", (Element)actionList.item(k)) != null)
	        		b_action.act_bool = Boolean.parseBoolean(this.getTagValue("act_bool", (Element)actionList.item(k)));
		        //scale
	        	if(this.getTagValue("act_scale", (Element)actionList.item(k)) != null)
	        		b_action.act_scale = Float.parseFloat(this.getTagValue("act_scale", (Element)actionList.item(k)));

	        	//scaleX
	        	if(this.getTagValue("act_scalex", (Element)actionList.item(k)) != null)
	        		b_action.act_scaleX = Float.parseFloat(this.getTagValue("act_scalex", (Element)actionList.item(k)));

	        	//scaleY
	        	if(this.getTagValue("act_scaley", (Element)actionList.item(k)) != null)
	        		b_action.act_scaleY = Float.parseFloat(this.getTagValue("act_scaley", (Element)actionList.item(k)));
		        //angle
	        	if(this.getTagValue("act_deltaangle", (Element)actionList.item(k)) != null)
	        		b_action.act_deltaangle = Float.parseFloat(this.getTagValue("act_deltaangle", (Element)actionList.item(k)));

	        	//skewx
	        	if(this.getTagValue("act_skewX", (Element)actionList.item(k)) != null)
	        		b_action.act_skewX = Float.parseFloat(this.getTagValue("act_skewX", (Element)actionList.item(k)));

	        	//skewy
	        	if(this.getTagValue("act_skewY", (Element)actionList.item(k)) != null)
	        		b_action.act_skewY = Float.parseFloat(this.getTagValue("act_skewY", (Element)actionList.item(k)));

				// duration
	        	if(this.getTagValue("act_duration", (Element)actionList.item(k)) != null)
	        		b_action.act_duration = Float.parseFloat(this.getTagValue("act_duration", (Element)actionList.item(k)));

				// height
	        	if(this.getTagValue("act_height", (Element)actionList.item(k)) != null)
	        		b_action.act_height = Float.parseFloat(this.getTagValue("act_height", (Element)actionList.item(k)));

				// auto page number
	        	if(this.getTagValue("auto_pagenumber", (Element)actionList.item(k)) != null)
	        		b_action.auto_pagenumber = Integer.parseInt(this.getTagValue("auto_pagenumber", (Element)actionList.item(k)));

				// link
	        	if(this.getTagValue("act_effect_link_index", (Element)actionList.item(k)) != null)
	        		b_action.act_effect_link_index = Integer.parseInt(this.getTagValue("act_effect_link_index", (Element)actionList.item(k)));

	        	// act_effect_link_depth is optional, like the link index before it.
	        	if(this.getTagValue("act_effect_link_depth", (Element)actionList.item(k)) != null)
	        		b_action.act_effect_link_depth = Integer.parseInt(this.getTagValue("act_effect_link_depth", (Element)actionList.item(k)));
	        	

				// jumps
	        	if(this.getTagValue("act_jumps", (Element)actionList.item(k)) != null)        		
	        		b_action.act_jumps = Integer.parseInt(this.getTagValue("act_jumps", (Element)actionList.item(k)));

				//sound_file
				b_action.sound_file = this.getTagValue("act_soundfile", (Element)actionList.item(k));

				b_action.act_effect_link_parent = this.getTagValue("act_effect_link_parent", (Element)actionList.item(k));
			}
    	}
    }
    // page interactions
    private void subTag_interactions(int Type, interactions_class info, NodeList interactionList)
    {
    	// For each interaction element, runs the parser chosen by the page type, not by the
    	// element's own type tag, and then applies the common fields to the object that parser
    	// filled. Several interaction elements on one page go to the same getter in turn.
    	if(interactionList.item(0) == null)
    		return;
    	if(interactionList.item(0).hasChildNodes())
    	{
			Element interactions = (Element)interactionList.item(0);
            NodeList interactionNodes = interactions.getElementsByTagName("interaction");
			for(int j=0; j< interactionNodes.getLength(); j++)
			{
				Interaction_info target = null;

                // A page type with no case leaves target null, so the common-field step below
                // throws NullPointerException and Tag_page's empty catch ends that page.
                switch (Type)
                {
                case BMA_data.WATCH_VIEW:
                	subTag_watch_view(info.getWatch_View(), (Element)interactionNodes.item(j));
                	target = info.getWatch_View();
                    break;

                case BMA_data.MUSIC_VIEW:
                	subTag_music_view(info.getMusic_View(), (Element)interactionNodes.item(j));
                	target = info.getMusic_View();
                    break;

                case BMA_data.CIRCLE_VIEW:
                	subTag_circle_view(info.getCircle_View(), (Element)interactionNodes.item(j));
                	target = info.getCircle_View();
                    break;
                case BMA_data.MATCHING_VIEW:
                	subTag_matching_view(info.getMatching_View(), (Element)interactionNodes.item(j));
                	target = info.getMatching_View();
                    break;
                case BMA_data.STICKER_VIEW:
                	subTag_sticker_view(info.getSticker_View(), (Element)interactionNodes.item(j));
                	target = info.getSticker_View();
                    break;
                case BMA_data.PUZZLE_VIEW:
                // Both puzzle page types share one puzzle reader and one puzzle_view object.
                case BMA_data.CIRCLEPUZZLE_VIEW:
                	subTag_puzzle_view(info.getPuzzle_View(), (Element)interactionNodes.item(j));
                	target = info.getPuzzle_View();
                	break;
                case BMA_data.PAINT_VIEW:
                	subTag_paint_view(info.getPaint_View(), (Element)interactionNodes.item(j));
                	target = info.getPaint_View();
                    break;
                case BMA_data.HIDDENCATCH_VIEW:
                	subTag_hiddencatch_view(info.getHiddencatch_View(), (Element)interactionNodes.item(j));
                	target = info.getHiddencatch_View();
        			break;
                case BMA_data.CARDSWAP_VIEW:
                	subTag_cardswap_view(info.getCardswap_View(), (Element)interactionNodes.item(j));
                	target = info.getCardswap_View();
                    break;
                case BMA_data.STAMP_VIEW:
                    subTag_stamp_view(info.getStamp_View(), (Element)interactionNodes.item(j));
                	target = info.getStamp_View();
                    break;
                case BMA_data.SETTING_VIEW:
                	subTag_setting_view(info.getSetting_View(), (Element)interactionNodes.item(j));
                	target = info.getSetting_View();
                    break;
                case BMA_data.MATCHLINE_VIEW:
                	subTag_machline_view(info.getMachline_View(), (Element)interactionNodes.item(j));
                	target = info.getMachline_View();
                    break;
                case BMA_data.BALLOON_VIEW:
                	subTag_balloon_view(info.getBalloon_View(), (Element)interactionNodes.item(j));
                	target = info.getBalloon_View();
                    break;

                case BMA_data.PHYSICAL_VIEW:
                	subTag_physical_view(info.getPhysical_View(), (Element)interactionNodes.item(j));
                	target = info.getPhysical_View();
                    break;

			}
			// The common fields come after the type-specific parse. Here folder_name, clear_img
			// and description are always assigned, even as null, while the numeric and boolean
			// fields are optional.
			target.setFolder_Name(this.getTagValue("folder_name", (Element)interactionNodes.item(j)));
			// type
			if(this.getTagValue("type", (Element)interactionNodes.item(j)) != null)
				target.setType(Integer.parseInt(this.getTagValue("type", (Element)interactionNodes.item(j))));

        	// effect_link_index is optional and keeps target's default when absent.
        	if(this.getTagValue("effect_link_index", (Element)interactionNodes.item(j)) != null)
        		target.setEffect_Link_Index(Integer.parseInt(this.getTagValue("effect_link_index", (Element)interactionNodes.item(j))));

		    // isAccelerometerEnabled
            if(this.getTagValue("isAccelerometerEnabled", (Element)interactionNodes.item(j)) != null)
            	target.setIsAccelerometerEnabled(Boolean.parseBoolean(this.getTagValue("isAccelerometerEnabled", (Element)interactionNodes.item(j))));
			
		    // subcase_type
            if(this.getTagValue("subcase_type", (Element)interactionNodes.item(j)) != null)
            	target.setSubcase_Type(Integer.parseInt(this.getTagValue("subcase_type", (Element)interactionNodes.item(j))));
            
            // auto_page, auto_page_number and auto_page_duration are each optional and stored only
            // when present.
            if(this.getTagValue("auto_page", (Element)interactionNodes.item(j)) != null)
            	target.setAuto_Page(Integer.parseInt(this.getTagValue("auto_page", (Element)interactionNodes.item(j))));

            if(this.getTagValue("auto_page_number", (Element)interactionNodes.item(j)) != null)
            	target.setAuto_Page_Number(Integer.parseInt(this.getTagValue("auto_page_number", (Element)interactionNodes.item(j))));

            if(this.getTagValue("auto_page_duration", (Element)interactionNodes.item(j)) != null)
            	target.setAuto_Page_Duration(Float.parseFloat(this.getTagValue("auto_page_duration", (Element)interactionNodes.item(j))));
                        
        	target.setClear_Img(this.getTagValue("clear_img", (Element)interactionNodes.item(j)));
        	target.setDescription(this.getTagValue("description", (Element)interactionNodes.item(j)));
        	// Reads the first sound_data and complete_img below this interaction element, nested
        	// elements included.
        	subTag_sound(target.getSoundEffect(), ((Element)interactionNodes.item(j)).getElementsByTagName("sound_data"));
        	subTag_Background_Img(0, target.getComplete_Img(), ((Element)interactionNodes.item(j)).getElementsByTagName("complete_img"));
			}        	
        }
    }    
    // hiddencatch
    private void subTag_hiddencatch_view(hiddencatch_view_class target, Element eElement)
    {
		// catch_count and catch_distance are optional integers.
		if(this.getTagValue("catch_count", eElement) != null)
			target.setCatch_Count(Integer.parseInt(this.getTagValue("catch_count", eElement)));
		
		if(this.getTagValue("catch_distance", eElement) != null)
			target.setCatch_Distance(Integer.parseInt(this.getTagValue("catch_distance", eElement)));
		// catch_point
		NodeList ptList = eElement.getElementsByTagName("catch_point");
		// One catch point per catch_point element; an empty element adds a point that keeps its
		// defaults.
		for(int j=0; j< ptList.getLength(); j++)
		{
			subTag_Point(j, target.createCatch_Point(), ptList);
		}
		// success_img
		target.setSuccess_Img(this.getTagValue("success_img", eElement));
		// fail_img
		target.setFail_Img(this.getTagValue("fail_img", eElement));
		// catch_rect
		subTag_Background_Img(0, target.getCatch_Rect(), eElement.getElementsByTagName("catch_rect"));    	

    }
    // puzzle
    private void subTag_puzzle_view(puzzle_view_class target, Element eElement)
    {
    	//piece_number
    	if(this.getTagValue("piece_number", eElement) != null)
    		target.setPiece_Number(Integer.parseInt(this.getTagValue("piece_number", eElement)));    	
		// boundary_img
		target.setBoundary_Img(this.getTagValue("boundary_img", eElement));
		// center_img
		target.setCenter_Img(this.getTagValue("center_img", eElement));
		// filepath
		target.setFilepath(this.getTagValue("filepath", eElement));
		// extension
		target.setExtension(this.getTagValue("extension", eElement));
    	// center_point
    	subTag_Point(0, target.getCenter_Point(), eElement.getElementsByTagName("center_point"));
		
		// The fixed Y position is stored only when piece_position_y is present, and it must parse
		// as an integer.
		if(this.getTagValue("piece_position_y", eElement) != null)
			target.Set_Fixed_Y(Integer.parseInt(this.getTagValue("piece_position_y", eElement)));
		
    }
    // watch view
    private void subTag_watch_view(watch_view_class target, Element eElement)
    {
		// media_file
		subTag_Background_Img(0, target.getMedia_File(), eElement.getElementsByTagName("media_file"));    	

    }
    // circle
    private void subTag_circle_view(circle_view_class target, Element eElement)
    {
		// example_count
		if(this.getTagValue("example_count", eElement) != null)
			target.setExample_Count(Integer.parseInt(this.getTagValue("example_count", eElement)));
		// correct_number
		if(this.getTagValue("correct_number", eElement) != null)
			target.setCorrect_Number(Integer.parseInt(this.getTagValue("correct_number", eElement)));

		// example_img
		NodeList imgList = eElement.getElementsByTagName("example_img");
		// One example image per example_img element, each filled by index from the same list.
		for(int j=0; j< imgList.getLength(); j++)
		{
			subTag_Background_Img(j, target.createExample_Img(), imgList);
		}
		// success_img
		subTag_Background_Img(0, target.getSuccess_Img(), eElement.getElementsByTagName("success_img"));    
		// fail_img
		subTag_Background_Img(0, target.getFail_Img(), eElement.getElementsByTagName("fail_img"));    	

    }
    // music
    private void subTag_music_view(music_view_class target, Element eElement)
    {    
    	// cover_img
		subTag_Background_Img(0, target.getCover_Img(), eElement.getElementsByTagName("cover_img"));    			    	
		// media_file
		subTag_Background_Img(0, target.getMedia_File(), eElement.getElementsByTagName("media_file"));    	
		// icon_img
		subTag_Background_Img(0, target.getIcon_Img(), eElement.getElementsByTagName("icon_img"));
    }
    // matching
    private void subTag_matching_view(matching_view_class target, Element eElement)
    {
    	//question_count
		if(this.getTagValue("question_count", eElement) != null)
			target.setQuestion_Count(Integer.parseInt(this.getTagValue("question_count", eElement)));
    	//answer_count
		if(this.getTagValue("answer_count", eElement) != null)
			target.setAnswer_Count(Integer.parseInt(this.getTagValue("answer_count", eElement)));
    	//question_img
    	NodeList quImgList = eElement.getElementsByTagName("question_img");
    	for(int j=0; j< quImgList.getLength(); j++)
		{
			subTag_Background_Img(j, target.createQuestion_img(), quImgList);
		}
    	//answer_img
    	NodeList anImgList = eElement.getElementsByTagName("answer_img");
    	for(int j=0; j< anImgList.getLength(); j++)
		{
			// Answer images are created after all question images.
			subTag_Background_Img(j, target.createAnswer_Img(), anImgList);
		}
    }
    // paint
    private void subTag_paint_view(paint_view_class target, Element eElement)
    {
		// outline_img
		subTag_Background_Img(0, target.getOutline_Img(), eElement.getElementsByTagName("outline_img"));    	
		// palette_sound
		target.setPalette_Sound(this.getTagValue("palette_sound", eElement));
		// palette_toggle_on
		target.setPalette_Toggle_On(this.getTagValue("palette_toggle_on", eElement));
		// palette_toggle_off
		target.setPalette_Toggle_Off(this.getTagValue("palette_toggle_off", eElement));
		// paint_dot
		target.setPaint_Dot(this.getTagValue("paint_dot", eElement));
		// texture_eraser_img
		subTag_Background_Img(0, target.getTexture_Eraser_Img(), eElement.getElementsByTagName("texture_eraser_img"));    
		// color_button
		NodeList btnList = eElement.getElementsByTagName("color_buttons");
    	// Requires a color_buttons element: without one, item(0) is null and the lookup throws,
    	// which ends the page in Tag_page's catch.
    	if(this.getTagValue("count", ((Element) btnList.item(0))) != null)        	
    		target.setBtn_Count(Integer.parseInt(this.getTagValue("count", ((Element) btnList.item(0)))));
    	
    	// Walks every color_button inside the first color_buttons element, querying the list again
    	// on each pass, and creates one button image per element.
    	for(int i =0; i < ((Element) btnList.item(0)).getElementsByTagName("color_button").getLength(); i++){
    		subTag_Background_Img(i, target.createBtn_Img(), ((Element) btnList.item(0)).getElementsByTagName("color_button"));
    	}
		// color
    	btnList = eElement.getElementsByTagName("colors");
    	// Requires a colors element in the same way. The count is stored only when present, and
    	// the loop runs over every color element found.
    	if(this.getTagValue("count", ((Element) btnList.item(0))) != null)        	
    		target.setColor_Count(Integer.parseInt(this.getTagValue("count", ((Element) btnList.item(0)))));
    	for(int i =0; i < ((Element) btnList.item(0)).getElementsByTagName("color").getLength(); i++){
    		subTag_Color_class(target, (Element)((Element) btnList.item(0)).getElementsByTagName("color").item(i));
    	}
        	
    }
    /**
     * A null element is skipped. Otherwise r, g and b are all required integers, and one missing
     * value throws NumberFormatException.
     */
    private void subTag_Color_class(paint_view_class target, Element eElement){
    	if(eElement != null)
    	target.setColor(Integer.parseInt(getTagValue("r", eElement)), Integer.parseInt(getTagValue("g", eElement))
    			,Integer.parseInt(getTagValue("b", eElement)));
    }

    // sticker
    private void subTag_sticker_view(sticker_view_class target, Element eElement)
    {
		// sticker_count and area_mode are optional. clear_img is set here and again by the common
		// step in subTag_interactions.
		if(this.getTagValue("sticker_count", eElement) != null)
			target.setSticker_Count(Integer.parseInt(this.getTagValue("sticker_count", eElement)));
		if(this.getTagValue("area_mode", eElement) != null)
			target.setArea_Mode(Boolean.parseBoolean(this.getTagValue("area_mode", eElement)));
		// success_area
		subTag_Background_Img(0, target.getSuccess_Area(), eElement.getElementsByTagName("success_area"));    	
		// clear_img
		target.setClear_Img(this.getTagValue("clear_img", eElement));
		// foreground_img
		subTag_Background_Img(0, target.getForeground_Img(), eElement.getElementsByTagName("foreground_img"));    
		// question_img
		NodeList quImgList = eElement.getElementsByTagName("question_img");
    	// One question image per question_img element, in document order.
    	for(int j=0; j< quImgList.getLength(); j++)
		{
			subTag_Background_Img(j, target.createQuestion_Img(), quImgList);
		}
		// success_pt
		NodeList spPtList = eElement.getElementsByTagName("success_pt");
		// One success point per success_pt element, filled by index.
		for(int j=0; j< spPtList.getLength(); j++)
		{
			subTag_Point(j, target.createSuccess_Pt(), spPtList);
		}
		// animation_frame and animation_duration are optional; plist_filename may be null.
		if(this.getTagValue("animation_frame", eElement) != null)
			target.setAnimation_Frame(Integer.parseInt(this.getTagValue("animation_frame", eElement)));
		if(this.getTagValue("animation_duration", eElement) != null)
			target.setAnimation_Duration(Float.parseFloat(this.getTagValue("animation_duration", eElement)));
		// animation_img
		subTag_Background_Img(0, target.getAnimation_Img(), eElement.getElementsByTagName("animation_img"));    
		// plist_filename
		target.setPlist_Filename(this.getTagValue("plist_filename", eElement));


    }

    
    // stamp
    private void subTag_stamp_view(stamp_view_class target, Element eElement)
    {

		// Reads the stamp fields that stamp effects also read. Description and sound are filled
		// afterwards by the common step in subTag_interactions.
		if(this.getTagValue("stamp_img_count", eElement) != null)
			target.setStamp_Img_Count(Integer.parseInt(this.getTagValue("stamp_img_count", eElement)));

		// stamp_img
        NodeList stmList = eElement.getElementsByTagName("stamp_img");
        for(int j=0; j< stmList.getLength(); j++)
        {
        	// One stamp image per stamp_img element, whatever stamp_img_count says.
        	subTag_Background_Img(j, target.createStamp_Img(), stmList);
        }
        // undo_img
        subTag_Background_Img(0, target.getUndo_Img(), eElement.getElementsByTagName("undo_img"));

        // delete_all_img
        subTag_Background_Img(0, target.getDelete_All_Img(), eElement.getElementsByTagName("delete_all_img"));

        // stamp_rect
        subTag_Background_Img(0, target.getCatch_Rect(), eElement.getElementsByTagName("stamp_rect"));
    }

    // cardswap
    private void subTag_cardswap_view(cardswap_view_class target, Element eElement)
    {
		// card_count
		if(this.getTagValue("card_count", eElement) != null)
			target.setCard_Count(Integer.parseInt(this.getTagValue("card_count", eElement)));
		
		// card_img
        NodeList cdImgList = eElement.getElementsByTagName("card_img");
        for(int j=0; j< cdImgList.getLength(); j++)
        {
        	subTag_Card_Img(target.createCard_Img(), (Element)cdImgList.item(j));
        }
    }
    // card image
    private void subTag_Card_Img(card_img_class target, Element cardimg)
    {
		// front and back images
    	if(cardimg != null){
    		// Each card reads its first front_img and back_img as rectangles; swap_sound may be
    		// null.
    		subTag_Background_Img(0, target.getFront_Img(), cardimg.getElementsByTagName("front_img"));
    		subTag_Background_Img(0, target.getBack_Img(), cardimg.getElementsByTagName("back_img"));
    		target.setSwap_Sound(getTagValue("swap_sound",cardimg));
    	}
    }
    
    // setting
    private void subTag_setting_view(setting_view_class target, Element eElement)
    {
    	// The language list is read only when language_count is positive. The loop then covers
    	// every language element found, so a count of 1 with three elements creates three entries.
    	if(this.getTagValue("language_count", eElement) != null)
      		target.setLanguage_Count(Integer.parseInt(this.getTagValue("language_count", eElement)));
            
        if(target.getLanguage_Count() > 0)
        {
    		NodeList lanListCase = eElement.getElementsByTagName("language");
        	
        	for(int i=0;i<lanListCase.getLength();i++){
        		subTag_Select_Case_class(target.createLanguage(), (Element)lanListCase.item(i));
        	}
        	
        }
        
        if(this.getTagValue("character_count", eElement) != null)
        	target.setCharacter_Count(Integer.parseInt(this.getTagValue("character_count", eElement)));
            
        // The character list follows the same rule, gated by character_count.
        if(target.getCharacter_Count() > 0)
        {
    		NodeList chaListCase = eElement.getElementsByTagName("character");
        	
        	for(int i=0;i<chaListCase.getLength();i++){
        		subTag_Select_Case_class(target.createCharacter(), (Element)chaListCase.item(i));
        	}
        	
        }
    }
    /**
     * A null element is skipped. The type is kept as a string, unlike the integer types elsewhere.
     */
    private void subTag_Select_Case_class(Select_Case_class target, Element eElement ){
    	if(eElement != null){
    		subTag_Background_Img(0, target.getBackground_Img(), eElement.getElementsByTagName("background_img"));
    		target.setType(this.getTagValue("type",eElement));
    	}
    }
    // machline
    private void subTag_machline_view(machline_view_class target, Element eElement)
    {    
		// example_count is optional and stored as given.
		if(this.getTagValue("example_count", eElement) != null)
			target.setExample_Count(Integer.parseInt(this.getTagValue("example_count", eElement)));
	
		NodeList chaCase = eElement.getElementsByTagName("example_img");

    	// getElementsByTagName returns a list, empty when nothing matches, and then item(0) is
    	// null. At least one example_img is required, because the RGBA color is read from the
    	// first one.
    	if(chaCase != null){
    		if(this.getTagValue("r", ((Element) chaCase.item(0))) != null)        	
    			target.set_R(Float.parseFloat(this.getTagValue("r", ((Element) chaCase.item(0)))));        	
    		if(this.getTagValue("g", ((Element) chaCase.item(0))) != null)        	
    			target.set_G(Float.parseFloat(this.getTagValue("g", ((Element) chaCase.item(0)))));        	
    		if(this.getTagValue("b", ((Element) chaCase.item(0))) != null)        	
    			target.set_B(Float.parseFloat(this.getTagValue("b", ((Element) chaCase.item(0)))));        	
    		if(this.getTagValue("a", ((Element) chaCase.item(0))) != null)        	
    			target.set_A(Float.parseFloat(this.getTagValue("a", ((Element) chaCase.item(0)))));        	
    	}
    	
    	// line_size is optional and read as a float.
    	if(this.getTagValue("line_size", eElement) != null)
			target.setLine_Size(Float.parseFloat(this.getTagValue("line_size", eElement)));

    	// Queries the same example_img list again, this time creating one example image per
    	// element.
    	NodeList imgList = eElement.getElementsByTagName("example_img");
		for(int j=0; j< imgList.getLength(); j++)
		{
			subTag_Background_Img(j, target.createExample_Img(), imgList);
		}

    }

    // balloon
    private void subTag_balloon_view(balloon_view_class target, Element eElement)
    {    
		// example_count, circle_count and max_touch_count are optional integers.
		if(this.getTagValue("example_count", eElement) != null)
			target.setExample_Count(Integer.parseInt(this.getTagValue("example_count", eElement)));
		
		if(this.getTagValue("circle_count", eElement) != null)
			target.setCircle_Count(Integer.parseInt(this.getTagValue("circle_count", eElement)));
		
		if(this.getTagValue("max_touch_count", eElement) != null)
			target.setMax_Touch_Count(Integer.parseInt(this.getTagValue("max_touch_count", eElement)));

		// question_img
    	NodeList quImgList = eElement.getElementsByTagName("question_img");
    	for(int j=0; j< quImgList.getLength(); j++)
		{
			subTag_Background_Img(j, target.createQuestion_img(), quImgList);
		}
    	//answer_img
    	NodeList anImgList = eElement.getElementsByTagName("answer_img");
    	for(int j=0; j< anImgList.getLength(); j++)
		{
			subTag_Background_Img(j, target.createAnswer_Img(), anImgList);
		}
    	//circle_point
    	NodeList ciPtList = eElement.getElementsByTagName("circle_point");
    	// Unlike subTag_Point, there is no empty-element check here: each circle_point must
    	// contain x and y, or parseFloat throws NullPointerException.
    	for(int j=0; j< ciPtList.getLength(); j++)
		{
    		Node point = ciPtList.item(j);
    			point_class p_class = target.createCircle_Point();
    			p_class.setX(Float.parseFloat(this.getTagValue("x", (Element) point)));
    			p_class.setY(Float.parseFloat(this.getTagValue("y", (Element) point)));
		}
    	//success_img
	    subTag_Background_Img(0, target.getSuccess_Img(), eElement.getElementsByTagName("success_img"));    
	    // fail_img
	    subTag_Background_Img(0, target.getFail_Img(), eElement.getElementsByTagName("fail_img"));
   	 	
    }
    // physical
    private void subTag_physical_view(physical_view_class target, Element eElement){
    	// physical_img_count and physical_max_count are stored as given; the loop follows the
    	// number of physical_img elements.
    	if(this.getTagValue("physical_img_count", eElement) != null)
    		target.setPhysical_Img_Count(Integer.parseInt(this.getTagValue("physical_img_count", eElement)));
    	if(this.getTagValue("physical_max_count", eElement) != null)
    		target.setPhysical_Max_Count(Integer.parseInt(this.getTagValue("physical_max_count", eElement)));

        NodeList phyImgCase = eElement.getElementsByTagName("physical_img");
    	for(int j=0; j< phyImgCase.getLength(); j++)
        {
        	subTag_Background_Img(j, target.createPhysical_Img(), phyImgCase);
        }
    	
		// delete_all_img
		subTag_Background_Img(0, target.getDelete_All_Img(), eElement.getElementsByTagName("delete_all_img"));

		// physical_rect
		subTag_Background_Img(0, target.getPhysical_Rect(), eElement.getElementsByTagName("physical_rect"));

    }
    
    /**
     * Performs a blocking HTTP GET and returns the body as text. It returns null when any step
     * throws, including a timeout, a bad URL or an unsupported encoding.
     */
    public String http2str(Context ctx, String url){
    	String result = null;
    	HttpResponse responseGet;
    	try {
    		HttpClient client = new DefaultHttpClient();  
    		// Turns off the expect-continue handshake and sets both the connect timeout and the
    		// socket read timeout to 20000 ms, that is 20 seconds.
    		client.getParams().setParameter("http.protocol.expect-continue", false);
    		client.getParams().setParameter("http.connection.timeout", 20000);
    		client.getParams().setParameter("http.socket.timeout", 20000);
            HttpGet get = new HttpGet(url);  
            responseGet = client.execute(get);  
            HttpEntity resEntityGet = responseGet.getEntity();   
            // EntityUtils.toString decodes with the charset the response declares, and with
            // ISO-8859-1 when it declares none.
            result = EntityUtils.toString(resEntityGet);
            // Turns ISO-8859-1-decoded text back into its raw bytes and decodes them as UTF-8.
            // Example: bytes C3 A9 first read as "Ã©" come back out as "é".
            result = EncodingUtils.getString(result.getBytes("8859_1"), "UTF-8");
		} catch (Exception e) {
            // The log says timeout for every exception, not only for timeouts.
            Log.d("Parser", "timeout");
			e.printStackTrace();
		}
		return result;
    }
}
