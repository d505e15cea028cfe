/*
 * Holds an audio byte array and hands it to LtInstance.playAudio when run.
 */
package com.belrevo.translate;

class AudioPlayTask implements Runnable { private final byte[] audio; final Speak outer; AudioPlayTask(final Speak speak, final byte[] bArr) { super(); outer=speak; this.audio =bArr; } @Override public void run() { LtInstance.getInstance().playAudio(this.audio); } }
