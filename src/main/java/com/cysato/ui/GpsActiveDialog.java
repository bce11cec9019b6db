/*
 * Shows a bottom-animated, full-width prompt about GPS activation. Confirm opens the GPS
 * login-mode screen and cancel opens the activation history, and each then dismisses the dialog.
 * Both public constructors set the context and build the layout through init.
 */
package com.cysato.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cysato.sjxc.R;
import com.cysato.sjxc.activity.GpsActiveHistoryActivity;
import com.cysato.sjxc.activity.GpsLoginModeActivity;

//GPS激活弹窗
public class GpsActiveDialog extends Dialog{
    private Context context;

    /**
     * Passes straight to Dialog. It neither stores the context nor calls init, so no layout or
     * buttons are set up.
     */
    protected GpsActiveDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public GpsActiveDialog(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public GpsActiveDialog(Context context, String title) {
        super(context);
        this.context = context;
        init(title);
    }

    private void init(String title) {

        // Tapping outside or pressing back also dismisses the dialog, without opening any screen.
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        Window window = getWindow();
        window.setWindowAnimations(R.style.AnimBottom);
        // A colour of 0 is fully transparent, so only the inflated layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        // requestFeature must run before content is set; the window rejects it once setContentView
        // has been called.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_gps_active, null);
        window.setContentView(v);
        // Clearing the decor padding together with MATCH_PARENT width lets the layout span the
        // full screen width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        v.findViewById(R.id.tvSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//跳转到gps登录方式页面
                Intent intent = new Intent(context, GpsLoginModeActivity.class);
                context.startActivity(intent);
                // The activity is started first with the dialog's context, and the dialog is then
                // dismissed.
                dismiss();
            }
        });


        v.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//暂不登录：跳转到GPS激活记录
                Intent intent = new Intent(context, GpsActiveHistoryActivity.class);
                context.startActivity(intent);
                dismiss();
            }
        });

    }
}
