/*
 * Lists saved translation records and speaks a record's translation when it is tapped. onCreate
 * loads every row from queryRecordsX into data as maps, and only then binds ListAdapter, which
 * reads data directly. A tap runs translateRecord on a new thread. LtInstance.speak synthesises
 * the translation in the record's target language, and the success callback decodes field "a" and
 * plays it through the loudspeaker.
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

public class StudyRd extends Activity {
	private ListView lv;
	List contents = new ArrayList();
	/**
	 * Holds one map per row, with keys content, tcontent, address, f and t, in the order the
	 * cursor returned them.
	 */
	List data = new ArrayList();

	private void bindList(){
		lv = (ListView) findViewById(R.id.recordlist);
		ListAdapter simAdapt = new ListAdapter(
				this,this);
		lv.setAdapter(simAdapt);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(

					AdapterView parent, View view, final int position, long id) {
				// The work runs off the UI thread; position is final so the thread reads the row
				// that was tapped.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Speaks the translated text ("tcontent") in the target language ("t").
						translateRecord(((Map)data.get(position)).get("tcontent").toString(),((Map)(data.get(position))).get("t").toString());
					}
				}).start();
			}

		});

	}

	/**
	 * Turns SCO off and routes to speakerphone with raised music volume before decoding, so
	 * playback never goes to a Bluetooth headset.
	 */
	final void playBase64(String  strb64){
		AudioManager audioManager = ((AudioManager) this.getSystemService(Context.AUDIO_SERVICE));
		audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(false);
        audioManager.setSpeakerphoneOn(true);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,100,0);
        byte[] audio = Base64.decode(strb64, Base64.NO_WRAP);
		LtInstance.getInstance().playAudio(audio);
	}

	final void translateRecord(String cont,String lang){
		LtInstance.getInstance().speak(cont, lang, new AsrBlock() {
			@Override
			public void checkedSuccess(JSONObject result) {
				try {
					// "a" holds Base64 audio. A missing key is only printed, and checkedException
					// is empty, so a failed request plays nothing and shows nothing.
					playBase64(result.getString("a"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void checkedException(String result) {}
		});
	}

	private void loadRecords(){
		RecordDatabase rd = RecordDatabase.getInstance(getApplicationContext());
		Cursor c = rd.queryRecordsX();
		// Columns are read by position: 1 to 5 become content, tcontent, address, f and t, and
		// column 0 is skipped. An empty cursor adds no rows.
		while(c.getCount() > 0 && c.moveToNext()){
			Map map = new HashMap();
			map.put("content",c.getString(1).toString());
			map.put("tcontent",c.getString(2).toString());
			map.put("address",c.getString(3).toString());
			map.put("f",c.getString(4).toString());
			map.put("t",c.getString(5).toString());
			data.add(map);
		}
		c.close();
	}

	public void back(View view) { finish(); }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.studyrd);
		loadRecords();
		bindList();
	}

	class ListAdapter extends BaseAdapter {
		final StudyRd outer;
		private LayoutInflater mInflater;
		public ListAdapter(StudyRd activity, Context context) {
			super();
			outer = activity;
			mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			// The row count comes straight from the activity's data list, which loadRecords filled
			// before the adapter was set.
			return outer.data.size();// 返回数组的长度
		}
		@Override
		public Object getItem(int position) {
			// getItem returns null and getItemId returns 0; getView reads data itself, so nothing
			// here depends on them.
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view; a recycled row reuses its
			// holder from the tag.
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.cell_recorddel, null);
				holder = new ViewHolder();
				holder.content = (TextView)convertView.findViewById(R.id.txtCon);
				holder.ycontent = (TextView)convertView.findViewById(R.id.txtdCon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.content.setText(((Map)outer.data.get(position)).get("content").toString());
			holder.ycontent.setText(((Map) outer.data.get(position)).get("tcontent").toString());
			return convertView;
		}
	}

	public final class ViewHolder {
		public TextView content;
		public TextView ycontent;
	}

}
