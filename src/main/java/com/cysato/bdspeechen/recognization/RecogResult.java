/*
 * Holds either the recognised text or a SpeechRecognizer error code with a Chinese description,
 * built by the two static factories. Callers test hasError before reading the results.
 */
package com.cysato.bdspeechen.recognization;

import android.os.Bundle;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * 一次识别的结果：识别出的文字，或错误码及其说明。
 */
public class RecogResult {
    /**
     * Starts empty so the getter never returns null, even for error results.
     */
    private String[] resultsRecognition = new String[0];
    /**
     * 0 means no error; SpeechRecognizer's error codes are all non-zero.
     */
    private int error = 0;
    /**
     * Null when there is no error.
     */
    private String desc;

    /**
     * 由 SpeechRecognizer 的 onResults 数据生成
     */
    public static RecogResult parseResults(Bundle results) {
        RecogResult result = new RecogResult();
        ArrayList<String> list = results == null ? null
                : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // A null bundle, a missing key or an empty list all count as no match, so an error result
        // is returned instead of empty text.
        if (list == null || list.isEmpty()) {
            result.error = SpeechRecognizer.ERROR_NO_MATCH;
            result.desc = getErrorDesc(result.error);
        } else {
            result.resultsRecognition = list.toArray(new String[0]);
        }
        return result;
    }

    /**
     * 由 SpeechRecognizer 的 onError 错误码生成
     */
    public static RecogResult parseError(int error) {
        RecogResult result = new RecogResult();
        result.error = error;
        result.desc = getErrorDesc(error);
        return result;
    }

    private static String getErrorDesc(int error) {
        // Codes without a case, including any added in later platform versions, fall to the
        // default text. Example: ERROR_SPEECH_TIMEOUT gives "没有检测到语音".
        switch (error) {
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                return "网络超时";
            case SpeechRecognizer.ERROR_NETWORK:
                return "网络错误";
            case SpeechRecognizer.ERROR_AUDIO:
                return "录音出错";
            case SpeechRecognizer.ERROR_SERVER:
                return "服务端错误";
            case SpeechRecognizer.ERROR_CLIENT:
                return "客户端错误";
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                return "没有检测到语音";
            case SpeechRecognizer.ERROR_NO_MATCH:
                return "没有匹配的识别结果";
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                return "识别引擎忙";
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                return "没有录音权限";
            default:
                return "未知错误";
        }
    }

    public boolean hasError() {
        return error != 0;
    }

    public String[] getResultsRecognition() {
        return resultsRecognition;
    }

    public int getError() {
        return error;
    }

    public String getDesc() {
        return desc;
    }
}
