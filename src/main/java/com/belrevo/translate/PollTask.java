package com.belrevo.translate;

import android.util.Log;

import java.util.TimerTask;

/**
 * Each tick increments pollTicks. On the 7th tick it resets the count, stops polling and listens
 * with direction "g".
 */
class PollTask extends TimerTask { final Speak outer; PollTask(Speak speak) { super(); outer =speak; } public void run() { Log.i("!!!!!!!!!!!!!!!!", "" + outer.lapCount); outer.pollTicks++; if (outer.pollTicks > 6) { outer.pollTicks = 0; outer.stopPolling(); outer.pendingRestart = true; outer.hearType = "s"; outer.direction = "g"; outer.startListening(2); } } }
