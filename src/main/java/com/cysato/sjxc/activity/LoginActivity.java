/*
 * Signs a user in with phone number and password and, on success, opens the main page. The login
 * button validates both fields and then posts the credentials, with the password passed through
 * CommonUtils helpers. A success code stores the returned token and the credentials and then calls
 * getRoleInfo. The role data and the login flag are saved only when that second request succeeds,
 * after which other activities are closed and MainPageActivity is started. A failure at either
 * step shows the response's message or a fixed toast and keeps the user here. The screen also
 * opens find-password and register screens and offers a support call that needs the CALL_PHONE
 * permission.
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

import com.cysato.ActivityTaskManager;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseActivity;
import com.cysato.sjxc.R;
import com.cysato.ui.CallPhoneDialog;
import com.cysato.utils.CommonUtils;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.SharedPreferencesUtils;
import com.cysato.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack,clearPhone;
    private TextView tvTitle;
    private EditText loginNameEt, loginPasswordEt;
    private TextView findPwd, loginBtn, registerBtn, phoneNum;
    /**
     * Filled by requestLogin from the fields and read again in the login callback; both are still
     * null when initView runs, so the fields start empty.
     */
    private String userName, passWord;
    int inputType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("登录");
        loginNameEt = findViewById(R.id.login_EditText_name);
        loginPasswordEt = findViewById(R.id.login_EditText_passWord);
        clearPhone = findViewById(R.id.clearPhone);
        findPwd = findViewById(R.id.findPwd);
        loginBtn = findViewById(R.id.login_Button);
        registerBtn = findViewById(R.id.register_Button);
        clearPhone.setOnClickListener(this);
        phoneNum = findViewById(R.id.phoneNum);
        phoneNum.setOnClickListener(this);
        findPwd.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        loginNameEt.setText(userName);
        loginPasswordEt.setText(passWord);


        // Shows the clear button only while the phone field has text; clearing the field through
        // clearPhone fires this again and hides the button.
        loginNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (loginNameEt.getText().toString().length() > 0){
                    clearPhone.setVisibility(View.VISIBLE);
                }else {
                    clearPhone.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.phoneNum:
                //打电话
                getCallPhonePermission();
                break;
            case R.id.findPwd:
                startActivity(new Intent(LoginActivity.this,FindPwdActivity.class));
                break;
            case R.id.login_Button:
                requestLogin();
                break;
            case R.id.register_Button:
                register();
                break;
            case R.id.clearPhone:
                loginNameEt.setText("");
                break;
            default:
                break;
        }
    }

    private void requestLogin() {
        // The trimmed values are what gets sent and saved, so leading or trailing spaces in the
        // password are dropped.
        userName = loginNameEt.getText().toString().trim();
        passWord = loginPasswordEt.getText().toString().trim();
        if (userName == null || "".equals(userName)) {
            ToastUtil.ToastMessage(LoginActivity.this, "请输入手机号码");
            return;
        }
        if (passWord == null || "".equals(passWord)) {
            ToastUtil.ToastMessage(LoginActivity.this, "请输入登录密码");
            return;
        }
        login();
    }

    //登录
    private void login() {
        // The loading dialog opens before the request is built.
        LoadingUtils.init(LoginActivity.this).startLoadingDialog();
        // The device token from SharedPreferencesUtils goes in a header, and the password is sent
        // as getMD5 of getBase64 of the entered text; the unaltered value stays in passWord for
        // saving.
        new OkHttpRequest.Builder().url(Config.POST_LOGIN)
                .addHeader("deviceToken", SharedPreferencesUtils.getDeviceToken())
                .addRequestParams("grant_type", "password")
                .addRequestParams("app_type", "sjxc")
                .addRequestParams("username", userName)
                .addRequestParams("pwd", CommonUtils.getMD5(CommonUtils.getBase64(passWord)))
                .post(new BaseNetCallBack(LoginActivity.this) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        try {
                            String code = new JSONObject(response).getString("code");
                            if (code != null && "00000000".equals(code)) {
                                // The token and credentials are saved before getRoleInfo runs, but
                                // the login flag is set only after the role request succeeds.
                                String token = new JSONObject(response).getJSONObject("data").getString("access_token");
                                SharedPreferencesUtils.saveToken(token);
                                SharedPreferencesUtils.saveUserPassword(userName, passWord);
                                getRoleInfo();
                            } else {
                                String message = new JSONObject(response).getString("message");
                                ToastUtil.ToastMessage(LoginActivity.this, message);
                            }
                        } catch (Exception e) {
                            // A response missing code, message or data.access_token throws here,
                            // and the user sees the generic failure toast.
                            Log.e("POST_LOGIN", "parse login response failed", e);
                            ToastUtil.ToastMessage(LoginActivity.this, "登录失败");
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        super.onFailure(call, e);
                    }
                });
    }

    //注册
    private void register() {
        // Request code 1 lets onActivityResult pick out the result coming back from the register
        // screen.
        startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Only result 0x1001 from the register screen closes this screen as well; any other
            // result keeps it open.
            if (resultCode == 0x1001) {
                finish();
            }
        }
    }

    /**
     * 检查拨打电话权限
     */
    private void getCallPhonePermission() {
        // Calls straight away if CALL_PHONE is already granted; otherwise it asks for it with
        // request code 4353, which onRequestPermissionsResult matches.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    4353);
        } else {
            // permission granted, continue the normal flow.
            callPhone();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for this request opens the call dialog; a denial or an empty result array
        // does nothing.
        if (requestCode == 4353 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone();
        }
    }

    private void callPhone() {
        // The dialog is shown before its listener is set; confirming starts ACTION_CALL to the
        // number in the telphone_number string resource and then closes the dialog.
        final CallPhoneDialog callPhoneDialog = new CallPhoneDialog(LoginActivity.this);
        callPhoneDialog.show();
        callPhoneDialog.setOnConfirmListener(new CallPhoneDialog.OnConfirmListener() {
            @Override
            public void onConfirmClick() {
                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + getResources().getString(R.string.telphone_number)));
                startActivity(intent);
                callPhoneDialog.dismiss();
            }
        });
    }

    //获取角色信息
    private void getRoleInfo() {
        LoadingUtils.init(LoginActivity.this).startLoadingDialog();
        new OkHttpRequest.Builder().url(Config.GET_USER_INFO)
                .get(new BaseNetCallBack(LoginActivity.this) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("GET_USER_INFO", response);
                        try {
                            String code = new JSONObject(response).getString("code");
                            if (code != null && "00000000".equals(code)) {
                                // All four fields (userRole, userRoleCode, recoveryCompanyName and
                                // userPhoto) are read before any save completes, so a missing one
                                // throws into the catch and nothing from this response is stored.
                                String companyType = new JSONObject(response).getJSONObject("data").getString("userRole");
                                String companyTypeCode = new JSONObject(response).getJSONObject("data").getString("userRoleCode");
                                String companyName = new JSONObject(response).getJSONObject("data").getString("recoveryCompanyName");
                                SharedPreferencesUtils.saveUserPhoto(new JSONObject(response).getJSONObject("data").getString("userPhoto"));
                                SharedPreferencesUtils.saveUserRoleCode(companyTypeCode);
                                SharedPreferencesUtils.saveUserRole(companyType);
                                SharedPreferencesUtils.saveCompanyName(companyName);
                                // The login flag is written last, after all the role data is
                                // stored.
                                SharedPreferencesUtils.saveLoginSuccess(true);
                                //退出所有的Activity,除了当前的登录Activity
                                ActivityTaskManager.getInstance().closeAllActivityExceptOne("LoginActivity");
                                //跳转到主页
                                Intent intent = new Intent(LoginActivity.this, MainPageActivity.class);
                                startActivity(intent);
                                // Finishing after starting the main page removes this screen, so
                                // Back does not return to login.
                                finish();
                            } else {
                                String message = new JSONObject(response).getString("message");
                                ToastUtil.ToastMessage(LoginActivity.this, message);
                            }
                        } catch (Exception e) {
                            Log.e("GET_USER_INFO", "parse user info failed", e);
                            ToastUtil.ToastMessage(LoginActivity.this, "获取用户信息失败");
                        }
                    }
                });
    }
}
