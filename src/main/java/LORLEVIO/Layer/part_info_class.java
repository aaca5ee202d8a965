/*
 * Builds the movie buttons for one part (index 0 to 4) of a PageLayer and runs each movie's
 * purchase and download state. The constructor reads a market key, a bundle type and 52 URLs from
 * Pl.DBA, then picks a background, button positions and a slice of the URLs for that part, making
 * one Movie_info per button. Each Movie_info adds and removes its own marker, progress and cancel
 * items on pagelayer.Main_menu, and owns a DownloadClass. That download's listener moves the
 * gauge, and on install completion writes state 3 to DBA and asks the page layer for the next
 * download. Set_Movie_Btn_img must run to set a state before start_download, because
 * real_start_download acts only in PURCHASED or WAITING_FOR_DOWNLOAD.
 */
package LORLEVIO.Layer;

import LORLEVIO.GraphicUtil.BMAImgClass;
import LORLEVIO.Util.BmaPageOption;
import LORLEVIO.Util.DownloadClass;
import LORLEVIO.Util.DownloadListener;
import LORLEVIO.Util.ProcessingDATA;

import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;

public class part_info_class {
	/**
	 * One Movie_info per button, in button order; the listener uses each item's position here as
	 * the mi index for DBA lookups.
	 */
	public ArrayList<Movie_info> Mi = new ArrayList<Movie_info>();

	public String part_KEY;
	public String part_type;
	public ArrayList<String> Movie_Url;
	public CCSprite Background;
	public ArrayList<Point> btn_Pos = new ArrayList<Point>();
	/**
	 * Holds each Movie_info's cancel button, in the same order as Mi.
	 */
	public ArrayList<CCMenuItemImage> btn_download_cancle_list;

	public part_info_class(PageLayer Pl, int Part_Index) {

		part_KEY = Pl.DBA.Get_marketKey(Part_Index);
		part_type = Pl.DBA.GetBundle_type(Part_Index);

		Movie_Url = new ArrayList<String>();
		btn_download_cancle_list = new ArrayList<CCMenuItemImage>();
		// All 52 URLs are loaded whatever Part_Index is; each part reads its own slice: part 0
		// uses 0 to 3, part 1 uses 4 to 15, part 2 uses 16 to 27, part 3 uses 28 to 39 and part 4
		// uses 40 to 51.
		for (int i = 0; i < 52; i++)
			Movie_Url.add(Pl.DBA.Get_URL(i));

		// Buttons per part; 4 + 4 × 12 = 52, matching the URL count above.
		int[] Movie_Btn_Count = { 4, 12, 12, 12, 12 };
		int[] Movie_Btn_Type;
		// A Part_Index outside 0 to 4 leaves Background null and Mi empty.
		switch (Part_Index) {
		case 0:
			Background = BMAImgClass.ImgLoad_Anchor_Start(
					"Kambu_image/part_img/1.png", 150, 43);
			btn_Pos.add(new Point(345, 479));
			btn_Pos.add(new Point(501, 479));
			btn_Pos.add(new Point(656, 479));
			btn_Pos.add(new Point(812, 479));
			// Only part 0 mixes product types; its first two movies get type 0 and the last two
			// type 1, while every other part passes 0.
			Movie_Btn_Type = new int[] { 0, 0, 1, 1 };
			for (int i = 0; i < Movie_Btn_Count[Part_Index]; i++) {
				// The y value is flipped as 800 - y, so a stored 479 becomes 321 in cocos2d's
				// bottom-up coordinates.
				Mi.add(new Movie_info(BMAImgClass.itemLoad(
						"Kambu_image/Button/btn_part/event/" + (i + 1)
								+ ".png",
						"Kambu_image/Button/btn_part/event/" + (i + 1)
								+ ".png", btn_Pos.get(i).x,
						800 - btn_Pos.get(i).y, Pl,
						"button_Callback"), Movie_Url.get(i),
						Movie_Btn_Type[i], "event_" + i, Pl));
				// Takes the cancel button of the Movie_info just added.
				btn_download_cancle_list.add(Mi.get(Mi.size() - 1).btn_cancel_download);
			}
			break;
		case 1:
			Background = BMAImgClass.ImgLoad_Anchor_Start(
					"Kambu_image/part_img/2.png", 150, 43);
			Set_common_pos();
			for (int i = 0; i < Movie_Btn_Count[Part_Index]; i++) {
				Mi.add(new Movie_info(BMAImgClass.itemLoad(
						"Kambu_image/Button/btn_part/part1/" + (i + 1)
								+ ".png",
						"Kambu_image/Button/btn_part/part1/" + (i + 1)
								+ ".png", btn_Pos.get(i).x,
						800 - btn_Pos.get(i).y, Pl,
						"button_Callback"), Movie_Url.get(i + 4),
						0, "part1_" + i, Pl));
				btn_download_cancle_list.add(Mi.get(Mi.size() - 1).btn_cancel_download);
			}
			break;
		case 2:
			Background = BMAImgClass.ImgLoad_Anchor_Start(
					"Kambu_image/part_img/3.png", 150, 43);
			Set_common_pos();
			for (int i = 0; i < Movie_Btn_Count[Part_Index]; i++) {
				Mi.add(new Movie_info(BMAImgClass.itemLoad(
						"Kambu_image/Button/btn_part/part2/" + (i + 1)
								+ ".png",
						"Kambu_image/Button/btn_part/part2/" + (i + 1)
								+ ".png", btn_Pos.get(i).x,
						800 - btn_Pos.get(i).y, Pl,
						"button_Callback"), Movie_Url.get(i + 16),
						0, "part2_" + i, Pl));
				btn_download_cancle_list.add(Mi.get(Mi.size() - 1).btn_cancel_download);
			}
			break;
		case 3:
			Background = BMAImgClass.ImgLoad_Anchor_Start(
					"Kambu_image/part_img/4.png", 150, 43);
			Set_common_pos();
			for (int i = 0; i < Movie_Btn_Count[Part_Index]; i++) {
				Mi.add(new Movie_info(BMAImgClass.itemLoad(
						"Kambu_image/Button/btn_part/part3/" + (i + 1)
								+ ".png",
						"Kambu_image/Button/btn_part/part3/" + (i + 1)
								+ ".png", btn_Pos.get(i).x,
						800 - btn_Pos.get(i).y, Pl,
						"button_Callback"), Movie_Url.get(i + 28),
						0, "part3_" + i, Pl));
				btn_download_cancle_list.add(Mi.get(Mi.size() - 1).btn_cancel_download);
			}
			break;
		case 4:
			Background = BMAImgClass.ImgLoad_Anchor_Start(
					"Kambu_image/part_img/5.png", 150, 43);
			Set_common_pos();
			for (int i = 0; i < Movie_Btn_Count[Part_Index]; i++) {
				Mi.add(new Movie_info(BMAImgClass.itemLoad(
						"Kambu_image/Button/btn_part/part4/" + (i + 1)
								+ ".png",
						"Kambu_image/Button/btn_part/part4/" + (i + 1)
								+ ".png", btn_Pos.get(i).x,
						800 - btn_Pos.get(i).y, Pl,
						"button_Callback"), Movie_Url.get(i + 40),
						0, "part4_" + i, Pl));
				btn_download_cancle_list.add(Mi.get(Mi.size() - 1).btn_cancel_download);
			}

			break;
		}
	}

	/**
	 * Appends two rows of six positions, so index i sits in row i / 6 and column i % 6; for
	 * example, i = 7 gives (358, 599). It only appends, so it must run on an empty btn_Pos or the
	 * indices shift.
	 */
	public void Set_common_pos() {
		btn_Pos.add(new Point(212, 466));
		btn_Pos.add(new Point(358, 466));
		btn_Pos.add(new Point(504, 466));
		btn_Pos.add(new Point(652, 466));
		btn_Pos.add(new Point(798, 466));
		btn_Pos.add(new Point(944, 466));
		btn_Pos.add(new Point(212, 599));
		btn_Pos.add(new Point(358, 599));
		btn_Pos.add(new Point(504, 599));
		btn_Pos.add(new Point(652, 599));
		btn_Pos.add(new Point(798, 599));
		btn_Pos.add(new Point(944, 599));
	}

	/**
	 * Per-movie lifecycle; a movie goes from PURCHASED to WAITING_FOR_DOWNLOAD, then DOWNLOADING,
	 * then DOWNLOADED.
	 */
	enum MOVIE_STATE {
		NOT_PURCHASED,

		PURCHASED,

		WAITING_FOR_DOWNLOAD,

		DOWNLOADING,

		DOWNLOADED,

	}

	public class Movie_info {
		String path = "Kambu_image/Popup/Button/";
		// sibling ".filedata" folder next to the external cache directory
		String Cache_folder = BmaPageOption.getinstance().shareActivity
				.getExternalCacheDir().getAbsolutePath()
				.substring(0, BmaPageOption.getinstance().shareActivity
						.getExternalCacheDir().getAbsolutePath().lastIndexOf("/"))
				+ "/.filedata/";
		long Content_Length = 0;
		
		public CCMenuItemImage btn_movie;
		public String Movie_Url;
		public String bundle_Name;
		public String book_Name;
		public DownloadClass Download;
		public int Product_Type;
		
		PageLayer pagelayer;

		public CCMenuItemImage _ProgressBar;
		public CCMenuItemImage _ProgressBar_gauge;
		public CCMenuItemImage _ProgressBar_gauge_back;
		public CCMenuItemImage _Downloadable;
		public CCMenuItemImage btn_cancel_download;
		public CCMenuItemImage btn_delete_on;
		
		public MOVIE_STATE state = MOVIE_STATE.NOT_PURCHASED;
		
		public boolean selected = false;
		/**
		 * Lets the anonymous listener find this item's index in Mi through indexOf.
		 */
		Movie_info current_Mi = this;

		/*
		 * NOT_PURCHASED PURCHASED WAITING_FOR_DOWNLOAD DOWNLOADING DOWNLOADED
		 */

		public Movie_info(CCMenuItemImage btn, String Url, int Type, String Bookname ,PageLayer pl) {
			btn_movie = btn;
			Movie_Url = Url;
			pagelayer = pl;

			// The bundle name is the last URL segment without ".zip"; for example, ".../a/b12.zip"
			// gives "b12".
			String[] url = Movie_Url.split("/");
			bundle_Name = url[url.length - 1].replace(".zip", "");

			Product_Type = Type;
			book_Name = Bookname;
			
			// Download and its listener exist only after this runnable has run on the UI thread,
			// and real_start_download and cancel_Download both use Download.
			CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Download = new DownloadClass();
					Set_Listener();
				}
			});
			_Downloadable = BMAImgClass.itemLoad(path + "down_button.png",
					btn.getPosition().x, btn.getPosition().y);
			// The gauge sits 18 to the right of and 97 below the movie button, on top of the b1
			// background.
			_ProgressBar_gauge_back = BMAImgClass.itemLoad(path + "b1.png",
					btn.getPosition().x + 18, btn.getPosition().y - 97);
			_ProgressBar_gauge_back.setScaleX(1);
			_ProgressBar_gauge = BMAImgClass.itemLoad(path
					+ "bar_553_642_img.png", btn.getPosition().x + 18, btn
					.getPosition().y - 97);
			// The gauge starts at width 0 and is scaled toward 1 as progress arrives.
			_ProgressBar_gauge.setScaleX(0);
			_ProgressBar = BMAImgClass.itemLoad(path + "_loding_!545@607#.png",
					btn.getPosition().x, btn.getPosition().y);
			_ProgressBar.setScaleX(1);
			btn_cancel_download = BMAImgClass.itemLoad(path
					+ "btn_download_cancle.png", path
					+ "btn_download_cancle.png", btn.getPosition().x, btn
					.getPosition().y, pl, "button_Callback");

			btn_delete_on = BMAImgClass.itemLoad(path + "delete_on.png",
					path + "delete_on.png", btn.getPosition().x, btn
							.getPosition().y);
		}

		/**
		 * Maps DBA bundle state codes to a state: 2 means PURCHASED and 3 means DOWNLOADED; any
		 * other code leaves NOT_PURCHASED. In part 0, items 0 and 1 treat any code other than 2 as
		 * DOWNLOADED. Item 2 is considered only when bundle (1,3) or (2,3) is not 1; for example,
		 * if both are 1, item 2 stays NOT_PURCHASED. Item 3 does the same with (3,3) and (4,3).
		 */
		public void Set_Movie_Btn_img(int currentindex, int mi_index) {
			state = MOVIE_STATE.NOT_PURCHASED;
			
			if (currentindex == 0) {
				if (mi_index == 0 || mi_index == 1) {
					if (pagelayer.DBA.GetBundle_State(currentindex, mi_index) == 2)
						 state = MOVIE_STATE.PURCHASED;
					else
						 state = MOVIE_STATE.DOWNLOADED;
				} else if (mi_index == 2) {
					if (pagelayer.DBA.GetBundle_State(1, 3) != 1
							|| pagelayer.DBA.GetBundle_State(2, 3) != 1) {
						if (pagelayer.DBA.GetBundle_State(currentindex, mi_index) == 3)
							state = MOVIE_STATE.DOWNLOADED;
						else
							state = MOVIE_STATE.PURCHASED;
					}
				} else if (mi_index == 3) {
					if (pagelayer.DBA.GetBundle_State(3, 3) != 1
							|| pagelayer.DBA.GetBundle_State(4, 3) != 1) {
						if (pagelayer.DBA.GetBundle_State(currentindex, mi_index) == 3)
							state = MOVIE_STATE.DOWNLOADED;
						else
							state = MOVIE_STATE.PURCHASED;
					}
				}
			} else {
				if (pagelayer.DBA.GetBundle_State(currentindex, mi_index) == 2)
					state = MOVIE_STATE.PURCHASED;
				else if(pagelayer.DBA.GetBundle_State(currentindex, mi_index) == 3)
					state = MOVIE_STATE.DOWNLOADED;
			}

			if (state == MOVIE_STATE.NOT_PURCHASED) {
				// Not-purchased buttons are dimmed to opacity 50; purchased ones also get the
				// download marker.
				btn_movie.setOpacity(50);
			} else if (state == MOVIE_STATE.PURCHASED) {
				btn_movie.setOpacity(255);
				switch_downloadable(true);				
			} else {
				btn_movie.setOpacity(255);
			}
		}

		public void start_download() {
			switch_downloadable(false);
			
			StatFs stat = new StatFs(
					Environment.getExternalStorageDirectory().getPath());
			// The cast to long before multiplying keeps a large free-block count from overflowing;
			// for example, 100000 blocks × 4096 bytes = 409600000, which is above 200000000, so
			// the download starts.
			long bytesAvailable = (long) stat.getFreeBlocks()
					* stat.getBlockSize();

			if (bytesAvailable > 200000000L) {
				real_start_download();
			} else {
				// When free space is 200000000 bytes or less, every download on the page is
				// cancelled and a toast is posted on the UI thread.
				pagelayer.All_Cancel();
				CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {	
						Toast.makeText(CCDirector.sharedDirector().getActivity(), "저장 공간이 부족합니다.", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}

		public void real_start_download() {
			// Calls made while already DOWNLOADING or DOWNLOADED do nothing.
			if (state == MOVIE_STATE.WAITING_FOR_DOWNLOAD
					|| state == MOVIE_STATE.PURCHASED) {
				// add_DownloadProgressBar sets WAITING_FOR_DOWNLOAD, which is then overwritten by
				// DOWNLOADING before the transfer starts.
				add_DownloadProgressBar(true, true);
				state = MOVIE_STATE.DOWNLOADING;
				Download.Download(Cache_folder, bundle_Name, Movie_Url);
			}
		}

		/**
		 * Puts the movie back to PURCHASED with its download marker before telling DownloadClass
		 * to stop.
		 */
		public void cancel_Download() {
			state = MOVIE_STATE.PURCHASED;
			remove_DownloadProgressBar();
			switch_downloadable(true);
			Download.Cancel();
		}

		/**
		 * Resetting the gauge to 0 here makes the next download start from an empty bar.
		 */
		void remove_DownloadProgressBar() {
			state = MOVIE_STATE.PURCHASED;
			pagelayer.Main_menu.removeChild(_ProgressBar, true);
			pagelayer.Main_menu.removeChild(_ProgressBar_gauge_back, true);
			pagelayer.Main_menu.removeChild(_ProgressBar_gauge, true);
			if (btn_cancel_download != null) {
				pagelayer.Main_menu.removeChild(btn_cancel_download, true);
			}
			_ProgressBar_gauge.setScaleX(0);
		}

		/**
		 * Recreates the marker if it is null, then adds it at z-order 2000 with tag 2000 so it
		 * sits above the movie button.
		 */
		public void switch_downloadable(boolean bool) {
			if (bool) {
				if (_Downloadable == null) {
					_Downloadable = BMAImgClass.itemLoad(path
							+ "down_button.png", btn_movie.getPosition().x,
							btn_movie.getPosition().y);
				}
				pagelayer.Main_menu.addChild(_Downloadable, 2000, 2000);
			} else {
				pagelayer.Main_menu.removeChild(_Downloadable, true);
			}
		}

		/**
		 * When the delete button has to be created, it is also stored in _Downloadable, so a later
		 * switch_downloadable(false) removes the delete button.
		 */
		public void switch_deleteOn(boolean bool) {
			if (bool) {
				if (btn_delete_on == null) {
					btn_delete_on = BMAImgClass.itemLoad(path
							+ "delete_on.png", path + "delete_on.png",
							btn_movie.getPosition().x, btn_movie.getPosition().y);
					_Downloadable = btn_delete_on;
				}
				pagelayer.Main_menu.addChild(btn_delete_on);
				
				
			} else
				pagelayer.Main_menu.removeChild(btn_delete_on, true);

		}			

		/**
		 * Removes all four items first so that repeated calls never add them twice.
		 * downloadStartNow chooses the loading image or the b3 waiting image, and needCancel
		 * controls whether the cancel button is shown. Adding _ProgressBar last draws it above the
		 * gauge.
		 */
		void add_DownloadProgressBar(boolean downloadStartNow,
				boolean needCancel) {
			pagelayer.Main_menu.removeChild(_ProgressBar, true);
			pagelayer.Main_menu.removeChild(_ProgressBar_gauge_back, true);
			pagelayer.Main_menu.removeChild(_ProgressBar_gauge, true);
			pagelayer.Main_menu.removeChild(btn_cancel_download, true);

			state = MOVIE_STATE.WAITING_FOR_DOWNLOAD;
			if (downloadStartNow) { // 다운료드 시작하기
				_ProgressBar.setNormalImage(BMAImgClass.spriteLoad(path
						+ "_loding_!545@607#.png"));
				_ProgressBar.setSelectedImage(BMAImgClass.spriteLoad(path
						+ "_loding_!545@607#.png"));
				pagelayer.Main_menu.addChild(_ProgressBar_gauge_back);
				pagelayer.Main_menu.addChild(_ProgressBar_gauge);
				pagelayer.Main_menu.addChild(_ProgressBar);
			} else {
				// 대기중
				_ProgressBar.setNormalImage(BMAImgClass.spriteLoad(path
						+ "b3.png"));
				_ProgressBar.setSelectedImage(BMAImgClass.spriteLoad(path
						+ "b3.png"));
				pagelayer.Main_menu.addChild(_ProgressBar_gauge_back);
				pagelayer.Main_menu.addChild(_ProgressBar_gauge);
				pagelayer.Main_menu.addChild(_ProgressBar);
			}

			if (needCancel) {
				pagelayer.Main_menu.addChild(btn_cancel_download);
			}
		}

		/**
		 * Opens a connection to params[0] and starts the download only if free space exceeds the
		 * reported content length plus 100000000 bytes; otherwise it cancels all downloads and
		 * posts a toast on the UI thread.
		 */
		private class GetLengthTask extends AsyncTask<String, Void, Void> {
			@Override
			protected Void doInBackground(String... params) {
				URLConnection cn = null;
				try {
					URL url = new URL(params[0]);
					cn = url.openConnection();
					cn.connect();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				
				StatFs stat = new StatFs(
						Environment.getExternalStorageDirectory().getPath());
				long bytesAvailable = (long) stat.getFreeBlocks()
						* stat.getBlockSize();

				// For example, a 50000000-byte file needs more than 150000000 free bytes.
				if (bytesAvailable > (cn.getContentLength() + 100000000)) {
					real_start_download();
				} else {
					pagelayer.All_Cancel();
					CCDirector.sharedDirector().getActivity()
							.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(
											CCDirector.sharedDirector()
													.getActivity(),
											"저장 공간이 부족합니다.", Toast.LENGTH_SHORT).show();
								}
							});
				}
				return null;
			}
		}

		/**
		 * Registers the callbacks that drive this item's UI from the DownloadClass result codes.
		 */
		void Set_Listener() {
			Download.setListner(new DownloadListener() {
				@Override
				public void ERROR(ProcessingDATA data) {
					switch (data.getResult()) {
					case ProcessingDATA.INSTALL_ERROR:
						// Both an install error and a general error cancel every download on the
						// page and clear is_downloading; DOWNLOAD_STOP is only logged.
						pagelayer.All_Cancel();
						pagelayer.is_downloading = false;
						break;
					case ProcessingDATA.ERROR:
						pagelayer.All_Cancel();
						pagelayer.is_downloading = false;
						break;
					case ProcessingDATA.DOWNLOAD_STOP:
						Log.d("!", "DOWNLOAD_STOP ");
						break;
					default:
						break;
					}
				} 

				@Override
				public void Downloading(ProcessingDATA data) {
					switch (data.getResult()) {
					case ProcessingDATA.DOWNLOADING: // download progress
						// The gauge width is the downloaded fraction, process divided by size.
						float progress = data.getProcess() / data.getSize();
						_ProgressBar_gauge.setScaleX(progress);
						break; 
					case ProcessingDATA.INSTALL:
						Log.d("!", "INSTALL ");
						break;
					}
				} 

				@Override
				public void Complete(ProcessingDATA data) {
					switch (data.getResult()) {
					// When the download finishes, the gauge is filled and the bar switches to the
					// install image while the install runs.
					case ProcessingDATA.DOWNLOAD_COMPLETE: // download finished, install starts
						_ProgressBar_gauge.setScaleX(1);
						_ProgressBar.setNormalImage(BMAImgClass
								.ImgLoad_Anchor_Start(path
										+ "_ins_!545@607#.png", 0, 0));
						_ProgressBar
								.setSelectedImage(BMAImgClass.ImgLoad_Anchor_Start(path
										+ "_ins_!545@607#.png", 0, 0));
						break;
					case ProcessingDATA.INSTALL_COMPLETE: // install finished
						// The bundle id comes from the page's current part index and this item's
						// position in Mi; writing state 3 makes Set_Movie_Btn_img report
						// DOWNLOADED later.
						int bundle_id = pagelayer.DBA.GetBundle_id( 
								PageLayer.Current_Index,
								part_info_class.this.Mi.indexOf(current_Mi));
						pagelayer.DBA.update_State_Note(bundle_id, 3);
						
						remove_DownloadProgressBar();
						// This must follow remove_DownloadProgressBar, because that call resets
						// the state to PURCHASED.
						state = MOVIE_STATE.DOWNLOADED;						
						
						// During a download-all, the index passed on is this item's position in
						// this part's Mi; otherwise it is its position in pagelayer.part_list.Mi.
						if(pagelayer.is_all_downloading){ // 전체 다운받기인가
							pagelayer.Next_All_Download(part_info_class.this.Mi.indexOf(current_Mi));
						}else{
							int index = pagelayer.part_list.Mi.indexOf(current_Mi); 
							pagelayer.Next_Download(index);
						}
					// INSTALL_COMPLETE falls through to here and only breaks.
					default: 
						break;
					}
				}
			});
		}
	}

}
