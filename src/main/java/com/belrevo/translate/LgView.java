/*
 * Lists the selectable languages for the "h" or "g" setting named by the intent's "type" extra.
 * Each entry of LanguageData.languagesJson becomes a ListItem whose display name is its Chinese or
 * English label, chosen by locale. The entry whose code equals the value stored under "hlg" or
 * "glg" in FileStore gets a check mark. onCreate must fill langItems and create prefs before
 * initViews builds the rows. Taps go to HlgItemClickListener, which receives this activity.
 */
package com.belrevo.translate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LgView extends Activity {

	private ListView listView;
	private SimpleAdapter adapter;
	private TextView titleView;

	String langType;
	List<ListItem> langItems = new ArrayList<ListItem>();
	private List unusedItems = new ArrayList();
	JSONObject translationCodes;
	FileStore prefs;
	private String selectedLang;

	private void initViews() {
		titleView = (TextView) findViewById(R.id.yye);
		// Any type other than "h" or "g" leaves the title unchanged and selectedLang unset.
		if (langType.equals("h")) {
			titleView.setText(getString(R.string.ycys));
			selectedLang = prefs.readFile("hlg");
		} else if (langType.equals("g")) {
			titleView.setText(getString(R.string.yyys));
			selectedLang = prefs.readFile("glg");
		}

		listView = (ListView) findViewById(R.id.yylist);
		listView.setOnItemClickListener(new HlgItemClickListener(this));
		// Each row map's "lang" and "dui" values go, in that order, into R.id.lang and R.id.dui of
		// the yycell layout.
		adapter = new SimpleAdapter(this, buildListData(), R.layout.yycell, new String[] { "lang", "dui" },
				new int[] { R.id.lang, R.id.dui });
		listView.setAdapter(adapter);
	}

	// The selected language is marked with a check sign.
	private List buildListData() {
		List items = new ArrayList();
		for (int i = 0; i < langItems.size(); i++) {
			ListItem listItem = langItems.get(i);
			Map map = new HashMap();
			map.put("lang", listItem.getName());
			
			// The match is exact, so a row is checked only when its "cd" code equals the stored
			// string character for character.
			if (selectedLang.equals(listItem.getCode())) {
				map.put("dui", "√");
			} else {
				map.put("dui", "");
			}
			
			items.add(map);
		}
		return items;
	}

	private void loadLanguages() {
		try {
			// Every "lg" element needs "cn", "en" and "cd" strings. A missing key throws
			// JSONException, which ends the loop and keeps only the entries added before it.
			JSONArray languages = new JSONObject(LanguageData.languagesJson).getJSONArray("lg");
			
			if(AppState.getInstance().deviceName.equals("LEE")){
				languages.length();
			}else if(!AppState.getInstance().deviceName.equals("LEE2")&&!AppState.getInstance().deviceName.equals("LEE12")){
				languages.length();
			}
			
			for (int i = 0; i < languages.length(); i++) {
				JSONObject languageEntry = languages.getJSONObject(i);
				ListItem item = new ListItem();
				// Both labels are stored whatever the locale, and name holds the one shown in the
				// list.
				item.setLabel(languageEntry.getString("cn"));
				item.setExtra(languageEntry.getString("en"));
				
				if (AppState.getInstance().isChinese(this)) {
					item.setName(languageEntry.getString("cn"));
				} else {
					item.setName(languageEntry.getString("en"));
				}
				
				item.setCode(languageEntry.getString("cd"));
				langItems.add(item);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void loadTranslationCodes() {
		try {
			JSONObject codes = new JSONObject(LanguageData.translationCodesJson);
			// translationCodes holds the "ts" object and stays null if parsing fails.
			translationCodes = codes.getJSONObject("ts");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void back(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lgview);
		// Order matters: prefs and langItems must be ready before initViews reads the selection
		// and builds the list.
		langType = getIntent().getStringExtra("type");
		prefs = new FileStore(this);
		loadLanguages();
		loadTranslationCodes();
		initViews();
	}
}
