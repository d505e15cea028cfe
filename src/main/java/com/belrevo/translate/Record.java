/*
 * Lists each distinct address found in the stored records, and tapping one opens RecordDel with
 * that address in the "address" extra. onCreate fills addressList before initListView attaches the
 * adapter, which reads the list directly. Row order follows HashMap key iteration, not database
 * order.
 */
package com.belrevo.translate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Record extends Activity {
	private ListView listView;
	List unusedList = new ArrayList();
	List addressList = new ArrayList();

	private void initListView() {
		listView = (ListView) findViewById(R.id.recordlist);
		Record.ListAdapter adapter = new Record.ListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView adapterView, View view, int i, long l) {
				Intent intent = new Intent(Record.this, RecordDel.class);
				intent.putExtra(
						"address",
						addressList.get(i).toString());
				startActivity(intent);
				
			}
		});
	}

	// Collects the distinct addresses of all stored records.
	private void loadAddresses() {
		Cursor cursor = RecordDatabase.getInstance(getApplicationContext()).queryRecords();
		Map<String, String> map = new HashMap<String, String>(); 
		// moveToNext starts before the first row and returns false after the last, so each record
		// is read once. The count check makes an empty cursor skip the loop.
		while ((cursor.getCount() > 0 && cursor.moveToNext())) {
			// Column 3 holds the address. Using it as both key and value collapses duplicates, so
			// records at a, b and a give two rows.
			map.put(cursor.getString(3).toString(), cursor.getString(3).toString());
		}
		cursor.close();
		// HashMap iteration order is unspecified, so the list order can differ from the insertion
		// order.
		for(String key : map.keySet()) {
			addressList.add(key);
		}
	}

	public void back(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record);
		loadAddresses();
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
			// The count comes from the outer activity's list, and the adapter keeps no copy of its
			// own.
			return addressList.size();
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
			Record.ViewHolder holder;

			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.cell_record, null);

				holder = new Record.ViewHolder();
				holder.content = (TextView) convertView.findViewById(R.id.txtCon);
				
				convertView.setTag(holder);
			} else {

				holder = (Record.ViewHolder) convertView.getTag();
			}
			
			holder.content.setText(
					addressList.get(position).toString());

			return convertView;
		}
	}

	/**
	 * Caches the row's text view so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public TextView content;
	}

}
