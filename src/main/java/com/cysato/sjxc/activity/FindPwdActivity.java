/*
 * Resets a password through phone verification. A text watcher enables the send-code button once
 * the phone field holds at least 11 characters. getCheckCode posts the number, and on a success
 * code it starts a one-second countdown that hides the button until it runs out. register
 * validates the phone, code and password; requestRegister then sends them with the password passed
 * through CommonUtils.getBase64 and then CommonUtils.getMD5, and finishes the activity on success.
 * A separate path requests the call-phone permission and opens a call confirmation for the number
 * stored in resources.
 */
package com.cysato.sjxc.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseActivity;
import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.UserFindPwdBean;
import com.cysato.ui.CallPhoneDialog;
import com.cysato.utils.CommonUtils;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

public class FindPwdActivity extends BaseActivity implements View.OnClickListener {
    private TextView checkCodeBtn;
    private TextView timeTv;
    private ImageView ivBack;
    private EditText etPassword;
    private EditText etCheckCode;
    private EditText etPhone;
    private TextView sureBtn;
    private TextView tvTitle;

    private TextView phoneNum;
    /**
     * A new Timer is created by each startTimerTask. onDestroy and the countdown's final tick both
     * cancel it.
     */
    Timer timer;
    /**
     * Remaining seconds for the countdown. The timer thread and the UI runnables share it, and it
     * is reset to 60 only when the countdown runs out.
     */
    int time = 60;

    private String phone = "";
    private String checkCode = "";
    private String password = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        initView();
    }
    private void initView(){
        ivBack= (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle= (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("找回密码");
        checkCodeBtn= findViewById(R.id.checkCodeBtn);
        timeTv = findViewById(R.id.timeTv);
        etPhone = findViewById(R.id.etPhone);
        etCheckCode = findViewById(R.id.etCheckCode);
        etPassword = findViewById(R.id.etPassword);
        sureBtn = findViewById(R.id.sureBtn);
        phoneNum = findViewById(R.id.phoneNum);
        phoneNum.setOnClickListener(this);

        // Starts disabled because the phone field begins empty; the watcher below is the only
        // place that enables it.
        checkCodeBtn.setEnabled(false);
        checkCodeBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts characters, not digits. "1380013800" has 10 characters and keeps the
                // button disabled; any 11th character enables it, and deleting back below 11
                // disables it again.
                if (etPhone.getText().toString().length() < 11) {
                    checkCodeBtn.setEnabled(false);
                } else {
                    checkCodeBtn.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.checkCodeBtn:
                getCheckCode();
                break;
            case R.id.sureBtn:
                register();
                break;
            case R.id.phoneNum:
                getCallPhonePermission();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast, so the request is sent only
     * when every check passes.
     */
    private void register() {
        phone = etPhone.getText().toString().trim();
        checkCode = etCheckCode.getText().toString().trim();
        password = etPassword.getText().toString().trim();
        if (phone == null || "".equals(phone)) {
            ToastUtil.ToastMessage(this, "请输入手机号码");
            return;
        }
        // Requires at least 4 characters after trimming; a longer code is passed through
        // unchanged.
        if (checkCode == null || checkCode.length() < 4) {
            ToastUtil.ToastMessage(this, "请正确输入验证码");
            return;
        }
        if (password == null || "".equals(password)) {
            ToastUtil.ToastMessage(this, "请输入密码");
            return;
        }
        if (password.length() < 8) {
            ToastUtil.ToastMessage(this, "密码至少8位");
            return;

        }
        // Pattern.matches needs the whole password to match, and the leading and trailing .* let
        // the letter sit anywhere. For example, "12345678" fails and "1234567a" passes.
        String regEx = ".*[a-zA-Z]+.*";
        boolean rs = Pattern.matches(regEx, password);
        if (!rs) {
            ToastUtil.ToastMessage(this, "密码必须包含字母");
            return;
        }
        requestRegister();
    }

    private void requestRegister() {
        UserFindPwdBean userFindPwdBean = new UserFindPwdBean();
        userFindPwdBean.setUserPhone(phone);
        // The plain password is never put into the bean; only the Base64-then-MD5 result from
        // CommonUtils is sent.
        userFindPwdBean.setNewPassword(CommonUtils.getMD5(CommonUtils.getBase64(password)));
        userFindPwdBean.setVerficationCode(checkCode);
        LoadingUtils.init(this).startLoadingDialog();
        new OkHttpRequest.Builder()
                .url(Config.POST_FIND_PASSWORD)
                .jsonContent(userFindPwdBean)
                .post(new BaseNetCallBack(FindPwdActivity.this) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("Register", response);
                        try {
                            String checkCode = new JSONObject(response).getString("code");
                            if (checkCode != null && "00000000".equals(checkCode)) {
                                // finish runs before the toast below, so the server message still
                                // appears as the screen closes. On any other code the user stays
                                // on this screen and sees the message.
                                finish();
                            }
                            String message = new JSONObject(response).getString("message");
                            ToastUtil.ToastMessage(FindPwdActivity.this, message);
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        super.onFailure(call, e);
                    }
                });
    }
    /**
     * Sends whatever the phone field holds after trimming. The only length gate is the watcher's
     * 11-character check, which enabled the button.
     */
    private void getCheckCode() {
        phone = etPhone.getText().toString().trim();
        LoadingUtils.init(this).startLoadingDialog();
        new OkHttpRequest.Builder()
                .url(Config.POST_FIND_PASSWORD_SEND_CODE)
                .addRequestParams("userPhone", phone)
                .post(new BaseNetCallBack(FindPwdActivity.this) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        try {
                            String checkCode = new JSONObject(response).getString("code");
                            if (checkCode != null && "00000000".equals(checkCode)) {
                                ToastUtil.ToastMessage(FindPwdActivity.this, "验证码已发送！");
                                // The countdown starts only after the server confirms a send, so a
                                // rejected request leaves the button visible for another try.
                                startTimerTask();
                            } else {
                                String message = new JSONObject(response).getString("message");
                                ToastUtil.ToastMessage(FindPwdActivity.this, message);
                            }
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                });
    }

    private void startTimerTask(){
        timeTv.setText("60秒后重新发送");
        checkCodeBtn.setVisibility(View.GONE);
        timeTv.setVisibility(View.VISIBLE);
        // Runs as a daemon timer thread. Its ticks run off the main thread, which is why every
        // view change below goes through runOnUiThread.
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The first tick comes one second after scheduling, with time at 60, so it shows
                // 59. After 60 ticks time is 0. The 61st tick drops it to -1, resets it to 60,
                // restores the button and cancels the timer.
                time--;
                if (time < 0) {
                    time = 60;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            checkCodeBtn.setVisibility(View.VISIBLE);
                            timeTv.setVisibility(View.GONE);
                            if (timer != null) {
                                timer.cancel();
                            }
                        }
                    });
                    return;
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        timeTv.setText(time + "秒后重发");
                    }
                });
            }
        }, 1000, 1000);
    }

    private void getCallPhonePermission(){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // 4353 is the request code that onRequestPermissionsResult compares against, to know
            // that this grant came from here.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    4353);
        }else {
            callPhone();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If the user denies, or the result array is empty, nothing happens and no call dialog
        // opens.
        if (requestCode == 4353 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone();
        }
    }

    /**
     * Reached only with CALL_PHONE granted. The call starts only after the user confirms in the
     * dialog, and it uses ACTION_CALL, which dials directly.
     */
    private void callPhone(){
        CallPhoneDialog callPhoneDialog = new CallPhoneDialog(this);
        callPhoneDialog.show();
        callPhoneDialog.setOnConfirmListener(new CallPhoneDialog.OnConfirmListener() {
            @Override
            public void onConfirmClick() {
                Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + getResources().getString(R.string.telphone_number)));
                startActivity(phoneIntent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its runnables stop touching this activity's views after it is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }
}
