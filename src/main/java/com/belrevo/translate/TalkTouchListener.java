package com.belrevo.translate;

import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

/**
 * Down vibrates and starts listening with kind "s" and direction
 * "h". Up marks released and flushes. Returning false leaves the event unconsumed.
 */
class TalkTouchListener implements View.OnTouchListener { final Speak outer; TalkTouchListener(Speak speak) { outer =speak; } public boolean onTouch(View v, MotionEvent event) { if (event.getAction() == MotionEvent.ACTION_UP) { outer.mainText.setText("<->"); outer.mainText.setTextColor(Color.rgb(255, 255, 255)); outer.talkButton.setBackgroundResource(R.drawable.spke); outer.released = true; outer.flushPending(); } else if (event.getAction() == MotionEvent.ACTION_DOWN) { ((Vibrator) outer.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[]{0, 100}, -1); outer.mainText.setText("--"); outer.mainText.setTextColor(Color.rgb(255, 255, 0)); outer.talkButton.setBackgroundResource(R.drawable.spkl); outer.hearType = "s"; outer.direction = "h"; outer.released = false; outer.startListening(2); } return false; } }
