/*
 * Collects feedback, phone and email input and sends it in the background. okAct requires
 * non-empty phone and feedback text; if either is empty, it passes the qsur string to
 * AppState.showProgress and returns. Otherwise it starts a FeedbackSubmitTask, which receives this
 * activity, on a new thread. The email field is not checked here.
 */
package com.belrevo.translate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class Fback extends Activity {

	EditText feedbackInput;
	EditText phoneInput;
	EditText emailInput;
	
	public void back(View v){
		this.finish();
	}
	
	private void initViews() {
		feedbackInput = (EditText) findViewById(R.id.fbtxt);
		phoneInput = (EditText) findViewById(R.id.ptxt);
		emailInput = (EditText) findViewById(R.id.etxt);
	}
	
	public void okAct(View v){
		if (phoneInput.getText().toString().length()==0||feedbackInput.getText().toString().length()==0) {
			AppState.getInstance().showProgress(this, getString(R.string.qsur));
			return;
		}
		submitFeedback();
	}

	private void submitFeedback() {
		FeedbackSubmitTask feedbackTask = new FeedbackSubmitTask(this);
		// The thread is not joined, so okAct returns at once and the UI thread is not blocked.
		Thread thread = new Thread(feedbackTask);
		thread.start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fbaccke);
		initViews();
	}
	
}
