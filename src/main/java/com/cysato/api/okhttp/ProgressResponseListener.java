/*
 * Reports response progress as bytes read against content length, with a done flag.
 */
package com.cysato.api.okhttp;

public interface ProgressResponseListener {
    void onResponseProgress(long bytesRead, long contentLength, boolean done);
}
