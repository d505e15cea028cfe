/*
 * Saves the tapped language for LgViewx under x-prefixed keys, then closes the screen. langType
 * "h" stores the code, spec, name and translation code as xhlg, xhsp, xhlgstr and xtshlg. "g"
 * stores them as xglg, xgsp, xglgstr and xtsglg. Any other type stores nothing.
 */
package com.belrevo.translate;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.json.JSONException;

/**
 * 自定义语言列表项目点击事件
 */
class XHlgItemClickListener implements AdapterView.OnItemClickListener {

	final LgViewx view;

	XHlgItemClickListener(LgViewx v) {
		view = v;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long id) {
		
			// The parameter view here is the tapped row and shadows the field, which is reached as
			// this.view.
			TextView dui = (TextView) view.findViewById(R.id.dui);
			dui.setText("√");
			if (this.view.langType.equals("h")) {
				this.view.prefs.writeFile("xhlg", this.view.langItems.get(pos).getCode());
				// Each key is written separately. If one write fails, earlier keys keep their new
				// values and later ones still get written, since writeFile's false result is
				// ignored.
				this.view.prefs.writeFile("xhsp", this.view.langItems.get(pos).getSpec());
				// 设置常用语言时要把语言名称也存进去
				this.view.prefs.writeFile("xhlgstr", this.view.langItems.get(pos).getName());
				// 我的语言的时候保存翻译用的语言代码
				try {
					// A code with no translation-code entry skips only this write; earlier keys stay
					// saved.
					this.view.prefs.writeFile("xtshlg", this.view.translationCodes.getString(this.view.langItems.get(pos).getCode()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (this.view.langType.equals("g")) {
				this.view.prefs.writeFile("xglg", this.view.langItems.get(pos).getCode());
				this.view.prefs.writeFile("xgsp", this.view.langItems.get(pos).getSpec());
				// 设置目标语言时要把语言名称也存进去
				this.view.prefs.writeFile("xglgstr", this.view.langItems.get(pos).getName());
				// 保存翻译用的语言代码
				try {
					// getString throws when the code has no translation entry; the catch then
					// skips only xtsglg.
					this.view.prefs.writeFile("xtsglg", this.view.translationCodes.getString(this.view.langItems.get(pos).getCode()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		

		// Runs the close task on the UI thread so that its Handler uses the main looper.
		this.view.runOnUiThread(new XHlgCloseTask(this));
	}
}
