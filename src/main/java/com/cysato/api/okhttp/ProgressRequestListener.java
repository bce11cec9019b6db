/*
 * Reports request progress as bytes written against content length, with a done flag.
 */
package com.cysato.api.okhttp;

public interface   ProgressRequestListener{
        void onRequestProgress(long bytesWritten, long contentLength, boolean done);
    }
