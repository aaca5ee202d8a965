/*
 * Tests the BMA book engine and its helper classes inside the container activity. Most tests write
 * a small book into external storage with book, files and the XML builders (img, effect, effects,
 * interaction, sprite). They parse it into the BMA_data singleton with Xml_Dom_Parser and show a
 * page through BmaManager.SetCurWnd, then drive touches and looper time and read the effect nodes,
 * the page number and the sound players. Pages after the first are parsed on a worker thread, so
 * tests that read them wait with parsed or join that thread first. The remaining tests run single
 * utilities against local FTP and HTTP servers, files and Robolectric shadows, and close resets
 * the singletons and statics a test may have changed.
 */
package LORLEVIO.Manager.Type;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import LORLEVIO.Cocos2d_Modify.CCSprite_;
import LORLEVIO.GraphicUtil.Animation;
import LORLEVIO.GraphicUtil.Particle;
import LORLEVIO.GraphicUtil.ParticlePlistParser;
import LORLEVIO.GraphicUtil.RandomBezier;
import LORLEVIO.Layer.PageLayer;
import LORLEVIO.Manager.BmaManager;
import LORLEVIO.Parser.BMA_data;
import LORLEVIO.Parser.Xml_Dom_Parser;
import LORLEVIO.Util.BmaPageOption;
import LORLEVIO.GraphicUtil.HorizontalProgress;
import LORLEVIO.GraphicUtil.VideoView_;
import LORLEVIO.Layer.AllNewVideo;
import LORLEVIO.Sound.BMA_Recording;
import LORLEVIO.Util.Download;
import LORLEVIO.Util.FTPListParser;
import LORLEVIO.Util.FileWriteRead;
import LORLEVIO.Util.ListItem;
import LORLEVIO.Util.RowScrollAdapter;
import LORLEVIO.Util.ScreenShot;
import LORLEVIO.Util.Unzipper;
import LORLEVIO.Util.SoundManager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import taltemex.cont.tao_eng.InAppDb;
import taltemex.cont.tao_eng.container;

/** The BMA book engine used as a library: a hand-made book parsed and shown in the running container. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookTest {
	/**
	 * The background element every generated page starts with; book writes a bg.png for each page
	 * folder.
	 */
	static final String BG = img("background_img", 0, 0, "bg.png", "");
	container activity;
	String dir;

	@Before
	public void open() {
		// Every media source reports 1000 ms, which sets when narrations, videos and page sounds
		// end in the timed tests.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		activity = Robolectric.buildActivity(container.class).setup().get();
		idle(100);
		// All book files go under the external storage book folder; parse points BMA_PATH there.
		dir = Environment.getExternalStorageDirectory() + "/book/";
	}

	@After
	public void close() {
		// Clears the shared singletons and statics so the next test parses and shows its book from
		// scratch.
		BmaManager.purgeBmaManager();
		BmaPageOption.BMA_PATH = "";
		Narration.isplaying = false;
		BMA_Recording.singleton = null;
		CCDirector.theApp = null;
	}

	void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static String img(String tag, int x, int y, String file, String more) {
		// Every element is 100 x 60, the size of the bitmaps that files draws, so hit areas match
		// the drawn images.
		return "<" + tag + "><x>" + x + "</x><y>" + y + "</y><width>100</width><height>60</height><filename>" + file + "</filename>" + more + "</" + tag + ">";
	}

	static String effect(int type, String body) {
		// Effect files sit in the page's e/ folder, where the tests write them with files.
		return "<effect><folder_name>e/</folder_name><type>" + type + "</type>" + body + "</effect>";
	}

	static String effects(String... e) {
		// A page body of type 0 with the shared background, the given effects and no interactions.
		return "<type>0</type>" + BG + "<effect_count>" + e.length + "</effect_count><effects>" + String.join("", e) + "</effects><interaction_count>0</interaction_count>";
	}

	/** Page files of the root's pages, then the root file; returns the root path. */
	String book(String... pages) throws IOException {
		// The root has one menu, whose popup counts 2 preview images and whose android rect gives
		// its place. It lists one page entry per argument, and page_count matches their number.
		StringBuilder root = new StringBuilder("<bma><result><version>1</version><title>t</title><language>en</language><menu_count>1</menu_count><page_count>"
				+ pages.length + "</page_count></result><menus><folder_name>/menus/</folder_name><icon_img>i.png</icon_img>"
				+ "<menu><folder_name>m/</folder_name><type>-1</type><popup><background_img>b.png</background_img><preview_filepath>p</preview_filepath>"
				+ "<preview_extension>png</preview_extension><count>2</count></popup></menu>"
				+ "<android><itemCount>1</itemCount><rect><x>10</x><y>20</y><width>30</width><height>40</height><margin>5</margin></rect></android></menus><pages><folder_name>/pages/</folder_name>");
		for (int i = 0; i < pages.length; i++) {
			root.append("<page><xml_name>p.xml</xml_name><folder_name>p" + i + "/</folder_name></page>");
			// Each page goes to pages/p<i>/p.xml, next to its own bg.png.
			write("pages/p" + i + "/p.xml", "<page>" + pages[i] + "</page>");
			files("pages/p" + i + "/", "bg.png");
		}
		write("book.xml", root + "</pages></bma>");
		return dir + "book.xml";
	}

	void write(String path, String text) throws IOException {
		new File(dir + path).getParentFile().mkdirs();
		Files.write(new File(dir + path).toPath(), text.getBytes());
	}

	/** Images of 100 x 60 (h.png: its right half transparent) and empty sound files. */
	void files(String folder, String... names) throws IOException {
		for (String name : names) {
			// Any name not ending in .png becomes an empty file, which the shadowed MediaPlayer
			// accepts as a sound.
			if (!name.endsWith(".png")) {
				write(folder + name, "");
				continue;
			}
			Bitmap b = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
			b.eraseColor(Color.RED);
			// h.png keeps its left half opaque, so the animation test can tell a hit on drawn
			// pixels from a hit on clear ones.
			if (name.equals("h.png"))
				for (int x = 50; x < 100; x++)
					for (int y = 0; y < 60; y++)
						b.setPixel(x, y, Color.TRANSPARENT);
			new File(dir + folder).mkdirs();
			try (FileOutputStream out = new FileOutputStream(dir + folder + name)) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	/** The README example: parse the book in the running container, then show page n with its effects. */
	void show(String root, int n) {
		parse(root);
		BmaManager.getInstance().SetCurWnd(n, true);
		idle(50);
	}

	void parse(String root) {
		BmaPageOption.BMA_PATH = dir;
		// Parses the root file and starts the work on the remaining pages; the result lands in
		// BMA_data.getInstance().
		new Xml_Dom_Parser(BMA_data.getInstance(), root, activity);
	}

	/** Waits for the worker thread to have parsed the page. */
	static void parsed(int page) throws InterruptedException {
		// Sleeps in 5 ms steps while Check_Parsing_Complate(page) returns true. It gives up after
		// 1000 steps, about 5 s, without failing.
		for (int i = 0; i < 1000 && BmaManager.getInstance().Check_Parsing_Complate(page); i++)
			Thread.sleep(5);
	}

	List<CCNode> effectNodes() {
		// Tests index these children from the end of the page's effect list: with three effects,
		// the first is at index 3 and the last at index 1.
		return BmaManager.getInstance().pagelayer.effectLayer.getChildren();
	}

	/** A touch at a point of the 1024 x 768 book page, origin top-left; the page sits 32 px below the screen top. */
	void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Shifts y by 32 so a page point lands on the view; for example, the page point (50, 30)
		// is sent as (50, 62).
		BmaManager.getInstance().dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y + 32, 0));
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		idle(50);
	}

	/**
	 * Players are looked up by full path under the book's pages folder; a missing player counts as
	 * not playing.
	 */
	boolean playing(String path) {
		MediaPlayer mp = SoundManager.getinstance().getMediaPlayer(dir + "pages/" + path);
		return mp != null && mp.isPlaying();
	}

	@Test
	public void parsesRootAndPagesWithPagesOnWorkerThread() throws Exception {
		// Page 0 has no effects. Page 1 has a narration with a sound and a 2.5 s delay, then a
		// second text effect.
		String root = book(effects(), effects(effect(1, img("text_img", 10, 20, "t.png", "") + "<sound>n.mp3</sound><delay_time>2.5</delay_time>"),
				effect(6, img("text_img", 30, 40, "u.png", ""))));
		show(root, 0);
		BMA_data bma = BMA_data.getInstance();
		assertEquals("t", bma.getTitle());
		assertEquals(2, bma.getPage_Count());
		// The menu count comes from the popup's count of 2, not from the root's menu_count.
		assertEquals(2, BmaPageOption.getMenuCount(0));
		assertEquals(-1, BmaPageOption.getMenuType(0));
		// The folder names "/menus/" and "m/" are joined onto dir to form the menu path.
		assertEquals(dir + "menus/m/", BmaPageOption.getMenu(0));
		assertEquals(10, BmaPageOption.getMenuX(0), 0);
		// y values are flipped into the 768-high page, so y 20 becomes 748, while the height is
		// kept as 40.
		assertEquals(768 - 20, BmaPageOption.getMenuY(0), 0);
		assertEquals(40, BmaPageOption.getMenuHeight(0), 0);
		// Page 1 comes from the worker thread, so the test waits before reading it.
		parsed(1);
		BMA_data.page_class page = BmaPageOption.getPage_class(1);
		assertEquals(dir + "pages/p1/", BmaPageOption.getPage(1));
		assertEquals("bg.png", page.getBckground_Img().getFileName());
		assertEquals(2, page.getEffect_Count());
		assertEquals(2.5f, page.getEffects().getEffect(0).getDelay_Time(), 0);
		assertEquals("u.png", page.getEffects().getEffect(1).getText_Img().getFileName());
		// The same flip applies to the text image: 768 − 40 = 728.
		assertEquals(768 - 40, page.getEffects().getEffect(1).getText_Img().getY(), 0);
	}

	@Test
	public void missingRequiredFieldClosesViewer() throws IOException {
		// The root has only a title and a menu_count, and the test expects the viewer to close.
		write("book.xml", "<bma><result><title>t</title><menu_count>0</menu_count></result></bma>");
		show(dir + "book.xml", 0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void missingPageFileLeavesThatPageEmpty() throws Exception {
		String root = book(effects(), effects(effect(9, img("background_img", 0, 0, "a.png", ""))), effects(effect(9, img("background_img", 0, 0, "a.png", ""))));
		// With page 1's file gone, that page keeps its defaults while page 2 still parses.
		new File(dir + "pages/p1/p.xml").delete();
		show(root, 0);
		parsed(2);
		assertNull(BmaPageOption.getPage_class(1).getBckground_Img().getFileName());
		assertEquals(0, BmaPageOption.getPage_class(1).getEffect_Count());
		assertEquals(1, BmaPageOption.getPage_class(2).getEffect_Count());
		assertFalse(activity.isFinishing());
	}

	void go(float x, float y, int page) {
		// Checks both the page number and that the layer now holds that page's parsed data.
		tap(x, y);
		assertEquals(page, BmaPageOption.PageNumber);
		assertSame(BmaPageOption.getPage_class(page), BmaManager.getInstance().pagelayer.page);
	}

	static String button(int type, int y, String more) {
		// A type 0 effect whose button_type picks the command. Its image sits at (0, y) and is 60
		// high, so a tap at y + 30 hits it, and it carries the sound s.mp3.
		return effect(0, "<button_type>" + type + "</button_type>" + img("background_img", 0, y, "b.png", "<sound>s.mp3</sound>") + more);
	}

	@Test
	public void buttonsRunTheirCommands() throws IOException {
		String root = book(effects(button(0, 0, ""), button(3, 100, ""), button(-3, 300, ""), button(-997, 400, img("info_img", 500, 300, "i.png", "")),
				button(-996, 500, "")), effects(button(-1, 0, ""), button(-2, 100, "")),
				effects(button(-5, 0, "<random_pages>1</random_pages>"), button(-9999, 100, "")));
		// Every page folder gets the button image, its sound and the info image.
		for (int i = 0; i < 3; i++)
			files("pages/p" + i + "/e/", "b.png", "s.mp3", "i.png");
		show(root, 0);
		// Hits the -3 button at y 300, which plays its sound.
		tap(50, 330);
		assertTrue(playing("p0/e/s.mp3"));
		// With five buttons, size − 4 picks the second button from the end: the -997 button, which
		// owns the info image.
		ButtonEffect info = (ButtonEffect) effectNodes().get(effectNodes().size() - 4);
		// The -997 button fades its info image in; a tap elsewhere fades it out, each within 600
		// ms.
		tap(50, 430);
		idle(600);
		assertEquals(255, info.info.getOpacity());
		tap(700, 700);
		idle(600);
		assertEquals(0, info.info.getOpacity());
		// The -996 button starts an ACTION_SENDTO mail intent.
		tap(50, 530);
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:contact@mail.example", mail.getDataString());
		go(50, 30, 1); // next
		go(50, 30, 0); // prev
		go(50, 130, 2); // page 3
		go(50, 30, 1); // random of "1"
		go(50, 130, 2); // back in history
		tap(50, 130); // exit
		assertTrue(activity.isFinishing());
	}

	@Test
	public void narrationsPlayAsChainAndReplayOnTouch() throws IOException {
		// The first narration (type 1) plays at once. The second (type 6, subcase 1, delay 2)
		// stays hidden until the first ends.
		String root = book(effects(effect(1, img("text_img", 100, 100, "t.png", "") + "<sound>n1.mp3</sound>"),
				effect(6, img("text_img", 100, 300, "u.png", "") + "<subcase_type>1</subcase_type><sound>n2.mp3</sound><delay_time>2</delay_time>")));
		files("pages/p0/e/", "t.png", "u.png", "n1.mp3", "n2.mp3");
		show(root, 0);
		// Effect nodes come in reverse order, so the first narration is at index 2.
		Narration first = (Narration) effectNodes().get(2), second = (Narration) effectNodes().get(1);
		assertTrue(first.getVisible() && playing("p0/e/n1.mp3"));
		assertFalse(second.getVisible());
		// The first sound lasts 1000 ms (see open), so after 1100 ms the second narration is shown
		// and playing.
		idle(1100);
		assertTrue(second.getVisible() && playing("p0/e/n2.mp3"));
		CCSprite text = (CCSprite) second.getChildren().get(0);
		assertEquals(dir + "pages/p0/e/u.png", text.getTexture().name);
		idle(1000);
		assertFalse(playing("p0/e/n1.mp3"));
		// (150, 130) lies inside the first text image, which is 100 x 60 at (100, 100), so the
		// touch replays n1.mp3.
		tap(150, 130);
		assertTrue(playing("p0/e/n1.mp3"));
		idle(2000);
		// 468 is the second text's y of 300 flipped in the 768-high page.
		assertEquals(468, text.getPosition().y, 0);
		idle(1000);
		assertEquals(9999, text.getPosition().y, 0);
	}

	@Test
	public void stampsInsideRectWithPaletteUndoAndClear() throws IOException {
		// A palette of two stamps at y 0 and 100, undo at y 600, clear at y 700, and a stamp rect
		// spanning x 300 to 700.
		String root = book(effects(effect(2, "<stamp_img_count>2</stamp_img_count>" + img("stamp_img", 0, 0, "a.png", "<sound>p.mp3</sound>")
				+ img("stamp_img", 0, 100, "b.png", "") + img("undo_img", 0, 600, "b.png", "") + img("delete_all_img", 0, 700, "b.png", "")
				+ "<stamp_rect><x>300</x><y>500</y><width>400</width><height>300</height><filename>r</filename></stamp_rect>"
				+ "<sound_data><touch_sound>s.mp3</touch_sound></sound_data>")));
		files("pages/p0/e/", "a.png", "b.png", "p.mp3", "s.mp3");
		show(root, 0);
		idle(50);
		StampEffect stamp = (StampEffect) effectNodes().get(1);
		// Choosing a.png plays its palette sound p.mp3.
		tap(50, 30);
		assertTrue(playing("p0/e/p.mp3"));
		// A tap inside the rect places an a.png stamp and plays the touch sound.
		tap(400, 400);
		assertTrue(playing("p0/e/s.mp3"));
		tap(50, 130);
		// After b.png is chosen, (500, 300) adds a second stamp centred at x 500, while x 800 is
		// right of the rect and adds none.
		tap(500, 300);
		tap(800, 400);
		List<CCNode> stamps = stamp.stampLayer.getChildren();
		assertEquals(2, stamps.size());
		assertEquals(dir + "pages/p0/e/a.png", ((CCSprite) stamps.get(0)).getTexture().name);
		assertEquals(500, stamps.get(1).getPosition().x, 0);
		// Undo removes the last stamp, and clear removes the rest.
		tap(50, 630);
		assertEquals(1, stamps.size());
		tap(50, 730);
		assertEquals(0, stamps.size());
	}

	@Test
	public void animationReplaysOnTouchOfItsOwnPixels() throws IOException {
		// An animation of two frames cut from h.png by the plist; subcase 1 replays it on a touch.
		String root = book(effects(effect(3, "<subcase_type>1</subcase_type>" + img("animation_img", 200, 200, "x.png", "")
				+ "<plist_filename>h.plist</plist_filename><animation_sound>s.mp3</animation_sound><duration>0.5</duration>")));
		files("pages/p0/e/", "h.png", "s.mp3");
		String frame = "<dict><key>frame</key><string>{{0,0},{100,60}}</string><key>offset</key><string>{0,0}</string></dict>";
		write("pages/p0/e/h.plist", "<plist><dict><key>frames</key><dict><key>1.png</key>" + frame + "<key>2.png</key>" + frame + "</dict></dict></plist>");
		show(root, 0);
		CCSprite_ sprite = (CCSprite_) ((Animation) effectNodes().get(1)).getChildren().get(0);
		// Waits up to 5 s of looper time for the sprite's bitmap, which the pixel hit test reads.
		for (int i = 0; i < 500 && sprite.mBitmap == null; i++)
			idle(10);
		// The image starts at x 200, so x 280 falls in h.png's clear right half and starts
		// nothing. x 220 lies in the opaque half and runs the animation with its sound.
		tap(280, 230);
		assertEquals(0, sprite.numberOfRunningActions());
		assertFalse(playing("p0/e/s.mp3"));
		tap(220, 230);
		assertEquals(1, sprite.numberOfRunningActions());
		assertTrue(playing("p0/e/s.mp3"));
		// The 0.5 s animation has ended within 600 ms.
		idle(600);
		assertEquals(0, sprite.numberOfRunningActions());
	}

	@Test
	public void hiddenCharacterShowsOnTapWithSound() throws IOException {
		// A hidden image at (300, 300) with a touch image and a sound; it starts fully
		// transparent.
		String root = book(effects(effect(5, img("background_img", 300, 300, "c.png", "") + "<subcase_type>1</subcase_type><touch_img>g.png</touch_img><sound>s.mp3</sound>")));
		files("pages/p0/e/", "c.png", "g.png", "s.mp3");
		show(root, 0);
		CCNode hidden = ((HiddenCharacter) effectNodes().get(1)).getChildren().get(0);
		assertEquals(0, hidden.getOpacity());
		// A tap outside its 100 x 60 area leaves it hidden.
		tap(100, 100);
		idle(1100);
		assertEquals(0, hidden.getOpacity());
		// (350, 330) is inside it, so the tap plays the sound and the image fades in within 1100
		// ms.
		tap(350, 330);
		assertTrue(playing("p0/e/s.mp3"));
		idle(1100);
		assertEquals(255, hidden.getOpacity());
	}

	static String sprite(String file, int x, int y, int trigger, String... actions) {
		// Builds one bma_sprite with its trigger, and an action count that matches the actions
		// given.
		StringBuilder s = new StringBuilder("<bma_sprite><filename>" + file + "</filename><x>" + x + "</x><y>" + y + "</y><trigger>" + trigger
				+ "</trigger><actions><count>" + actions.length + "</count>");
		for (String a : actions)
			s.append("<action>" + a + "</action>");
		return s + "</actions></bma_sprite>";
	}

	@Test
	public void scriptedSpritesRunByTrigger() throws IOException {
		// Four sprites with triggers 0 to 3, followed by a second effect: a background image at
		// (600, 600).
		String root = book(effects(effect(15, "<sprite_count>4</sprite_count>"
				+ sprite("a.png", 0, 0, 0, "<action_name>MOVETO</action_name><x>300</x><y>100</y><act_duration>0.5</act_duration>")
				+ sprite("a.png", 0, 200, 1, "<action_name>CALLFUNC_SOUND</action_name><act_soundfile>s.mp3</act_soundfile>")
				+ sprite("a.png", 0, 400, 2, "<action_name>CALLFUNC_CLASSLINK</action_name><act_effect_link_index>1</act_effect_link_index><act_effect_link_parent>self</act_effect_link_parent>")
				+ sprite("a.png", 0, 600, 3, "<action_name>CALLFUNC_AUTOPAGE</action_name><act_duration>1</act_duration><auto_pagenumber>1</auto_pagenumber>")
						.replace("<trigger>", "<anchor_x>0</anchor_x><anchor_y>1</anchor_y><trigger>")),
				effect(9, img("background_img", 600, 600, "a.png", ""))), effects());
		files("pages/p0/e/", "a.png", "s.mp3");
		show(root, 0);
		BMA_Sprite layer = (BMA_Sprite) effectNodes().get(2);
		List<CCNode> sprites = layer.getChildren();
		idle(600);
		// MOVETO to (300, 100) leaves the sprite's centre there once flipped: x 300 + 50 = 350 and
		// y 768 − (100 + 30) = 638, half of the 100 x 60 image added.
		assertEquals(350, sprites.get(0).getPosition().x, 0);
		assertEquals(768 - 130, sprites.get(0).getPosition().y, 0);
		// The trigger 1 sprite plays its sound on a tap.
		tap(50, 230);
		assertTrue(playing("p0/e//s.mp3"));
		// The trigger 2 sprite acts on touch up: the down alone adds nothing, and the up adds a
		// fifth sprite drawn from a.png.
		touch(MotionEvent.ACTION_DOWN, 50, 430);
		assertEquals(4, sprites.size());
		touch(MotionEvent.ACTION_UP, 500, 500);
		idle(50);
		assertEquals(5, sprites.size());
		assertEquals(dir + "pages/p0/e/a.png", ((CCSprite) sprites.get(4)).getTexture().name);
		// The trigger 3 sprite, anchored at (0, 1), follows the drag. After release, its auto-page
		// action turns to page 1 once its 1 s has passed, not at 500 ms.
		touch(MotionEvent.ACTION_DOWN, 50, 630);
		touch(MotionEvent.ACTION_MOVE, 700, 100);
		assertEquals(700 - 50, sprites.get(3).getPosition().x, 0);
		assertEquals(768 - 100 + 30, sprites.get(3).getPosition().y, 0);
		touch(MotionEvent.ACTION_UP, 700, 100);
		idle(500);
		assertEquals(0, BmaPageOption.PageNumber);
		idle(600);
		assertEquals(1, BmaPageOption.PageNumber);
	}

	@Test
	public void effectsIgnoreWhatTheirRulesExclude() throws IOException {
		// Three effects, each with a rule that leaves some input without effect: an unknown button
		// type -100, a sprite whose action count is 0 though it lists a FADEOUT, and physics with
		// max_count 2.
		String root = book(effects(button(-100, 0, ""), effect(15, "<sprite_count>1</sprite_count><bma_sprite><filename>a.png</filename><x>0</x><y>200</y>"
				+ "<trigger>1</trigger><actions><count>0</count><action><action_name>FADEOUT</action_name><act_duration>1</act_duration></action></actions></bma_sprite>"),
				effect(11, img("background_img", 0, 0, "a.png", "") + "<touch>true</touch><max_count>2</max_count>")), effects());
		files("pages/p0/e/", "b.png", "a.png");
		show(root, 0);
		// The -100 button changes no page.
		tap(50, 30);
		assertEquals(0, BmaPageOption.PageNumber);
		CCNode sprite = ((BMA_Sprite) effectNodes().get(2)).getChildren().get(0);
		// With a count of 0, the listed FADEOUT is not run on a tap.
		tap(50, 230);
		assertEquals(0, sprite.numberOfRunningActions());
		PhysicsEffect physics = (PhysicsEffect) effectNodes().get(1);
		// Physics starts with one ball, so two taps on empty space still leave only max_count 2
		// balls.
		tap(900, 100);
		tap(900, 300);
		assertEquals(2, physics.getChildren().size());
	}

	/** A page of the given type whose interactions have the given bodies; the last one's complete image is c + type. */
	static String interaction(int type, String... bodies) {
		// Each interaction gets the folder i<type>/ and a complete image c<index>.png, except the
		// last, whose image is c<type>.png. For example, interaction(2, "", media) gives c0.png
		// and then c2.png.
		StringBuilder s = new StringBuilder("<type>" + type + "</type>" + BG + "<effect_count>0</effect_count><interaction_count>" + bodies.length
				+ "</interaction_count><interactions>");
		for (int i = 0; i < bodies.length; i++)
			s.append("<interaction><folder_name>i" + type + "/</folder_name>" + bodies[i] + img("complete_img", 0, 0, "c" + (i < bodies.length - 1 ? i : type) + ".png", "") + "</interaction>");
		return s + "</interactions>";
	}

	@Test
	public void parsesEachInteractionType() throws Exception {
		// Page 0 holds only effects; pages 1 to 14 each hold one interaction type.
		String count = "<example_count>2</example_count>";
		String root = book(effects(), interaction(2, "", img("media_file", 0, 0, "m.mp4", "")),
				interaction(3, img("icon_img", 0, 0, "i.png", "")), interaction(5, count), interaction(6, "<question_count>2</question_count>"),
				interaction(9, "<sticker_count>2</sticker_count>"), interaction(10, "<piece_number>2</piece_number>"),
				interaction(11, "<color_buttons><count>2</count></color_buttons><colors><count>2</count></colors>"),
				interaction(12, "<catch_count>2</catch_count>"), interaction(13, "<card_count>2</card_count>"),
				interaction(16, "<stamp_img_count>2</stamp_img_count>"), interaction(19, "<language_count>2</language_count>"),
				interaction(21, count + img("example_img", 0, 0, "x.png", "<r>0.5</r>")), interaction(22, count),
				interaction(23, "<physical_img_count>2</physical_img_count>"));
		// After show, joining the parser's private _thread for up to 5 s makes sure every page has
		// been parsed.
		show(root, 0);
		((Thread) field(BMA_data.getInstance(), "_thread")).join(5000);
		BMA_data.interactions_class[] views = new BMA_data.interactions_class[24];
		// Views are stored by page type, so views[23] belongs to the type 23 page.
		for (int i = 1; i < 15; i++)
			views[BmaPageOption.getPage_class(i).getType()] = BmaPageOption.getPage_class(i).getInteractions();
		assertEquals("m.mp4", views[2].getWatch_View().getMedia_File().getFileName());
		assertEquals("i.png", views[3].getMusic_View().getIcon_Img().getFileName());
		assertEquals(2, views[5].getCircle_View().getExample_Count());
		assertEquals(2, views[6].getMatching_View().getQuestion_Count());
		assertEquals(2, views[9].getSticker_View().getSticker_Count());
		assertEquals(2, views[10].getPuzzle_View().getPiece_Number());
		assertEquals(2, views[11].getPaint_View().getColor_Count());
		assertEquals(2, views[12].getHiddencatch_View().getCatch_Count());
		assertEquals(2, views[13].getCardswap_View().getCard_Count());
		assertEquals(2, views[16].getStamp_View().getStamp_Img_Count());
		assertEquals(2, views[19].getSetting_View().getLanguage_Count());
		assertEquals(2, views[21].getMachline_View().getExample_Count());
		assertEquals(2, views[22].getBalloon_View().getExample_Count());
		assertEquals(2, views[23].getPhysical_View().getPhysical_Img_Count());
		assertEquals("i23/", views[23].getPhysical_View().getFolder_Name());
		assertEquals("c21.png", views[21].getMachline_View().getComplete_Img().getFileName());
		assertEquals("c2.png", views[2].getWatch_View().getComplete_Img().getFileName());
	}

	@Test
	public void rockingImageAndPopup() throws IOException {
		// Type 9 makes a rocking image. Type 10 makes a popup that opens on a tap in
		// event_position and closes on a tap in succes_position.
		String root = book(effects(effect(9, img("background_img", 600, 100, "a.png", "")), effect(10, img("background_img", 0, 0, "p.png", "")
				+ "<succes_position><x>600</x><y>200</y><width>100</width><height>60</height></succes_position>"
				+ "<event_position><x>400</x><y>400</y><width>200</width><height>100</height></event_position>")));
		files("pages/p0/e/", "a.png", "p.png");
		show(root, 0);
		CCNode rocking = effectNodes().get(2);
		idle(500);
		// The rocking stays within 9 degrees either way and has moved by 500 ms.
		assertTrue(Math.abs(rocking.getRotation()) > 0 && Math.abs(rocking.getRotation()) <= 9);
		PopupEffect popup = (PopupEffect) effectNodes().get(1);
		tap(400, 400);
		CCNode shown = popup.getChildren().get(2);
		assertEquals(dir + "pages/p0/e/p.png", ((CCSprite) shown.getChildren().get(0)).getTexture().name);
		// The shown image sits at the success position, with y 200 flipped to 568.
		assertEquals(768 - 200, shown.getPosition().y, 0);
		// (650, 230) lies in the success area, x 600 to 700 and y 200 to 260, so the tap closes
		// the popup and leaves two children.
		tap(650, 230);
		assertEquals(2, popup.getChildren().size());
	}

	@Test
	public void physicsBallsFallTiltAndFollowTheFinger() throws IOException {
		// An accelerometer is registered with the shadowed SensorManager before the page is shown,
		// so the effect finds one to listen to.
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		String root = book(effects(effect(11, img("background_img", 0, 0, "a.png", "") + "<touch>true</touch><max_count>3</max_count>")));
		files("pages/p0/e/", "a.png");
		show(root, 0);
		PhysicsEffect physics = (PhysicsEffect) effectNodes().get(1);
		CCNode ball = physics.getChildren().get(0);
		idle(500);
		// Gravity has pulled the first ball down within 500 ms.
		assertTrue(ball.getPosition().y < 390);
		// A reading of 10 on the second axis pushes the ball right, past x 650, within 500 ms.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 10, 0 }).build());
		idle(500);
		assertTrue(ball.getPosition().x > 650);
		// Grabs the ball at its own position, with its y turned back into top-left page
		// coordinates.
		touch(MotionEvent.ACTION_DOWN, ball.getPosition().x, 768 - ball.getPosition().y);
		// Dragging to (300, 168) pulls the ball to about (300, 600), since 768 − 168 = 600.
		touch(MotionEvent.ACTION_MOVE, 300, 168);
		idle(1000);
		assertEquals(300, ball.getPosition().x, 30);
		assertEquals(600, ball.getPosition().y, 30);
		touch(MotionEvent.ACTION_UP, 300, 168);
		// After the release, a tap on empty space adds a second ball.
		tap(900, 600);
		assertEquals(2, physics.getChildren().size());
	}

	@Test
	public void streakAndLineFollowTheFinger() throws IOException {
		// A type 12 streak in blue, and a type 13 line draw with an object image.
		String root = book(effects(effect(12, "<streak_img>d.png</streak_img><r>0</r><g>0</g><b>255</b><a>255</a>"),
				effect(13, "<dot_img>d.png</dot_img><subcase_type>1</subcase_type><object_img>o.png</object_img><r>255</r>")));
		files("pages/p0/e/", "d.png", "o.png");
		show(root, 0);
		idle(150);
		CCNode streak = effectNodes().get(2);
		LineDraw_RT line = (LineDraw_RT) effectNodes().get(1);
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		for (int x = 200; x <= 400; x += 100) {
			touch(MotionEvent.ACTION_MOVE, x, 100);
			idle(20);
		}
		// The streak ends at the last finger point, (400, 100), which flips to y 668.
		assertEquals(400, streak.getPosition().x, 0);
		assertEquals(668, streak.getPosition().y, 0);
		CCSprite object = (CCSprite) line.getChildByTag(1);
		// While the line is drawn, the object waits at opacity 1. After the finger lifts, it shows
		// fully at the line's end and is removed within another second.
		assertEquals(1, object.getOpacity());
		touch(MotionEvent.ACTION_UP, 400, 100);
		idle(500);
		assertEquals(255, object.getOpacity());
		assertEquals(400, object.getPosition().x, 0);
		idle(1000);
		assertNull(line.getChildByTag(1));
	}

	@Test
	public void bezierSpritesAndParticlesFromPlists() throws IOException {
		StringBuilder plist = new StringBuilder("<plist><dict>");
		// Writes every key as integer 1, except emitterType 0 and blendFuncSource 770.
		for (String key : PARTICLE_KEYS.split(" "))
			plist.append("<key>" + key + "</key><integer>" + (key.equals("emitterType") ? 0 : key.equals("blendFuncSource") ? 770 : 1) + "</integer>");
		write("pages/p0/e/f.plist", plist + "<key>textureFileName</key><string>f.png</string></dict></plist>");
		files("pages/p0/e/", "f.png");
		show(book(effects(effect(14, "<plist_filename>f.plist</plist_filename>"))), 0);
		RandomBezier bezier = (RandomBezier) effectNodes().get(1);
		// Over 3.1 s, the type 14 effect has made at least two fading sprites, each drawn from the
		// plist's f.png.
		idle(3100);
		assertTrue(bezier.getChildren().size() >= 2);
		for (CCNode sprite : bezier.getChildren()) {
			assertEquals(dir + "pages/p0/e//f.png", ((CCSprite) sprite).getTexture().name);
			assertTrue(sprite.getOpacity() < 255);
		}
		// parseArray reads the plist into a particle system and keeps blendFuncSource as its blend
		// source.
		CCParticleSystem parsed = ParticlePlistParser.parseArray(dir + "pages/p0/e/f.plist");
		assertEquals(770, parsed.getBlendFunc().src);
		CCParticleSystem particle = Particle.particleWithFile(dir + "pages/p0/e/f.plist");
		BmaManager.getInstance().pagelayer.effectLayer.addChild(particle);
		// A duration of 1 makes the system end and remove itself from the layer within 3 s.
		assertEquals(1, particle.getDuration(), 0);
		idle(3000);
		assertNull(particle.getParent());
	}

	@Test
	public void particleFromAnAssetPlistTakesTheTextureItNames() throws Exception {
		Field texture = CCParticleSystem.class.getDeclaredField("texture");
		texture.setAccessible(true);
		// The texture field is private, so it is read by reflection to get the name of the texture
		// the plist names.
		assertEquals("fx/spark.png", ((CCTexture2D) texture.get(Particle.particleWithFile("fx/fire.plist"))).name);
	}

	static void surfaceCreated(SurfaceView view) {
		// Calls every registered surface callback as if the surface had been made. It loops over a
		// copy, so a callback that changes the list cannot disturb the loop.
		for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks()))
			c.surfaceCreated(view.getHolder());
	}

	@Test
	public void videoAndBackgroundSoundEffects() throws IOException {
		// Page 0 plays a video once, then turns the page; page 1 plays a non-looping sound, then
		// turns the page; page 2 loops its sound and stays.
		String root = book(effects(effect(7, img("video_mov", 10, 20, "v.mp4", "") + "<non_repeat_mode>1</non_repeat_mode><auto_page>1</auto_page>")),
				effects(effect(8, "<sound>b.mp3</sound><loop>false</loop><auto_page>1</auto_page>")), effects(effect(8, "<sound>l.mp3</sound><loop>true</loop>")));
		files("pages/p0/e/", "v.mp4");
		files("pages/p1/e/", "b.mp3");
		files("pages/p2/e/", "l.mp3");
		// The manager's surface exists before the video page is shown.
		surfaceCreated(BmaManager.getInstance());
		show(root, 0);
		// Waits up to 1 s of looper time for the page to make its video view.
		for (int i = 0; i < 100 && BmaManager.getInstance().pagelayer.videoview_ == null; i++)
			idle(10);
		VideoView_ video = BmaManager.getInstance().pagelayer.videoview_;
		assertSame(BmaManager.frame, video.getParent());
		FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) video.getLayoutParams();
		// The view is placed by layout params at the element's y of 20, with its width of 100.
		assertEquals(20, place.topMargin);
		assertEquals(100, place.width);
		surfaceCreated(video);
		// With 1000 ms media, each auto page turn happens within 1100 ms, and the looping page 2
		// is still showing after a further 1500 ms.
		idle(1100);
		assertEquals(1, BmaPageOption.PageNumber);
		assertNull(video.getParent());
		assertTrue(playing("p1/e/b.mp3"));
		idle(1100);
		assertEquals(2, BmaPageOption.PageNumber);
		assertTrue(playing("p2/e/l.mp3") && SoundManager.getinstance().getMediaPlayer(dir + "pages/p2/e/l.mp3").isLooping());
		idle(1500);
		assertEquals(2, BmaPageOption.PageNumber);
	}

	@Test
	public void flickingPreviewsNeighboursAndTurnsThePage() throws IOException {
		// Starts on the middle of three pages, so both neighbours exist.
		show(book(effects(), effects(), effects()), 1);
		touch(MotionEvent.ACTION_DOWN, 500, 300);
		List<CCNode> previews = null;
		for (CCNode child : BmaManager.getInstance().pagelayer.getChildren())
			if (child instanceof FilickingLayer)
				previews = child.getChildren();
		// A touch down builds the flicking layer with the three page backgrounds placed 1024 apart
		// around the current page.
		assertEquals(4, previews.size());
		for (int i = 0; i < 3; i++) {
			assertEquals(dir + "pages/p" + i + "/bg.png", ((CCSprite) previews.get(i + 1)).getTexture().name);
			assertEquals(1024 * (i - 1), previews.get(i + 1).getPosition().x, 0);
		}
		touch(MotionEvent.ACTION_MOVE, 900, 300);
		// A 400 px drag to the right moves the previews with the finger.
		assertEquals(400, previews.get(2).getPosition().x, 0);
		touch(MotionEvent.ACTION_UP, 900, 300);
		// Releasing after that drag turns back to page 0. A 400 px drag to the left then turns
		// forward to page 1.
		idle(600);
		assertEquals(0, BmaPageOption.PageNumber);
		touch(MotionEvent.ACTION_DOWN, 500, 300);
		touch(MotionEvent.ACTION_MOVE, 100, 300);
		touch(MotionEvent.ACTION_UP, 100, 300);
		idle(600);
		assertEquals(1, BmaPageOption.PageNumber);
	}

	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void recordsAndPlaysTheVoiceOfThePage() throws Exception {
		// Only the root needs parsing; its title t names the record folder.
		parse(book(effects()));
		BMA_Recording recording = BMA_Recording.getinstance();
		recording.RecordingStart();
		assertTrue(recording.GetState());
		// Recordings go to BMA/<title>/record/BMA0.mp3 under external storage.
		String file = Environment.getExternalStorageDirectory() + "/BMA/t/record/BMA0.mp3";
		assertTrue(new File(file).exists());
		ShadowMediaRecorder recorder = shadowOf((MediaRecorder) field(recording, "recording"));
		assertEquals(file, recorder.getOutputPath());
		assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		recording.RecordingStop();
		assertFalse(recording.GetState());
		// Player plays back the file just recorded.
		recording.Player();
		assertTrue(((MediaPlayer) field(recording, "player")).isPlaying());
	}

	@Test
	public void screenshotIsSavedOnceAsked() {
		File shot = new File(Environment.getExternalStorageDirectory(), "BMA/screeshot.png");
		shot.getParentFile().mkdirs();
		// save writes nothing until snapshot is set, and after writing the file it clears the
		// flag.
		ScreenShot.save();
		assertFalse(shot.exists());
		ScreenShot.snapshot = true;
		ScreenShot.save();
		assertFalse(ScreenShot.snapshot);
		assertTrue(shot.length() > 0);
	}

	@Test
	public void galleryRowsShowTheirImages() throws IOException {
		files("g/", "a.png");
		// Two items that point at the same 100 x 60 image.
		ArrayList<ListItem> items = new ArrayList<>(Arrays.asList(new ListItem(0, dir + "g/a.png"), new ListItem(1, dir + "g/a.png")));
		Gallery gallery = new Gallery(activity);
		RowScrollAdapter adapter = new RowScrollAdapter(activity, items);
		gallery.setAdapter(adapter);
		BmaManager.frame.addView(gallery);
		assertEquals(2, adapter.getCount());
		// The first row is a 200 x 200 ImageView that shows the loaded bitmap at its own 100 px
		// width; the second item yields null.
		ImageView row = (ImageView) adapter.getView(0, null, gallery);
		assertEquals(200, row.getLayoutParams().width);
		assertEquals(200, row.getLayoutParams().height);
		assertEquals(100, ((BitmapDrawable) row.getDrawable()).getBitmap().getWidth());
		assertNull(adapter.getView(1, null, gallery));
	}

	/** An FTP server on 127.0.0.1 for one session: it serves the given bytes for any RETR, or refuses all after login when there are none. */
	static int ftp(byte[] body) throws IOException {
		// Each server socket gets an ephemeral loopback port and a backlog of 1: one socket for
		// control, one for passive data.
		ServerSocket control = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		ServerSocket data = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			// Serves a single control connection, replying line by line until the client closes
			// it.
			try (Socket s = control.accept(); BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()))) {
				OutputStream out = s.getOutputStream();
				out.write("220 ready\r\n".getBytes());
				for (String line; (line = in.readLine()) != null;) {
					// USER gets 331 and PASS gets 230. After that, with no body, every command
					// gets 550; otherwise EPSV announces the data port, RETR gets 150 and anything
					// else gets 200.
					String reply = line.startsWith("USER") ? "331 pass" : line.startsWith("PASS") ? "230 in" : body == null ? "550 none"
							: line.equals("EPSV") ? "229 Entering Extended Passive Mode (|||" + data.getLocalPort() + "|)" : line.startsWith("RETR") ? "150 sending" : "200 ok";
					out.write((reply + "\r\n").getBytes());
					// After 150, the body goes over one data connection, and 226 then ends the
					// transfer.
					if (reply.startsWith("150")) {
						try (Socket d = data.accept()) {
							d.getOutputStream().write(body);
						}
						out.write("226 done\r\n".getBytes());
					}
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}).start();
		return control.getLocalPort();
	}

	@Test
	public void ftpDownloadUnzipsIntoTheBookFolder() throws IOException {
		// A zip with one text entry, pages/x.txt.
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(zip)) {
			z.putNextEntry(new ZipEntry("pages/x.txt"));
			z.write("hello".getBytes());
		}
		List<Integer> results = new ArrayList<>();
		// Records the what code of each message that Download posts back.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				results.add(msg.what);
			}
		};
		String server = Download.SERVER;
		// The first server serves the zip and the second refuses after login; the original SERVER
		// is put back afterwards.
		Download.SERVER = "127.0.0.1:" + ftp(zip.toByteArray());
		new File(dir).mkdirs();
		// The book unpacks into dir/dl/, and the zip beside it, dl.zip, must be gone afterwards.
		BmaPageOption.BMA_PATH = dir + "dl/";
		new Download(handler, "book");
		Download.SERVER = "127.0.0.1:" + ftp(null);
		new Download(handler, "none");
		Download.SERVER = server;
		// Running the looper delivers both results in order: 0 for the served book and 1 for the
		// refused one.
		idle(10);
		assertEquals("hello", new String(Files.readAllBytes(new File(dir + "dl/pages/x.txt").toPath())));
		assertFalse(new File(dir + "dl.zip").exists());
		assertEquals(Arrays.asList(0, 1), results);
	}

	@Test
	public void httpDownloadShowsItsProgress() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		File target = new File(Environment.getExternalStorageDirectory(), ".BMA/f.zip");
		// Sends 1024 of 4096 bytes, waits up to about 5 s for the client to write them to the
		// target file, moves the clock on by 2 s, then sends the rest. This lets progress be
		// reported mid-transfer: 1024 of 4096 is 25 %.
		server.createContext("/f.zip", exchange -> {
			exchange.sendResponseHeaders(200, 4096);
			OutputStream out = exchange.getResponseBody();
			out.write(new byte[1024]);
			out.flush();
			for (int i = 0; i < 5000 && target.length() < 1024; i++)
				LockSupport.parkNanos(1000000);
			ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
			out.write(new byte[3072]);
			out.close();
		});
		server.start();
		HorizontalProgress progress = new HorizontalProgress(activity);
		BmaManager.frame.addView(progress);
		String file = Unzipper.download("http://127.0.0.1:" + server.getAddress().getPort() + "/f.zip", progress);
		server.stop(0);
		assertEquals(target.getPath(), file);
		assertEquals(4096, new File(file).length());
		assertTrue(progress.getProgress() >= 25 && progress.getProgress() <= 100);
		// With the server stopped, download returns an empty string.
		assertEquals("", Unzipper.download("http://127.0.0.1:" + server.getAddress().getPort() + "/f.zip", progress));
	}

	@Test
	public void fullScreenVideoPlaysOverTheFrame() {
		// AllNewVideo(0) adds a full-screen VideoView to the frame and starts it.
		new AllNewVideo(0);
		VideoView video = BmaManager.getInstance().video;
		assertSame(BmaManager.frame, video.getParent());
		assertEquals("/sdcard/kamy.mp4", shadowOf(video).getVideoPath());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
	}

	@Test
	public void purchaseStateTableKeepsOneStatePerId() {
		// Setting an id that already has a row replaces its state; an unknown id reads -1; delete
		// removes the row.
		InAppDb db = new InAppDb(activity);
		db.setInsertDB("tao.video_eng.part1", 2);
		db.setInsertDB("tao.video_eng.part2", 1);
		db.setInsertDB("tao.video_eng.part1", 3);
		assertEquals(3, db.Get_InAppState("tao.video_eng.part1"));
		assertEquals(1, db.Get_InAppState("tao.video_eng.part2"));
		assertEquals(-1, db.Get_InAppState("tao.video_eng.part3"));
		db.delete("tao.video_eng.part1");
		assertFalse(db.checkDB("tao.video_eng.part1"));
		assertTrue(db.checkDB("tao.video_eng.part2"));
	}

	@Test
	public void physicsGrabLeavesNoBodyBehind() throws IOException {
		// Physics with max_count 2, which starts with one ball.
		String root = book(effects(effect(11, img("background_img", 0, 0, "a.png", "") + "<touch>true</touch><max_count>2</max_count>")));
		files("pages/p0/e/", "a.png");
		show(root, 0);
		PhysicsEffect physics = (PhysicsEffect) effectNodes().get(1);
		CCNode ball = physics.getChildren().get(0);
		// A grab released in place must still let a later tap add one more ball, for two in all.
		touch(MotionEvent.ACTION_DOWN, ball.getPosition().x, 768 - ball.getPosition().y);
		touch(MotionEvent.ACTION_UP, ball.getPosition().x, 768 - ball.getPosition().y);
		tap(900, 600);
		assertEquals(2, physics.getChildren().size());
	}

	@Test
	public void stampIsPlacedOnlyOnceOneIsChosen() throws IOException {
		// A single palette stamp and no stamp rect.
		String root = book(effects(effect(2, "<stamp_img_count>1</stamp_img_count>" + img("stamp_img", 0, 0, "b.png", "") + img("undo_img", 0, 600, "b.png", "")
				+ img("delete_all_img", 0, 700, "b.png", "") + "<sound_data><touch_sound>s.mp3</touch_sound></sound_data>")));
		files("pages/p0/e/", "b.png", "s.mp3");
		show(root, 0);
		idle(50);
		List<CCNode> stamps = ((StampEffect) effectNodes().get(1)).stampLayer.getChildren();
		// A tap before any palette stamp is chosen places nothing.
		tap(500, 400);
		assertEquals(0, stamps.size());
		// Once the stamp is chosen, the taps at x 500 and 600 leave one stamp.
		tap(50, 30);
		tap(500, 400);
		tap(600, 400);
		assertEquals(1, stamps.size());
	}

	@Test
	public void pageAskedForBeforeItIsAddedIsWaitedFor() throws Exception {
		// getPage(1), asked on another thread before page 1 exists, must block until createPage
		// adds it. The first createPage makes page 0 and the second makes page 1.
		BMA_data.getInstance().setPage_Count(2);
		BMA_data.pages_class pages = BMA_data.getInstance().getPages();
		BMA_data.page_class[] got = new BMA_data.page_class[1];
		Thread asker = new Thread(() -> got[0] = pages.getPage(1));
		// Daemon, so a blocked asker does not keep the test JVM running.
		asker.setDaemon(true);
		asker.start();
		Thread.sleep(100);
		pages.createPage();
		Thread.sleep(100);
		BMA_data.page_class second = pages.createPage();
		asker.join(5000);
		assertSame(second, got[0]);
	}

	// Graphics: images, particles and the page video.

	static final String PARTICLE_KEYS = "maxParticles angle angleVariance blendFuncSource blendFuncDestination duration emitterType gravityx gravityy speed speedVariance "
			+ "finishColorRed finishColorGreen finishColorBlue finishColorAlpha finishColorVarianceRed finishColorVarianceGreen finishColorVarianceBlue "
			+ "finishColorVarianceAlpha finishParticleSize finishParticleSizeVariance particleLifespan particleLifespanVariance sourcePositionx sourcePositiony "
			+ "sourcePositionVariancex sourcePositionVariancey startColorRed startColorGreen startColorBlue startColorAlpha startColorVarianceRed "
			+ "startColorVarianceGreen startColorVarianceBlue startColorVarianceAlpha startParticleSize startParticleSizeVariance";

	@Test
	public void imageLoadedAtItsOwnSizeStaysUsable() throws IOException {
		new File(dir).mkdirs();
		// A 10 x 10 image, small enough to be loaded at its own size.
		try (FileOutputStream out = new FileOutputStream(dir + "s.png")) {
			Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The loaded bitmap must still be usable, not recycled.
		assertFalse(LORLEVIO.GraphicUtil.BMAImgClass.BitmapLoad(dir + "s.png").isRecycled());
	}

	@Test
	public void continuousParticlesWithNegativeAndFractionalValues() throws Exception {
		StringBuilder plist = new StringBuilder("<plist><dict>");
		// Writes duration -1, sourcePositiony -2 and particleLifespan 0.5 as reals, and every
		// other key as 1, with emitterType 0.
		for (String key : PARTICLE_KEYS.split(" "))
			plist.append("<key>" + key + "</key><real>" + (key.equals("emitterType") ? "0" : key.equals("duration") ? "-1"
					: key.equals("sourcePositiony") ? "-2" : key.equals("particleLifespan") ? "0.5" : "1") + "</real>");
		write("fx/n.plist", plist + "<key>textureFileName</key><string>n.png</string></dict></plist>");
		files("fx/", "n.png");
		// The negative position is kept as -2.
		assertEquals(-2, ParticlePlistParser.parseArray(dir + "fx/n.plist").getPosition().y, 0);
		show(book(effects()), 0);
		CCParticleSystem particle = Particle.particleWithFile(dir + "fx/n.plist");
		BmaManager.getInstance().pagelayer.effectLayer.addChild(particle);
		idle(1000);
		Field live = CCParticleSystem.class.getDeclaredField("particles");
		live.setAccessible(true);
		// particles is private; after 1 s, the system with duration -1 still holds live particles.
		assertFalse(((List<?>) live.get(particle)).isEmpty());
	}

	@Test
	public void pageVideoIsReleasedWhenItsSurfaceGoes() throws Exception {
		files("pages/p0/e/", "v.mp4");
		surfaceCreated(BmaManager.getInstance());
		show(book(effects(effect(7, img("video_mov", 10, 20, "v.mp4", "")))), 0);
		for (int i = 0; i < 100 && BmaManager.getInstance().pagelayer.videoview_ == null; i++)
			idle(10);
		VideoView_ video = BmaManager.getInstance().pagelayer.videoview_;
		// Once both surfaces exist, the video is playing within 100 ms.
		surfaceCreated(video);
		idle(100);
		MediaPlayer player = (MediaPlayer) field(video, "mPlayer");
		assertTrue(player.isPlaying());
		// Destroying the surface releases the player: the field is cleared and the player reaches
		// END.
		video.surfaceDestroyed(video.getHolder());
		assertNull(field(video, "mPlayer"));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	// Library utilities: web and file reads, text writes, plists, sounds, gallery lists and FTP failures.

	@Test
	public void readsWebPathsAndEncryptedSiblings() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Serves "hello" at /a.txt with its exact length.
		server.createContext("/a.txt", x -> {
			x.sendResponseHeaders(200, 5);
			x.getResponseBody().write("hello".getBytes());
			x.close();
		});
		server.start();
		assertEquals("hello", new String(FileWriteRead.read("http://127.0.0.1:" + server.getAddress().getPort() + "/a.txt").readAllBytes()));
		server.stop(0);
		write("e/img.png", "plain");
		// Reading img.png returns the content of img_encrypt.png when that sibling exists.
		write("e/img_encrypt.png", "sealed");
		assertEquals("sealed", new String(FileWriteRead.read(dir + "e/img.png").readAllBytes()));
		// A path that names nothing gives null.
		assertNull(FileWriteRead.read("none"));
	}

	@Test
	public void writesStreamedTextWholeAndReportsAFailedOpen() throws IOException {
		// FileWriteRead is an activity; it is built but not set up, only to use its file methods.
		FileWriteRead files = Robolectric.buildActivity(FileWriteRead.class).get();
		// In UTF-8 each copy takes 3 bytes, so 1366 copies make 4098 bytes, just past 4096, and
		// the text reaches into a second 4096-byte block.
		byte[] text = "\uac00".repeat(1366).getBytes();
		assertTrue(files.writeF("t.txt", new ByteArrayInputStream(text)));
		assertEquals(new String(text), new String(Files.readAllBytes(files.getFileStreamPath("t.txt").toPath())));
		files.getFileStreamPath("d").mkdirs();
		// Writing to a name that is a directory fails, and the call returns false.
		assertFalse(files.writeF("d", "x"));
	}

	/** How many of this process's descriptors are open on the file. */
	static long opened(File file) throws IOException {
		// Lists /proc/self/fd, where each entry links to what one of the process's descriptors has
		// open, and counts the links that resolve to the file's canonical path.
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			return fds.filter(fd -> {
				try {
					return Files.readSymbolicLink(fd).equals(file.getCanonicalFile().toPath());
				} catch (IOException e) {
					return false;
				}
			}).count();
		}
	}

	@Test
	public void plistArrayOfStringsKeepsTheLaterKeysAndTheFileIsClosed() throws IOException {
		// An array holding a string and an integer, followed by one more key.
		write("a.plist", "<plist><dict><key>names</key><array><string>a</string><integer>1</integer></array><key>maxParticles</key><string>5</string></dict></plist>");
		Bundle plist = new FTPListParser().parse(dir + "a.plist");
		assertEquals("5", plist.getString("maxParticles"));
		// No descriptor is left open on the plist after parsing.
		assertEquals(0, opened(new File(dir + "a.plist")));
	}

	@Test
	public void backgroundSoundIsMadeAndLoops() throws Exception {
		// The page marks background_sound, and the book's sound is set after parsing but before
		// the page is shown.
		parse(book(effects() + "<background_sound>true</background_sound>"));
		BMA_data.getInstance().setBackground_Sound("/s.mp3");
		files("etc/", "s.mp3");
		BmaManager.getInstance().SetCurWnd(0, true);
		idle(50);
		MediaPlayer sound = (MediaPlayer) field(SoundManager.getinstance(), "background_sound");
		// The private background_sound player is playing and looping.
		assertTrue(sound.isPlaying() && sound.isLooping());
	}

	@Test
	public void aCollectedAdapterLeavesTheCallersList() throws InterruptedException {
		ArrayList<ListItem> items = new ArrayList<>(Arrays.asList(new ListItem(0, "a.png")));
		// The adapter is only weakly held, so GC can collect it; finalizers are then given time to
		// run.
		WeakReference<RowScrollAdapter> adapter = new WeakReference<>(new RowScrollAdapter(activity, items));
		for (int i = 0; i < 100 && adapter.get() != null; i++)
			System.gc();
		for (int i = 0; i < 20; i++) {
			System.runFinalization();
			Thread.sleep(10);
		}
		// The caller's list keeps its item after the adapter is collected.
		assertEquals(1, items.size());
	}

	@Test
	public void ftpDownloadFailuresAreReportedOnce() throws IOException {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(zip)) {
			// An entry x followed by x/y, so unpacking would need x to be both a file and a
			// folder.
			z.putNextEntry(new ZipEntry("x"));
			z.putNextEntry(new ZipEntry("x/y"));
		}
		List<Integer> results = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper(), msg -> results.add(msg.what));
		String server = Download.SERVER;
		new File(dir).mkdirs();
		// The first download unpacks into dir/dl/, and the second runs with BMA_PATH cleared.
		BmaPageOption.BMA_PATH = dir + "dl/";
		Download.SERVER = "127.0.0.1:" + ftp(zip.toByteArray());
		new Download(handler, "book");
		BmaPageOption.BMA_PATH = "";
		Download.SERVER = "127.0.0.1:" + ftp(zip.toByteArray());
		new Download(handler, "book");
		Download.SERVER = server;
		idle(10);
		// Each failed download posts 1, exactly once.
		assertEquals(Arrays.asList(1, 1), results);
	}
}
