/*
 * Shows the user service agreement inside a WebView. On creation it binds the back button and
 * title, sets up the WebView, and then requests the agreement from the server. When the JSON reply
 * carries the success code, the `content` field of the first element in `data` is rendered as
 * HTML. On any other code the server's `message` is shown in a toast. The back button closes the
 * screen.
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

public class AgreementActivity extends BaseActivity implements View.OnClickListener {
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
        tvTitle.setText("用户服务协议");
        wvNews = (WebView) findViewById(R.id.wvNews);
        // JavaScript is enabled so that scripts embedded in the returned HTML can run once it is
        // loaded.
        wvNews.getSettings().setJavaScriptEnabled(true);
        wvNews.getSettings().setSupportZoom(true); //支持缩放
        // The request is started only after `wvNews` is assigned, because the response callback
        // writes into it.
        getNewsData();
    }

    private void getNewsData() {
        LoadingUtils.init(this).startLoadingDialog();//加载对话框
        // Sends a GET to the news-info endpoint with `type` fixed to "3". The loading dialog
        // started above is shown while the request is in flight.
        new OkHttpRequest.Builder()
                .url(Config.GET_NEWS_INFO)
                .addRequestParams("type", "3")
                .get(new BaseNetCallBack(AgreementActivity.this) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        try {
                            String info = new JSONObject(response).getString("code");
                            // Only this exact code string takes the success branch. If the `code`
                            // key is missing, `getString` throws and control lands in the catch
                            // block instead.
                            if (info != null && "00000000".equals(info)) {
                                // Only `data[0].content` is used. An empty `data` array or a
                                // missing `content` key throws and ends in the parse-failure
                                // toast.
                                String content = new JSONObject(response).getJSONArray("data")
                                        .getJSONObject(0).getString("content");
                                //定义支持html
                                String htmlEncode = "text/html";
                                // A null base URL and a null history URL are passed, and the
                                // content is loaded as `text/html` in UTF-8.
                                wvNews.loadDataWithBaseURL(null, content, htmlEncode, "UTF-8", null);
                            } else {
                                String msg = new JSONObject(response).getString("message");
                                ToastUtil.showLongToast(AgreementActivity.this, msg);
                            }
                        } catch (Exception e) {
                            // Any JSON error is logged and reported with a generic toast, so the
                            // callback ends without propagating the exception.
                            Log.e("CheckCode", "agreement response parse failed", e);
                            ToastUtil.showLongToast(AgreementActivity.this, "数据解析失败");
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
            default:
                break;
        }
    }
}
