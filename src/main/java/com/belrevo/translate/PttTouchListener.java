/*
 * Push-to-talk touch handler. Pressing the mic button changes the label and button look, sets type
 * "s" and mode "h", clears flipped and calls startVoice(2). Releasing restores the look, sets
 * flipped and calls startListening.
 */
package com.belrevo.translate;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

class PttTouchListener  implements android.view.View.OnTouchListener {
	final Study study;

    PttTouchListener(Study study) {
        this.study = study;
    }
    
	public boolean onTouch(View v, MotionEvent event) {

		if(event.getAction()==MotionEvent.ACTION_UP){
			study.centerLabel.setText("<->");
			study.centerLabel.setTextColor(Color.rgb(0xff, 0xff, 0xff));
			study.micButton.setBackgroundResource(R.drawable.spke);
			study.flipped=true;
			study.startListening();
		}
		else if(event.getAction()==MotionEvent.ACTION_DOWN){
			study.centerLabel.setText("--");
			study.centerLabel.setTextColor(Color.rgb(0xff, 0xff, 0x00));
			study.micButton.setBackgroundResource(R.drawable.spkl);
			
			study.type = "s";
			study.mode="h";
			study.flipped=false;
			study.startVoice(2);
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still runs
		// after this listener.
		return false;
	}

}
