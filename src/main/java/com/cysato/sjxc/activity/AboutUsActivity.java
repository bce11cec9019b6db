/*
 * Shows the about-us screen. It sets the title, enables JavaScript and zoom on a WebView, then
 * fetches content of type 5 from the news endpoint and renders it as HTML. A loading dialog is
 * started before the request. The callback either loads the first item's content or shows a toast
 * with the server message or a fixed failure text.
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

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private WebView wvNews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("关于我们");
        wvNews = (WebView) findViewById(R.id.wvNews);
        wvNews.getSettings().setJavaScriptEnabled(true);
        wvNews.getSettings().setSupportZoom(true);
        getNewsData();
    }


    /**
     * 获取通知数据
     */
    private void getNewsData() {
        LoadingUtils.init(this).startLoadingDialog();
        new OkHttpRequest.Builder()
                .url(Config.GET_NEWS_INFO)
                .addRequestParams("type", "5")
                .get(new BaseNetCallBack(this) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        try {
                            String code = new JSONObject(response).getString("code");
                            // Only a code equal to this exact string takes the rendering branch.
                            if (code != null && "00000000".equals(code)) {
                                // Only the first element of the data array is used. An empty or
                                // missing array throws, and the catch shows the failure toast.
                                String content = new JSONObject(response).getJSONArray("data").getJSONObject(0).getString("content");
                                // With a null base URL, relative links or images in the HTML are
                                // not resolved against any site.
                                wvNews.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                            } else {
                                // Any other code shows the response's message field. If that field
                                // is absent, the JSON call throws and the catch toast appears
                                // instead.
                                String message = new JSONObject(response).getString("message");
                                ToastUtil.showLongToast(AboutUsActivity.this, message);
                            }
                        } catch (Exception e) {
                            Log.e("CheckCode", "parse about-us data failed", e);
                            ToastUtil.showLongToast(AboutUsActivity.this, "获取数据失败");
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
