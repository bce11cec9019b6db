/*
 * Lets the user change their password. On confirm it reads three fields and checks them in order:
 * old password non-empty, new password non-empty, confirmation non-empty, new equals confirmation,
 * at least 8 characters, and at least one ASCII letter. It stops at the first failed check with a
 * toast. If all checks pass, both passwords are Base64-encoded and then MD5-hashed into
 * `alterPwdBean`, which is posted as JSON. The server's message is then toasted, and the screen
 * closes on the success code.
 */
package com.cysato.sjxc.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseActivity;
import com.cysato.sjxc.R;
import com.cysato.utils.CommonUtils;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.ToastUtil;

import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

/**
 * 修改密码
 */
public class AlterPwdActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private EditText etPassword;// 原密码
    private EditText etAlterPwd1;// 新密码
    private EditText etAlterPwd2;// 确认密码
    private Button sureButton;// 确认按钮
    /**
     * A single bean is reused for every submit. `alterPwd` sends whatever the bean holds, so both
     * setters must run before that call.
     */
    AlterPwdBean alterPwdBean = new AlterPwdBean();

    private String oldPassword;
    private String newPassword1;
    private String newPassword2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_pwd);
        initView();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("修改密码");
        etPassword = (EditText) findViewById(R.id.etPassword);
        etAlterPwd1 = (EditText) findViewById(R.id.etAlterPwd1);
        etAlterPwd2 = (EditText) findViewById(R.id.etAlterPwd2);
        sureButton = (Button) findViewById(R.id.sureButton);
        sureButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.sureButton: // 确定
                oldPassword = etPassword.getText().toString(); // 原密码
                newPassword1 = etAlterPwd1.getText().toString(); // 新密码
                newPassword2 = etAlterPwd2.getText().toString(); // 确认密码

                // Because the checks are chained, only the first problem is reported. For example,
                // an empty old password together with mismatched new passwords shows only
                // "请输入原密码".
                if (oldPassword == null || "".equals(oldPassword)) {
                    ToastUtil.showLongToast(this, "请输入原密码");
                    return;
                } else if (newPassword1 == null || "".equals(newPassword1)) {
                    ToastUtil.showLongToast(this, "请输入新密码");
                    return;
                } else if (newPassword2 == null || "".equals(newPassword2)) {
                    ToastUtil.showLongToast(this, "请输入确认密码");
                    return;
                } else if (!newPassword1.equals(newPassword2)) {
                    ToastUtil.showLongToast(this, "新密码和确认密码不一致，请确认");
                    return;
                } else if (newPassword1.length() < 8) {
                    ToastUtil.showLongToast(this, "密码至少8位");
                    return;
                } else if (!Pattern.matches(".*[a-zA-Z]+.*", newPassword1)) {
                    ToastUtil.showLongToast(this, "密码必须包含字母");
                    return;
                } else {
                    // Each password goes through the same transform: Base64 of the raw text first,
                    // then MD5 of that result. This keeps the old and new values in the same form.
                    alterPwdBean.setNewPassword(CommonUtils.getMD5(CommonUtils.getBase64((newPassword1))));
                    alterPwdBean.setOldPassword(CommonUtils.getMD5(CommonUtils.getBase64((oldPassword))));
                    alterPwd();
                }

            // The `sureButton` case has no break, so after `alterPwd()` control continues into
            // this default case, which only breaks.
            default:
                break;
        }
    }

    /**
     * 修改密码
     */
    private void alterPwd() {
        LoadingUtils.init(this).startLoadingDialog();//加载对话框
        new OkHttpRequest.Builder()
                .url(Config.POST_ALTER_PASSWORD)
                .jsonContent(alterPwdBean)
                .post(new BaseNetCallBack(AlterPwdActivity.this) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        try {
                            String info = new JSONObject(response).getString("code");
                            if (info != null && "00000000".equals(info)) {
                                // `finish()` does not return from this method. Execution
                                // continues, so the server message below is toasted for both
                                // success and failure.
                                finish();
                            }
                            String msg = new JSONObject(response).getString("message");
                            ToastUtil.showLongToast(AlterPwdActivity.this, msg);
                        } catch (Exception e) {
                            // A non-JSON body or a missing `code` or `message` key ends here with
                            // a generic failure toast.
                            Log.e("CheckCode", "parse response failed", e);
                            ToastUtil.showLongToast(AlterPwdActivity.this, "修改密码失败");
                        }
                    }
                });
    }

    /**
     * This is the request body handed to `jsonContent`. It holds the hashed new and old passwords
     * set in `onClick`. It is a non-static inner class, so each instance is tied to the activity.
     */
    public class AlterPwdBean {
        private String newPassword;
        private String oldPassword;

        public String getNewPassword() {
            return newPassword;
        }

        public void setNewPassword(String newPassword) {
            this.newPassword = newPassword;
        }

        public String getOldPassword() {
            return oldPassword;
        }

        public void setOldPassword(String oldPassword) {
            this.oldPassword = oldPassword;
        }
    }

}
