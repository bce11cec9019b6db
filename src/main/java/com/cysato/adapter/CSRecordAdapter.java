/*
 * Shows case records in a RecyclerView, each row expanding to show text, up to three photos, a
 * voice clip and a video, and opens those media on tap. Every media tap goes through downloadFile,
 * which opens a file already in the cache directory or downloads it on a background thread that
 * reports progress, completion or failure to mHandler. Photos and videos go to other apps through
 * view intents. Voice clips play in one shared MediaPlayer, and a Timer shows its progress in the
 * row that started it. onDestory stops the timer and releases the player.
 */
package com.cysato.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cysato.Config;
import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.CSRecordEntity;
import com.cysato.utils.FileUtil;
import com.cysato.utils.BitmapUtil;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds adapter-wide playback and download state: one download target (fileType, filePath,
 * fileName) and one playing voice row are tracked at a time, so each new tap overwrites the
 * previous ones.
 */
public class CSRecordAdapter extends RecyclerView.Adapter<CSRecordAdapter.MyViewHolder> {

    private ArrayList<CSRecordEntity> csRecordEntities;

    private Context context;
    /**
     * progress and lastRate drive the percentage messages; lastRate is reset to 0 at the start of
     * each download so the first whole percent gained is reported.
     */
    private int currentPos = 0, progress = 0, lastRate = 0;
    /**
     * Set false when a download starts and true when the stream ends, which ends the read loop.
     */
    private boolean canceled = false;
    /**
     * Last path segment of the requested URL; the background thread reads it to name the cache
     * file, so it must be set before the thread starts.
     */
    private String fileName = "app.apk";

    private ItemClickListener itemClickListener;
    /**
     * Polls the shared MediaPlayer every 100 ms while a voice clip is active; null when no clip is
     * being tracked.
     */
    Timer timer;
    /**
     * tvVoiceTime and ivVoicePlay point at the views of the row whose voice clip is loaded, and
     * each voice tap sets them before playAudio runs.
     */
    private TextView tvVoiceTime;
    private ImageView ivVoicePlay;
    /**
     * Single player shared by all rows; null means nothing is loaded, and the next playAudio call
     * then creates and starts a new one.
     */
    MediaPlayer mediaPlayer;
    private String filePath;
    /**
     * 0 for photo, 1 for voice, 2 for video; mHandler reads it after a download to choose how to
     * open filePath.
     */
    private int fileType = 0;
    /**
     * Static, so the looping speaker animation is built once and shared by every adapter instance
     * and row.
     */
    private static AnimationDrawable drawable;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the adapter; the download thread posts what 0 for done, 1 for progress and 3 for
     * failure.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int rate;
            switch (msg.what) {
                case 0:
                    // Opens the finished file the same way downloadFile opens a cached one, using
                    // the type recorded for the latest request.
                    if (fileType == 0) {
                        lookPhoto(filePath);
                    }
                    if (fileType == 1) {
                        playAudio(filePath);
                    }
                    if (fileType == 2) {
                        playVideo(filePath);
                        notifyDataSetChanged();
                    }
                    LoadingUtils.init(context).stopLoadingDialog();
                    break;
                case 1:
                    rate = msg.arg1;
                    // Only percentages below 100 update the dialog text; completion is handled by
                    // message 0, which closes the dialog.
                    if (rate < 100) {
                        LoadingUtils.init(context).setText("文件加载" + rate + "%").startLoadingDialog();
                    }
                    break;
                case 3:
                    LoadingUtils.init(context).stopLoadingDialog();
                    ToastUtil.showLongToast(context, "文件加载出错");
                    // Deletes the partly written cache file, because downloadFile opens any
                    // existing file directly and would otherwise reuse the truncated copy.
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    break;
            }
        }
    };

    public CSRecordAdapter(Context context, ArrayList<CSRecordEntity> csRecordEntities) {
        this.context = context;
        this.csRecordEntities = csRecordEntities;
        // Three frames of 200 ms loop without end; the animation is started once here and is only
        // swapped into the play icon while audio plays.
        if (drawable == null) {
            drawable = new AnimationDrawable();
            drawable.addFrame(context.getDrawable(R.mipmap.play_voice_frame1), 200);
            drawable.addFrame(context.getDrawable(R.mipmap.play_voice_frame2), 200);
            drawable.addFrame(context.getDrawable(R.mipmap.play_voice_frame3), 200);
            drawable.setOneShot(false);
            drawable.start();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.cs_record_item, parent, false));
    }

    /**
     * Position of the row whose voice clip was tapped last; it stays -1 until the first voice tap,
     * when mediaPlayer is still null, so that tap skips the release branch.
     */
    int playPosition = -1;

    /**
     * Binds every view of the row on each call, since a recycled holder keeps the visibility,
     * images and listeners of the row it showed before.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int pos) {

        final CSRecordEntity csRecordEntity = csRecordEntities.get(pos);
        // Expansion state lives on the entity, so it survives recycling; the header click flips it
        // and rebinds the whole list.
        if (csRecordEntity.isExpand()) {
            holder.llShowClearRecord.setVisibility(View.VISIBLE);
            holder.ivExpendRecord.setImageResource(R.mipmap.up_record_icon);
        } else {
            holder.llShowClearRecord.setVisibility(View.GONE);
            holder.ivExpendRecord.setImageResource(R.mipmap.down_record_icon);
        }
        // The thumbnail comes from a local video file and is scaled to 300 by 190; when there is
        // no such file, ivVideo is not cleared and keeps any image from an earlier bind.
        if (csRecordEntity.getVideoPath() != null && !"".equals(csRecordEntity.getVideoPath())) {
            File file = new File(csRecordEntity.getVideoPath());
            if (file.exists()) {
                Bitmap bitmap = BitmapUtil.getVideoThumbnail(file.getPath());
                if (bitmap != null) {
                    holder.ivVideo.setImageBitmap(BitmapUtil.zoomBitmap(bitmap, 300, 190));
                }
            }
        }

        try {
            // getVoiceLength holds whole seconds; it is turned into milliseconds and formatted as
            // the minute and second fields of that instant. For example, 75 becomes 75000 ms,
            // which reaches the 60000 threshold and prints as 1'15'', while 8 prints as 8''. A
            // value that does not parse leaves the label unchanged.
            long voiceLength = Long.parseLong(csRecordEntity.getVoiceLength()) * 1000;
            if (voiceLength >= 60*1000) {
                holder.tvVoiceTime.setText(new SimpleDateFormat("m\'\'s\'\'\'\'").format(voiceLength));
            } else {
                holder.tvVoiceTime.setText(new SimpleDateFormat("s\'\'\'\'").format(voiceLength));
            }
        } catch (Exception e) {
            e.getMessage();
        }

        holder.tvTitle.setText(csRecordEntity.getCaseTitle());
        holder.tvAddress.setText(csRecordEntity.getPosition());
        // getRecordDate is treated as epoch milliseconds and shown in the device's default time
        // zone.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(csRecordEntity.getRecordDate()));
        holder.tvTime.setText(time);
        holder.llSearchHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (csRecordEntity.isExpand()) {
                    csRecordEntity.setExpand(false);
                } else {
                    csRecordEntity.setExpand(true);
                }
                notifyDataSetChanged();
            }
        });

        holder.tvRecorder.setText("记录人：" + csRecordEntity.getUserId());
        holder.tvTextRecord.setText(csRecordEntity.getDetailContent());

        // Only sizes 1 to 3 are handled; an empty list or more than three photos leaves the three
        // image views as the previous bind left them.
        switch (csRecordEntity.getPhotoUrls().size()) {
            case 1:
                Glide.with(context).load(csRecordEntity.getPhotoUrls().get(0)).into(holder.ivPhoto1);
                holder.ivPhoto1.setVisibility(View.VISIBLE);
                holder.ivPhoto2.setVisibility(View.GONE);
                holder.ivPhoto3.setVisibility(View.GONE);
                break;
            case 2:
                Glide.with(context).load(csRecordEntity.getPhotoUrls().get(0)).into(holder.ivPhoto1);
                Glide.with(context).load(csRecordEntity.getPhotoUrls().get(1)).into(holder.ivPhoto2);
                holder.ivPhoto1.setVisibility(View.VISIBLE);
                holder.ivPhoto2.setVisibility(View.VISIBLE);
                holder.ivPhoto3.setVisibility(View.GONE);
                break;
            case 3:
                Glide.with(context).load(csRecordEntity.getPhotoUrls().get(0)).into(holder.ivPhoto1);
                Glide.with(context).load(csRecordEntity.getPhotoUrls().get(1)).into(holder.ivPhoto2);
                Glide.with(context).load(csRecordEntity.getPhotoUrls().get(2)).into(holder.ivPhoto3);
                holder.ivPhoto1.setVisibility(View.VISIBLE);
                holder.ivPhoto2.setVisibility(View.VISIBLE);
                holder.ivPhoto3.setVisibility(View.VISIBLE);
                break;
        }
        // Each photo tap opens the URL at the matching index; ivPhoto2 and ivPhoto3 are shown only
        // when the list has that many entries.
        holder.ivPhoto1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadFile(0, csRecordEntity.getPhotoUrls().get(0));
            }
        });

        holder.ivPhoto2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadFile(0, csRecordEntity.getPhotoUrls().get(1));
            }
        });

        holder.ivPhoto3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadFile(0, csRecordEntity.getPhotoUrls().get(2));
            }
        });

        // A tap on another row's voice stops the timer, restores the old row's icon and duration
        // text and releases the player, so playAudio starts fresh. A tap on the same row keeps the
        // player, and playAudio toggles pause and resume.
        holder.rlShowVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pos != playPosition) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (mediaPlayer != null) {
                        // ivVoicePlay and tvVoiceTime still refer to the previously playing row
                        // here, because they are reassigned only after this block.
                        ivVoicePlay.setImageDrawable(context.getDrawable(R.mipmap.collection_record_voice));
                        try {
                            long voiceLength = Long.parseLong(csRecordEntities.get(playPosition).getVoiceLength())*1000;
                            if (voiceLength >= 60*1000) {
                                tvVoiceTime.setText(new SimpleDateFormat("m\'\'s\'\'\'\'").format(voiceLength));
                            } else {
                                tvVoiceTime.setText(new SimpleDateFormat("s\'\'\'\'").format(voiceLength));
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }
                // These views must be recorded before downloadFile, because a cached clip makes
                // playAudio run at once and it updates ivVoicePlay immediately.
                playPosition = pos;
                ivVoicePlay = holder.ivPlayIcon;
                tvVoiceTime = holder.tvVoiceTime;
                downloadFile(1, csRecordEntity.getVoiceUrls());
            }
        });

        holder.rlPlayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadFile(2, csRecordEntity.getVideoUrls());
            }
        });

        // Each section shows or hides itself and toggles divider lines. Each later block hides at
        // most one divider but may show several, so a divider's final state is the last write in
        // this order. For example, with empty text and a voice URL present, ivVoiceLine0 is hidden
        // by the text block and shown again by the voice block.
        if (csRecordEntity.getDetailContent() != null && !"".equals(csRecordEntity.getDetailContent())) {
            holder.rlText.setVisibility(View.VISIBLE);
            holder.ivPhotoLine0.setVisibility(View.VISIBLE);
            holder.ivVoiceLine0.setVisibility(View.VISIBLE);
            holder.ivVideoLine0.setVisibility(View.VISIBLE);
        } else {
            holder.rlText.setVisibility(View.GONE);
            holder.ivPhotoLine0.setVisibility(View.GONE);
            holder.ivVoiceLine0.setVisibility(View.GONE);
            holder.ivVideoLine0.setVisibility(View.GONE);
        }
        if (csRecordEntity.getPhotoUrls() != null && csRecordEntity.getPhotoUrls().size() != 0) {
            holder.rlPhotoRecord.setVisibility(View.VISIBLE);
            holder.ivTextLine.setVisibility(View.VISIBLE);
            holder.ivVoiceLine0.setVisibility(View.VISIBLE);
            holder.ivVideoLine0.setVisibility(View.VISIBLE);
        } else {
            holder.rlPhotoRecord.setVisibility(View.GONE);
            holder.ivTextLine.setVisibility(View.GONE);
        }
        if (csRecordEntity.getVoiceUrls() != null && csRecordEntity.getVoiceUrls().length() > 0) {
            holder.rlVoiceContaner.setVisibility(View.VISIBLE);
            holder.ivTextLine.setVisibility(View.VISIBLE);
            holder.ivPhotoLine.setVisibility(View.VISIBLE);
            holder.ivVideoLine0.setVisibility(View.VISIBLE);
        } else {
            holder.rlVoiceContaner.setVisibility(View.GONE);
            holder.ivPhotoLine.setVisibility(View.GONE);
        }
        if (csRecordEntity.getVideoUrls() != null && csRecordEntity.getVideoUrls().length() > 0) {
            holder.rlVideo.setVisibility(View.VISIBLE);
            holder.ivTextLine.setVisibility(View.VISIBLE);
            holder.ivPhotoLine.setVisibility(View.VISIBLE);
            holder.ivVoiceLine.setVisibility(View.VISIBLE);
        } else {
            holder.rlVideo.setVisibility(View.GONE);
            holder.ivVoiceLine.setVisibility(View.GONE);
        }
        // The footer text appears only under the last row.
        if (pos == csRecordEntities.size() - 1) {
            holder.tvBottom.setVisibility(View.VISIBLE);
        } else {
            holder.tvBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return csRecordEntities.size();
    }

    /**
     * @return true 下载文件  false 检视文件
     */
    private boolean downloadFile(final int type, final String fileUrl) {
        // Records the request type and cache path in shared fields. It then returns false after
        // opening a file already in Config.CACHE_PATH, or true after starting a background
        // download that reports through mHandler. The cache name is the URL's last path segment,
        // so a URL ending in a/b/c.jpg caches as c.jpg and any other URL with that last segment
        // reuses the same file.
        fileType = type;
        fileName = fileUrl.split("/")[fileUrl.split("/").length - 1];
        File file = new File(Config.CACHE_PATH + fileName);
        filePath = file.getPath();
        // A cached file opens without the loading dialog, and unlike the handler's completion
        // path, the video case here does not rebind the list.
        if (file.exists()) {
            if (fileType == 0) {
                lookPhoto(filePath);
            }
            if (fileType == 1) {
                playAudio(filePath);
            }
            if (fileType == 2) {
                playVideo(filePath);
            }
            return false;
        }

        // The dialog opens on the calling thread before the worker starts; mHandler later updates
        // or closes it.
        LoadingUtils.init(context).setText("文件加载中…").startLoadingDialog();

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    // Reset for each download because these fields are shared with earlier
                    // downloads.
                    canceled = false;
                    lastRate = 0;
                    URL url = new URL(fileUrl);
                    conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setRequestMethod("GET");
                    conn.connect();
                    // Total size from the response header, used as the divisor for the percentage.
                    int length = conn.getContentLength();
                    is = conn.getInputStream();

                    // Creates the cache directory when missing, since FileOutputStream does not
                    // create parent directories.
                    File file = new File(Config.CACHE_PATH);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File cacheFile = new File(Config.CACHE_PATH + fileName);
                    fos = new FileOutputStream(cacheFile);
                    int count = 0;
                    byte buf[] = new byte[1024];
                    do {
                        int numread = is.read(buf);
                        count += numread;

                        // Example: with a 2048-byte file, the first 1024-byte read gives 50, which
                        // is at least lastRate + 1, so it is sent and lastRate becomes 50; a read
                        // that does not raise the whole percent sends nothing.
                        progress = (int) (((float) count / length) * 100);
                        // 更新进度
                        Message msg = mHandler.obtainMessage();
                        msg.what = 1;
                        msg.arg1 = progress;

                        if (progress >= lastRate + 1) {
                            mHandler.sendMessage(msg);
                            lastRate = progress;
                        }
                        // read returns -1 at end of stream; the completion message is sent before
                        // the loop stops, and nothing is written on that pass.
                        if (numread <= 0) {
                            // 下载完成
                            mHandler.sendEmptyMessage(0);
                            canceled = true;
                            break;
                        }
                        fos.write(buf, 0, numread);
                    } while (!canceled);
                    fos.close();
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(3);
                } finally {
                    // Runs on both paths, so the streams and the connection are released even when
                    // the copy throws.
                    FileUtil.closeQuietly(fos);
                    FileUtil.closeQuietly(is);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

            }
        }).start();
        return true;
    }

    /**
     * Hands the image to another app through a view intent. On Android N and later it uses a
     * content URI from the app's FileProvider authority with a read grant, since file URIs may not
     * be passed to other apps there; older versions use a plain file URI.
     */
    private void lookPhoto(String filePath) {
        if (filePath == null || "".equals(filePath)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(filePath);
            Log.i("mine", file.length() + "");
            uri = FileProvider.getUriForFile(context, "com.cysato.sjxc.fileprovider", new File(filePath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(filePath));
        }
        intent.setDataAndType(uri, "image/*");
        context.startActivity(intent);
    }

    /**
     * With no player, creates one, prepares it synchronously, starts it and shows the animation;
     * if any of that throws, the player is released and the icon reset. With a player already
     * loaded, it pauses or resumes and swaps the icon to match.
     */
    private void playAudio(String filePath) {
        if (mediaPlayer == null) {
            ivVoicePlay.setImageDrawable(drawable);
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(filePath);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                e.getMessage();
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                ivVoicePlay.setImageDrawable(context.getDrawable(R.mipmap.collection_record_voice));
                ToastUtil.showLongToast(context, "文件加载出错");
            }
            // A daemon timer ticks every 100 ms after a 100 ms delay and moves each tick to the UI
            // thread through the Activity cast, so context must be an Activity. It is also created
            // after a failed start, where its first tick finds mediaPlayer null and cancels it.
            if (timer == null) {
                timer = new Timer(true);
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // the player may have failed to prepare or already been released
                                if (mediaPlayer == null) {
                                    if (timer != null) {
                                        timer.cancel();
                                        timer = null;
                                    }
                                    return;
                                }
                                // Elapsed time uses the same format as the stored length; seconds
                                // are not padded, so 65000 ms shows as 1'5''.
                                if (mediaPlayer.getCurrentPosition() >= 60 * 1000) {
                                    tvVoiceTime.setText(new SimpleDateFormat("m\'\'s\'\'\'\'").format(new Date(mediaPlayer.getCurrentPosition())));
                                } else {
                                    tvVoiceTime.setText(new SimpleDateFormat("s\'\'\'\'").format(new Date(mediaPlayer.getCurrentPosition())));
                                }
                                int position = mediaPlayer.getCurrentPosition();
                                int duration = mediaPlayer.getDuration();
                                // Paused playback reverts to the static icon but keeps the player
                                // and timer, so the next tap resumes.
                                if (mediaPlayer.isPlaying() == false) {
                                    ivVoicePlay.setImageDrawable(context.getDrawable(R.mipmap.collection_record_voice));
                                }
                                // At the end of the clip the timer stops and the player is
                                // released, so the next tap on this row plays from the start with
                                // a new player.
                                if (position >= duration) {
                                    if (timer != null) {
                                        timer.cancel();
                                        timer = null;
                                    }
                                    ivVoicePlay.setImageDrawable(context.getDrawable(R.mipmap.collection_record_voice));
                                    if (mediaPlayer != null) {
                                        mediaPlayer.release();
                                        mediaPlayer = null;
                                    }
                                }
                            }
                        });
                    }
                }, 100, 100);
            }
        } else {
            if (mediaPlayer.isPlaying()) {
                ivVoicePlay.setImageDrawable(context.getDrawable(R.mipmap.collection_record_voice));
                mediaPlayer.pause();
            } else {
                ivVoicePlay.setImageDrawable(drawable);
                mediaPlayer.start();
            }
        }
    }

    /**
     * 检视视频
     */
    private void playVideo(String filepath) {
        // Opens the video through a view intent typed video/mp4, choosing the URI the same way as
        // lookPhoto: a FileProvider URI with a read grant on Android N and later, a file URI
        // before that.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.cysato.sjxc.fileprovider", new File(filepath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(filepath));
        }
        Log.v("URI:::::::::", uri.toString());
        intent.setDataAndType(uri, "video/mp4");
        context.startActivity(intent);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * Stops the timer and releases the player, leaving both null so a later voice tap starts from
     * a fresh player.
     */
    public void onDestory() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Looks up every view of cs_record_item once, when the holder is created, so each bind reuses
     * those references.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout llSearchHistory;

        RelativeLayout rlExpendRecord;

        ImageView ivExpendRecord;

        TextView tvTitle;

        TextView tvAddress;

        TextView tvTime;


        RelativeLayout llShowClearRecord;

        RelativeLayout rlText;

        ImageView ivTextLine;

        TextView tvRecorder, tvTextRecord;


        RelativeLayout rlPhotoRecord;

        ImageView ivPhotoLine0, ivPhotoLine;

        ImageView ivPhoto1, ivPhoto2, ivPhoto3;


        RelativeLayout rlVoiceContaner;

        ImageView ivVoiceLine0, ivVoiceLine;

        RelativeLayout rlShowVoice;

        TextView tvVoiceTime;

        ImageView ivPlayIcon;


        RelativeLayout rlVideo;

        ImageView ivVideo, ivVideoLine0;

        RelativeLayout rlPlayVideo;

        TextView tvBottom;


        public MyViewHolder(View view) {
            super(view);
            llSearchHistory = view.findViewById(R.id.llSearchHistory);
            rlExpendRecord = view.findViewById(R.id.rlExpendRecord);
            ivExpendRecord = view.findViewById(R.id.ivExpendRecord);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvAddress = view.findViewById(R.id.tvAddress);
            tvTime = view.findViewById(R.id.tvTime);

            llShowClearRecord = view.findViewById(R.id.llShowClearRecord);
            rlText = view.findViewById(R.id.rlText);
            ivTextLine = view.findViewById(R.id.ivTextLine);
            tvRecorder = view.findViewById(R.id.tvRecorder);
            tvTextRecord = view.findViewById(R.id.tvTextRecord);

            rlPhotoRecord = view.findViewById(R.id.rlPhotoRecord);
            ivPhotoLine0 = view.findViewById(R.id.ivPhotoLine0);
            ivPhotoLine = view.findViewById(R.id.ivPhotoLine);
            ivPhoto1 = view.findViewById(R.id.ivPhoto1);
            ivPhoto2 = view.findViewById(R.id.ivPhoto2);
            ivPhoto3 = view.findViewById(R.id.ivPhoto3);

            rlVoiceContaner = view.findViewById(R.id.rlVoiceContaner);
            ivVoiceLine0 = view.findViewById(R.id.ivVoiceLine0);
            ivVoiceLine = view.findViewById(R.id.ivVoiceLine);
            rlShowVoice = view.findViewById(R.id.rlShowVoice);
            tvVoiceTime = view.findViewById(R.id.tvVoiceTime);
            ivPlayIcon = view.findViewById(R.id.ivPlayIcon);

            rlVideo = view.findViewById(R.id.rlVideo);
            ivVideo = view.findViewById(R.id.ivVideo);
            ivVideoLine0 = view.findViewById(R.id.ivVideoLine0);
            rlPlayVideo = view.findViewById(R.id.rlPlayVideo);

            tvBottom = view.findViewById(R.id.tvBottom);
        }
    }

    /**
     * Row callbacks keyed by adapter position, registered through setOnItemClickListener.
     */
    public interface ItemClickListener {

        void onItemClickListener(int pos);

        void onItemDeleteListener(int pos);

        void onItemClearListener(int pos);
    }
}
