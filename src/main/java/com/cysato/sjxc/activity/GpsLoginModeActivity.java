/*
 * Explains how to sign in to the GPS platform and, when the starting intent carries
 * "appDownLoadUrl", shows that address underlined; tapping it opens it in an app that can view it,
 * normally a browser. The back icon finishes the page.
 */
package com.cysato.sjxc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysato.base.BaseActivity;
import com.cysato.sjxc.R;

/**
 * GPS登录方式：说明如何登录GPS平台，有APP下载地址时显示，点击用浏览器打开
 */
public class GpsLoginModeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvDownload;

    private String appDownLoadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_login_mode);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("GPS登录方式");
        tvDownload = findViewById(R.id.tvDownload);
        tvDownload.setOnClickListener(this);

        appDownLoadUrl = getIntent().getStringExtra("appDownLoadUrl");
        // A null or empty URL hides the whole download row, leaving only the explanation.
        if (appDownLoadUrl == null || "".equals(appDownLoadUrl)) {
            findViewById(R.id.llDownload).setVisibility(View.GONE);
        } else {
            // Sets the paint's underline flag so the plain text looks like a link.
            tvDownload.getPaint().setUnderlineText(true);
            tvDownload.setText(appDownLoadUrl);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tvDownload:
                //用浏览器打开下载地址
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appDownLoadUrl));
                // ACTION_VIEW with the parsed URI lets the system pick the app that handles it.
                startActivity(intent);
                break;
        }
    }
}
