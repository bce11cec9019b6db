/*
 * Drives Android's SpeechRecognizer: offline parameters saved by loadOfflineEngine are merged
 * under each start's parameters, turned into RecognizerIntent extras, and a new listening session
 * begins. The inner listener logs progress and turns final results or errors into RecogResult
 * objects that it passes to the IRecogListener. release destroys the recognizer, after which start
 * cannot be used.
 */
package com.cysato.bdspeechen.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.cysato.bdspeechen.recognization.CommonRecogParams;
import com.cysato.bdspeechen.recognization.IRecogListener;
import com.cysato.bdspeechen.recognization.RecogResult;
import com.cysato.bdspeechen.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 识别控制类。
 * 原先的语音识别 SDK 不可用，这里改为交给 Android 自带的识别器 android.speech.SpeechRecognizer：
 * start 用 RecognizerIntent（默认 zh-CN）开始听写，结果转给 onAsrFinalResult，错误转给 onAsrFinishError。
 */
public class MyRecognizer {
    private static final String TAG = "MyRecognizer";

    private SpeechRecognizer recognizer;
    private IRecogListener listener;
    /** loadOfflineEngine 传入的参数，之后每次 start 都带上 */
    private Map<String, Object> offlineParams = new HashMap<>();

    public MyRecognizer(Context context, IRecogListener listener) {
        this.listener = listener;
        recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        recognizer.setRecognitionListener(new RecogListener());
    }

    /**
     * Android 识别器没有单独的离线引擎，离线参数（优先离线识别）在每次 start 时一并传入
     */
    public void loadOfflineEngine(Map<String, Object> params) {
        Logger.info(TAG, "离线参数：" + params);
        // Copied, so later changes to the caller's map do not leak in; each call replaces the
        // earlier offline params.
        offlineParams = new HashMap<>(params);
    }

    public void start(Map<String, Object> params) {
        // Merge order is offline defaults first, then call params; for example offline
        // prefer_offline=true with a call prefer_offline of "false" sends false.
        Map<String, Object> all = new HashMap<>(offlineParams);
        all.putAll(params);
        Logger.info(TAG, "识别参数：" + all);

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        Object language = all.get(CommonRecogParams.LANGUAGE);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language == null ? "zh-CN" : String.valueOf(language));
        Object maxResults = all.get(CommonRecogParams.MAX_RESULTS);
        if (maxResults != null) {
            // Values may be stored as a String or an Integer, and String.valueOf handles both, but
            // a non-numeric value makes parseInt throw NumberFormatException.
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, Integer.parseInt(String.valueOf(maxResults)));
        }
        Object preferOffline = all.get(CommonRecogParams.PREFER_OFFLINE);
        if (preferOffline != null) {
            // parseBoolean gives true only for "true" in any letter case; anything else, such as
            // "yes", sends false.
            intent.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, Boolean.parseBoolean(String.valueOf(preferOffline)));
        }
        Object callingPackage = all.get(CommonRecogParams.CALLING_PACKAGE);
        if (callingPackage != null) {
            intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, String.valueOf(callingPackage));
        }
        // 上一次识别可能还没结束，先取消再开始
        recognizer.cancel();
        recognizer.startListening(intent);
    }

    public void release() {
        if (recognizer == null) {
            return;
        }
        recognizer.cancel();
        recognizer.destroy();
        // Nulled so a second release call returns early.
        recognizer = null;
    }

    private class RecogListener implements RecognitionListener {

        @Override
        public void onReadyForSpeech(Bundle params) {
            Logger.info(TAG, "引擎就绪，可以开始说话");
        }

        @Override
        public void onBeginningOfSpeech() {
            Logger.info(TAG, "检测到用户说话");
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
            Logger.info(TAG, "检测到用户说话结束");
        }

        @Override
        public void onError(int error) {
            RecogResult result = RecogResult.parseError(error);
            // subErrorCode is always 0 here; the raw platform code goes into descMessage.
            listener.onAsrFinishError(error, 0, result.getDesc(), "识别错误码：" + error, result);
        }

        @Override
        public void onResults(Bundle results) {
            RecogResult result = RecogResult.parseResults(results);
            // A missing or empty result list becomes ERROR_NO_MATCH, so onAsrFinalResult only ever
            // receives a non-empty array.
            if (result.hasError()) {
                listener.onAsrFinishError(result.getError(), 0, result.getDesc(), "识别没有返回结果", result);
            } else {
                listener.onAsrFinalResult(result.getResultsRecognition(), result);
            }
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
