/*
 * Records a short video with the camera: the preview surface opens the camera, the button toggles
 * recording, and a completed recording returns its file path as "VideoPath" with RESULT_OK.
 * camera, recorder and isRecording are shared by every step; the camera is unlocked for
 * MediaRecorder while recording and locked again on release. Pausing or losing the surface drops
 * an unfinished recording and deletes its file.
 */
package com.cysato.sjxc.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysato.Config;
import com.cysato.base.BaseActivity;
import com.cysato.sjxc.R;
import com.cysato.utils.FileUtil;
import com.cysato.utils.ToastUtil;

import java.io.File;
import java.util.Date;

/**
 * 录制视频：相机预览，点击开始/停止录制，录完返回视频路径 "VideoPath"
 */
public class VideoRecordActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {
    private static final String TAG = "VideoRecordActivity";
    private static final int MAX_DURATION = 15 * 1000; // 最长录制时间

    private ImageView ivBack;
    private SurfaceView surfaceView;
    private TextView tvTip;
    private TextView tvRecorder;

    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private MediaRecorder recorder;
    /**
     * True only between a successful start and a successful stop; releaseRecorder reads it to
     * decide whether the file is unfinished.
     */
    private boolean isRecording = false;
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_record);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTip = findViewById(R.id.tvTip);
        tvRecorder = findViewById(R.id.tvRecorder);
        tvRecorder.setOnClickListener(this);
        surfaceView = findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tvRecorder:
                if (isRecording) {
                    stopRecording();
                } else {
                    startRecording();
                }
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera is opened only once the surface exists, since the preview needs a ready
        // holder.
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Recorder first, because releasing it locks the camera again, which needs camera still
        // non-null.
        releaseRecorder();
        releaseCamera();
    }

    private void openCamera() {
        // Prevents a second open; camera is null again after surfaceDestroyed, so a new surface
        // reopens it.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "打开相机失败", e);
            releaseCamera();
            ToastUtil.showLongToast(this, "无法打开相机");
            finish();
        }
    }

    private void startRecording() {
        if (camera == null) {
            ToastUtil.showLongToast(this, "相机未就绪");
            return;
        }
        // Example name: VIDEO_RECORD_ followed by the current epoch milliseconds and .mp4, under
        // the directory from Config.VIDEO_PATH.
        videoPath = FileUtil.checkDirPath(Config.VIDEO_PATH) + "VIDEO_RECORD_" + new Date().getTime() + ".mp4";
        try {
            // unlock hands the camera to MediaRecorder; releaseRecorder locks it back.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            // MediaRecorder needs this order: sources, then output format, then encoders and
            // sizes, then output file, prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoSize(640, 480);
            recorder.setVideoEncodingBitRate(1024 * 1024);
            recorder.setOrientationHint(90);
            recorder.setMaxDuration(MAX_DURATION);
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    //到达最长时间自动停止
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        stopRecording();
                    }
                }
            });
            recorder.setPreviewDisplay(surfaceHolder.getSurface());
            recorder.setOutputFile(videoPath);
            recorder.prepare();
            recorder.start();
            // Set only after start succeeds, so a failure above leaves isRecording false.
            isRecording = true;
            tvRecorder.setText("停止录制");
            tvTip.setText("正在录制…");
        } catch (Exception e) {
            Log.e(TAG, "录制失败", e);
            // With isRecording still false, this resets any recorder and the labels without
            // deleting a file.
            releaseRecorder();
            ToastUtil.showLongToast(this, "录制失败");
        }
    }

    private void stopRecording() {
        if (!isRecording) {
            return;
        }
        boolean success = true;
        try {
            recorder.stop();
            // Cleared only after a good stop, so releaseRecorder keeps the file; after a failed
            // stop it is still true and the file is deleted.
            isRecording = false;
        } catch (RuntimeException e) {
            //录制时间太短时 stop 会失败，文件不可用
            success = false;
        }
        releaseRecorder();
        if (success) {
            Intent intent = new Intent();
            intent.putExtra("VideoPath", videoPath);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtil.showLongToast(this, "录制时间太短");
        }
    }

    /**
     * 释放录制器；未正常结束的录制删除其文件
     */
    private void releaseRecorder() {
        if (recorder != null) {
            // Deletes the file only for a recording that did not stop cleanly, for example after a
            // failed stop or on pause mid-recording.
            if (isRecording && videoPath != null) {
                new File(videoPath).delete();
            }
            recorder.reset();
            recorder.release();
            recorder = null;
            if (camera != null) {
                // Relocks the camera so this activity can use it again for preview and release it
                // later.
                camera.lock();
            }
        }
        isRecording = false;
        tvRecorder.setText("开始录制");
        tvTip.setText("点击按钮开始录制，最长15秒");
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen mid-recording discards the recording rather than keeping a partial
        // file.
        releaseRecorder();
    }

    @Override
    protected void onDestroy() {
        // Already null if surfaceDestroyed ran first; the null check in releaseCamera makes a
        // second call harmless.
        releaseCamera();
        super.onDestroy();
    }
}
