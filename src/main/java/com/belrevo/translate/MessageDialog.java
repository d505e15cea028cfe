/*
 * Shows a fixed text in a slightly translucent dialog styled by CustomDialog; the back key
 * dismisses it through onKeyDown.
 */
package com.belrevo.translate;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

/***
 * 信息提示对话框
 */
public class MessageDialog extends Dialog {
	private String content;

	public MessageDialog(Context context, String content) {
		super(context, R.style.CustomDialog);
		this.content = content;
		setup();
	}

	private void setup() {
		setContentView(R.layout.dialog_view);
		// 设置内容
		TextView tvc = (TextView) findViewById(R.id.tvcontent);
		tvc.setText(content);
		setCanceledOnTouchOutside(true);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// An alpha of 0.9 makes the whole dialog window a little see-through.
		lp.alpha = 0.9f;

		getWindow().setAttributes(lp);
		this.setCancelable(false);
	}

	/**
	 * Returns true for every key, so no key reaches the default handling; only KEYCODE_BACK has an
	 * effect.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (this.isShowing()) {
				this.dismiss();
			}
			break;

		}
		return true;
	}
}
