/*
 * Shows the HTML passed in the "News" extra in a WebView with zoom enabled, under a fixed title;
 * the back icon finishes the page.
 */
package com.cysato.sjxc.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysato.base.BaseActivity;
import com.cysato.sjxc.R;

/**
 * 资讯详情：显示首页资讯的内容（HTML）
 */
public class NewsActivity extends BaseActivity implements View.OnClickListener {
    private WebView wvNews;
    private TextView tvTitle;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("资讯详情");
        wvNews = findViewById(R.id.wvNews);
        wvNews.getSettings().setSupportZoom(true);

        String news = getIntent().getStringExtra("News");
        // With a null base URL, relative links and images in the HTML have nothing to resolve
        // against; a missing extra shows an empty page.
        wvNews.loadDataWithBaseURL(null, news == null ? "" : news, "text/html", "UTF-8", null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
