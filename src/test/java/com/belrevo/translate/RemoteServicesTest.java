/*
 * Drives LtInstance's remote calls directly, namely translation, speech synthesis, configuration
 * fetch and recognition, and checks what each reports to its AsrBlock. Answers queues every reply
 * so a test can wait for them one at a time. record() copies what the screens do: it records a
 * short stretch while Host produces speech or silence, then attaches the callback. The handler set
 * before each test posts LtInstance's work on the main looper.
 */
package com.belrevo.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.belrevo.tt.interfc.AsrBlock;

import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.Test;

public class RemoteServicesTest extends AppTestBase {
	/** What an AsrBlock was told: the reply, or "!" and the error text. */
	static final class Answers implements AsrBlock {
		/**
		 * Filled from whichever thread reports; next() polls it through Host.await until an answer
		 * arrives.
		 */
		final LinkedBlockingQueue<Object> answers = new LinkedBlockingQueue<>();

		@Override
		public void checkedException(String result) {
			answers.add("!" + result);
		}

		@Override
		public void checkedSuccess(JSONObject response) {
			// A null response is stored as "ok" because a LinkedBlockingQueue rejects null
			// elements.
			answers.add(response == null ? "ok" : response);
		}

		Object next() {
			return Host.await(answers::poll);
		}
	}

	private final LtInstance lt = LtInstance.getInstance();
	private final Answers block = new Answers();

	@org.junit.Before
	public void setUp() {
		lt.setHandler(new Handler(Looper.getMainLooper()));
	}

	/** Records a moment of speech or silence and hands it to recognition, as the screens do. */
	private Object record(boolean talking) {
		Host.talking = talking;
		// Counts the frames already spoken so the wait below can tell that new speech frames went
		// out.
		int before = Host.spokenFrames;
		lt.startRecording("en-US", "0");
		Host.idleFor(300);
		// For silence there is nothing to wait for; for speech the wait holds until Host has
		// produced at least one more frame.
		Host.await(() -> !talking || Host.spokenFrames > before);
		// The callback is set only after recording has run; the next answer read is the
		// recognition result.
		lt.setCallback(block);
		return block.next();
	}

	@Test
	public void translationAndSpeechComeBackWithTheFieldsTheCallersRead() throws Exception {
		lt.translate("你好 世界", "zh-CN", "en", block);
		JSONObject translated = (JSONObject) block.next();
		assertEquals("[en] 你好 世界", translated.getString("a"));
		assertEquals("你好 世界", translated.getString("f"));
		assertEquals("0", translated.getString("ed"));

		lt.speak("hello", "en", block);
		byte[] wav = Base64.decode(((JSONObject) block.next()).getString("a"), Base64.NO_WRAP);
		assertEquals("RIFF", new String(wav, 0, 4));
		// "hello" has 5 characters, each 1280 two-byte samples, after a 44-byte header: 44 + 12800
		// = 12844 bytes.
		assertEquals(44 + 5 * 1280 * 2, wav.length);
	}

	@Test
	public void recognitionWithTheFetchedKeyHearsSpeechAndSilence() throws Exception {
		lt.fetchConfig(block);
		assertEquals("ok", block.next());
		// The fetched key is kept Base64-encoded in AppState.speechKey.
		assertEquals(Base64.encodeToString("stand-in-speech-key".getBytes(), Base64.NO_WRAP), AppState.getInstance().speechKey);

		JSONObject heard = (JSONObject) record(true);
		assertEquals("0", heard.getString("ed"));
		// Speech is reported as its duration, a five-digit level starting with 2, and the
		// language; silence comes back with ed "-1" and its own message.
		assertTrue(heard.getString("a"), heard.getString("a").matches("[0-9.]+ seconds of speech at level 2[0-9]{4} in en-US"));

		JSONObject silence = (JSONObject) record(false);
		assertEquals("-1", silence.getString("ed"));
		assertEquals("did not hear clearly", silence.getString("e"));
	}

	@Test
	public void speakStoresTheFetchedKeyOrKeepsTheStoredOne() throws Exception {
		String key = Base64.encodeToString("stand-in-speech-key".getBytes(), Base64.NO_WRAP);
		Host.launch();
		// The first launch stores the fetched key under "eee"; the second, with the remote
		// unreachable, shows "Init Error" and leaves the stored key as it was.
		Host.await(() -> Host.prefs().readFile("eee").equals(key));

		Host.prepare();
		Host.prefs().writeFile("eee", "stored-key");
		System.setProperty("belrevo.remote", "http://127.0.0.1:1");
		Host.launch();
		Host.await(() -> "Init Error".equals(Host.prompt()));
		assertEquals("stored-key", Host.prefs().readFile("eee"));
	}

	@Test
	public void failingServicesComeBackAsTheirErrors() throws Exception {
		// An unknown key makes recognition fail with "Network Error" even though the remote is
		// still reachable.
		AppState.getInstance().speechKey = "unknown-key";
		assertEquals("!Network Error", record(true));

		System.setProperty("belrevo.remote", "http://127.0.0.1:1");
		lt.translate("hello", "en", "zh-CN", block);
		assertEquals("!Network Error", block.next());
		lt.speak("hello", "en", block);
		assertEquals("!Network Error", block.next());
		lt.fetchConfig(block);
		// A failed config fetch reports "Init Error" rather than "Network Error".
		assertEquals("!Init Error", block.next());
	}
}
