/*
 * Contract for network request outcomes: error, raw response, success and failure, plus progress,
 * finish and single-login notices.
 */
package com.cysato.api.okhttp;

import okhttp3.Call;

public interface NetResultCallback {
    void onError(Call call,String response);
    void onResponse(Call call,String response);
    void onSuccess(Call call,String response);
    void onFailure(Call call,Exception exception);
    void inProgress(float progress);
    void onFinish();
    void onSingleLogin();
}
