/*
 * Checks the shop screen that the container shows after launch: the seeded status table, tabs and
 * item grid, popups, the help web page, the back key and background music. It also covers
 * purchases through IabHelper's test purchase, restore, delete mode and the outside links. Each
 * test starts from ShopRun's launch and acts only through taps, back presses and dialog buttons.
 * It then reads page fields, the textures of node sprites, toasts, started intents and status
 * rows.
 */
package LORLEVIO.Layer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.webkit.WebView;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import com.Tellavex.DreamWord.R;
import com.example.com.billing.IabHelper;

import LORLEVIO.Manager.BmaManager;
import LORLEVIO.Util.BmaPageOption;
import LORLEVIO.Util.SoundManager;
import LORLEVIO.Util.Wifi_Control;
import taltemex.cont.tao_eng.bma;

@RunWith(RobolectricTestRunner.class)
public class ShopPageTest extends ShopRun {
	/**
	 * The texture name of the node's first child, which these tests read as the button's current
	 * image.
	 */
	static String image(CCNode n) {
		return ((CCSprite) n.getChildren().get(0)).getTexture().name;
	}

	@Test
	public void startShowsSeededShopAndRemovesSplash() throws Exception {
		assertTrue(scene() instanceof PageLayer);
		assertEquals(1, BmaManager.frame.getChildCount());
		assertTrue(BmaManager.frame.getChildAt(0) instanceof BmaManager);
		// the window focus that comes with the start neither rebuilds page 0 nor adds to the history
		Field h = BmaManager.class.getDeclaredField("history");
		h.setAccessible(true);
		assertEquals(List.of(0), h.get(BmaManager.getInstance()));
		PageLayer first = page();
		// Losing and regaining focus builds a new page, but history keeps its single 0.
		controller.windowFocusChanged(false);
		controller.windowFocusChanged(true);
		idle(100);
		assertNotSame(first, page());
		assertEquals(List.of(0), h.get(BmaManager.getInstance()));
		assertTrue(scene() instanceof PageLayer);
		assertEquals(1, BmaManager.frame.getChildCount());
		try (android.database.Cursor c = db().rawQuery("SELECT count(*) FROM status", null)) {
			c.moveToFirst();
			// The seeded table holds 58 status rows.
			assertEquals(58, c.getInt(0));
		}
		PageLayer p = page();
		assertEquals(11, p.Background_Layer.getChildren().size());
		assertEquals(5, p.tab_Menu.getChildren().size());
		// The current tab's button is hidden while the other tab buttons stay visible.
		assertFalse(p.tab_btn_list.get(0).getVisible());
		assertTrue(p.tab_btn_list.get(1).getVisible());
		assertEquals(4, p.part_list.Mi.size());
		assertEquals(part_info_class.MOVIE_STATE.PURCHASED, item(0).state);
		assertEquals(part_info_class.MOVIE_STATE.NOT_PURCHASED, item(2).state);
		// Unpaid items are drawn at opacity 50 and get no download button.
		assertEquals(50, item(2).btn_movie.getOpacity());
		assertSame(p.Main_menu, item(0)._Downloadable.getParent());
		assertNull(item(2)._Downloadable.getParent());
		assertEquals("Kambu_image/Button/tab_button/pack_0.png", image(p.btn_buy_pack));
	}

	@Test
	public void wifiNoticeShowsOnceUntilTheContainerCloses() {
		// Tag 1002 holds the wifi notice sprite on the first page shown.
		assertEquals("wifi.png", ((CCSprite) page().getChildByTag(1002)).getTexture().name);
		assertFalse(Wifi_Control.WIFI_IMG_ON(activity));
		tap(page().Help);
		// Leaving for the help page and coming back gives a page without the notice.
		back();
		assertNull(page().getChildByTag(1002));
		// Finishing the container turns WIFI_IMG_ON true; opening the bma viewer with a bundlename
		// extra and finishing it turns the flag false again.
		activity.finish();
		assertTrue(Wifi_Control.WIFI_IMG_ON(activity));
		Intent open = new Intent().putExtra("bundlename", new File(filedata(), "tao1_eng/tao1_eng.bundle").getPath());
		org.robolectric.Robolectric.buildActivity(bma.class, open).setup().get().finish();
		assertFalse(Wifi_Control.WIFI_IMG_ON(activity));
	}

	@Test
	public void bgmPlaysOnTheShopPausesAndResumes() throws Exception {
		Field list = SoundManager.class.getDeclaredField("bgmList");
		list.setAccessible(true);
		// bgmList is private; its single entry is the shop's one background track.
		assertEquals(1, ((List<?>) list.get(SoundManager.getinstance())).size());
		assertTrue(bgm().isPlaying());
		assertTrue(bgm().isLooping());
		// Pausing releases the track, so no player is found under its name; resuming makes and
		// starts a new looping one.
		controller.pause();
		assertNull(bgm());
		controller.resume();
		idle(50);
		assertTrue(bgm().isPlaying());
		assertTrue(bgm().isLooping());
	}

	MediaPlayer bgm() {
		return SoundManager.getinstance().getMediaPlayer("bgm.mp3");
	}

	@Test
	public void tabSwitchShowsThePartAndIsBlockedWhileDownloading() {
		tapTab(1);
		assertEquals(1, PageLayer.Current_Index);
		assertEquals(12, page().part_list.Mi.size());
		assertFalse(page().tab_btn_list.get(1).getVisible());
		assertEquals(50, item(11).btn_movie.getOpacity());
		assertTrue(page().btn_buy_pack.getVisible());
		// Setting is_downloading directly, with no real download, is enough to block the tab
		// switch.
		page().is_downloading = true;
		tapTab(3);
		assertEquals(1, PageLayer.Current_Index);
		assertEquals(activity.getString(R.string.downloading), toast());
	}

	@Test
	public void helpPageBackKeyAndMailLink() {
		tap(page().Help);
		assertTrue(scene() instanceof WebViewLayer);
		// The help page sets PageNumber to 1000.
		assertEquals(1000, BmaPageOption.PageNumber);
		WebView web = BmaManager.getInstance().web;
		assertSame(BmaManager.frame, web.getParent());
		assertEquals("file:///android_asset/web_linkage/eng/eng_qna_and.html", shadowOf(web).getLastLoadedUrl());
		// Passing a mailto link to the page's WebViewClient makes the app start a chooser whose
		// EXTRA_INTENT carries the prepared mail.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:help@example.com");
		Intent chooser = nextStarted();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Questions about 'DreamWord'", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("help@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		back();
		assertTrue(scene() instanceof PageLayer);
		// Going back detaches the WebView from the frame and drops the manager's reference to it.
		assertNull(web.getParent());
		assertNull(BmaManager.getInstance().web);
		tap(page().Help);
		// The close control is the first child of the node tagged 0 in the web layer. Tapping it
		// also returns to the shop, leaving one view in the frame.
		tap(((CCNode) ((WebViewLayer) scene()).getChildByTag(0)).getChildren().get(0));
		assertTrue(scene() instanceof PageLayer);
		assertEquals(1, BmaManager.frame.getChildCount());
	}

	@Test
	public void backKeyClosesPopupThenExits() {
		tap(page().Restore);
		assertNotNull(page().getChildByTag(PageLayer.COCOS2D_POPUP));
		// While a popup is open, the menu ignores touches.
		assertFalse(page().Main_menu.isTouchEnabled());
		back();
		assertNull(page().getChildByTag(PageLayer.COCOS2D_POPUP));
		assertTrue(page().Main_menu.isTouchEnabled());
		assertFalse(activity.isFinishing());
		// With no popup open, back finishes the activity, kills the process, empties the frame and
		// turns WIFI_IMG_ON true.
		back();
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertEquals(0, BmaManager.frame.getChildCount());
		assertTrue(Wifi_Control.WIFI_IMG_ON(activity));
	}

	@Test
	public void eventItemsShowTheirInfoPopup() {
		// Item 2 of the event tab is unpaid, so a tap opens its info popup, which has a single
		// button.
		tapItem(2);
		CCNode popup = page().getChildByTag(PageLayer.COCOS2D_POPUP);
		assertEquals("Kambu_image/Popup/pack_bg/e1_1.png", ((CCSprite) popup.getChildren().get(0)).getTexture().name);
		assertEquals(1, page().getChildByTag(PageLayer.COCOS2D_POPUP_BUTTON).getChildren().size());
		tap(page()._close_popup);
		assertNull(page().getChildByTag(PageLayer.COCOS2D_POPUP));
		tapItem(3);
		popup = page().getChildByTag(PageLayer.COCOS2D_POPUP);
		// Item 3's popup image is the popup's second child, not its first.
		assertEquals("Kambu_image/Popup/pack_bg/e2_2.png", ((CCSprite) popup.getChildren().get(1)).getTexture().name);
	}

	@Test
	public void buyingAPackEndsUnpaidUnlessTheTestPaid() {
		tapTab(1);
		tapItem(4);
		CCNode popup = page().getChildByTag(PageLayer.COCOS2D_POPUP);
		assertEquals("Kambu_image/Popup/pack_bg/1.png", ((CCSprite) popup.getChildren().get(0)).getTexture().name);
		// Without a test purchase, billing leaves rows 5 and 54 at 1 and keeps the popup open.
		tap(page()._billing);
		assertEquals(1, state(5));
		assertEquals(1, state(54));
		assertNotNull(page().getChildByTag(PageLayer.COCOS2D_POPUP));
		// With the part1 product marked as bought, the same tap updates several rows to 2 but
		// leaves row 17 at 1. It closes the popup, hides the pack button and makes item 0
		// downloadable.
		IabHelper.setTestPurchase("tao.video_eng.part1");
		tap(page()._billing);
		assertEquals(2, state(5));
		assertEquals(2, state(16));
		assertEquals(2, state(54));
		assertEquals(2, state(3));
		assertEquals(1, state(17));
		assertNull(page().getChildByTag(PageLayer.COCOS2D_POPUP));
		assertFalse(page().btn_buy_pack.getVisible());
		assertEquals(part_info_class.MOVIE_STATE.PURCHASED, item(0).state);
		assertSame(page().Main_menu, item(0)._Downloadable.getParent());
	}

	@Test
	public void fullPackFromTheEventTabUnlocksEverything() {
		// The event tab's pack button opens the popup for FULL_PACK, and buying it unlocks items
		// across tabs, including item 3 here.
		IabHelper.setTestPurchase(PageLayer.FULL_PACK);
		tap(page().btn_buy_pack);
		tap(page()._billing);
		assertEquals(2, state(4));
		assertEquals(2, state(52));
		assertEquals(2, state(57));
		assertFalse(page().btn_buy_pack.getVisible());
		assertEquals(part_info_class.MOVIE_STATE.PURCHASED, item(3).state);
	}

	@Test
	public void restoreFindsNothingUnpaidAndUnlocksWhatTheTestPaid() {
		tap(page().Restore);
		assertEquals("Kambu_image/Popup/pack_bg/restore.png",
				((CCSprite) page().getChildByTag(PageLayer.COCOS2D_POPUP).getChildren().get(0)).getTexture().name);
		// With nothing bought, restore shows check_purchase, closes its popup and leaves row 17 at
		// 1.
		tap(page()._Restore);
		idle(50);
		assertEquals(activity.getString(R.string.check_purchase), toast());
		assertNull(page().getChildByTag(PageLayer.COCOS2D_POPUP));
		assertEquals(1, state(17));
		// After part2 is marked as bought, restore sets its rows to 2, while row 5, which part1
		// sets, stays at 1.
		IabHelper.setTestPurchase("tao.video_eng.part2");
		tap(page().Restore);
		tap(page()._Restore);
		idle(50);
		assertEquals(2, state(17));
		assertEquals(2, state(28));
		assertEquals(2, state(55));
		assertEquals(1, state(5));
		assertEquals(part_info_class.MOVIE_STATE.PURCHASED, item(2).state);
	}

	@Test
	public void continuousPlayToggles() {
		// is_all_play is static, which is why ShopRun resets it before each launch.
		tap(page().btn_All_play);
		assertTrue(PageLayer.is_all_play);
		assertEquals("Kambu_image/Button/tab_button/all_play_on.png", image(page().btn_All_play));
		tap(page().btn_All_play);
		assertFalse(PageLayer.is_all_play);
		assertEquals("Kambu_image/Button/tab_button/all_play_off.png", image(page().btn_All_play));
	}

	@Test
	public void moreAppsOpensTheBrowserButNotInDeleteMode() {
		tap(page().MoreApp);
		Intent i = nextStarted();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("https://play.google.com/store/apps/developer?id=ExamplePublisher", i.getDataString());
		// In delete mode the button starts nothing and shows the open_delete_button toast instead.
		page().is_delete = true;
		tap(page().MoreApp);
		assertNull(nextStarted());
		assertEquals(activity.getString(R.string.open_delete_button), toast());
	}

	@Test
	public void kidsWorldOpensTheStoreOrTheInstalledApp() {
		CCNode button = page().kids.mitem;
		tap(button);
		// Without the package installed, the button opens the store page for it.
		assertEquals("market://details?id=com.bluepin.kidsworldforgoogleplay", nextStarted().getDataString());
		PackageInfo kids = new PackageInfo();
		kids.packageName = Kids_World_Button.KIDS_APPLE_PACKNAME;
		kids.applicationInfo = new android.content.pm.ApplicationInfo();
		kids.applicationInfo.packageName = kids.packageName;
		// Registers the package with a launcher activity so the package manager can resolve a
		// launch intent for it.
		shadowOf(activity.getPackageManager()).installPackage(kids);
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new android.content.ComponentName(kids.packageName, "Main"));
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new android.content.ComponentName(kids.packageName, "Main"),
				new android.content.IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
		tap(page().Help);
		back();
		tap(page().kids.mitem);
		assertEquals(kids.packageName, nextStarted().getComponent().getPackageName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void deleteRemovesTheSelectedDownloads() throws Exception {
		tap(page().btn_Delete);
		// With no downloaded movie, the delete button only shows deletefilesnothing and delete
		// mode stays off.
		assertEquals(activity.getString(R.string.deletefilesnothing), toast());
		assertFalse(page().is_delete);
		File movie = new File(filedata(), "tao1_eng/tao1_eng.mp4");
		movie.getParentFile().mkdirs();
		// An empty movie file plus state 3 make item 0 count as downloaded once the tab is
		// reloaded.
		movie.createNewFile();
		setState(1, 3);
		reloadTab();
		tap(page().btn_Delete);
		assertTrue(page().is_delete);
		assertEquals("Kambu_image/Button/tab_button/delete_on.png", image(page().btn_Delete));
		tapItem(0);
		// In delete mode, a tap on an item selects it and shows its delete mark instead of
		// starting anything.
		assertTrue(item(0).selected);
		assertSame(page().Main_menu, item(0).btn_delete_on.getParent());
		// Tapping delete again asks first. The positive answer removes the movie's folder, sets
		// row 1 back to 2 and leaves delete mode.
		tap(page().btn_Delete);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, state(1));
		assertFalse(movie.getParentFile().exists());
		assertFalse(page().is_delete);
		assertEquals(part_info_class.MOVIE_STATE.PURCHASED, item(0).state);
		assertSame(page().Main_menu, item(0)._Downloadable.getParent());
	}
}
