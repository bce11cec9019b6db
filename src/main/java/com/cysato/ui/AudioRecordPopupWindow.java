/*
 * Full-screen popup that records microphone audio to a file named with a timestamp under
 * Config.AUDIO_PATH. The record button starts a recording and, after at least 5 seconds, stops it
 * and shows a menu to close, re-record or confirm. A 200 ms timer measures the recorded length by
 * opening the file with MediaPlayer. It keeps the largest length seen, which both drives the clock
 * label and gates the 5-second minimum. Close deletes the file and reports a cancel, reset deletes
 * it and starts again, and confirm reports the finished path. The Context must be a BaseActivity,
 * because timer ticks are posted to its UI thread.
 */
package com.cysato.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysato.Config;
import com.cysato.base.BaseActivity;
import com.cysato.sjxc.R;
import com.cysato.utils.FileUtil;
import com.cysato.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class AudioRecordPopupWindow extends PopupWindow {
    private Context context;

    private TextView tvTip;
    private ImageView ivFilterClose;
    private TextView tvReset;
    private TextView tvSure;
    private ImageView ivAudioRecord;
    private TextView tvTime;
    private RelativeLayout rlMenu;

    private OnRecordListener onRecordListener;

    private String voiceFileName = "";
    private String voiceFilePath = "";

    public AudioRecordPopupWindow(Context context) {
        super(context);

        // Fixed once per popup, so resets overwrite the same path rather than creating new files.
        voiceFileName = "AUDIO_RECORD_" + new Date().getTime() + ".mp4";
        voiceFilePath = FileUtil.checkDirPath(Config.AUDIO_PATH) + voiceFileName;

        this.context = context;
        init();
    }

    public interface OnRecordListener {
        void onCancelRecord(String path);

        void onFinishedRecord(String path);
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_audio_record, null);
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        tvTip = (TextView) view.findViewById(R.id.tvTip);
        rlMenu = (RelativeLayout) view.findViewById(R.id.rlMenu);
        ivFilterClose = (ImageView) view.findViewById(R.id.ivFilterClose);
        tvReset = (TextView) view.findViewById(R.id.tvReset);
        tvSure = (TextView) view.findViewById(R.id.tvSure);
        ivAudioRecord = (ImageView) view.findViewById(R.id.ivAudioRecord);
        tvTime = (TextView) view.findViewById(R.id.tvTime);

        ivFilterClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭页面和放弃录音
                stopRecoding();
                // The recorder is stopped before deleting, so nothing is still writing to the
                // file.
                new File(voiceFilePath).delete();
                if (onRecordListener != null) {
                    onRecordListener.onCancelRecord(voiceFilePath);
                }
                dismiss();
            }
        });
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新录音
                stopRecoding();
                // Resetting duration to 0 makes the 5-second minimum apply again to the new take,
                // and the clock shows 00:00.
                duration = 0;
                tvTime.setText(new SimpleDateFormat("mm:ss").format(new Date(duration)));
                new File(voiceFilePath).delete();
                isRecording = true;
                startRecording();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 5 * 1000 = 5000 ms, compared against the largest length read from the file so
                // far.
                if (duration < 5 * 1000) {
                    ToastUtil.showLongToast(context, "录音至少5秒");
                    return;
                }
                // The listener gets the path before the recorder is stopped and released.
                isRecording = false;
                //录音完成
                if (onRecordListener != null) {
                    onRecordListener.onFinishedRecord(voiceFilePath);
                }
                stopRecoding();
                dismiss();
            }
        });
        ivAudioRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stopRecoding clears isEnableTouch after stopping a live recorder, so once a take
                // is stopped, this button does nothing until reset calls startRecording again.
                if (isEnableTouch) {
                    if (isRecording) {
                        if (duration < 5 * 1000) {
                            ToastUtil.showLongToast(context, "录音至少5秒");
                            return;
                        }
                        stopRecoding();
                    } else {
                        isRecording = true;
                        startRecording();
                    }
                }
            }
        });
    }

    MediaRecorder recorder;
    File file;
    Timer timer;
    private boolean isRecording = false;
    /**
     * Tick limit for the timer: 1500 ticks of 200 ms each is 300,000 ms, so recording stops after
     * 5 minutes.
     */
    int coutTime = 1500;
    int time = 0;
    boolean isEnableTouch = true;

    public void startRecording() {
        try {
            Log.i("AudioRecord", "开始录音");
            tvTip.setText("点击按钮即可停止录音");
            rlMenu.setVisibility(View.GONE);
            ivAudioRecord.setImageResource(R.mipmap.audio_record_stop);
            // Any recorder left from an earlier take is released before a new one is built.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }

            // The setters follow the order MediaRecorder requires: source, then output format,
            // then encoder settings, then output file, then prepare and start. Calling them out of
            // order throws IllegalStateException.
            recorder = new MediaRecorder();
            //第一步：设置音频源（录制的声音）
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //第二步：设置录制完成之后文件的输出格式
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            //第三步：设置输出文件的AudioEncoder编码方式。
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            //设置音频通道个数
            recorder.setAudioChannels(2);
            //设置音频采样率
            recorder.setAudioSamplingRate(44100);
            //设置编码比特率
            recorder.setAudioEncodingBitRate(96000);

            file = new File(voiceFilePath);
            // An empty file is created up front so the output path exists before prepare.
            if (!file.exists()) {
                file.createNewFile();
            }
            recorder.setOutputFile(file.getAbsolutePath());//设置输出文件的路径

            //第四步：准备，开始
            recorder.prepare();

            isRecording = true;
            isEnableTouch = true;
            recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            stopRecoding();
            return;
        }
        startTimerTask();//开始定时器
    }

    /**
     * Can be called with no active recording; then only the UI is reset and the timer, if any, is
     * cancelled.
     */
    public void stopRecoding() {
        Log.i("AudioRecord", "结束录音");
        tvTip.setText("");
        rlMenu.setVisibility(View.VISIBLE);
        ivAudioRecord.setImageResource(R.mipmap.audio_record_play);
        if (timer != null) {
            timer.cancel();
        }
        if (recorder != null) {
            // The flags change only when a recorder existed, so calling this from a failed start
            // leaves them as they were.
            isRecording = false;
            isEnableTouch = false;
            //stop():停止录音（调用此方法之后，录音文件就可以播放了）一定要先stop()，再release()
            try {
                // stop() throws when no audio data has been captured yet, so it is caught to make
                // sure release() still runs.
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            //release():释放资源
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Longest length in milliseconds read from the file during the current take; it never
     * decreases within a take.
     */
    int duration = 0;

    private void startTimerTask() {
        ivAudioRecord.setImageResource(R.mipmap.audio_record_stop);
        tvTime.setVisibility(View.VISIBLE);
        time = 0;
        // A daemon timer, so a pending tick does not keep the process alive.
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                time++;
                // time counts ticks on the timer thread; reaching coutTime stops recording on the
                // UI thread.
                if (time >= coutTime) {
                    ((BaseActivity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            stopRecoding();
                        }
                    });
                } else {
                    ((BaseActivity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            // Length is measured by opening the growing file; if it cannot be read
                            // yet, the exception is ignored and duration keeps its previous value.
                            MediaPlayer mediaPlayer = new MediaPlayer();
                            try {
                                mediaPlayer.setDataSource(voiceFilePath);
                                mediaPlayer.prepare();
                                int duration = mediaPlayer.getDuration();
                                // Keeping the maximum stops a shorter read from moving the clock
                                // backwards.
                                if (AudioRecordPopupWindow.this.duration < duration) {
                                    AudioRecordPopupWindow.this.duration = duration;
                                }
                                // Milliseconds formatted as mm:ss, so 65,000 ms shows as 01:05.
                                tvTime.setText(new SimpleDateFormat("mm:ss").format(new Date(AudioRecordPopupWindow.this.duration)));
                                mediaPlayer.release();
                                mediaPlayer = null;
                            } catch (Exception e) {
                                e.getMessage();
                            } finally {
                                // Releases the player when an exception skipped the release inside
                                // the try.
                                if (mediaPlayer != null) {
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                }
                            }
                        }
                    });
                }
            }
        }, 200, 200);
    }

    public void setOnRecordListener(OnRecordListener listener) {
        this.onRecordListener = listener;
    }

}
