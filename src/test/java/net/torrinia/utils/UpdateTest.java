/*
 * Tests the update check, the voice-pack download and the About screen's licence buttons against a
 * small HTTP server that runs inside the test. setUp starts the server, which serves whatever
 * bytes the test put into the files map, and then builds the activity. The tests click buttons and
 * then poll the main looper until a toast or dialog appears, because the app does its network work
 * on worker threads. tearDown stops the server so the next test can bind the same port.
 */
package net.torrinia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import net.torrinia.voiceclock.ViewIds;
import net.torrinia.voiceclock.VoiceClockActivity;
import net.torrinia.voiceclock.alarm.AboutFragment;
import net.torrinia.voiceclock.alarm.VoiceEngineFragment;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Update check, voice-pack download and the About screen's licence buttons, against an update
 * server started here on 127.0.0.1 at the port the app's setting names.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * Keys are request paths without the leading slash; a test fills the map before pressing a
	 * button, and any path not in the map gets a 404.
	 */
	private final Map<String, byte[]> files = new HashMap<>();
	private HttpServer server;
	private VoiceClockActivity activity;

	@Before
	public void setUp() throws Exception {
		// The address and port are fixed, so if the port is already bound, create throws and setUp
		// fails.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
		server.createContext("/", exchange -> {
			// substring(1) drops the leading slash, so "/VoiceClock.txt" is looked up as
			// "VoiceClock.txt".
			byte[] body = files.get(exchange.getRequestURI().getPath().substring(1));
			// A length of -1 sends headers with no body for a 404; a 200 declares exactly the
			// stored byte count.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
		activity = Robolectric.setupActivity(VoiceClockActivity.class);
	}

	@After
	public void tearDown() {
		// Stopping with no delay frees the port at once for the next test's setUp.
		server.stop(0);
	}

	/** Lets worker threads finish while the main looper runs what they post, until done says so. */
	private void await(java.util.function.BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of 25 ms, about five seconds; on timeout it returns silently, and the
		// assertions that follow then fail.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void pressUpdate() throws InterruptedException {
		// Clearing both records first means the wait below sees only what this press produced;
		// otherwise the dialog from an earlier press would end the wait at once.
		ShadowToast.reset();
		ShadowAlertDialog.reset();
		activity.findViewById(ViewIds.updateButton).performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
	}

	@Test
	public void updateCheckOffersNewerVersionDownloadsItAndSaysUpToDateOtherwise() throws Exception {
		// With the version file at 2 the app offers a download; at 1 it reports that it is up to
		// date.
		files.put("VoiceClock.txt", "2\n".getBytes());
		files.put("VoiceClock.apk", "app".getBytes());
		pressUpdate();
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(offer);
		assertEquals("发现新版本，是否下载？", shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button only asks for a service to start, and Robolectric records the intent
		// without running the service, so the test builds UpdateService itself with that intent
		// and calls startCommand.
		Intent download = shadowOf(activity.getApplication()).getNextStartedService();
		Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
		File app = new File(AlarmScheduler.storageDir, "VoiceClock.apk");
		Intent[] install = new Intent[1];
		// A one-slot array holds the captured intent, because a lambda cannot assign a local
		// variable.
		await(() -> (install[0] = shadowOf(activity.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		// The install intent points at the downloaded file in AlarmScheduler.storageDir, and the
		// file's bytes are exactly what the server sent.
		assertEquals(app.getAbsolutePath(), install[0].getData().getPath());
		assertEquals("app", new String(Files.readAllBytes(app.toPath()), StandardCharsets.UTF_8));

		files.put("VoiceClock.txt", "1\n".getBytes());
		pressUpdate();
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateCheckWithoutNetworkAsksForIt() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the update button report the missing network in a dialog
		// instead of making a request.
		shadowOf(manager).setActiveNetworkInfo(null);
		pressUpdate();
		assertEquals("无可用的网络，请先打开网络再更新",
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	private void show(android.support.v4.app.Fragment fragment) {
		activity.getSupportFragmentManager().beginTransaction().replace(ViewIds.container, fragment).commit();
		// Running the pending transaction at once makes the fragment's views findable right after
		// the call.
		activity.getSupportFragmentManager().executePendingTransactions();
	}

	@Test
	public void packListShowsUnlicensedPacksAndDownloadAsksForOne() throws Exception {
		show(new VoiceEngineFragment());
		RadioButton sch = (RadioButton) activity.findViewById(ViewIds.rb_voice_pack_sch);
		// Without a licence the pack is shown with the "(未安装)" suffix and cannot be chosen, while
		// the pth pack stays checked.
		assertTrue(sch.getText().toString().endsWith("(未安装)"));
		assertFalse(sch.isEnabled());
		assertTrue(((RadioButton) activity.findViewById(ViewIds.rb_voice_pack_pth)).isChecked());

		activity.findViewById(ViewIds.btn_download_voice_pack).performClick();
		// The download button commits a fragment transaction; running it makes the sichuanPackage
		// choice clickable.
		activity.getSupportFragmentManager().executePendingTransactions();
		activity.findViewById(ViewIds.sichuanPackage).performClick();
		Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), intent.getComponent().getClassName());
		// Choosing that pack starts UpdateService with the softwareName extra set to
		// VoiceClock_SCH.
		assertEquals("VoiceClock_SCH", intent.getStringExtra("softwareName"));
	}

	@Test
	public void aboutRefusesEmptyAndWrongCodesSmallDonationsAndMissingAuthData() {
		show(new AboutFragment());
		TextView result = (TextView) activity.findViewById(ViewIds.authResult);
		// Authorising with an empty code field only writes a prompt into authResult.
		activity.findViewById(ViewIds.authorizeButton).performClick();
		assertEquals("请输入授权码", result.getText().toString());
		// The host's device id, which 设备号 puts in the code field; as a code it is wrong.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		// The button copies the device id reported by TelephonyManager into the authCode field.
		activity.findViewById(ViewIds.deviceIdButton).performClick();
		assertEquals("860000000000001", ((EditText) activity.findViewById(ViewIds.authCode)).getText().toString());
		activity.findViewById(ViewIds.authorizeButton).performClick();
		assertEquals("授权码错误", result.getText().toString());

		((EditText) activity.findViewById(ViewIds.donateAmount)).setText("0.001");
		activity.findViewById(ViewIds.donateButton).performClick();
		assertEquals("捐赠金额应该大于或等于0.01元。", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(ViewIds.donateAmount)).setText("5");
		activity.findViewById(ViewIds.donateButton).performClick();
		// A valid amount still yields a toast containing "未付款".
		assertTrue(ShadowToast.getTextOfLatestToast().contains("未付款"));

		// Unlicensed: backup stays disabled, and import finds no file to take.
		assertFalse(activity.findViewById(ViewIds.backupButton).isEnabled());
		activity.findViewById(ViewIds.importButton).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("授权数据不存在。", ShadowToast.getTextOfLatestToast());
	}
}
