/*
 * Collects feedback text and an optional contact and submits them. ButterKnife.bind fills the
 * annotated view fields and routes clicks on the back and submit buttons to onViewClicked. Submit
 * needs non-blank feedback; it stores both texts in fields, and commitFeedback posts them as a
 * FeedbackBean to Config.POST_FEEDBACK. The server message is toasted after each parsed reply, and
 * both inputs are cleared only when the code is "00000000".
 */
package com.cysato.sjxc.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

public class FeedbackActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.etFeedback)
    EditText etFeedback;
    @BindView(R.id.etContact)
    EditText etContact;
    @BindView(R.id.sureButton)
    Button sureButton;

    private String feedback;
    private String contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        // Must run before any use of the bound fields. Until bind runs they are null, and the
        // setText call below would throw.
        ButterKnife.bind(this);

        tvTitle.setText("意见反馈");

    }

    /**
     * Builds a fresh bean on each submit from the feedback and contact fields, so it must be
     * called only after onViewClicked has assigned them.
     */
    private void commitFeedback(){
        FeedbackBean feedbackBean = new FeedbackBean();
        feedbackBean.setFeedBackContent(feedback);
        feedbackBean.setConnectWay(contact);
        LoadingUtils.init(this).startLoadingDialog();
        new OkHttpRequest.Builder()
                .url(Config.POST_FEEDBACK)
                .jsonContent(feedbackBean)
                .post(new BaseNetCallBack(FeedbackActivity.this) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        try {
                            String checkCode = new JSONObject(response).getString("code");
                            if (checkCode != null && "00000000".equals(checkCode)) {
                                etFeedback.setText("");
                                etContact.setText("");
                            }
                            // The message is shown for success and failure alike; the inputs above
                            // are cleared first only on success.
                            String message = new JSONObject(response).getString("message");
                            ToastUtil.showLongToast(FeedbackActivity.this, message);
                        } catch (Exception e) {
                            // A parse error, such as a missing code or message key, leaves the
                            // outcome unknown. The toast therefore says the result could not be
                            // confirmed rather than reporting a failure.
                            Log.e("CheckCode", "parse feedback response failed", e);
                            ToastUtil.showLongToast(FeedbackActivity.this, "无法确认反馈是否提交成功");
                        }
                    }
                });
    }

    @OnClick({R.id.iv_back, R.id.sureButton})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.sureButton:
                feedback = etFeedback.getText().toString();
                // The blank check trims, so input made only of spaces is rejected, but the
                // untrimmed text is what gets sent.
                if (feedback == null || "".equals(feedback.trim())) {
                    ToastUtil.showLongToast(FeedbackActivity.this, "请输入反馈内容");
                    return;
                }
                // Contact is optional, and an empty string is submitted as it is.
                contact = etContact.getText().toString();
                commitFeedback();
                break;
        }
    }

    public class FeedbackBean {
        private String feedBackContent;
        private String connectWay;

        public String getFeedBackContent() {
            return feedBackContent;
        }

        public void setFeedBackContent(String feedBackContent) {
            this.feedBackContent = feedBackContent;
        }

        public String getConnectWay() {
            return connectWay;
        }

        public void setConnectWay(String connectWay) {
            this.connectWay = connectWay;
        }
    }
}
