/*
 * Calls Speak.stopRecording; StatusCallback posts it on the UI thread for key "u".
 */
package com.belrevo.translate;

class StopRecordingRunnable implements Runnable { final StatusCallback outer; StopRecordingRunnable(final StatusCallback statusCallback) { outer = statusCallback; } public void run() { outer.outer.stopRecording(); } }
