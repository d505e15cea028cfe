/*
 * Shows every stored record for the address passed in the "address" extra, with each row showing
 * its content and tcontent texts. Tapping a row starts a background thread that passes the row's
 * "tcontent" and "t" values to LtInstance.speak. On success, the Base64 audio in the result's "a"
 * field is decoded and played through the speaker, while failures are ignored. Records are loaded
 * once in onCreate, before the adapter is attached.
 */
package com.belrevo.translate;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevo.tt.interfc.AsrBlock;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordDel extends Activity {
	private ListView listView;
	List unusedList = new ArrayList();
	List recordList = new ArrayList();

	private void initListView() {
		listView = (ListView) findViewById(R.id.recordlist);
		RecordDel.ListAdapter adapter = new RecordDel.ListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView adapterView, View view, final int i, long l) {
				// speak runs off the UI thread. i is final so the anonymous Runnable can capture
				// it.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The record's "t" value is passed as the source argument along with its
						// "tcontent" text.
						requestTranslation(
								((Map)recordList.get(i)).get("tcontent").toString(), ((Map)recordList.get(i)).get("t").toString());
					}
				}).start();
			}
		});
	}

	private void loadRecords(String address) {
		Cursor cursor = RecordDatabase.getInstance(getApplicationContext()).queryRecordsByAddress(address);
		// The count check skips empty cursors, and moveToNext walks each row once from before the
		// first.
		while ((cursor.getCount() > 0 && cursor.moveToNext())) {
			Map map = new HashMap();
			// Columns 1 to 5 become content, tcontent, address, f and t, and column 0 is not read.
			map.put("content", cursor.getString(1).toString());
			map.put("tcontent", cursor.getString(2).toString());
			map.put("address", cursor.getString(3).toString());
			map.put("f", cursor.getString(4).toString());
			map.put("t", cursor.getString(5).toString());
			recordList.add(map);
		}
		cursor.close();
	}
	
	final void requestTranslation(String input, String source) {
		LtInstance.getInstance().speak(input, source, new AsrBlock() {
			@Override
			public void checkedSuccess(JSONObject checked) {
				try {
					// A result without an "a" string throws JSONException, which is logged, and
					// nothing plays.
					playAudio(checked.getString("a"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void checkedException(String error) {
			}
		});
	}
	
	// Routes playback to the speaker and plays the Base64-encoded audio.
	final void playAudio(String audioData) {
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Normal mode, SCO stopped and speakerphone on together send playback to the loudspeaker
		// instead of a Bluetooth headset.
		mAudioManager.setMode(AudioManager.MODE_NORMAL);
		mAudioManager.stopBluetoothSco();
		mAudioManager.setBluetoothScoOn(false);		
		mAudioManager.setSpeakerphoneOn(true);

		// Flags 0 changes the volume without showing the system volume UI.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
		byte[] base64bytearr = Base64.decode(audioData, Base64.NO_WRAP);
		LtInstance.getInstance().playAudio(base64bytearr);
	}

	public void back(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recordde);
		// A missing extra passes null as the address to the database query.
		loadRecords(getIntent().getStringExtra("address"));
		initListView();
	}

	class ListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ListAdapter(Context context) {
			super();
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return recordList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RecordDel.ViewHolder holder;

			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.cell_recorddel, null);

				holder = new RecordDel.ViewHolder();
				holder.content = (TextView) convertView.findViewById(R.id.txtCon);
				holder.ycontent = (TextView) convertView.findViewById(R.id.txtdCon);
				
				convertView.setTag(holder);
			} else {

				holder = (RecordDel.ViewHolder) convertView.getTag();
			}
			
			holder.content.setText(
					((Map)recordList.get(position)).get("content").toString());
			// The second text view shows the record's tcontent, the same value sent to speak when
			// the row is tapped.
			holder.ycontent.setText(
					((Map)recordList.get(position)).get("tcontent").toString());

			return convertView;
		}
	}

	public final class ViewHolder {
		public TextView content;
		public TextView ycontent;
	}

}
