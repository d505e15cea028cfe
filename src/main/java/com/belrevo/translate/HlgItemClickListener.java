/*
 * Saves the tapped language for LgView and then closes the screen. langType "h" writes the code,
 * name and translation code to hlg, hlgstr and tshlg. "g" writes them to glg, glgstr and tsglg.
 * Any other type saves nothing but still closes the screen.
 */
package com.belrevo.translate;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.json.JSONException;

/**
 * 自定义语言列表项目点击事件
 */
class HlgItemClickListener implements AdapterView.OnItemClickListener {

	final LgView view;

	HlgItemClickListener(LgView v) {
		view = v;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long id) {

		// Only the tapped row gets the check mark; the screen closes 600 ms later.
		TextView dui = (TextView) view.findViewById(R.id.dui);
		dui.setText("√");
		if (this.view.langType.equals("h")) {
			// pos indexes langItems directly, so the list must match the adapter's rows in the
			// same order.
			this.view.prefs.writeFile("hlg", this.view.langItems.get(pos).getCode());
			// 设置常用语言时要把语言名称也存进去
			this.view.prefs.writeFile("hlgstr", this.view.langItems.get(pos).getName());
			// 我的语言的时候保存翻译用的语言代码
			try {
				// If the code has no translation-code entry, JSONException skips only this write;
				// code and name are already saved.
				this.view.prefs.writeFile("tshlg",
						this.view.translationCodes.getString(this.view.langItems.get(pos)
								.getCode()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (this.view.langType.equals("g")) {
			this.view.prefs.writeFile("glg", this.view.langItems.get(pos).getCode());
			// 设置目标语言时要把语言名称也存进去
			this.view.prefs.writeFile("glgstr", this.view.langItems.get(pos).getName());
			// 保存翻译用的语言代码
			try {
				// getString throws when the code has no translation entry; the catch then skips
				// only tsglg.
				this.view.prefs.writeFile("tsglg",
						this.view.translationCodes.getString(this.view.langItems.get(pos)
								.getCode()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Posted to the UI thread so that HlgCloseTask's new Handler binds to the main looper.
		this.view.runOnUiThread(new HlgCloseTask(this));
	}
}
