/*
 * Calls Speak.startRecording; StatusCallback posts it on the UI thread for key "d".
 */
package com.belrevo.translate;

class StartRecordingRunnable implements Runnable { final StatusCallback outer; StartRecordingRunnable(StatusCallback statusCallback) {  outer =statusCallback; } public void run() { outer.outer.startRecording(); } }
