// Plain stand-in for the recognition SDK's result list adapter: the app only reads its success flag.
package com.kernal.smartvision.adapter;

public class RecogResultAdapter {
    public boolean isRecogSuccess;
}
