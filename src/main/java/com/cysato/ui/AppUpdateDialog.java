/*
 * Update prompt that shows a version label and an HTML description of the new APK. The update and
 * cancel buttons call the matching listener method and then close the dialog. For a mandatory
 * update the cancel button is hidden, so updating is the only button choice.
 */
package com.cysato.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.ApkVersionInfoEntity;

public class AppUpdateDialog extends Dialog implements View.OnClickListener {
    private Context context = null;
    private TextView updateBtn = null;
    private TextView cancelBtn = null;

    private TextView versionName = null;
    private WebView desInfoTv = null;

    private AppUpdateDialogListener dialogListener;

    public AppUpdateDialog(Context context, ApkVersionInfoEntity info) {
        super(context, R.style.UpdateDialog);
        this.context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_app_update);

        updateBtn = (TextView) findViewById(R.id.update_sure_btn);
        cancelBtn = (TextView) findViewById(R.id.update_cancel_btn);
        versionName =  findViewById(R.id.versionName);
        desInfoTv =  findViewById(R.id.desc_info_wv);

        updateBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        // Shown with a "V" prefix, so version "2.1" displays as "V2.1".
        versionName.setText("V"+info.getVersion());
        // The description is rendered as HTML with JavaScript and file access turned off and a
        // null base URL.
        desInfoTv.getSettings().setJavaScriptEnabled(false);
        desInfoTv.getSettings().setAllowFileAccess(false);
        desInfoTv.getSettings().setSupportZoom(true);
        desInfoTv.loadDataWithBaseURL(null,info.getDescription(),"text/html","UTF-8",null);
        // A mandatory update hides cancel entirely, leaving only the update button.
        if(info.isMustUpdate()){
            cancelBtn.setVisibility(View.GONE);
        }else {
            cancelBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_sure_btn: //点击立即更新
                // There is no null check: setOnclickListener must be called before either button
                // can be tapped.
                dialogListener.onUpdate();
                dismiss();
                break;
            case R.id.update_cancel_btn: //点击取消
                dialogListener.onCancel();
                dismiss();
                break;
        }
    }

    public void setOnclickListener(AppUpdateDialogListener listener) {
        this.dialogListener = listener;
    }

    public interface AppUpdateDialogListener {
        void onUpdate();

        void onCancel();
    }
}
