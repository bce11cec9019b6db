/*
 * Full-width dialog that slides in from the bottom and asks the user to confirm a phone call. It
 * can show the number in its text. Confirm only notifies the listener, which does the dialing and
 * dismissing. Cancel, a tap outside or the back key closes the dialog.
 */
package com.cysato.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cysato.sjxc.R;

public class CallPhoneDialog extends Dialog {
    private Context context;

    private OnConfirmListener confirmListener;

    /**
     * This constructor skips init, so the dialog gets no content view and context stays null.
     */
    protected CallPhoneDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public CallPhoneDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public CallPhoneDialog(@NonNull Context context, String phone) {
        super(context);
        this.context = context;
        init(phone);
    }

    private void init(String phone) {
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.AnimBottom);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestFeature must run before setContentView, or the window throws an
        // AndroidRuntimeException.
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_call_phone, null);
        dialogWindow.setContentView(view);
        // With zero decor padding and MATCH_PARENT width, the content spans the whole screen
        // width.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        // With a null phone, the layout's own tvPhone text is kept.
        if (phone != null) {
            TextView tvPhone = view.findViewById(R.id.tvPhone);
            tvPhone.setText("你确定拨打：" + phone);
        }

        view.findViewById(R.id.tvSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check, so setOnConfirmListener must be called first; the dialog
                // stays open after confirming.
                confirmListener.onConfirmClick();
            }
        });
        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    public interface OnConfirmListener {
        void onConfirmClick();
    }
}
