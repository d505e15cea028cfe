/*
 * Launch tests start the app through Host and check what the Speak screen, the foreground service
 * notification and the crash reporter leave behind. Stored values are seeded and read back through
 * Host.prefs().
 */
package com.belrevo.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTestBase {
	/**
	 * Reads a button's label on the given screen; the cast fails if the id names a view that is
	 * not a Button.
	 */
	private static String text(Speak speak, int id) {
		return ((Button) speak.findViewById(id)).getText().toString();
	}

	@Test
	public void splashHandsOverToSpeakAskingForLanguages() {
		Speak speak = Host.launch();
		assertEquals("选择语言", text(speak, R.id.tetl));
		assertEquals("选择语言", text(speak, R.id.tetr));
		// No intent was handed outside the app during launch.
		assertTrue(Host.outside.isEmpty());
	}

	@Test
	public void speakShowsTheStoredLanguages() {
		Host.prefs().writeFile("hlgstr", "中文");
		Host.prefs().writeFile("glgstr", "English");
		Speak speak = Host.launch();
		// Stored language names come back with " ▼" appended, while with nothing stored both
		// buttons ask for a choice.
		assertEquals("中文 ▼", text(speak, R.id.tetl));
		assertEquals("English ▼", text(speak, R.id.tetr));
	}

	@Test
	public void serviceNotificationOpensSpeak() {
		Host.launch();
		// The launch must have started the service at index 0, and its last foreground
		// notification must open Speak.
		LongRunningService service = (LongRunningService) Host.services.get(0);
		Notification notification = shadowOf(service).getLastForegroundNotification();
		assertEquals("翻译耳机", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(Speak.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void crashReporterKeepsTheTraceAndHandsItOn() throws Exception {
		List<Throwable> handedOn = new ArrayList<>();
		// Installed before init so the reporter has this handler to pass the exception on to; the
		// test then sees both the stored trace under "crash" and the original exception.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
		CrashReporter.getInstance().init(RuntimeEnvironment.getApplication());
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("broken on purpose");
		});
		crashing.start();
		// join returns only after the thread has died, so the uncaught handler chain has already
		// run.
		crashing.join();
		assertTrue(Host.prefs().readFile("crash").contains("IllegalStateException: broken on purpose"));
		assertEquals("broken on purpose", handedOn.get(0).getMessage());
	}
}
