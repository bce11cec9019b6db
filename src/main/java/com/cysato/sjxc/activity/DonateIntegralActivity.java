/*
 * Lets the user give points to another account. onClick checks for a target account and a positive
 * whole-number amount, then copies both into the shared alterPwdBean field. alterPwd posts that
 * bean as JSON to Config.POST_SEND_SCORE behind a loading dialog. Whatever the server answers, its
 * message field is shown as a toast, and nothing on screen is cleared after a send.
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
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

public class DonateIntegralActivity extends BaseActivity implements View.OnClickListener {
    private EditText etAccount;
    private EditText etDonateIntegral;
    private Button sureButton;
    private TextView tvTitle;
    private ImageView ivBack;
    /**
     * Holds the last parsed amount. It is overwritten on every valid submit and is only used to
     * fill alterPwdBean.
     */
    private int integral=0;
    private String account;
    /**
     * A single instance is reused across submits, so each send overwrites both fields before
     * posting.
     */
    AlterPwdBean alterPwdBean=new AlterPwdBean();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate_integral);
        initView();
    }

    private void initView(){
        ivBack= (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle= (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("捐赠积分");

        etAccount=findViewById(R.id.etAccount);
        etDonateIntegral=findViewById(R.id.etDonateIntegral);

        sureButton=findViewById(R.id.sureButton);
        sureButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.sureButton:
                account=etAccount.getText().toString();
                if (account==null || "".equals(account)) {
                    ToastUtil.showLongToast(this, "请输入赠送账号");
                    return;
                }
                if (etDonateIntegral.getText().toString() == null || "".equals(etDonateIntegral.getText().toString())) {
                    ToastUtil.showLongToast(this, "请输入赠送积分");
                    return;
                }
                // parseInt rejects non-digits, decimals and values beyond int range, for example
                // "12.5" or "3000000000". These inputs get the same prompt as an empty field.
                try {
                    integral = Integer.parseInt(etDonateIntegral.getText().toString());
                } catch (NumberFormatException e) {
                    ToastUtil.showLongToast(this, "请输入赠送积分");
                    return;
                }
                // Zero and negatives such as "-5" parse without error, so this check is what keeps
                // the amount above zero.
                if (integral<=0){
                    ToastUtil.showLongToast(this, "积分比较大于0");
                    return;
                }
                alterPwdBean.setScoreAcceptUserId(account);
                alterPwdBean.setScoreValue(String.valueOf(integral));
                alterPwd();
                break;
        }
    }

    /**
     * Posts the points transfer. It does not check the code, so success and failure both surface
     * only through the server's message toast.
     */
    private void alterPwd(){
        LoadingUtils.init(this).startLoadingDialog();
        new OkHttpRequest.Builder()
                .url(Config.POST_SEND_SCORE)
                .jsonContent(alterPwdBean)
                .post(new BaseNetCallBack(this) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode",response);
                        try {
                                String message = new JSONObject(response).getString("message");
                                ToastUtil.showLongToast(DonateIntegralActivity.this,message);

                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                });
    }

    /**
     * Request body for the transfer: the receiving account id and the amount as a decimal string,
     * so 50 is sent as "50".
     */
    public class AlterPwdBean{
        private String scoreAcceptUserId ;
        private String scoreValue ;

        public String getScoreValue() {
            return scoreValue;
        }

        public void setScoreValue(String scoreValue) {
            this.scoreValue = scoreValue;
        }

        public String getScoreAcceptUserId() {
            return scoreAcceptUserId;
        }

        public void setScoreAcceptUserId(String scoreAcceptUserId) {
            this.scoreAcceptUserId = scoreAcceptUserId;
        }
    }
}
