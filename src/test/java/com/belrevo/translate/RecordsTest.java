/*
 * Tests for the history screens: Record shows one entry per address, tapping one opens RecordDel
 * with that address's rows newest first, and tapping a row speaks its translation through
 * LtInstance.player. The first test fills the history by speaking through Speak, the second writes
 * rows straight into RecordDatabase.
 */
package com.belrevo.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RecordsTest extends AppTestBase {
	/**
	 * Builds the row view afresh from the adapter, so it reads what the adapter would show without
	 * the list being laid out.
	 */
	static String text(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static <A> A awaitTop(Class<A> type) {
		// Waits until the top screen has the given type and returns it cast; returning null keeps
		// Host.await polling.
		return Host.await(() -> type.isInstance(Host.top()) ? type.cast(Host.top()) : null);
	}

	@Test
	public void recordsListTheAddressThenItsRowsWhichSpeakTheirTranslation() {
		Speak speak = Host.ready("dj");
		// Two dj turns, each a key down then an up that ends it, give two rows at the same
		// address.
		for (int i = 0; i < 2; i++) {
			Host.ear.key('d');
			SpeechTest.turn(speak, () -> Host.ear.key('u'));
		}
		Host.await(() -> !SpeechTest.playing());
		speak.goRecod(null);
		Record record = awaitTop(Record.class);
		ListView addresses = record.findViewById(R.id.recordlist);
		assertEquals(1, addresses.getAdapter().getCount());
		// Rows saved without a location are grouped under "未知位置".
		assertEquals("未知位置", text(addresses, 0, R.id.txtCon));

		addresses.performItemClick(null, 0, 0);
		RecordDel rows = awaitTop(RecordDel.class);
		ListView list = rows.findViewById(R.id.recordlist);
		assertEquals(2, list.getAdapter().getCount());
		// Both lists put the newest row first, so positions match between Speak and RecordDel.
		assertEquals(SpeechTest.row(speak, 0).getContent(), text(list, 0, R.id.txtCon));
		assertEquals(SpeechTest.row(speak, 1).getTranslation(), text(list, 1, R.id.txtdCon));

		list.performItemClick(null, 0, 0);
		Host.await(SpeechTest::playing);
		// The played file is a 44 byte WAV header plus 2560 bytes per translated character; a 12
		// character translation gives 44 + 30720 = 30764 bytes.
		assertEquals(44 + SpeechTest.row(speak, 0).getTranslation().length() * 2560, new File("/sdcard/play.wav").length());
		rows.back(null);
		Host.idle();
		assertEquals(record, Host.top());
		record.back(null);
		Host.idle();
		assertEquals(speak, Host.top());
	}

	@Test
	public void addressesCollapseRowsFollowTheChosenOneAndAFailedSpeechPlaysNothing() {
		Record empty = Host.open(Record.class, new Intent());
		assertEquals(0, ((ListView) empty.findViewById(R.id.recordlist)).getAdapter().getCount());

		RecordDatabase db = RecordDatabase.getInstance(RuntimeEnvironment.getApplication());
		// Three rows over two addresses: Record collapses them to two entries, and address A keeps
		// "一" and "三", listed with the newer "三" first.
		String[][] saved = { { "一", "A" }, { "二", "B" }, { "三", "A" } };
		for (String[] row : saved) {
			ContentValues values = new ContentValues();
			values.put("content", row[0]);
			values.put("tcontent", "[en] " + row[0]);
			values.put("address", row[1]);
			values.put("flang", "cmn-Hans-CN");
			values.put("tlang", "en-US");
			values.put("hear", "e");
			db.insertRecord(values);
		}
		Record record = Host.open(Record.class, new Intent());
		assertEquals(2, ((ListView) record.findViewById(R.id.recordlist)).getAdapter().getCount());
		RecordDel rows = Host.open(RecordDel.class, new Intent().putExtra("address", "A"));
		ListView list = rows.findViewById(R.id.recordlist);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("三", text(list, 0, R.id.txtCon));
		assertEquals("一", text(list, 1, R.id.txtCon));

		// With the remote unreachable the speech request for the tapped row fails, and no player
		// is ever created.
		System.setProperty("belrevo.remote", "http://127.0.0.1:1");
		list.performItemClick(null, 0, 0);
		Host.idleFor(1000);
		assertNull(LtInstance.player);
	}
}
