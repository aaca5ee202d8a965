/*
 * Robolectric tests for the bundle grid shown inside a tempActivity. Each tile is a TextView named
 * after a bundle: white when that bundle's folder exists under the external cache's Bluepin
 * folder, dark grey otherwise. Tapping a white tile starts BMA5 with the folder path. Tapping a
 * grey tile downloads the bundle's zip over FTP from Download.FTP_HOST, unzips it, deletes the zip
 * and turns the tile white without opening anything. Tests point FTP_HOST at an FTP server they
 * run on loopback daemon threads, and @After restores the host and BMA_PATH.
 */
package Container;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import Bluepin.lib.BMA5;
import Bluepin.lib.FileWriteRead;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;
import com.Tellavex.DreamWord.tempActivity;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The bundle grid: a tap opens BMA5 on a present bundle, or first fetches its zip from an FTP server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class BundleGridTest {
	Activity host;
	ContainerViewTest grid;
	File bundles;

	@Before
	public void start() {
		// prevClick is static, so it is zeroed before each test; otherwise the repeat-tap guard
		// could ignore the first tap of a test.
		ReflectionHelpers.setStaticField(ContainerViewTest.class, "prevClick", 0L);
		FileWriteRead.aesstatus = true;
		host = Robolectric.buildActivity(tempActivity.class).setup().get();
		bundles = new File(host.getExternalCacheDir(), "Bluepin");
		// Only fox_iphone.bundle exists at start, so only its tile is white.
		new File(bundles, "fox_iphone.bundle").mkdirs();
		grid = new ContainerViewTest(host);
		host.setContentView(grid);
	}

	@After
	public void reset() {
		Download.FTP_HOST = "192.168.0.28";
		FileWriteRead.BMA_PATH = "";
	}

	/**
	 * Returns the child whose text equals the bundle name and fails with that name if none
	 * matches; every child is cast to TextView.
	 */
	TextView tile(String name) {
		for (int i = 0; i < grid.getChildCount(); i++)
			if (((TextView) grid.getChildAt(i)).getText().toString().equals(name))
				return (TextView) grid.getChildAt(i);
		throw new AssertionError(name);
	}

	static int colour(TextView tile) {
		return ((ColorDrawable) tile.getBackground()).getColor();
	}

	/** Taps the tile a while after the last tap, then waits for its download, if any, to end. */
	static void tap(TextView tile) throws InterruptedException {
		// Six seconds on the looper clock first, so the grid's guard against quick repeat taps
		// lets this tap through.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		tile.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A tile stays disabled while its download runs. The loop polls up to 1000 × 10 ms, idling
		// each time so the UI updates posted from the download can run.
		for (int i = 0; i < 1000 && !tile.isEnabled(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(tile.isEnabled());
	}

	static byte[] zip(String... entries) throws IOException {
		// Builds an in-memory zip from name/content pairs: even indices are entry names and odd
		// indices their text, so an odd count throws on the last name.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (int i = 0; i < entries.length; i += 2) {
				zip.putNextEntry(new ZipEntry(entries[i]));
				zip.write(entries[i + 1].getBytes());
			}
		}
		return bytes.toByteArray();
	}

	/** An FTP server on 127.0.0.1 that answers every RETR with file; returns its host:port. */
	static String ftp(byte[] file) throws IOException {
		// Port 0 picks a free port. The accept loop never ends on its own; each client is served
		// on its own daemon thread.
		ServerSocket control = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		daemon(() -> {
			while (true) {
				Socket s = control.accept();
				daemon(() -> session(s, file));
			}
		});
		return "127.0.0.1:" + control.getLocalPort();
	}

	static void session(Socket s, byte[] file) throws IOException {
		// Speaks just enough FTP for one passive download: a greeting, 230 for USER, 200 for any
		// other plain command, the data port for EPSV, and the file over the data socket for RETR.
		// Both sockets close when the client hangs up.
		try (s; ServerSocket data = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			OutputStream out = s.getOutputStream();
			out.write("220 ready\r\n".getBytes());
			for (String cmd; (cmd = in.readLine()) != null; ) {
				if (cmd.equals("EPSV"))
					out.write(("229 Entering Extended Passive Mode (|||" + data.getLocalPort() + "|)\r\n").getBytes());
				else if (cmd.startsWith("RETR")) {
					// The data socket is closed before 226 is written, so the client reaches end
					// of data before the completion reply.
					try (Socket d = data.accept()) {
						out.write("150 sending\r\n".getBytes());
						d.getOutputStream().write(file);
					}
					out.write("226 done\r\n".getBytes());
				} else
					out.write((cmd.startsWith("USER") ? "230 in\r\n" : "200 ok\r\n").getBytes());
			}
		}
	}

	interface Job {
		void run() throws IOException;
	}

	static void daemon(Job job) {
		// Runs the job on a daemon thread so a server still listening cannot keep the JVM alive;
		// an IOException simply ends the thread.
		Thread t = new Thread(() -> {
			try {
				job.run();
			} catch (IOException e) {
				// connection over
			}
		});
		t.setDaemon(true);
		t.start();
	}

	@Test
	public void tapOpensPresentBundleOrDownloadsAndUnzipsItFirst() throws Exception {
		TextView fox = tile("fox_iphone.bundle"), nature = tile("naturehistory1_kor.bundle");
		assertEquals(Color.WHITE, colour(fox));
		assertEquals(Color.DKGRAY, colour(nature));
		tap(fox);
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(BMA5.class.getName(), open.getComponent().getClassName());
		assertEquals(new File(bundles, "fox_iphone.bundle").getPath(), open.getStringExtra("bundlename"));

		// After the download the single entry is on disk, the zip is gone and the tile is white,
		// but nothing is opened yet.
		Download.FTP_HOST = ftp(zip("naturehistory1_kor.bundle/page1/page.xml", "<page/>"));
		tap(nature);
		assertNull(shadowOf(host).getNextStartedActivity());
		assertEquals(Color.WHITE, colour(nature));
		assertEquals("<page/>", Files.readString(new File(bundles, "naturehistory1_kor.bundle/page1/page.xml").toPath()));
		assertFalse(new File(bundles, "naturehistory1_kor.bundle.zip").exists());
		// An immediate second click is ignored as too soon; only the tap after the 6 s wait opens
		// BMA5.
		nature.performClick();
		assertNull(shadowOf(host).getNextStartedActivity());
		tap(nature);
		assertEquals(new File(bundles, "naturehistory1_kor.bundle").getPath(), shadowOf(host).getNextStartedActivity().getStringExtra("bundlename"));
	}

	@Test
	public void failedDownloadLeavesTileGreyAndGridFree() throws Exception {
		// A port that was bound and then closed refuses the connection, so this download fails and
		// the tile stays grey.
		ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Download.FTP_HOST = "127.0.0.1:" + gone.getLocalPort();
		gone.close();
		TextView nature = tile("naturehistory1_kor.bundle");
		tap(nature);
		assertEquals(Color.DKGRAY, colour(nature));

		// an archive whose second entry cannot be written
		Download.FTP_HOST = ftp(zip("kambupuzzle_eng.bundle/x", "a", "kambupuzzle_eng.bundle/x/y", "b"));
		TextView puzzle = tile("kambupuzzle_eng.bundle");
		tap(puzzle);
		assertEquals(Color.DKGRAY, colour(puzzle));
		// A failed download also brings the grid's thread count back to 0.
		assertEquals(0, grid.threadCount);

		// a zip file that cannot be opened for writing
		new File(bundles, "kambuinter3_kor.bundle.zip").mkdirs();
		TextView inter = tile("kambuinter3_kor.bundle");
		tap(inter);
		assertEquals(Color.DKGRAY, colour(inter));
		assertEquals(0, grid.threadCount);

		// A working server afterwards still downloads, so the earlier failures leave the grid
		// usable.
		Download.FTP_HOST = ftp(zip("naturehistory1_kor.bundle/page.xml", "<page/>"));
		tap(nature);
		assertEquals(Color.WHITE, colour(nature));
	}
}
