/*
 * Runs the shop's item downloads end to end against a local HttpServer that is started before each
 * test and stopped after it. The server's handler builds a zip for the requested name and answers
 * 404 for tao404_eng. It cuts the body of the name held in broken, and it parks the tao1_eng body
 * at half until gate gets permits, so a test can look at the item while it is mid-transfer. Setup
 * points the stored item URLs at this server and reports ample free storage. Tests then tap items
 * through ShopRun and wait with await until the status table shows the result.
 */
package LORLEVIO.Layer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.PowerManager;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2d.nodes.CCSprite;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowStatFs;

import com.Tellavex.DreamWord.R;

import LORLEVIO.Util.DownloadClass;
import LORLEVIO.Util.DownloadListener;
import LORLEVIO.Util.ProcessingDATA;

/** Downloads from a server on 127.0.0.1; taoN_eng.zip holds taoN_eng.mp4, tao1's body stops halfway until the test lets it go on. */
@RunWith(RobolectricTestRunner.class)
public class ShopDownloadTest extends ShopRun {
	HttpServer server;
	/**
	 * Starts with no permits. The tao1_eng handler takes two of them: one before it sends the next
	 * 1024 bytes, and one before it sends the rest.
	 */
	final Semaphore gate = new Semaphore(0);
	/**
	 * Counted down once half of a tao1_eng body has been flushed, so a test can wait until a
	 * download is really under way.
	 */
	final CountDownLatch halfSent = new CountDownLatch(1);
	/**
	 * A test sets this to the name whose zip body is cut to 1000 bytes, so that item's archive
	 * arrives incomplete.
	 */
	String broken = "";

	/**
	 * Builds an archive holding one 200000-byte entry, name + ".mp4". Level 0 keeps the archive a
	 * little larger than that entry, so the halfway point of tao1_eng lands inside the entry data,
	 * and the unpacked file can be checked at 200000 bytes.
	 */
	static byte[] zip(String name) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(b)) {
			z.setLevel(0);
			z.putNextEntry(new ZipEntry(name + ".mp4"));
			z.write(new byte[200000]);
		}
		return b.toByteArray();
	}

	@Before
	public void serve() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			// The path "/tao1_eng.zip" becomes "tao1_eng", which is the name used by zip and by
			// the checks below.
			String name = x.getRequestURI().getPath().substring(1).replace(".zip", "");
			try {
				byte[] body = zip(name);
				// The cut comes before the split check. The 1000-byte result is below the
				// 2000-byte bound, so a broken tao1_eng is sent whole and never waits on gate.
				if (broken.equals(name)) body = Arrays.copyOf(body, 1000);
				if (name.equals("tao404_eng")) {
					// A length of -1 sends the 404 with no body.
					x.sendResponseHeaders(404, -1);
					return;
				}
				x.sendResponseHeaders(200, body.length);
				OutputStream out = x.getResponseBody();
				// Only tao1_eng is split; for any other name, half is the full length and the body
				// goes out in one write. For a body of length L, the handler first sends L/2
				// bytes, then 1024 after one permit, then the remaining L − L/2 − 1024 after a
				// second.
				int half = name.equals("tao1_eng") && body.length > 2000 ? body.length / 2 : body.length;
				out.write(body, 0, half);
				out.flush();
				if (half < body.length) {
					halfSent.countDown();
					gate.acquire();
					out.write(body, half, 1024);
					out.flush();
					gate.acquire();
					out.write(body, half + 1024, body.length - half - 1024);
				}
				out.close();
			} catch (Exception e) {
				// Any failure, such as the client dropping the connection mid-body, just closes
				// the exchange.
				x.close();
			}
		});
		// A cached pool gives each exchange its own thread, so a tao1_eng handler parked on gate
		// does not hold up other requests.
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
		// Rewrites the prefix of each stored url that has it, so item files are fetched from this
		// server's ephemeral port. reloadTab then rebuilds the grid from the updated rows.
		db().execSQL("UPDATE status SET url = replace(url, 'http://cdn.publisher.example/store/tao', 'http://127.0.0.1:" + server.getAddress().getPort() + "')");
		// Reports plenty of free blocks for external storage so the space check before a download
		// passes; the low-space test lowers the free and available counts to 1000.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		reloadTab();
	}

	@After
	public void stop() {
		// Spare permits let any tao1_eng handler still parked on gate finish its writes before the
		// server stops.
		gate.release(10);
		server.stop(0);
	}

	boolean awake() {
		// Takes the latest wake lock Robolectric recorded; it counts as awake only while that lock
		// is held.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		return lock != null && lock.isHeld();
	}

	/** Lets tao1's body go on by one step: first a little more (a progress report), then the rest. */
	void step() throws Exception {
		// Waits for the first half, then gives the client 50 ms of real time to read it and the
		// looper 100 ms to show the progress, and only then frees the next 1024 bytes.
		halfSent.await();
		Thread.sleep(50);
		idle(100);
		gate.release();
	}

	@Test
	public void downloadShowsProgressUnzipsAndRunsTheQueue() throws Exception {
		tapItem(0);
		assertTrue(page().is_downloading);
		assertEquals(part_info_class.MOVIE_STATE.DOWNLOADING, item(0).state);
		assertSame(page().Main_menu, item(0)._ProgressBar.getParent());
		assertNull(item(0)._Downloadable.getParent());
		assertTrue(awake());
		tapItem(1);
		assertEquals(part_info_class.MOVIE_STATE.WAITING_FOR_DOWNLOAD, item(1).state);
		// A queued item's progress frame shows the b3.png image instead of a moving gauge.
		assertEquals("Kambu_image/Popup/Button/b3.png", ((CCSprite) item(1)._ProgressBar.getChildren().get(0)).getTexture().name);
		assertEquals(List.of(0, 1), page().down_List_NO);
		step();
		// After step, the client holds half the body plus 1024 bytes. With L a little over 200000,
		// that is about 0.505 of the body, inside 0.5 ± 0.02, while the await only needs the gauge
		// past 0.4.
		await(() -> item(0)._ProgressBar_gauge.getScaleX() > 0.4f);
		assertEquals(0.5f, item(0)._ProgressBar_gauge.getScaleX(), 0.02f);
		// The second permit lets the rest of tao1_eng go; tao2_eng then follows from the queue
		// with no pause.
		gate.release();
		// Row 2 reaching 3 means the last queued download is unpacked. The loop then checks both
		// rows, each movie inside a folder of the same name, and that each zip is gone.
		await(() -> state(2) == 3);
		for (int n = 1; n <= 2; n++) {
			assertEquals(3, state(n));
			assertTrue(new File(filedata(), "tao" + n + "_eng/tao" + n + "_eng.mp4").isFile());
			assertFalse(new File(filedata(), "tao" + n + "_eng.zip").exists());
			assertEquals(part_info_class.MOVIE_STATE.DOWNLOADED, item(n - 1).state);
			assertNull(item(n - 1)._ProgressBar.getParent());
		}
		assertFalse(page().is_downloading);
		assertFalse(awake());
	}

	@Test
	public void cancelButtonAndWaitingItemLeaveTheQueue() throws Exception {
		tapItem(0);
		tapItem(1);
		// A second tap on the waiting item takes it off the queue and gives it back its download
		// button, leaving only item 0 in down_List_NO.
		tapItem(1);
		assertEquals(part_info_class.MOVIE_STATE.PURCHASED, item(1).state);
		assertSame(page().Main_menu, item(1)._Downloadable.getParent());
		assertEquals(List.of(0), page().down_List_NO);
		// Waiting for the half makes the cancel hit a transfer in progress, not one that has not
		// started.
		halfSent.await();
		tap(item(0).btn_cancel_download);
		assertEquals(part_info_class.MOVIE_STATE.PURCHASED, item(0).state);
		assertNull(item(0)._ProgressBar.getParent());
		assertSame(page().Main_menu, item(0)._Downloadable.getParent());
		assertFalse(page().is_downloading);
		assertFalse(awake());
		// With no download running, switching tabs is allowed again.
		tapTab(1);
		assertEquals(1, PageLayer.Current_Index);
	}

	@Test
	public void downloadingItemAsksBeforeCancelling() throws Exception {
		tapItem(0);
		// Tapping the downloading item opens a confirm dialog. The negative button keeps the
		// download; the positive one cancels it, and row 1 stays at 2.
		tapItem(0);
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(part_info_class.MOVIE_STATE.DOWNLOADING, item(0).state);
		tapItem(0);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(part_info_class.MOVIE_STATE.PURCHASED, item(0).state);
		assertFalse(page().is_downloading);
		assertEquals(2, state(1));
	}

	@Test
	public void downloadAllOfTheEventTab() throws Exception {
		// Releasing both permits up front lets tao1_eng run straight through, so download-all ends
		// without the test stepping it.
		gate.release(2);
		tap(page().btn_All_download);
		assertTrue(page().is_all_downloading);
		assertEquals("Kambu_image/Button/tab_button/all_down_on.png", ShopPageTest.image(page().btn_All_download));
		// Download-all queues purchased items only; the unpaid item 2 keeps NOT_PURCHASED.
		assertEquals(part_info_class.MOVIE_STATE.WAITING_FOR_DOWNLOAD, item(1).state);
		assertEquals(part_info_class.MOVIE_STATE.NOT_PURCHASED, item(2).state);
		await(() -> state(2) == 3);
		assertEquals(3, state(1));
		assertFalse(page().is_all_downloading);
		assertEquals("All downloads have completed.", toast());
		assertFalse(awake());
		// Once every purchased movie of the tab is on disk, download-all only shows the
		// allfile_exist toast; the same holds on tab 2.
		tap(page().btn_All_download);
		assertEquals(activity.getString(R.string.allfile_exist), toast());
		tapTab(2);
		tap(page().btn_All_download);
		assertFalse(page().is_all_downloading);
		assertEquals(activity.getString(R.string.allfile_exist), toast());
	}

	@Test
	public void downloadAllDialogsCancelOrRestart() throws Exception {
		// With one download already running, download-all first asks. The positive answer queues
		// item 1 behind item 0.
		tapItem(0);
		tap(page().btn_All_download);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(page().is_all_downloading);
		assertEquals(part_info_class.MOVIE_STATE.DOWNLOADING, item(0).state);
		assertEquals(part_info_class.MOVIE_STATE.WAITING_FOR_DOWNLOAD, item(1).state);
		// While download-all runs, the button asks again, and the positive answer stops everything
		// and releases the wake lock.
		tap(page().btn_All_download);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertFalse(page().is_all_downloading);
		assertEquals(part_info_class.MOVIE_STATE.PURCHASED, item(0).state);
		assertEquals(part_info_class.MOVIE_STATE.PURCHASED, item(1).state);
		assertFalse(awake());
		// With nothing running, the button starts at once. Cancelling item 0 moves the queue on to
		// item 1, which finishes while row 1 stays at 2.
		tap(page().btn_All_download);
		tap(item(0).btn_cancel_download);
		assertEquals(part_info_class.MOVIE_STATE.PURCHASED, item(0).state);
		assertEquals(part_info_class.MOVIE_STATE.DOWNLOADING, item(1).state);
		await(() -> state(2) == 3);
		assertFalse(page().is_all_downloading);
		assertEquals(2, state(1));
		assertFalse(awake());
	}

	@Test
	public void noNetworkStartsNothing() {
		// A null active network makes the connectivity check fail before any download begins.
		shadowOf((ConnectivityManager) activity.getSystemService("connectivity")).setActiveNetworkInfo(null);
		tapItem(0);
		assertEquals("Check the status of the network connection.", toast());
		assertFalse(page().is_downloading);
		assertEquals(part_info_class.MOVIE_STATE.PURCHASED, item(0).state);
	}

	@Test
	public void tooLittleSpaceCancelsAndTheNextDownloadStillEnds() {
		// Available blocks drop to 1000, so the space check rejects the download with a toast and
		// no wake lock is left held.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 1000, 1000);
		tapItem(1);
		assertEquals("저장 공간이 부족합니다.", toast());
		assertFalse(page().is_downloading);
		assertEquals(part_info_class.MOVIE_STATE.PURCHASED, item(1).state);
		assertFalse(awake());
		// Restoring the stats and tapping again shows the rejected attempt left nothing blocked:
		// tao2_eng downloads and tab switching still works.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		tapItem(1);
		await(() -> state(2) == 3);
		assertFalse(page().is_downloading);
		tapTab(1);
		assertEquals(1, PageLayer.Current_Index);
	}

	@Test
	public void serverAndZipErrorsPutTheItemBack() {
		// Row 2's url now names tao404_eng, which the server answers with 404.
		db().execSQL("UPDATE status SET url = replace(url, 'tao2_eng', 'tao404_eng') WHERE _id = 2");
		reloadTab();
		tapItem(1);
		await(() -> !page().is_downloading);
		assertEquals(part_info_class.MOVIE_STATE.PURCHASED, item(1).state);
		assertSame(page().Main_menu, item(1)._Downloadable.getParent());
		assertEquals(2, state(2));
		// tao1_eng now arrives as a 1000-byte cut archive, so after the failed unpack the item is
		// back to PURCHASED.
		broken = "tao1_eng";
		tapItem(0);
		await(() -> !page().is_downloading);
		assertEquals(part_info_class.MOVIE_STATE.PURCHASED, item(0).state);
		assertEquals(2, state(1));
		assertFalse(awake());
	}

	@Test
	public void downloadStartedAgainStopsTheFirstThread() throws Exception {
		List<Integer> errors = new ArrayList<>(), completes = new ArrayList<>();
		// Drives DownloadClass directly, with a listener that records the result code of each
		// ERROR and Complete call.
		DownloadClass download = new DownloadClass();
		download.setListner(new DownloadListener() {
			public void ERROR(ProcessingDATA data) {
				errors.add(data.getResult());
			}

			public void Downloading(ProcessingDATA data) {
			}

			public void Complete(ProcessingDATA data) {
				completes.add(data.getResult());
			}
		});
		File dir = new File(filedata(), "again");
		dir.mkdirs();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/tao1_eng.zip";
		download.Download(dir.getPath(), "tao1_eng", url);
		halfSent.await();
		// A second Download starts while the first transfer is parked at half. Both server
		// handlers then wait on gate, so four permits let both bodies finish.
		download.Download(dir.getPath(), "tao1_eng", url);
		gate.release(4);
		// The test expects the completion code 2000 and no error code other than 1122, and the
		// unpacked movie must be whole at 200000 bytes.
		await(() -> completes.contains(2000));
		assertEquals(Set.of(1122), new HashSet<>(errors));
		assertEquals(200000, new File(dir, "tao1_eng/tao1_eng.mp4").length());
	}
}
