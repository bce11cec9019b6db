/*
 * Keeps one shared helper and one loading dialog for the app. init records the latest context and
 * returns the singleton, and setText sets the text used when the next dialog is created.
 * startLoadingDialog builds a non-cancelable dialog on first use and shows it, while
 * stopLoadingDialog dismisses and discards it so the next start builds a fresh one.
 */
package com.cysato.utils;

import android.content.Context;

import com.cysato.ui.LoadingProgress;

/**
 * 加载页工具类
 */
public class LoadingUtils {
    private LoadingProgress loadingProgress;
    private static LoadingUtils mLoadingUtils;
    private static Context mContext;
    private String loadingText;

    public static LoadingUtils init(Context context) {
        if (mLoadingUtils == null) {
            mLoadingUtils = new LoadingUtils();
        }
        // The context is replaced on every call, but an existing dialog keeps the context it was
        // built with until stopLoadingDialog clears it.
        mContext = context;
        return mLoadingUtils;
    }

    public LoadingUtils setText(String loadingText) {
        this.loadingText = loadingText;
        return mLoadingUtils;
    }

    public void startLoadingDialog() {
        if (loadingProgress == null) {
            loadingProgress = LoadingProgress.createDialog(mContext, loadingText);
            loadingProgress.setCanceledOnTouchOutside(false);
            loadingProgress.setCancelable(false);
        }
        if (loadingProgress.isShowing()) {
            loadingProgress.dismiss();
        }
        if (loadingProgress != null) {
            loadingProgress.show();
        }
    }

    public void stopLoadingDialog() {
        if (loadingProgress != null && mContext != null) {
            loadingProgress.dismiss();
            loadingText = null;
            loadingProgress = null;
        }
    }

}
