/*
 * Drives the app by hand from inside a Robolectric test. run opens MainActivity through Host, then
 * reads commands from standard input and hands each to run(String[]), lets 300 ms pass and prints
 * the screen on top. Commands reach views through root(), which prefers a dialog shown over the
 * top activity, and through find, which walks visible views matching a resource entry name or an
 * exact text. The fields toasts and askedShown hold how much has already been printed, so each
 * toast and each system request is reported once. main runs the class through JUnitCore and exits
 * with 0 on success, 1 otherwise.
 */
package com.belrevo.translate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start (README): launches MainActivity under Robolectric, waits for the splash to hand
 * over to Speak, prints the screen, then runs the commands read from standard input, one a line,
 * printing the screen after each. "help" lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/**
	 * Also printed for any command word the switch does not know.
	 */
	static final String HELP = String.join("\n",
			"show                         print the screen",
			"tap <view>                   tap a view: its id name (ddf) or its text (设置)",
			"hold <view> / release <view> press / let go of a view",
			"row <n> / longrow <n>        tap / long-press row n (from 0) of the list on top",
			"type <view> <text>           write text into a text field",
			"earpiece <name> <mac> <rssi> an earpiece comes into range of the running scans",
			"key d|u|y                    press an earpiece key",
			"drop                         the earpiece goes out of range",
			"talk / quiet                 the microphone hears speech / silence",
			"cover / uncover              the proximity sensor is covered / free",
			"home / back                  the home key / the back key",
			"answer ok|cancel             answer the request to switch Bluetooth on",
			"wait <ms>                    let time pass",
			"open <screen>                start one of the app's screens by name (TTType, Search)",
			"stored <key>                 print what the app keeps under that key (uuid, eee, mode)",
			"quit");

	/**
	 * Made by the first "earpiece" command and kept while later ones give the same address; "key"
	 * or "drop" before any earpiece throw a NullPointerException, which the loop catches and
	 * prints.
	 */
	private static Host.Earpiece earpiece;
	/**
	 * Toast count already reported by print; a toast is only printed when ShadowToast's count has
	 * grown past it.
	 */
	private static int toasts;
	/**
	 * Index into Host.outside up to which requests have already been printed.
	 */
	private static int askedShown;

	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Host.prepare();
		// Starting with -Dbluetooth=off makes the adapter report itself disabled before the first
		// screen opens.
		if ("off".equals(System.getProperty("bluetooth"))) {
			shadowOf(Host.adapter()).setEnabled(false);
		}
		Host.open(MainActivity.class, new Intent());
		print();
		// The splash may stop at a request to the system instead of reaching Speak (see the
		// "answer" command), so either outcome ends the wait.
		Host.await(() -> Host.top() instanceof Speak || !Host.outside.isEmpty());
		print();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		// Blank lines and lines starting with # are skipped, so a script fed on standard input can
		// carry its own comments.
		for (String line; (line = in.readLine()) != null;) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			if (line.equals("quit")) {
				break;
			}
			try {
				// At most three parts, so the last keeps its spaces: "type field hello world"
				// gives {"type", "field", "hello world"}.
				run(line.split("\\s+", 3));
			} catch (RuntimeException | ClassNotFoundException e) {
				System.out.println("  ! " + e);
			}
			// Posted work runs for 300 ms so the printed screen shows the command's effect.
			Host.idleFor(300);
			print();
		}
	}

	private static void run(String[] c) throws ClassNotFoundException {
		switch (c[0]) {
		case "show":
			break;
		case "help":
			System.out.println(HELP);
			break;
		case "tap":
			find(c[1]).performClick();
			break;
		case "hold":
		case "release":
			View v = find(c[1]);
			long now = SystemClock.uptimeMillis();
			// Down time and event time are both now; the touch lands at (1, 1) with no meta state.
			v.dispatchTouchEvent(MotionEvent.obtain(now, now, c[0].equals("hold") ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 1, 1, 0));
			break;
		case "row":
		case "longrow":
			// The first visible list found depth-first under root(), so a list in a shown dialog
			// wins over one in the activity.
			AbsListView list = (AbsListView) lists(root()).get(0);
			int n = Integer.parseInt(c[1]);
			// The adapter builds the row afresh with no recycled view; n serves as both position
			// and id.
			View row = list.getAdapter().getView(n, null, list);
			if (c[0].equals("row")) {
				list.performItemClick(row, n, n);
			} else {
				// The long-press listener is called directly; a list without one throws, and the
				// loop reports it.
				list.getOnItemLongClickListener().onItemLongClick(list, row, n, n);
			}
			break;
		case "type":
			((EditText) find(c[1])).setText(c.length > 2 ? c[2] : "");
			break;
		case "earpiece":
			// The third part still holds address and rssi, so both parts are joined and split
			// again: "earpiece E1 A1 -50" gives {"E1", "A1", "-50"}.
			String[] a = (c[1] + " " + c[2]).split("\\s+");
			if (earpiece == null || !earpiece.address().equals(a[1])) {
				earpiece = new Host.Earpiece(a[0], a[1]);
			}
			earpiece.advertise(Integer.parseInt(a[2]));
			break;
		case "key":
			earpiece.key(c[1].charAt(0));
			break;
		case "drop":
			earpiece.drop();
			break;
		case "talk":
		case "quiet":
			Host.talking = c[0].equals("talk");
			break;
		case "cover":
		case "uncover":
			// A covered sensor reads distance 0, a free one 5.
			Host.proximity(c[0].equals("cover") ? 0f : 5f);
			break;
		case "home":
			// The home key is imitated by the close-system-dialogs broadcast carrying reason
			// "homekey".
			RuntimeEnvironment.getApplication().sendBroadcast(
					new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
			break;
		case "back":
			// The back key goes to a dialog shown on the top activity if there is one, else to the
			// activity, as a down then an up event.
			Dialog dialog = dialog();
			for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
				KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
				if (dialog != null) {
					dialog.dispatchKeyEvent(key);
				} else {
					Host.top().dispatchKeyEvent(key);
				}
			}
			break;
		case "answer":
			// Takes the newest request off Host.outside and delivers the result to the activity
			// that asked; with no request pending, remove throws and the loop reports it.
			Intent asked = Host.outside.remove(Host.outside.size() - 1);
			shadowOf(Host.asker(asked)).receiveResult(asked, c[1].equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
			break;
		case "open":
			// The name is relative to the app's package and must name an Activity subclass, or
			// asSubclass throws.
			Host.open(Class.forName("com.belrevo.translate." + c[1]).asSubclass(Activity.class), new Intent());
			break;
		case "stored":
			System.out.println("  " + c[1] + " = " + Host.prefs().readFile(c[1]));
			break;
		case "wait":
			// as long on the clock as on the microphone, which hears in real time
			for (long end = System.currentTimeMillis() + Long.parseLong(c[1]); System.currentTimeMillis() < end;) {
				// Each 45 ms of real sleep is followed by running whatever the looper has due.
				Host.sleep(45);
				Host.idle();
			}
			break;
		default:
			System.out.println(HELP);
		}
	}

	private static View root() {
		Dialog dialog = dialog();
		// Searches and lists go through the dialog's window while one is shown on the top
		// activity.
		return dialog != null ? dialog.getWindow().getDecorView() : Host.top().getWindow().getDecorView();
	}

	/**
	 * Newest shown dialog first; its context is unwrapped through ContextWrappers until an
	 * Activity is reached, so a dialog built on a themed wrapper still counts as the activity's
	 * own. A dialog that is no longer showing, or belongs to another activity, is passed over.
	 */
	private static Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Context owner = shown.get(i).getContext();
			while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
				owner = ((ContextWrapper) owner).getBaseContext();
			}
			if (shown.get(i).isShowing() && owner == Host.top()) {
				return shown.get(i);
			}
		}
		return null;
	}

	private static View find(String name) {
		View found = find(root(), name);
		// When a dialog is shown but lacks the view, the activity's own views are searched too.
		if (found == null && dialog() != null) {
			found = find(Host.top().getWindow().getDecorView(), name);
		}
		if (found == null) {
			throw new IllegalArgumentException("no view " + name);
		}
		return found;
	}

	private static View find(View view, String name) {
		// A hidden or gone view hides its whole subtree from the search.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// A match on id name wins before text; text must match exactly, newlines included.
		if (name.equals(id(view)) || view instanceof TextView && name.equals(((TextView) view).getText().toString())) {
			return view;
		}
		// Lists are not searched; their rows are reached through row and longrow.
		if (view instanceof ViewGroup && !(view instanceof AbsListView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static List<View> lists(View view) {
		List<View> lists = new ArrayList<>();
		if (view instanceof AbsListView && view.getVisibility() == View.VISIBLE) {
			lists.add(view);
		} else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				lists.addAll(lists(((ViewGroup) view).getChildAt(i)));
			}
		}
		return lists;
	}

	private static String id(View view) {
		// Only ids whose top byte is 0x7f, the app's own resources, get a name; for example
		// 0x7f0a0012 >>> 24 is 0x7f. Any other id, or no id, gives null.
		return view.getId() > 0 && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : null;
	}

	/** Prints the screen on top: its views, its list rows, an open dialog, toasts, requests and sound. */
	static void print() {
		Activity top = Host.top();
		// The header line names the top activity and marks it when it is finishing.
		StringBuilder out = new StringBuilder("== " + top.getClass().getSimpleName() + (top.isFinishing() ? " (closing)" : "") + "\n");
		describe(top.getWindow().getDecorView(), out, "  ");
		Dialog dialog = dialog();
		if (dialog != null) {
			out.append("  -- dialog\n");
			describe(dialog.getWindow().getDecorView(), out, "    ");
		}
		// Only the latest toast's text is shown, so two toasts between prints show only the newer
		// one.
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			out.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		// Prints each request added to Host.outside since the last print, then moves askedShown
		// past it.
		for (; askedShown < Host.outside.size(); askedShown++) {
			Intent asked = Host.outside.get(askedShown);
			out.append("  asks the system: ").append(asked.getAction()).append(asked.getData() == null ? "" : " " + asked.getData()).append('\n');
		}
		if (LtInstance.getInstance().isRecordingOrTransmitting()) {
			out.append("  recording ").append(LtInstance.getInstance().languageCode).append('\n');
		}
		if (LtInstance.player != null && LtInstance.player.isPlaying()) {
			out.append("  playing /sdcard/play.wav\n");
		}
		System.out.print(out);
	}

	// The name of an app drawable, as the look of a view.
	private static String look(Drawable drawable) {
		// A null drawable counts as id 0, which fails the 0x7f test and gives an empty look.
		int id = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
		return id >>> 24 == 0x7f ? " {" + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id) + "}" : "";
	}

	private static void describe(View view, StringBuilder out, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = id(view);
		String look = look(view.getBackground());
		if (view instanceof ImageView) {
			look += look(((ImageView) view).getDrawable());
		}
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString();
			// A text view with no text and no id is left out, though its children, if any, are
			// still walked.
			if (!text.isEmpty() || id != null) {
				// Editable views are fields; other text views are buttons when clickable, else
				// plain text.
				String kind = view instanceof EditText ? "field" : view.isClickable() ? "button" : "text";
				out.append(indent).append('[').append(kind).append(id == null ? "" : " " + id).append(view.isEnabled() ? "" : " disabled")
						.append("] ").append(text.replace("\n", " / ")).append(look).append('\n');
			}
		} else if (view instanceof ProgressBar) {
			out.append(indent).append("[progress] ").append(((ProgressBar) view).getProgress()).append("%\n");
		} else if (view instanceof AbsListView) {
			ListAdapter adapter = ((AbsListView) view).getAdapter();
			out.append(indent).append("[list ").append(id).append("] ").append(adapter == null ? 0 : adapter.getCount()).append(" rows\n");
			// At most 12 rows are printed; each row is described into its own buffer with no
			// indent and its lines joined with " | ".
			for (int i = 0; adapter != null && i < Math.min(adapter.getCount(), 12); i++) {
				StringBuilder row = new StringBuilder();
				describe(adapter.getView(i, null, (ViewGroup) view), row, "");
				out.append(indent).append("  ").append(i).append(": ").append(row.toString().trim().replace("\n", " | ")).append('\n');
			}
		} else if (!look.isEmpty()) {
			out.append(indent).append('[').append(id).append(']').append(look).append('\n');
		}
		// Children are walked at the same indent; list rows were already printed from the adapter.
		if (view instanceof ViewGroup && !(view instanceof AbsListView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), out, indent);
			}
		}
	}

}
