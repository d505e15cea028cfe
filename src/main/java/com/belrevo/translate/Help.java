/*
 * Shows a help screen, using the help layout when AppState reports Chinese for this context and
 * the helpen layout otherwise; back closes it.
 */
package com.belrevo.translate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;

@SuppressLint("WrongCall")
public class Help extends Activity {

	public void back(View v){
		this.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (AppState.getInstance().isChinese(this))
		{
			setContentView(R.layout.help);
		}
		else
		{
			setContentView(R.layout.helpen);
		}
	}
	
}
