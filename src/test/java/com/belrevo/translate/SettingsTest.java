/*
 * Tests for the Set screen and what it leads to: the three headset modes and their markers, tip
 * dialogs, the help page, the version check and update download, request signing, and the feedback
 * form. Choices are read back from Host.prefs() and from Speak once Set returns. Network steps run
 * against Host.remote and are awaited through Host.await or Host.prompt(). Setting the
 * "belrevo.remote" property to an unreachable address sends the same calls down their failure
 * path.
 */
package com.belrevo.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import java.io.File;
import java.security.MessageDigest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTestBase {
	/**
	 * Exactly one of the three mode markers is visible, the one for the given mode; the others
	 * must be INVISIBLE, not GONE.
	 */
	static void assertMarker(Set set, int shown) {
		for (int id : new int[] { R.id.djd, R.id.sjd, R.id.sjzd }) {
			assertEquals(id == shown ? View.VISIBLE : View.INVISIBLE, set.findViewById(id).getVisibility());
		}
	}

	static Set openSet(Speak speak) {
		speak.goSet(null);
		// goSet opens Set as a new screen, so the test waits for it to reach the top instead of
		// reading it at once.
		return RecordsTest.awaitTop(Set.class);
	}

	@Test
	public void aChosenModeIsKeptShownAgainAndChangesSpeaksButtons() {
		Speak speak = Host.launch();
		Set set = openSet(speak);
		// goSjz stores "sjz" under "mode"; back on Speak the listen button is shown and the talk
		// button hidden.
		set.goSjz(set.findViewById(R.id.sjzd));
		assertMarker(set, R.id.sjzd);
		assertEquals("sjz", Host.prefs().readFile("mode"));
		set.back(null);
		Host.idle();
		assertEquals(View.VISIBLE, speak.listenButton.getVisibility());
		assertEquals(View.INVISIBLE, speak.talkButton.getVisibility());

		set = openSet(speak);
		assertMarker(set, R.id.sjzd);
		set.goSj(set.findViewById(R.id.sjd));
		set.back(null);
		Host.idle();
		// After goSj the talk button is enabled and sbtn is hidden; goDj below disables it and
		// hides the listen button.
		assertTrue(speak.talkButton.isEnabled());
		assertEquals(View.INVISIBLE, speak.findViewById(R.id.sbtn).getVisibility());

		set = openSet(speak);
		assertMarker(set, R.id.sjd);
		set.goDj(set.findViewById(R.id.djd));
		set.back(null);
		Host.idle();
		assertFalse(speak.talkButton.isEnabled());
		assertEquals(View.INVISIBLE, speak.listenButton.getVisibility());
	}

	@Test
	public void tipsShowTheirTitleAndMessage() {
		Set set = Host.open(Set.class, new Intent());
		set.goDjts(null);
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("耳机按键模式", shadowOf(tip).getTitle().toString());
		assertEquals(set.getString(R.string.mdjos), shadowOf(tip).getMessage().toString());
		assertEquals("确定", tip.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		set.goSjzts(null);
		assertEquals("手机说话模式", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void helpFollowsTheLocale() {
		Set set = Host.open(Set.class, new Intent());
		set.goBz(set.findViewById(R.id.djd));
		Help help = RecordsTest.awaitTop(Help.class);
		assertEquals("Back", firstButton(help));
		help.back(null);
		Host.idle();
		// Switching the qualifiers to zh changes the help page's first button from "Back" to "返回".
		RuntimeEnvironment.setQualifiers("zh");
		set.goBz(set.findViewById(R.id.djd));
		assertEquals("返回", firstButton(RecordsTest.awaitTop(Help.class)));
	}

	static String firstButton(Help help) {
		// The help page's first button is the first child of the first view under the content
		// root.
		android.view.ViewGroup page = (android.view.ViewGroup) ((android.view.ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		return ((Button) page.getChildAt(0)).getText().toString();
	}

	@Test
	public void aNewerVersionIsDownloadedAndHandedToTheInstaller() {
		new File("/sdcard/updateGTL/ttup.apk").delete();
		Set set = Host.open(Set.class, new Intent());
		set.goBsj(set.findViewById(R.id.djd));
		// Waits for the first intent handed outside the app, which must be the installer request
		// for the downloaded file.
		Intent install = Host.await(() -> Host.outside.isEmpty() ? null : Host.outside.get(0));
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("content", install.getData().getScheme());
		// The APK is offered through a content URI with this authority, not as a file path.
		assertEquals("com.belrevo.tt", install.getData().getAuthority());
		assertTrue(set.updateUrl.endsWith("/apk/ttup-1.2.apk"));
		// The downloaded file must be 256 * 1024 = 262144 bytes, and the progress bar must end at
		// 99 or more.
		assertEquals(256 * 1024, new File("/sdcard/updateGTL/ttup.apk").length());
		ProgressBar progress = ShadowDialog.getLatestDialog().findViewById(R.id.progress);
		assertTrue(progress.getProgress() >= 99);
	}

	@Test
	public void noNewerVersionOrNoAnswerShowTheirPrompt() throws Exception {
		// Reporting the installed version as "1.2" makes the server's version no newer, so the
		// check prompts "已是最新版本".
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.2";
		Set set = Host.open(Set.class, new Intent());
		set.goBsj(set.findViewById(R.id.djd));
		Host.await(() -> "已是最新版本".equals(Host.prompt()));
		// With the remote unreachable the same check prompts "网络延时" instead, and neither path
		// sends an install intent.
		System.setProperty("belrevo.remote", "http://127.0.0.1:1");
		set.goBsj(set.findViewById(R.id.djd));
		Host.await(() -> "网络延时".equals(Host.prompt()));
		assertTrue(Host.outside.isEmpty());
	}

	@Test
	public void versionsCompareByTheirNumbers() {
		// Versions compare part by part as numbers: 1.10 beats 1.9 though it sorts lower as text,
		// and 1.0 against 1.0.0 does not count as newer.
		assertTrue(HttpRequestTask.isNewer("1.2", "1.0"));
		assertTrue(HttpRequestTask.isNewer("1.10", "1.9"));
		assertFalse(HttpRequestTask.isNewer("1.0", "1.0"));
		assertFalse(HttpRequestTask.isNewer("1.0", "1.0.0"));
		assertFalse(HttpRequestTask.isNewer("0.9", "1.0"));
	}

	@Test
	public void theSignatureIsTheSha1OfIdKeyAndTheTimeItEndsWith() throws Exception {
		String sign = Host.open(Set.class, new Intent()).buildAppKey();
		assertTrue(sign, sign.matches("[0-9a-f]{40}\\.[0-9]+"));
		// The signature is 40 hex digits, a dot, then the time; substring(41) skips the digest and
		// the dot.
		String time = sign.substring(41);
		// The hash input joins id, key and time with "UZ": a time of 12345 hashes
		// "YOUR_APP_IDUZYOUR_APP_KEYUZ12345".
		byte[] sha = MessageDigest.getInstance("SHA-1").digest(("YOUR_APP_ID" + "UZ" + "YOUR_APP_KEY" + "UZ" + time).getBytes("UTF-8"));
		// %040x keeps the leading zeros that BigInteger's hex form drops, so all 40 characters
		// line up with the signature.
		assertEquals(String.format("%040x", new java.math.BigInteger(1, sha)), sign.substring(0, 40));
	}

	@Test
	public void aFailedDownloadInstallsNothing() {
		new File("/sdcard/updateGTL/ttup.apk").delete();
		Set set = Host.open(Set.class, new Intent());
		UpdateDownloader downloader = new UpdateDownloader(set);
		// A path Host.remote does not serve makes the download fail; no install intent follows and
		// no file is left behind.
		downloader.setUrl(Host.remote.address() + "/no/such/file");
		downloader.showProgress();
		Host.idleFor(1000);
		assertTrue(Host.outside.isEmpty());
		assertFalse(new File("/sdcard/updateGTL/ttup.apk").exists());
	}

	@Test
	public void feedbackNeedsPhoneAndTextThenReachesTheServer() throws Exception {
		Set set = Host.open(Set.class, new Intent());
		set.goYj(set.findViewById(R.id.djd));
		Fback fback = RecordsTest.awaitTop(Fback.class);
		// The form needs both fields: with neither, and then with only the text filled, it refuses
		// with the same prompt.
		fback.okAct(null);
		assertEquals("请填写手机号和意见", Host.prompt());
		((EditText) fback.findViewById(R.id.fbtxt)).setText("很好用");
		fback.okAct(null);
		assertEquals("请填写手机号和意见", Host.prompt());
		((EditText) fback.findViewById(R.id.ptxt)).setText("13800000000");
		fback.okAct(null);
		Host.await(() -> "您的意见提交成功，我们会尽快处理".equals(Host.prompt()));
		JSONObject received = Host.remote.feedback.get(Host.remote.feedback.size() - 1);
		assertEquals("很好用", received.getString("text"));
		assertEquals("13800000000", received.getString("phone"));
		// With the email left empty the server still receives an "email" field, holding an empty
		// string.
		assertEquals("", received.getString("email"));
	}

	@Test
	public void aRefusedOrUnansweredFeedbackShowsTheDelayMessage() {
		Fback fback = Host.open(Fback.class, new Intent());
		((EditText) fback.findViewById(R.id.fbtxt)).setText("   ");
		((EditText) fback.findViewById(R.id.ptxt)).setText("13800000000");
		// Text of only spaces is refused, which shows the same "网络延时" prompt as an unreachable
		// server.
		fback.okAct(null);
		Host.await(() -> "网络延时".equals(Host.prompt()));
		// Dismissing the first dialog lets the second wait see a dialog shown anew for the
		// unreachable remote.
		ShadowDialog.getLatestDialog().dismiss();
		System.setProperty("belrevo.remote", "http://127.0.0.1:1");
		fback.okAct(null);
		Host.await(() -> ShadowDialog.getLatestDialog().isShowing() && "网络延时".equals(Host.prompt()));
	}
}
