/*
 * Shows the common-questions screen. onCreate wires the back button and title, turns on JavaScript
 * and zoom for the WebView, then calls getNewsData once. That method sends a GET to
 * Config.GET_NEWS_INFO with type "4" while a loading dialog is up. The callback then renders the
 * first returned item's HTML in the WebView, or toasts either the server message or a generic
 * failure text.
 */
package com.cysato.sjxc.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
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

public class CommonQuestionActivity extends BaseActivity implements View.OnClickListener {
    private WebView wvNews;
    private TextView tvTitle;
    private ImageView ivBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        ivBack= (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle= (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("常见问题");
        wvNews= (WebView) findViewById(R.id.wvNews);
        // JavaScript is enabled before any content is loaded, so scripts inside the HTML that
        // getNewsData's callback injects can run.
        wvNews.getSettings().setJavaScriptEnabled(true);
        wvNews.getSettings().setSupportZoom(true);

        getNewsData();
    }

    /**
     * The response is parsed afresh for each field read. Only a code equal to "00000000" counts as
     * success; any other code shows the server's message field instead.
     */
    private void getNewsData(){
        LoadingUtils.init(this).startLoadingDialog();
        new OkHttpRequest.Builder()
                .url(Config.GET_NEWS_INFO)
                .addRequestParams("type","4")
                .get(new BaseNetCallBack(this) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode",response);
                        try {
                            String checkCode = new JSONObject(response).getString("code");
                            if (checkCode != null && "00000000".equals(checkCode)) {
                                // Only the first element of data is used. An empty array makes
                                // getJSONObject(0) throw, which lands in the catch below and shows
                                // the generic load-failure toast.
                                String news = new JSONObject(response).getJSONArray("data").getJSONObject(0).getString("content");
                                // With a null base URL, relative links inside the HTML have no
                                // page to resolve against.
                                wvNews.loadDataWithBaseURL(null,news,"text/html","UTF-8",null);

                            }else {
                                String message = new JSONObject(response).getString("message");

                                ToastUtil.showLongToast(CommonQuestionActivity.this,message);
                            }
                        } catch (Exception e) {
                            Log.e("CheckCode", "parse response failed", e);
                            ToastUtil.showLongToast(CommonQuestionActivity.this, "加载失败，请稍后重试");
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
