package LORLEVIO.Util;

import LORLEVIO.Parser.BMA_data;

/**
 * 파일들의 절대 경로를 찾아옴
 *
 */
public class GetPath {
	
	/**
	 * Built once at class load from the BMA_data title, so the title must be set before GetPath is
	 * first used. Later changes to the title are not reflected.
	 */
	public static final String BMA_PATH = "/sdcard/BMA/"+
											BMA_data.getInstance().getTitle()
											+"/";


	/**
	 * 메뉴즈들이 있는 폴더 위치 반환
	 * 
	 * @return					메뉴즈폴더
	 */
	public static String getMenus() {						
		// The parts are joined without separators, so the language and folder names must carry
		// their own slashes.
		return BMA_PATH+BMA_data.getInstance().getLanguage()+BMA_data.getInstance().getMenus().getFolder_Name();		
	}
	
	/**
	 * 원하는 메뉴가 있는 폴더 위치 반환
	 * 
	 * @param num				원하는 메뉴 번호
	 * @return					원하는 메뉴가 들어있는 폴더위치
	 */
	public static String getMenu(int num) {						
		return getMenus()+BMA_data.getInstance().getMenus().getMenu(num).getFolder_Name();		
	}
	
	/**
	 * 페이지들이 있는 폴더 위치 반환
	 * 
	 * @return					페이지들이 있는 폴더위치
	 */
	public static String getPages() {						
		return BMA_PATH+BMA_data.getInstance().getLanguage()+BMA_data.getInstance().getPages().getFolder_Name();
	}
	
	/**
	 * 원하는 페이지가 있는 폴더 위치 반환
	 * 
	 * @param num				원하는 페이지 번호
	 * @return					페이지가 들어있는 폴더 위치
	 */
	public static String getPage(int num) {						
		return getPages()+BMA_data.getInstance().getPages().getPage(num).getFolder_Name();		
	}
	
	/**
	 * 메뉴에 따른 메뉴클래스를 가져옴
	 * 
	 * @param num				메뉴번호
	 * @return					메뉴클래스
	 */
	public static BMA_data.menu_class getMenu_class(int num) {						
		return BMA_data.getInstance().getMenus().getMenu(num);
	}
}
