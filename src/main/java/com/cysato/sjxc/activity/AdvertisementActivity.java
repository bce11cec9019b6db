/*
 * Shows a full-screen web page as a launch advertisement. It moves to MainPageActivity when the
 * skip text is tapped or five seconds after creation, whichever comes first. Both paths call
 * intoSys, which starts the main page and finishes this screen.
 */
package com.cysato.sjxc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.cysato.base.BaseActivity;
import com.cysato.sjxc.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页广告页
 */
public class AdvertisementActivity extends BaseActivity {

    private WebView wvNews;
    private TextView tvSkipAd;
    Timer timer;
    int time = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_advertisement);
        wvNews = (WebView) findViewById(R.id.wvNews);
        tvSkipAd = (TextView) findViewById(R.id.tvSkipAd);
        wvNews.getSettings().setJavaScriptEnabled(true);
        wvNews.getSettings().setSupportZoom(true);
        wvNews.loadUrl("https://www.baidu.com/");
        tvSkipAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intoSys();
            }
        });
        startTimerTask();
    }

    /**
     * 启动定时任务
     */
    private void startTimerTask() {
        // The Timer runs as a daemon and executes its task on its own background thread, so the
        // navigation is posted back to the UI thread.
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        intoSys();
                    }
                });
            }
        }, 5 * 1000);
    }


    private void intoSys(){
        startActivity(new Intent(this,MainPageActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending five-second task from opening the main page a second
        // time, for example after a skip at two seconds.
        if(timer != null){
            timer.cancel();
        }
    }

}
