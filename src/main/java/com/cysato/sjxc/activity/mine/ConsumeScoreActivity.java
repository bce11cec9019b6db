/*
 * Lets the user give points to another account. onCreate reads the available total from the
 * "jftotal" extra and shows it in the points hint. On confirm, checkParam validates the input, and
 * toSubmit posts the target account and amount as a SendToUser body. On a success code, the amount
 * is subtracted from the local total and both fields are cleared.
 */
package com.cysato.sjxc.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseActivity;
import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.SendToUser;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

public class ConsumeScoreActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.account)
    EditText account;
    @BindView(R.id.integration)
    EditText integration;
    @BindView(R.id.confirm_Button)
    TextView confirmButton;
    /**
     * Available points as a decimal string from the "jftotal" extra; each successful send lowers
     * it, e.g. "100" with 30 sent becomes "70".
     */
    private String jftotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_consume_score);
        // Must run after setContentView, because the bound views are looked up in the layout
        // inflated there.
        ButterKnife.bind(this);
        jftotal = getIntent().getStringExtra("jftotal");
        integration.setHint("当前最多赠送" + jftotal + "积分");
    }


    @OnClick({R.id.iv_back, R.id.confirm_Button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();

                break;
            case R.id.confirm_Button:
                boolean b = checkParam();
                // A request is built only when every check passes; both values are trimmed before
                // being sent.
                if (b == true) {
                    SendToUser sendEntity=new SendToUser();
                    sendEntity.setScoreAcceptUserId(account.getText().toString().trim());
                    sendEntity.setScoreValue(integration.getText().toString().trim());
                   toSubmit(sendEntity);

                }
                break;
        }
    }

    private void toSubmit(SendToUser sendEntity) {
        LoadingUtils.init(ConsumeScoreActivity.this).startLoadingDialog();
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.url(Config.POST_SEND_SCORE)
                .jsonContent(sendEntity)
                .post(new BaseNetCallBack(this) {
                    @Override

                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);

                        try {
                            String code = new JSONObject(response).getString("code");
                            if (code != null && "00000000".equals(code)) {
                                // The amount is read before the field is cleared two lines below;
                                // clearing first would make parseInt fail on the empty text.
                                int i = Integer.parseInt(jftotal) - Integer.parseInt(integration.getText().toString());
                                jftotal = i + "";
                                integration.setText("");
                                account.setText("");

                            }
                            // The server's message is shown for every response that parses,
                            // whether the code is a success or not.
                            String message = new JSONObject(response).getString("message");
                            ToastUtil.ToastMessage(ConsumeScoreActivity.this, message);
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
     * Returns false with a toast on the first failed check: a negative amount, then an empty
     * account, then an empty amount. For example "-5" is rejected, while "0" passes.
     */
    private boolean checkParam() {
        boolean bln = true;
        try {
            String jfz = integration.getText().toString().trim();
            if (jfz.length() > 0 && Integer.parseInt(jfz) < 0) {
                ToastUtil.showLongToast(ConsumeScoreActivity.this, "积分不能为负数");
                return false;
            } else if (account.getText().toString().trim().equals("")) {
                ToastUtil.showLongToast(ConsumeScoreActivity.this, "账号不能为空");
                return false;
            } else if (integration.getText().toString().equals("")){
                ToastUtil.showLongToast(ConsumeScoreActivity.this, "赠送积分不能为空");
                return false;
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return bln;
    }
}
