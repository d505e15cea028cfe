/*
 * Replays Speak.pendingText through playBase64Audio with language "e".
 */
package com.belrevo.translate;

class PlayPendingRunnable implements Runnable { final StatusCallback outer; PlayPendingRunnable(final StatusCallback statusCallback) { outer = statusCallback; } public void run() { outer.outer.playBase64Audio(outer.outer.pendingText, "e"); } }
