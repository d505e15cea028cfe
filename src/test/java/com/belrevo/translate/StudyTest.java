/*
 * Robolectric tests of the Study screen, built on AppTestBase and the Host helpers. The static
 * helpers are shared with other tests: studyLanguages writes the seven preferences Study reads,
 * openStudy opens Study from Speak and waits for it, studyRows returns the saved records as text,
 * and speaker reads whether audio is routed to the speakerphone. The tests cover opening Study
 * with and without an earpiece, picking a language, recording with the talk button and with
 * earpiece keys, refusals without languages or with silence, saved record order and the settings
 * dialog.
 */
package com.belrevo.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class StudyTest extends AppTestBase {
	private final LtInstance lt = LtInstance.getInstance();

	static void studyLanguages() {
		// Writes the language pair cmn-Hans-CN / 中文 / zh-CN and en-US / English / en under Study's
		// keys, and xgsp as 1.
		String[][] keys = { { "xhlg", "cmn-Hans-CN" }, { "xhlgstr", "中文" }, { "xtshlg", "zh-CN" }, { "xglg", "en-US" },
				{ "xglgstr", "English" }, { "xtsglg", "en" }, { "xgsp", "1" } };
		for (String[] key : keys) {
			Host.prefs().writeFile(key[0], key[1]);
		}
	}

	static Study openStudy(Speak speak) {
		speak.goStudy(null);
		return RecordsTest.awaitTop(Study.class);
	}

	static List<String> studyRows() {
		List<String> rows = new ArrayList<>();
		// Columns 1, 2, 4 and 5 are joined with "|", which the tests read as source text,
		// translation, and the two language codes.
		Cursor cursor = RecordDatabase.getInstance(RuntimeEnvironment.getApplication()).queryRecordsX();
		while (cursor.moveToNext()) {
			rows.add(cursor.getString(1) + "|" + cursor.getString(2) + "|" + cursor.getString(4) + "|" + cursor.getString(5));
		}
		return rows;
	}

	static boolean speaker() {
		return ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn();
	}

	@Test
	public void studyNeedsTheEarpieceAndShowsItsOwnLanguages() throws Exception {
		// Without an earpiece, asking for Study only prompts and Speak stays on top.
		Speak alone = Host.launch();
		alone.goStudy(null);
		Host.idle();
		assertEquals("请先连接耳机", Host.prompt());
		assertEquals(alone, Host.top());

		Host.prepare();
		Study study = openStudy(Host.ready("dj"));
		assertEquals("选择语言", ((Button) study.findViewById(R.id.tetl)).getText().toString());
		assertEquals(R.drawable.mtonl, BluetoothTest.look(study.findViewById(R.id.ppfbtn)));
		studyLanguages();
		study.gotetr(null);
		LgViewx picker = RecordsTest.awaitTop(LgViewx.class);
		ListView list = picker.findViewById(R.id.yylist);
		assertEquals("√", RecordsTest.text(list, 1, R.id.dui));
		// Picking row 0 while row 1 is checked stores the Chinese codes under the second
		// language's keys, so both buttons then show Chinese.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Host.await(() -> Host.top() == study);
		assertEquals("cmn-Hans-CN", Host.prefs().readFile("xglg"));
		assertEquals("zh-CN", Host.prefs().readFile("xtsglg"));
		assertEquals("1", Host.prefs().readFile("xgsp"));
		assertEquals("Chinese ▼", ((Button) study.findViewById(R.id.tetr)).getText().toString());
		assertEquals("中文 ▼", ((Button) study.findViewById(R.id.tetl)).getText().toString());
		assertEquals(R.drawable.mton, BluetoothTest.look(study.findViewById(R.id.ppfbtn)));
	}

	@Test
	public void holdingTheTalkButtonShowsSavesAndSpeaksTheTranslation() {
		studyLanguages();
		Speak speak = Host.ready("dj");
		Study study = openStudy(speak);
		SpeechTest.touch(study.micButton, MotionEvent.ACTION_DOWN);
		assertTrue(lt.isRecordingOrTransmitting());
		assertEquals("cmn-Hans-CN", lt.languageCode);
		// Feeds speech to the microphone between the press and the release of the talk button.
		Host.speak();
		SpeechTest.touch(study.micButton, MotionEvent.ACTION_UP);
		assertFalse(lt.isRecordingOrTransmitting());
		Host.await(SpeechTest::playing);
		String heard = study.sourceText.getText().toString();
		// The recognizer's transcript ends with the language it was asked for, and the translation
		// prefixes the target code in brackets.
		assertTrue(heard, heard.endsWith(" in cmn-Hans-CN"));
		assertEquals("[en] " + heard, study.targetText.getText().toString());
		// Row 0 is the newest record.
		assertEquals(heard + "|[en] " + heard + "|cmn-Hans-CN|en-US", studyRows().get(0));
		assertTrue(speaker());

		Host.await(() -> !SpeechTest.playing());
		study.ppf(null);
		Host.await(SpeechTest::playing);
		study.back(null);
		Host.idle();
		// After leaving Study, the shared LtInstance handler is a CallbackHandler again.
		assertTrue(lt.handler instanceof CallbackHandler);
	}

	@Test
	public void earpieceKeysReachStudyThroughItsOwnHandler() {
		studyLanguages();
		Host.prefs().writeFile("hlgstr", "中文");
		Host.prefs().writeFile("glgstr", "English");
		Speak speak = Host.launch();
		Host.scanFromSpeak();
		Host.Earpiece ear = new Host.Earpiece("LEE", Host.EAR);
		ear.advertise(-50);
		// The earpiece counts as connected once its address is stored under "uuid".
		Host.await(() -> Host.EAR.equals(Host.prefs().readFile("uuid")));
		Study study = openStudy(speak);
		ear.key('d');
		Host.await(() -> lt.isRecordingOrTransmitting());
		assertEquals("--", study.centerLabel.getText().toString());
		Host.speak();
		ear.key('u');
		Host.await(() -> study.targetText.getText().length() > 0);
		Host.await(SpeechTest::playing);
		assertEquals("e", study.type);
		assertFalse(speaker());
		// Key presses went to Study's handler, so Speak's messages list stays empty.
		assertEquals(0, speak.messages.size());
	}

	@Test
	public void withoutBothLanguagesOrWithSilenceNothingIsSaved() {
		Study study = openStudy(Host.ready("dj"));
		SpeechTest.touch(study.micButton, MotionEvent.ACTION_DOWN);
		Host.idle();
		assertEquals("请先选择两种语言", Host.prompt());
		assertFalse(lt.isRecordingOrTransmitting());

		studyLanguages();
		SpeechTest.touch(study.micButton, MotionEvent.ACTION_DOWN);
		// No Host.speak call here, so 300 ms of recording is expected to end in the "did not hear
		// clearly" prompt with no row saved.
		Host.idleFor(300);
		SpeechTest.touch(study.micButton, MotionEvent.ACTION_UP);
		Host.await(() -> "did not hear clearly".equals(Host.prompt()));
		assertTrue(studyRows().isEmpty());
	}

	@Test
	public void recordsPairTheLanguagesByModeAndStudyRdSpeaksTheNewestFirst() {
		studyLanguages();
		Study study = openStudy(Host.ready("dj"));
		// Mode "h" saves the pair as first language to second; mode "g" saves it the other way
		// round.
		study.mode = "h";
		study.saveRecord("你好", "[en] 你好");
		study.mode = "g";
		study.saveRecord("good", "[zh-cn] good");
		assertEquals("good|[zh-cn] good|en-US|cmn-Hans-CN", studyRows().get(0));
		assertEquals("你好|[en] 你好|cmn-Hans-CN|en-US", studyRows().get(1));

		study.ccc(null);
		StudyRd rd = RecordsTest.awaitTop(StudyRd.class);
		ListView list = rd.findViewById(R.id.recordlist);
		assertEquals("good", RecordsTest.text(list, 0, R.id.txtCon));
		assertEquals("[en] 你好", RecordsTest.text(list, 1, R.id.txtdCon));
		// Tapping row 0 speaks the newest record's translation.
		list.performItemClick(null, 0, 0);
		Host.await(SpeechTest::playing);
		// The header is 44 bytes and each character adds 1280 samples of 2 bytes; "[zh-cn] good"
		// has 12 characters, giving 44 + 12 × 2560 = 30764.
		assertEquals(44 + "[zh-cn] good".length() * 2560, new java.io.File("/sdcard/play.wav").length());
		assertTrue(speaker());
	}

	@Test
	public void theSettingsButtonExplainsStudyMode() {
		studyLanguages();
		Study study = openStudy(Host.ready("dj"));
		study.goSet(null);
		assertEquals("学习模式", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(study.getString(R.string.xuxxs), ((TextView) ShadowAlertDialog.getLatestAlertDialog()
				.findViewById(android.R.id.message)).getText().toString());
	}
}
