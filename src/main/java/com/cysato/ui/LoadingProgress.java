/*
 * Builds a centered loading dialog from a fixed style and layout, with an optional message.
 * createDialog only prepares it, so callers still call show() and later dismiss it.
 */
package com.cysato.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cysato.sjxc.R;

/**
 * 加载中对话框：转圈加可选的提示文字
 */
public class LoadingProgress extends Dialog {

    public LoadingProgress(Context context, int theme) {
        super(context, theme);
    }

    /**
     * A null loadingText leaves tvMsg as the layout defines it. Any other value, including an
     * empty string, is set and made visible.
     */
    public static LoadingProgress createDialog(Context context, String loadingText) {
        LoadingProgress dialog = new LoadingProgress(context, R.style.UpdateDialog);
        dialog.setContentView(R.layout.dialog_loading_progress);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
        TextView tvMsg = dialog.findViewById(R.id.tvMsg);
        if (loadingText != null) {
            tvMsg.setText(loadingText);
            tvMsg.setVisibility(View.VISIBLE);
        }
        return dialog;
    }
}
