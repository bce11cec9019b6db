package com.cysato.bdspeechen.recognization;

/**
 * 识别回调，由 MyRecognizer 调用。
 */
public interface IRecogListener {

    /**
     * 最终识别结果，results 至少有一条，第一条最可信
     */
    void onAsrFinalResult(String[] results, RecogResult recogResult);

    /**
     * 识别出错或没有结果
     */
    void onAsrFinishError(int errorCode, int subErrorCode, String errorMessage, String descMessage,
                          RecogResult recogResult);
}
