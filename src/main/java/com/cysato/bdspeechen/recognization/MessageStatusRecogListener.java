/*
 * Turns recognition outcomes into status text, logs it, and sends it to an optional Handler as
 * Message.obj.
 */
package com.cysato.bdspeechen.recognization;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 把识别状态以文字消息发给 handler，子类可覆写回调处理结果。
 */
public class MessageStatusRecogListener implements IRecogListener {
    private static final String TAG = "RecogListener";

    private Handler handler;

    public MessageStatusRecogListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
        // Reads results[0] without a check; MyRecognizer only calls this with at least one result.
        sendStatusMessage("识别结束，结果是”" + results[0] + "”");
    }

    @Override
    public void onAsrFinishError(int errorCode, int subErrorCode, String errorMessage, String descMessage,
                                 RecogResult recogResult) {
        sendStatusMessage("识别错误，错误码：" + errorCode + "," + subErrorCode + "；" + errorMessage + "；" + descMessage);
    }

    private void sendStatusMessage(String message) {
        Log.i(TAG, message);
        // With no handler the status is only logged.
        if (handler == null) {
            return;
        }
        // Message.obtain reuses a pooled message; what stays 0, so a receiver can tell these
        // messages apart only by obj.
        Message msg = Message.obtain();
        msg.obj = message;
        handler.sendMessage(msg);
    }
}
