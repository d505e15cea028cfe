/*
 * End-to-end tests of the Speak screen: choosing languages, then recording a turn in each headset
 * mode. In dj the headset keys drive recording, in sjs the talk button or the headset, sjz ends
 * turns on silence, and ear mode follows the proximity sensor. A turn runs from LtInstance
 * recording, through recognition and translation, to a ChatItem row at the top of the list, a
 * saved history row and speech played through LtInstance.player. turn() is the shared driver: it
 * waits for recording, lets Host speak, runs the ending action and waits for the new row. Failures
 * must show their message and keep no row.
 */
package com.belrevo.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

public class SpeechTest extends AppTestBase {
	private final LtInstance lt = LtInstance.getInstance();

	static ListAdapter rows(Speak speak) {
		return ((ListView) speak.findViewById(R.id.spklist)).getAdapter();
	}

	/**
	 * Position 0 is the newest row, since the list is kept newest first.
	 */
	static ChatItem row(Speak speak, int position) {
		return (ChatItem) rows(speak).getItem(position);
	}

	/** The saved history, newest first: content, translation, address, languages and hear. */
	static List<String> saved() {
		List<String> saved = new ArrayList<>();
		// Reads columns 1 to 6 and skips column 0, joining them with "|" so a whole row can be
		// compared as one string.
		Cursor cursor = RecordDatabase.getInstance(RuntimeEnvironment.getApplication()).queryRecords();
		while (cursor.moveToNext()) {
			saved.add(cursor.getString(1) + "|" + cursor.getString(2) + "|" + cursor.getString(3) + "|"
					+ cursor.getString(4) + "|" + cursor.getString(5) + "|" + cursor.getString(6));
		}
		return saved;
	}

	static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		// A single-pointer event at (1, 1) with no meta state; down and up are sent as separate
		// calls so the talk button sees both the press and the release.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
	}

	/** Speaks for a moment while recording, then ends the turn and waits for its row. */
	static ChatItem turn(Speak speak, Runnable end) {
		// Counting the rows first lets the final wait tell the new row from earlier ones.
		int before = rows(speak).getCount();
		// Host produces speech only once recording is under way, so the frames fall inside this
		// turn.
		Host.await(() -> LtInstance.getInstance().isRecordingOrTransmitting());
		Host.speak();
		end.run();
		return Host.await(() -> rows(speak).getCount() > before ? row(speak, 0) : null);
	}

	static boolean playing() {
		// The player stays null until something has been played, so it is checked before
		// isPlaying.
		return LtInstance.player != null && LtInstance.player.isPlaying();
	}

	@Test
	public void languagesAreChosenInTheUiLanguageAndShownOnSpeak() {
		Speak speak = Host.ready("dj");
		// Starting from an hlg value of "0" means the choice below must replace it.
		Host.prefs().writeFile("hlg", "0");
		speak.findViewById(R.id.tetl).performClick();
		LgView view = Host.await(() -> Host.top() instanceof LgView ? (LgView) Host.top() : null);
		ListView list = view.findViewById(R.id.yylist);
		View english = list.getAdapter().getView(1, null, list);
		assertEquals("English(United States)", ((TextView) english.findViewById(R.id.lang)).getText().toString());
		// A pick stores two codes: the recognition code under hlg ("en-US") and the translation
		// code under tshlg ("en").
		list.performItemClick(english, 1, 1);
		Host.await(() -> Host.top() == speak);
		assertEquals("en-US", Host.prefs().readFile("hlg"));
		assertEquals("en", Host.prefs().readFile("tshlg"));
		assertEquals("English(United States) ▼", ((TextView) speak.findViewById(R.id.tetl)).getText().toString());

		RuntimeEnvironment.setQualifiers("zh");
		speak.findViewById(R.id.tetr).performClick();
		view = Host.await(() -> Host.top() instanceof LgView ? (LgView) Host.top() : null);
		list = view.findViewById(R.id.yylist);
		View chinese = list.getAdapter().getView(0, null, list);
		assertEquals("中文", ((TextView) chinese.findViewById(R.id.lang)).getText().toString());
		// Under zh the list shows names in Chinese, and position 1, English, carries the √ mark.
		assertEquals("√", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.dui)).getText().toString());
		list.performItemClick(chinese, 0, 0);
		Host.await(() -> Host.top() == speak);
		assertEquals("cmn-Hans-CN", Host.prefs().readFile("glg"));
		assertEquals("zh-CN", Host.prefs().readFile("tsglg"));
		assertEquals("中文 ▼", ((TextView) speak.findViewById(R.id.tetr)).getText().toString());

		RuntimeEnvironment.setQualifiers("en");
		// Positions 53 and 76 are checked by both name and code, so the shown list and its code
		// table must stay aligned that far down.
		String[][] picks = { { "53", "Basque", "eu" }, { "76", "Bengali", "bn" } };
		for (String[] pick : picks) {
			speak.findViewById(R.id.tetl).performClick();
			view = Host.await(() -> Host.top() instanceof LgView ? (LgView) Host.top() : null);
			list = view.findViewById(R.id.yylist);
			int position = Integer.parseInt(pick[0]);
			View item = list.getAdapter().getView(position, null, list);
			assertEquals(pick[1], ((TextView) item.findViewById(R.id.lang)).getText().toString());
			list.performItemClick(item, position, position);
			Host.await(() -> Host.top() == speak);
			assertEquals(pick[2], Host.prefs().readFile("tshlg"));
		}
	}

	@Test
	public void djKeysRecordTranslateSpeakAndKeepARow() throws Exception {
		Speak speak = Host.ready("dj");
		Host.ear.key('d');
		ChatItem row = turn(speak, () -> {
			// Inside the turn, the first dj key press records the left language (cmn-Hans-CN) and
			// plays the R.raw.di cue.
			assertEquals("cmn-Hans-CN", lt.languageCode);
			assertTrue(shadowOf(speak.soundPool).wasResourcePlayed(R.raw.di));
			Host.ear.key('u');
		});
		assertTrue(row.getContent(), row.getContent().endsWith(" in cmn-Hans-CN"));
		assertEquals("[en] " + row.getContent(), row.getTranslation());
		assertEquals("z", row.getSide());
		// The saved row holds the content, the translation, "未知位置" as the address, the source and
		// target languages, and hear "e".
		assertEquals(row.getContent() + "|[en] " + row.getContent() + "|未知位置|cmn-Hans-CN|en-US|e", saved().get(0));
		Host.await(SpeechTest::playing);
		byte[] spoken = Base64.decode(speak.pendingText, Base64.NO_WRAP);
		// The spoken audio is a 44 byte WAV header plus 2560 bytes per translated character.
		assertEquals(44 + row.getTranslation().length() * 2560, spoken.length);
		byte[] recorded = Files.readAllBytes(Paths.get("/sdcard/love.wav"));
		// Offset 32 of a WAV header holds the block align, which is 2 bytes for mono 16-bit audio.
		assertEquals("mono 16 bit frames are 2 bytes", 2, recorded[32]);
	}

	@Test
	public void aDoublePressRecordsTheOtherLanguageAndYReplays() {
		Speak speak = Host.ready("dj");
		// A press, a release and a second press switch to the other language, en-US, and the row
		// lands on side "g", translated to zh-cn.
		Host.ear.key('d');
		Host.ear.key('u');
		Host.ear.key('d');
		ChatItem row = turn(speak, () -> {
			assertEquals("en-US", lt.languageCode);
			Host.ear.key('u');
		});
		assertEquals("[zh-cn] " + row.getContent(), row.getTranslation());
		assertEquals("g", row.getSide());
		Host.await(SpeechTest::playing);
		Host.await(() -> !playing());
		// Once playback has ended, the 'y' key plays the last translation again.
		Host.ear.key('y');
		Host.await(SpeechTest::playing);
	}

	@Test
	public void sjsTalkButtonAndEarpieceRecordBothSidesNewestFirst() {
		Speak speak = Host.ready("sjs");
		assertTrue(speak.talkButton.isEnabled());
		// In sjs the talk button records the left language and the headset key records the right
		// one.
		touch(speak.talkButton, MotionEvent.ACTION_DOWN);
		ChatItem mine = turn(speak, () -> {
			assertEquals("cmn-Hans-CN", lt.languageCode);
			touch(speak.talkButton, MotionEvent.ACTION_UP);
		});
		assertEquals("z", mine.getSide());
		Host.ear.key('d');
		ChatItem theirs = turn(speak, () -> {
			assertEquals("en-US", lt.languageCode);
			Host.ear.key('u');
		});
		assertEquals("g", theirs.getSide());
		// The newer turn sits at position 0; the saved headset turn ends with hear "s" and the
		// talk button turn with "e".
		assertEquals(theirs, row(speak, 0));
		assertEquals(mine, row(speak, 1));
		assertTrue(saved().get(0).endsWith("|en-US|cmn-Hans-CN|s"));
		assertTrue(saved().get(1).endsWith("|cmn-Hans-CN|en-US|e"));
	}

	@Test
	public void sjzEndsATurnOnSilenceAndStartsTheOtherSideAfterPlayback() {
		Speak speak = Host.ready("sjz");
		assertEquals(View.VISIBLE, speak.listenButton.getVisibility());
		speak.listenButton.performClick();
		assertEquals("停止", speak.listenButton.getText().toString());
		// In sjz the listen button turns into "停止" and starts recording the left language.
		Host.await(() -> lt.isRecordingOrTransmitting());
		assertEquals("cmn-Hans-CN", lt.languageCode);
		Host.speak();
		Host.await(() -> rows(speak).getCount() == 1);
		// Silence after speech ends the turn without any key press; once its playback starts,
		// recording resumes in en-US with direction "g".
		assertFalse(lt.isRecordingOrTransmitting());
		Host.await(SpeechTest::playing);
		Host.await(() -> lt.isRecordingOrTransmitting());
		assertEquals("en-US", lt.languageCode);
		assertEquals("g", speak.direction);

		speak.listenButton.performClick();
		// A second press stops the cycle, restores "开始" and ends recording.
		assertEquals("开始", speak.listenButton.getText().toString());
		assertFalse(lt.isRecordingOrTransmitting());
	}

	@Test
	public void theHundredAndEleventhQuietFrameEndsTheTurn() {
		Speak speak = Host.ready("sjz");
		speak.listenButton.performClick();
		Host.await(() -> lt.isRecordingOrTransmitting());
		// After one frame at level 60, the 110 frames at 34 only show "--" and recording goes on;
		// Integer.MIN_VALUE, the lowest possible level, is the 111th quiet frame and ends the
		// turn, showing "<->".
		speak.countSilence(60);
		for (int i = 0; i < 110; i++) {
			speak.countSilence(34);
		}
		assertEquals("--", speak.mainText.getText().toString());
		assertTrue(lt.isRecordingOrTransmitting());
		speak.countSilence(-2147483648);
		assertEquals("<->", speak.mainText.getText().toString());
		assertFalse(lt.isRecordingOrTransmitting());
	}

	@Test
	public void aTappedRowIsSpokenAgainAndTheNewestCanBeEdited() {
		Speak speak = Host.ready("dj");
		Host.ear.key('d');
		ChatItem row = turn(speak, () -> Host.ear.key('u'));
		Host.await(() -> !playing());
		// Clearing pendingText lets the wait below see the audio fetched for the tap.
		speak.pendingText = null;
		ListView list = speak.findViewById(R.id.spklist);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Host.await(() -> speak.pendingText != null);
		// A tapped row speaks its content, not its translation: the length is 44 + content length
		// * 2560.
		assertEquals(44 + row.getContent().length() * 2560, Base64.decode(speak.pendingText, Base64.NO_WRAP).length);
		assertTrue(playing());

		// A long press on the newest row opens an edit dialog filled with its content.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText text = prompt.findViewById(R.id.txtpsw);
		assertEquals(row.getContent(), text.getText().toString());
		text.setText("");
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Empty text is refused with a toast and the dialog stays open; accepted text replaces the
		// row, is translated again and played, so the list still holds one row.
		assertEquals("Please enter ", ShadowToast.getTextOfLatestToast());
		assertTrue(prompt.isShowing());
		text.setText("你好");
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.await(() -> rows(speak).getCount() == 1 && "你好".equals(row(speak, 0).getContent()));
		assertEquals("[en] 你好", row(speak, 0).getTranslation());
		Host.await(SpeechTest::playing);
	}

	@Test
	public void afterTheHomeKeyAPressOpensTheOverlayWithTextAndTranslation() {
		Speak speak = Host.ready("sjs");
		// The close-system-dialogs broadcast with reason "homekey" switches Speak to dj mode.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		Host.idle();
		assertEquals("dj", speak.mode);
		Host.ear.key('d');
		// A key press then opens the Topv overlay; its source shows the turn's text, and its
		// target shows the translation once that arrives.
		Topv overlay = Host.await(() -> Host.top() instanceof Topv ? (Topv) Host.top() : null);
		ChatItem row = turn(speak, () -> Host.ear.key('u'));
		assertEquals(row.getContent(), overlay.sourceText.getText().toString());
		Host.await(() -> overlay.targetText.getText().toString().equals(row.getTranslation()));
	}

	@Test
	public void earModeListensWhileTheSensorIsCoveredThreeAndAHalfSeconds() {
		Speak first = Host.ready("sjs");
		TTType type = Host.open(TTType.class, new Intent());
		// goecj opens a second Speak, in ear mode.
		type.goecj(null);
		Speak speak = Host.await(() -> Host.top() instanceof Speak && Host.top() != first ? (Speak) Host.top() : null);
		Host.proximity(0);
		Host.idleFor(2500);
		// 2.5 s of cover is not enough to start recording; turn() waits while the cover continues,
		// and uncovering (distance 5) ends the turn.
		assertFalse(lt.isRecordingOrTransmitting());
		ChatItem row = turn(speak, () -> Host.proximity(5));
		assertTrue(row.getContent(), row.getContent().endsWith(" in en-US"));
		// After the turn no restart is pending and the wake lock has been released.
		assertFalse(speak.pendingRestart);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		SensorManager sensors = (SensorManager) speak.getSystemService(Context.SENSOR_SERVICE);
		assertTrue(shadowOf(sensors).hasListener(speak));
		speak.goRecod(null);
		Record records = RecordsTest.awaitTop(Record.class);
		// Leaving Speak for Record unregisters the proximity listener, and returning registers it
		// again.
		assertFalse(shadowOf(sensors).hasListener(speak));
		records.back(null);
		Host.await(() -> Host.top() == speak);
		assertTrue(shadowOf(sensors).hasListener(speak));
	}

	@Test
	public void silenceAndNetworkFailuresShowTheirMessageAndKeepNoRow() throws Exception {
		Speak speak = Host.ready("dj");
		Host.ear.key('d');
		Host.await(() -> lt.isRecordingOrTransmitting());
		// Nothing is spoken during this turn, so recognition reports "did not hear clearly".
		Host.idleFor(300);
		Host.ear.key('u');
		Host.await(() -> "did not hear clearly".equals(Host.prompt()));

		System.setProperty("belrevo.remote", "http://127.0.0.1:1");
		Host.ear.key('d');
		Host.await(() -> lt.isRecordingOrTransmitting());
		// This turn has speech but the remote is unreachable, giving "Network Error"; neither
		// failure leaves a row or a saved record.
		Host.talking = true;
		Host.idleFor(300);
		Host.ear.key('u');
		Host.await(() -> "Network Error".equals(Host.prompt()));
		assertEquals(0, rows(speak).getCount());
		assertTrue(saved().isEmpty());

		// the recording cannot be written: it ends instead of going on unsaved
		File raw = new File("/sdcard/love.raw");
		raw.delete();
		File blocker = new File(raw, "blocker");
		// A non-empty directory in place of the raw recording file means the file cannot be
		// written.
		assertTrue(raw.mkdir() && blocker.createNewFile());
		try {
			// Clearing languageCode lets the wait detect that the key press started a new
			// recording attempt.
			lt.languageCode = null;
			Host.ear.key('d');
			Host.await(() -> lt.languageCode != null);
			Host.idleFor(300);
			assertFalse(lt.isRecordingOrTransmitting());
		} finally {
			// The inner file goes first, because File.delete fails on a directory that is not
			// empty.
			blocker.delete();
			raw.delete();
		}
	}

	@Test
	public void withoutLanguagesOrEarpieceNothingRecords() {
		Host.prefs().writeFile("mode", "sjs");
		Speak speak = Host.launch();
		// Without stored language names the talk button prompts "请先选择两种语言"; with them but with no
		// earpiece it prompts "请先连接耳机". Neither case records or creates a player.
		touch(speak.talkButton, MotionEvent.ACTION_DOWN);
		Host.idle();
		assertEquals("请先选择两种语言", Host.prompt());
		Host.prefs().writeFile("hlgstr", "中文");
		Host.prefs().writeFile("glgstr", "English");
		touch(speak.talkButton, MotionEvent.ACTION_DOWN);
		Host.idle();
		assertEquals("请先连接耳机", Host.prompt());
		assertFalse(lt.isRecordingOrTransmitting());
		assertNull(LtInstance.player);
	}
}
