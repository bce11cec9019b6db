/*
 * Shows a confirmation dialog for sending a reminder about one task, identified by group id, plate
 * and authorization user id. The constructor inflates the layout, puts a default reminder text
 * into the input's hint and routes both buttons to onClick. On confirm, onClick stores either the
 * typed text or the hint in csInfo and calls sendCSinfo. sendCSinfo packs that text and the task
 * identifiers into a CSinfo, posts it as JSON to the reminder endpoint behind the shared loading
 * dialog, and shows the server's message as a toast.
 */
package com.cysato.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.sjxc.R;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

/**
 * 发送催收信息确认框
 */
public class SendCSinfoDialog extends Dialog implements View.OnClickListener {

    private Context context = null;
    private EditText etMsg = null;
    private TextView tvCancel = null;
    private TextView tvSure = null;
    private OnClickListener dialogListener = null;

    //当前催收任务的相关信息
    private String csInfo = "";
    private String groupId;
    private String plate;
    private String authorizationUserId;


    /**
     * requestWindowFeature has to run before setContentView, or Android throws, and findViewById
     * only finds views after the layout is set, so the lookups follow it.
     */
    public SendCSinfoDialog(Context context, String groupId, String plate, String authorizationUserId) {
        super(context, R.style.UpdateDialog);
        this.context = context;
        this.groupId = groupId;
        this.plate = plate;
        this.authorizationUserId = authorizationUserId;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.send_cs_info_dialog);

        //获取控件
        etMsg = (EditText) findViewById(R.id.etMsg);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvSure = (TextView) findViewById(R.id.tvSure);
        // The hint doubles as the default reminder text; a null plate is concatenated as the word
        // null.
        etMsg.setHint("任务『" + plate + "』" + "已长期没有更新记录，请及时跟进处理");

        //点击监听
        tvCancel.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.tvCancel) {
            this.dismiss();
        } else if (vId == R.id.tvSure) {
            // An empty field falls back to the hint, so the request always carries text; for
            // example, with plate A123 and nothing typed, csInfo becomes the hint that names A123.
            if (etMsg.getText() == null || "".equals(etMsg.getText().toString())) {
                csInfo = etMsg.getHint().toString();
            } else {
                csInfo = etMsg.getText().toString();
            }
            //发送催收信息
            sendCSinfo();
            // csInfo is assigned before sendCSinfo reads it, and the response toast later uses the
            // saved context rather than this dialog.
            this.dismiss();
        }
    }

    //发送催收信息
    private void sendCSinfo() {
        CSinfo info = new CSinfo();
        info.setGroupId(groupId);
        info.setPlate(plate);
        info.setAuthorizationUserId(authorizationUserId);
        info.setReminderContent(csInfo);
        LoadingUtils.init(context).startLoadingDialog();
        new OkHttpRequest.Builder().url(Config.POST_CM_REMINDER_PUSH).jsonContent(info).post(new BaseNetCallBack(context) {
            @Override
            public void onResponse(Call call, String str) {
                super.onResponse(call, str);
                Log.i("POST_CM_REMINDER_PUSH", str);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // Only the message field is read; a body that is not JSON or has no message
                    // field throws, and the exception is logged with no toast shown.
                    String message = jsonObject.getString("message");
                    ToastUtil.showLongToast(SendCSinfoDialog.this.context, message);
                } catch (Exception e) {
                    Log.e("POST_CM_REMINDER_PUSH", "parse response failed", e);
                }
            }
        });
    }

    public void setOnclickListener(OnClickListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public interface OnClickListener {
        void onSure(String name, String radio);
    }

    /**
     * Request body bean; as a non-static inner class, each instance keeps a reference to its
     * enclosing SendCSinfoDialog.
     */
    public class CSinfo {

        private String groupId;
        private String plate;
        private String reminderContent;
        private String authorizationUserId;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getPlate() {
            return plate;
        }

        public void setPlate(String plate) {
            this.plate = plate;
        }

        public String getReminderContent() {
            return reminderContent;
        }

        public void setReminderContent(String reminderContent) {
            this.reminderContent = reminderContent;
        }

        public String getAuthorizationUserId() {
            return authorizationUserId;
        }

        public void setAuthorizationUserId(String authorizationUserId) {
            this.authorizationUserId = authorizationUserId;
        }
    }

}
