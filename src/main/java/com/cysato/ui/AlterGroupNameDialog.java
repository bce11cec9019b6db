/*
 * Dialog that asks for a group name and passes it to a listener. Cancel dismisses the dialog.
 * Confirm rejects a null or empty name with a toast; otherwise it calls onSure with the typed
 * text.
 */
package com.cysato.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.cysato.sjxc.R;
import com.cysato.utils.CommonUtils;
import com.cysato.utils.ToastUtil;

public class AlterGroupNameDialog extends Dialog implements View.OnClickListener {
    private Context context = null;
    private EditText etName = null;
    private TextView tvCancel = null;
    private TextView tvSure = null;

    private AlterGroupNameDialog.OnClickListener dialogListener;

    public AlterGroupNameDialog(Context context) {
        super(context, R.style.UpdateDialog);
        this.context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alter_group_name_dialog);

        etName = (EditText) findViewById(R.id.etName);
        CommonUtils.setEditTextInhibitInputSpace(etName, 5);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvSure = (TextView) findViewById(R.id.tvSure);

        tvCancel.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                dismiss();
                break;
            case R.id.tvSure:
                // Only a null or exactly empty text is rejected; the text is passed on without
                // trimming.
                if (etName.getText() == null || "".equals(etName.getText().toString())) {
                    ToastUtil.showLongToast(context, "请输入组名称");
                    return;
                }

                // The dialog is not dismissed after onSure; the listener must close it. With no
                // listener, confirming does nothing.
                if (dialogListener != null) {
                    dialogListener.onSure(etName.getText().toString());
                }
                break;
        }
    }

    public void setOnclickListener(AlterGroupNameDialog.OnClickListener listener) {
        this.dialogListener = listener;
    }

    public interface OnClickListener {
        void onSure(String name);
    }
}
