/*
 * Runs the sign-up screen: the user enters a name, phone, company registration code, SMS
 * verification code and password, and the activity checks them locally before posting them to the
 * register endpoint. A phone entry of at least 11 characters enables the code button. That button
 * posts the phone to the send-code endpoint and, on success, swaps itself for a 60-second
 * countdown driven by a daemon Timer whose ticks are pushed to the UI thread. register() copies
 * the form into fields that requestRegister() then reads, so the two must run in that order.
 * Tapping the phone number asks for call permission before offering a dialog that dials the number
 * in the telphone_number string resource.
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
import com.cysato.sjxc.entity.UserRegisterBean;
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView checkCodeBtn;
    private TextView timeTv;
    private TextView sureBtn;
    private TextView tvAgreement;
    private TextView phoneNum;

    private EditText etName;
    private EditText etPhone;
    private EditText etCompanyRegisterCode;
    private EditText etCheckCode;
    private EditText etPassword;
    private ImageView ivAgree;

    /**
     * Seconds left in the resend countdown. The timer task decrements it once per second and sets
     * it back to 60 once it drops below zero, so the next countdown starts from 60 again.
     */
    int time = 60;
    Timer timer;

    /**
     * Trimmed copies of the form inputs, filled by register() and read by requestRegister(); phone
     * is also refreshed by getCheckCode().
     */
    private String name="";
    private String phone="";
    private String companyRegisterCode = "";
    private String checkCode="";
    private String password="";

    /**
     * Set only when the register reply carries code 00000000; it decides whether the screen closes
     * after the reply's message is shown.
     */
    private boolean isRegisterSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("注册");

        checkCodeBtn = findViewById(R.id.checkCodeBtn);
        timeTv = findViewById(R.id.timeTv);
        etName = findViewById(R.id.etName);
        etPhone = findViewById(R.id.etPhone);
        etCompanyRegisterCode = findViewById(R.id.etCompanyRegisterCode);
        etCheckCode = findViewById(R.id.etCheckCode);
        etPassword = findViewById(R.id.etPassword);
        sureBtn = findViewById(R.id.sureBtn);
        phoneNum = findViewById(R.id.phoneNum);

        phoneNum.setOnClickListener(this);
        ivAgree = findViewById(R.id.ivAgree);
        tvAgreement = findViewById(R.id.tvAgreement);
        ivAgree.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);

        // The agreement starts accepted; tapping ivAgree toggles this selected state, which
        // register() checks before submitting.
        ivAgree.setSelected(true);
        // Stays disabled until the phone field holds at least 11 characters; see the watcher
        // below.
        checkCodeBtn.setEnabled(false);
        checkCodeBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only length is checked, not digits: 10 characters keep the button off, 11 or
                // more turn it on, and deleting back under 11 turns it off again.
                if (etPhone.getText().toString().length() < 11){
                    checkCodeBtn.setEnabled(false);
                }else {
                    checkCodeBtn.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkCodeBtn:
                getCheckCode();

                break;
            case R.id.iv_back:
                RegisterActivity.this.finish();
                break;
            case R.id.sureBtn:
                register();
                break;
            case R.id.phoneNum:
                getCallPhonePermission();
                break;
            case R.id.ivAgree:
                if (ivAgree.isSelected()) {
                    ivAgree.setSelected(false);
                } else {
                    ivAgree.setSelected(true);
                }
                break;
            case R.id.tvAgreement:
                startActivity(new Intent(RegisterActivity.this, AgreementActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast, so the user sees one
     * message at a time: phone, code, password (empty, length, letter), name, company code,
     * agreement.
     */
    private void register(){
        name = etName.getText().toString().trim();
        phone = etPhone.getText().toString().trim();
        companyRegisterCode = etCompanyRegisterCode.getText().toString().trim();
        checkCode = etCheckCode.getText().toString().trim();
        password = etPassword.getText().toString().trim();

        if (phone==null||"".equals(phone)){
            ToastUtil.ToastMessage(this,"请输入手机号码");
            return;
        }
        // The code must have at least 4 characters; its content is not checked here.
        if (checkCode==null||checkCode.length()<4){
            ToastUtil.ToastMessage(this,"请正确输入验证码");
            return;
        }
        if (password==null||"".equals(password)){
            ToastUtil.ToastMessage(this,"请输入密码");
            return;
        }
        if (password.length()<8){
            ToastUtil.ToastMessage(this,"密码至少8位");
            return;
        }
        // Needs at least one ASCII letter anywhere. For example, 12345678 fails this test while
        // 1234567a passes, since the check above has already ensured 8 characters.
        if (!Pattern.matches(".*[a-zA-Z]+.*", password)){
            ToastUtil.ToastMessage(this,"密码必须包含字母");
            return;
        }
        if (name==null||"".equals(name)){
            ToastUtil.ToastMessage(this,"请输入姓名");
            return;
        }
        if (companyRegisterCode==null||"".equals(companyRegisterCode)){
            ToastUtil.ToastMessage(this,"请输入公司注册码");
            return;
        }
        if (!ivAgree.isSelected()){
            ToastUtil.ToastMessage(this,"请同意用户协议");
            return;
        }
        // Uppercased only after validation, so typing abc12 sends ABC12 to the server.
        companyRegisterCode = companyRegisterCode.toUpperCase();
        requestRegister();
    }

    private void requestRegister(){
        UserRegisterBean userRegisterBean = new UserRegisterBean();
        userRegisterBean.setUserName(name);
        userRegisterBean.setRecoComRegCode(companyRegisterCode);
        userRegisterBean.setUserId(phone);
        // The password is not sent as typed: it goes through CommonUtils.getBase64 and the result
        // through CommonUtils.getMD5.
        userRegisterBean.setUserPassword(CommonUtils.getMD5(CommonUtils.getBase64(password)));
        userRegisterBean.setVerficationCode(checkCode);
        LoadingUtils.init(this).startLoadingDialog();
        new OkHttpRequest.Builder().url(Config.POST_REGISTER).jsonContent(userRegisterBean)
                .post(new BaseNetCallBack(this) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("Register", response);
                        try {
                            // A body that is not JSON, or one missing the code or message key,
                            // throws into the catch below and shows the generic failure toast.
                            String code = new JSONObject(response).getString("code");
                            if (code !=null && "00000000".equals(code)) {
                                isRegisterSuccess = true;
                            }
                            // The server's message is shown whether or not registration succeeded;
                            // the activity closes only after the success code.
                            String message = new JSONObject(response).getString("message");
                            ToastUtil.ToastMessage(RegisterActivity.this, message);
                            if (isRegisterSuccess) {
                                RegisterActivity.this.finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.ToastMessage(RegisterActivity.this, "注册失败，请稍后重试");
                        }
                    }
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // Network failures are handled entirely by BaseNetCallBack.
                        super.onFailure(call, e);
                    }
                });
    }
    /**
     * Sends the current phone field as userId; the only guard is that the button is enabled just
     * at 11 or more characters.
     */
    private void getCheckCode() {
        phone = etPhone.getText().toString().trim();
        LoadingUtils.init(this).startLoadingDialog();
        new OkHttpRequest.Builder().url(Config.POST_SEND_CODE).addRequestParams("userId", phone)
                .post(new BaseNetCallBack(this) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        try {
                            String code = new JSONObject(response).getString("code");
                            if (code != null && "00000000".equals(code)) {
                                ToastUtil.ToastMessage(RegisterActivity.this, "验证码已发送！");
                                // The countdown starts only after the server confirms the send, so
                                // a failed request leaves the button visible and usable.
                                startTimerTask();
                            } else {
                                String message = new JSONObject(response).getString("message");
                                ToastUtil.ToastMessage(RegisterActivity.this, message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.ToastMessage(RegisterActivity.this, "验证码发送失败，请稍后重试");
                        }
                    }
                });
    }

    private void startTimerTask() {
        // The first label is set directly because the first tick fires only one second after
        // scheduling.
        timeTv.setText("60秒后重新发送");
        checkCodeBtn.setVisibility(View.GONE);
        timeTv.setVisibility(View.VISIBLE);
        // A daemon Timer, so its thread does not keep the process alive; it is cancelled when the
        // count runs out or in onDestroy.
        timer = new Timer(true);
        TimerTask task = new TimerTask() {
            public void run() {
                // Runs on the timer thread, so views are touched only through runOnUiThread. For
                // example, after 60 ticks time is 0; tick 61 takes it to -1, which resets it to
                // 60, brings back the button and cancels the timer.
                time = time - 1;
                if (time < 0) {
                    time = 60;
                    runOnUiThread(new Runnable() {
                        @Override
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
                    @Override
                    public void run() {
                        // Reads time when this Runnable runs on the UI thread, not when it was
                        // posted.
                        timeTv.setText(String.valueOf(time) + "秒后重发");
                    }
                });
            }
        };
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Without CALL_PHONE the permission is requested and the dialog appears only later, from
     * onRequestPermissionsResult, once it is granted.
     */
    private void getCallPhonePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 4353);
        } else {
            callPhone();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 4353 pairs this result with the request above; a denial or an empty result does nothing.
        if (requestCode == 4353 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone();
        }
    }

    private void callPhone() {
        final CallPhoneDialog callPhoneDialog = new CallPhoneDialog(this);
        callPhoneDialog.show();
        callPhoneDialog.setOnConfirmListener(new CallPhoneDialog.OnConfirmListener() {
            @Override
            public void onConfirmClick() {
                // ACTION_CALL dials straight away rather than opening the dialer, which is why
                // CALL_PHONE is needed first.
                Intent phoneIntent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + getResources().getString(R.string.telphone_number)));
                startActivity(phoneIntent);
                callPhoneDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no tick posts UI updates after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }
}
