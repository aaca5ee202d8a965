/*
 * Robolectric tests that build DreamWord with Samsung store test items and then reach purchase,
 * device id, push registration, push display and support mail through NDKActivity's entry points.
 * The engine call history is read before the activity is built, so engineGot also sees the item
 * prices that are sent during setup. Push traffic goes to a loopback HTTP server that records
 * request paths, and the GCM intent service is run by hand for each service intent the app starts.
 */
package com.Tellavex.DreamWord;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import Bluepin.lib.NDKActivity;
import Bluepin.lib.NativeMethod;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.android.gcm.GCMBroadcastReceiver;
import com.google.android.gcm.GCMRegistrar;
import com.samsungapps.plasma.ItemInformation;
import com.samsungapps.plasma.Plasma;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The viewer's Samsung purchase, device id, push and support mail, reached through NDKActivity's engine entry points. */
@RunWith(RobolectricTestRunner.class)
public class PurchasePushMailTest {
	DreamWord dw;
	Application app;
	String history;

	@Before
	public void start() {
		// Two store items, each with id, name, price and currency; setup sends their prices to the
		// engine, so they must be set before buildActivity.
		Plasma.setTestItems(new ItemInformation("000000056486", "1500 coins", 1100, "₩"), new ItemInformation("000000056487", "2750 coins", 2200.5, "₩"));
		NDKActivity.BSC_Activity = null;
		NDKActivity.hssoundmanager = null;
		// Read before buildActivity, unlike in the page tests, so the setitemvalue call made while
		// the activity starts is counted.
		history = NativeMethod.getUserHistory();
		dw = Robolectric.buildActivity(DreamWord.class).setup().get();
		app = dw.getApplication();
		idle();
	}

	@After
	public void reset() {
		// Clears the store items and the planned purchase, so the next test starts with neither.
		Plasma.setTestItems();
		Plasma.setTestPurchase(null);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	String engineGot() {
		return PenCameraPuzzleTest.engineGot(history);
	}

	@Test
	public void samsungPurchaseEndsUnpaidUnlessBoughtThenRestoresAndOpensMarket() {
		// Each price is its currency followed by the amount and ended by &, so 1100 and 2200.5
		// give ₩1100&₩2200.5&.
		assertEquals("setitemvalue ₩1100&₩2200.5&\n", engineGot());
		// With no test purchase set, Buy_Item ends cancelled: it shows a cancel toast and sends no
		// returnPurchase to the engine.
		NDKActivity.Buy_Item("1500DreamCoins");
		idle();
		assertEquals("결제가 취소되었습니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(engineGot().contains("returnPurchase"));

		// Once item 000000056487 is set to be bought, the engine gets the requested name with 2750
		// and a completion toast appears; restroe_Item then shows the bought item's name.
		Plasma.setTestPurchase("000000056487");
		NDKActivity.Buy_Item("2500DreamCoins");
		idle();
		assertEquals("2750코인 구매완료", ShadowToast.getTextOfLatestToast());
		assertTrue(engineGot().endsWith("\nreturnPurchase 2500DreamCoins 2750\n"));
		NDKActivity.restroe_Item();
		idle();
		assertTrue(ShadowToast.getTextOfLatestToast().matches("\\(구매날자 : \\d+/ 구매 아이템 : 2750 coins\\)\r\n"));

		// Opens the store's product page for the given package through the samsungapps
		// ProductDetail URI.
		NDKActivity.open_samsung_market("com.Tellavex.DreamWord");
		idle();
		assertEquals("samsungapps://ProductDetail/com.Tellavex.DreamWord", shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void deviceIdMixesImeiSerialAndPhoneNumber() {
		TelephonyManager phone = (TelephonyManager) app.getSystemService(TelephonyManager.class);
		// With no IMEI, serial or phone number set, get_Uuid still returns the same value on each
		// call.
		String none = NDKActivity.get_Uuid();
		assertEquals(none, NDKActivity.get_Uuid());
		// Once IMEI, serial and line number are set, the id is a fixed hex string for these inputs
		// and differs from the empty-input value.
		shadowOf(phone).setDeviceId("356938035643809");
		ReflectionHelpers.setStaticField(Build.class, "SERIAL", "R32C80ABCDEF1234");
		shadowOf(phone).setLine1Number("+821012345678");
		assertEquals("8087263e0e6b70d0d1230313137077f784d59", NDKActivity.get_Uuid());
		assertNotEquals(none, NDKActivity.get_Uuid());
	}

	void runServices() {
		// Runs each service intent the app started, in order, until none are left; handleIntent
		// does the service's work on this thread, and idle then runs what it posted.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
			Robolectric.buildIntentService(GCMIntentService.class, i).create().handleIntent();
		idle();
	}

	@Test
	public void pushRegistrationIsReportedToTheServer() throws Exception {
		List<String> got = Collections.synchronizedList(new ArrayList<>());
		// Port 0 picks a free port; the handler records each request path and answers 200 with no
		// body (-1).
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			got.add(ex.getRequestURI().toString());
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.start();
		// The service sends its register and unregister calls to PUSH_SERVER, which the finally
		// block sets back.
		GCMIntentService.PUSH_SERVER = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			String uuid = NDKActivity.get_Uuid();
			// First registration makes one register request carrying the uuid as client and device
			// id, the new token, and all three push flags enabled.
			NDKActivity.setPushService(true);
			runServices();
			String id = GCMRegistrar.getRegistrationId(app);
			assertEquals(List.of("/dreamworld/page/apns.php?clientid=" + uuid + "&market=2&nation=en_US&task=register&appname=KidsWord&appversion=1.0&deviceuid="
					+ uuid + "&devicetoken=" + id + "&devicename=android&devicemodel=android&deviceversion=android&pushbadge=enabled&pushalert=enabled&pushsound=enabled"), got);

			// Enabling again while already registered yields a new token and two more requests:
			// first the old token with the flags disabled, then the new token with them enabled.
			NDKActivity.setPushService(true);
			runServices();
			String again = GCMRegistrar.getRegistrationId(app);
			assertNotEquals(id, again);
			assertTrue(got.get(1).contains("&devicetoken=" + id + "&") && got.get(1).endsWith("&pushbadge=disabled&pushalert=disabled&pushsound=disabled"));
			assertTrue(got.get(2).contains("&devicetoken=" + again + "&") && got.get(2).endsWith("&pushsound=enabled"));

			// Disabling clears the registration id and sends the current token with sound
			// disabled, for four requests in all.
			NDKActivity.setPushService(false);
			runServices();
			assertEquals("", GCMRegistrar.getRegistrationId(app));
			assertTrue(got.get(3).contains("&devicetoken=" + again + "&") && got.get(3).endsWith("&pushsound=disabled"));
			assertEquals(4, got.size());
		} finally {
			server.stop(0);
			GCMIntentService.PUSH_SERVER = "http://www.push-server.example";
		}
	}

	@Test
	public void pushMessageShowsToastOrOverTheLockScreenItsActivity() {
		// A GCM receive intent for this package carrying a msg extra; the receiver starts the
		// intent service that displays it.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.Tellavex.DreamWord").putExtra("msg", "New book!");
		new GCMBroadcastReceiver().onReceive(app, push);
		runServices();
		// While the device is unlocked, the message shows as a toast whose custom view has the
		// text as its first child.
		ViewGroup toast = (ViewGroup) ShadowToast.getLatestToast().getView();
		assertEquals("New book!", ((TextView) toast.getChildAt(0)).getText().toString());

		// Restricted input mode makes the keyguard report locked, so the same push starts
		// NotificationActivity instead of a toast.
		shadowOf((KeyguardManager) app.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
		new GCMBroadcastReceiver().onReceive(app, push);
		runServices();
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(NotificationActivity.class.getName(), shown.getComponent().getClassName());
		NotificationActivity cancelled = Robolectric.buildActivity(NotificationActivity.class, shown).setup().get();
		// The activity's panel holds the message at child 0, an open button at 1 and a close
		// button at 2.
		ViewGroup panel = (ViewGroup) ((ViewGroup) cancelled.findViewById(android.R.id.content)).getChildAt(0);
		panel = (ViewGroup) panel.getChildAt(0);
		assertEquals("New book!", ((TextView) panel.getChildAt(0)).getText().toString());
		// Closing finishes the activity and starts nothing else.
		panel.getChildAt(2).performClick();
		assertTrue(cancelled.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());

		NotificationActivity opened = Robolectric.buildActivity(NotificationActivity.class, shown).setup().get();
		panel = (ViewGroup) ((ViewGroup) ((ViewGroup) opened.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		// Opening finishes it, restarts DreamWord with FLAG_ACTIVITY_CLEAR_TASK and kills the
		// app's process.
		panel.getChildAt(1).performClick();
		assertTrue(opened.isFinishing());
		Intent relaunch = shadowOf(app).getNextStartedActivity();
		assertEquals(DreamWord.class.getName(), relaunch.getComponent().getClassName());
		assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void supportMailKeepsTheRecentNinetyDaysAndAttachesTheLog() throws Exception {
		File log = new File(dw.getExternalCacheDir(), "history.txt");
		// Three dated log lines, newest first; the third is more than ninety days older than the
		// first, while the second is less.
		Files.write(log.toPath(), "Data : 2024/05/01 page 3\nData : 2024/02/10 page 2\nData : 2024/01/05 page 1\n".getBytes());
		// With activity checking on, starting a mail intent that nothing resolves throws, and
		// Send_Mail shows Can't Send Mail.
		shadowOf(app).checkActivities(true);
		NDKActivity.Send_Mail(log.getPath(), "uuid");
		idle();
		assertEquals("Can't Send Mail", ShadowToast.getTextOfLatestToast());
		// The log is rewritten even when sending fails: the old third line is gone, and line ends
		// become \r\n.
		assertEquals("Data : 2024/05/01 page 3\r\nData : 2024/02/10 page 2\r\n", new String(Files.readAllBytes(log.toPath())));

		shadowOf(app).checkActivities(false);
		// A mail app registered for ACTION_SEND text/plain becomes the intent's component.
		ResolveInfo gmail = new ResolveInfo();
		gmail.activityInfo = new ActivityInfo();
		gmail.activityInfo.packageName = "com.google.android.gm";
		gmail.activityInfo.name = "com.google.android.gm.ComposeActivityGmail";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), gmail);
		NDKActivity.Send_Mail(log.getPath(), "uuid");
		idle();
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals("com.google.android.gm.ComposeActivityGmail", mail.getComponent().getClassName());
		// The mail goes to the support address, attaches the log as a file URI, and puts the
		// market and the kept log lines in the body.
		assertArrayEquals(new String[] { "support@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("file://" + log, mail.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(body, body.contains("Market : SAMSUNG") && body.contains("Data : 2024/02/10 page 2") && !body.contains("2024/01/05"));
	}
}
