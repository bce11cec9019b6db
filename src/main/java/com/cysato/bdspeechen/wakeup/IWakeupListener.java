/*
 * Callback contract that reports a matched word, a stop, coded errors and ranges of audio bytes.
 */
package com.cysato.bdspeechen.wakeup;

public interface IWakeupListener {

    void onSuccess(String word, WakeUpResult result);

    void onStop();

    void onError(int errorCode, String errorMessge, WakeUpResult result);

    void onASrAudio(byte[] data, int offset, int length);
}
