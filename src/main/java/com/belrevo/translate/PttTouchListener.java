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
			study.tetm.setText("<->");
			study.tetm.setTextColor(Color.rgb(0xff, 0xff, 0xff));
			study.xspk.setBackgroundResource(R.drawable.spke);
			study.typ=true;
			study.startListening();
		}
		else if(event.getAction()==MotionEvent.ACTION_DOWN){
			study.tetm.setText("--");
			study.tetm.setTextColor(Color.rgb(0xff, 0xff, 0x00));
			study.xspk.setBackgroundResource(R.drawable.spkl);
			
			study.type = "s";
			study.mode="h";
			study.typ=false;
			study.startVoice(2);
		}
		return false;
	}

}
