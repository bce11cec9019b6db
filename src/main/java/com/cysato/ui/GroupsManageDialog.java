/*
 * Offers rename, dissolve and cancel actions in a sheet that slides up from the bottom. The
 * constructor builds a separate bottom-styled Dialog, wires the three buttons and shows it at
 * once. Rename and dissolve report to the optional listener, and every button closes that inner
 * dialog.
 */
package com.cysato.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.cysato.sjxc.R;

/**
 * 功能描述：车队  单车维护
 */

public class GroupsManageDialog extends Dialog {
    private Context context;
    /**
     * The dialog actually displayed. The outer instance's own window is never given content or
     * shown here.
     */
    private Dialog bottomDialog;
    private OnClickListener onClickListener;

    public GroupsManageDialog(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init(){
        // 底部弹出Dialog
        bottomDialog = new Dialog(context, R.style.BottomDialog);
        // 填充对话框的布局
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_groups_manage, null);

        TextView tvEditName = (TextView) v.findViewById(R.id.tvEditName);
        TextView tvDissolve = (TextView) v.findViewById(R.id.tvDissolve);
        TextView tvCancel = (TextView) v.findViewById(R.id.tvCancel);
        tvEditName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setting it after construction still takes
                // effect.
                if(onClickListener != null){
                    onClickListener.onEditName();
                }
                // Dismisses whether or not a listener is set.
                bottomDialog.dismiss();
            }
        });
        tvDissolve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickListener != null){
                    onClickListener.onDissolve();
                }
                bottomDialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        // 将布局设置给Dialog
        bottomDialog.setContentView(v);
        // 获取布局的参数
        ViewGroup.LayoutParams lp =  v.getLayoutParams();

        // v has layout params only because setContentView attached it; inflating with a null root
        // leaves them null. Reading them before setContentView would therefore throw. The width
        // becomes the full display width in pixels.
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        v.setLayoutParams(lp);

        // 获取Window对象
        Window window =  bottomDialog.getWindow();
        // 设置窗口在底部
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        bottomDialog.setCanceledOnTouchOutside(true);
        // Constructing the object shows the sheet, so callers do not call show() themselves.
        bottomDialog.show();



    }

    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    /**
     * Callbacks for the two actions. Cancel has no callback.
     */
    public interface OnClickListener {
        void onEditName();  // 编辑名称
        void onDissolve();//解散
    }


}
