/*
 * Runs voice recognition while a looping frame animation plays, and returns the first recognized
 * text to the caller as the Plate extra with RESULT_OK. Recognition starts in onStart, together
 * with the animation. A recognition error starts it again, so listening continues until a result
 * arrives or the user closes the screen. The close button finishes without setting a result.
 * onDestroy releases the recognizer.
 */
package com.cysato.sjxc.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.cysato.base.BaseActivity;
import com.cysato.bdspeechen.control.MyRecognizer;
import com.cysato.bdspeechen.recognization.CommonRecogParams;
import com.cysato.bdspeechen.recognization.MessageStatusRecogListener;
import com.cysato.bdspeechen.recognization.RecogResult;
import com.cysato.bdspeechen.recognization.all.AllRecogParams;
import com.cysato.bdspeechen.recognization.offline.OfflineRecogParams;
import com.cysato.bdspeechen.util.Logger;
import com.cysato.sjxc.R;

import java.util.Map;

/**
 * 语音检索
 *
 */
public class VoiceSearchActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "VoiceSearchActivity";
    /**
     * Static, so the animation is built only once and then reused by later instances of this
     * screen.
     */
    private static AnimationDrawable frameAnim;

    private ImageView ivClose;
    private ImageView ivVoice;

    protected MyRecognizer myRecognizer;
    /**
     * While this is false, the offline engine is not loaded in initRecog.
     */
    protected boolean enableOffline = false; // 测试离线命令词，需要改成true
    protected int status;
    protected CommonRecogParams apiParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_search);

        initView();
        initRecog();
    }

    private void initView() {
        ivClose = findViewById(R.id.ivClose);
        ivVoice = findViewById(R.id.ivVoice);

        ivClose.setOnClickListener(this);

        // The frames are built only on first use. Later instances find frameAnim already set and
        // only attach it to their own ImageView.
        if (frameAnim == null) {
            frameAnim = new AnimationDrawable();
            Drawable drawable1 = this.getResources().getDrawable(R.mipmap.voice_frame1);
            Drawable drawable2 = this.getResources().getDrawable(R.mipmap.voice_frame2);
            Drawable drawable3 = this.getResources().getDrawable(R.mipmap.voice_frame3);
            Drawable drawable4 = this.getResources().getDrawable(R.mipmap.voice_frame4);
            Drawable drawable5 = this.getResources().getDrawable(R.mipmap.voice_frame5);
            // Durations are in milliseconds, so one full cycle takes 1400 ms. setOneShot(false)
            // makes the cycle repeat until stop is called.
            frameAnim.addFrame(drawable1, 200);
            frameAnim.addFrame(drawable2, 400);
            frameAnim.addFrame(drawable3, 200);
            frameAnim.addFrame(drawable4, 400);
            frameAnim.addFrame(drawable5, 200);
            frameAnim.setOneShot(false);
        }
        ivVoice.setImageDrawable(frameAnim);
    }

    protected void initRecog() {
        Logger.setEnable(true);
        Logger.setHandler(handler);
        // Recognition messages go to the handler below, and the two overrides decide what the
        // screen does with a final result or an error.
        MessageStatusRecogListener listener = new MessageStatusRecogListener(handler){
            @Override
            public void onAsrFinalResult(String[] results, RecogResult recogResult) {
                super.onAsrFinalResult(results, recogResult);
                //将识别结果作为车牌号返回
                Intent intent = new Intent();
                // Only the first candidate is returned. The caller reads it under the key Plate.
                intent.putExtra("Plate",results[0]);
                setResult(RESULT_OK,intent);
                finish();
            }

            @Override
            public void onAsrFinishError(int errorCode, int subErrorCode, String errorMessage, String descMessage, RecogResult recogResult) {
                // Calling start again after each error keeps listening, with the parameters read
                // fresh from preferences.
                super.onAsrFinishError(errorCode, subErrorCode, errorMessage, descMessage, recogResult);
                //识别出错时重新开启识别
                start();
            }
        };
        // The recognizer reports through the listener above, so it must be created after the
        // listener and before any call to start.
        myRecognizer = new MyRecognizer(this, listener);
        apiParams = new AllRecogParams(this);
        status = 2;

        // The offline engine can only be loaded after myRecognizer exists.
        if (enableOffline) {
            myRecognizer.loadOfflineEngine(OfflineRecogParams.fetchOfflineParams());
        }
    }

    /**
     * Collects every non-null message the handler receives, one per line.
     */
    StringBuffer txtLog = new StringBuffer();
    /**
     * Registered with both Logger and the listener, so it receives log output as well as
     * recognition status messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null) {
                txtLog.append(msg.obj.toString() + "\n");
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground, so recognition starts again each time the screen
        // becomes visible.
        if (frameAnim != null && ivVoice != null) {
            frameAnim.start();
            start();
        }
    }

    /**
     * Builds the recognition parameters from the default SharedPreferences on each call, so any
     * changed setting applies to the next start.
     */
    protected void start() {
        // 拼接识别参数
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        Map<String, Object> params = apiParams.fetch(sp);
        // 传入参数，调用识别服务
        myRecognizer.start(params);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the animation is stopped here. The recognizer is released in onDestroy.
        if (frameAnim != null && ivVoice != null) {
            frameAnim.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // 销毁识别控制类
        myRecognizer.release();
        Log.i(TAG, "onDestory");
        super.onDestroy();
    }
}
