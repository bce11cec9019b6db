/*
 * Bound service that downloads a new APK with OkHttp, shows progress in both a dialog and a
 * notification, and opens the installer once the file is complete. A caller binds, calls
 * DownloadBinder.start, and checks isCanceled to learn when the download has ended. Network
 * callbacks run off the main thread, so progress updates and the final cleanup are posted to a
 * main-looper Handler, and the downloading flag blocks a second start until that cleanup has run.
 * Cancelling the dialog cancels the OkHttp call, which ends in finish without a failure toast.
 */
package com.cysato.sjxc.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.cysato.Config;
import com.cysato.sjxc.R;
import com.cysato.ui.ApkUpdateProgressDialog;
import com.cysato.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 版本更新服务：后台下载新版 APK，显示下载进度，完成后打开安装
 */
public class VersionUpdateService extends Service {
    /**
     * Needed on Android 8.0 and later. It is created with low importance, so progress updates make
     * no sound.
     */
    private static final String CHANNEL_ID = "version_update";
    /**
     * A fixed id, so each progress update replaces the same notification and finish can cancel it.
     */
    private static final int NOTIFY_ID = 1002;

    private final DownloadBinder binder = new DownloadBinder();
    /**
     * Moves work from OkHttp's background threads to the main thread, where the dialog and
     * notification are touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 下载结束（完成、失败或被取消）后为 true，调用方据此停止服务
     */
    private volatile boolean canceled;
    /**
     * Set in startDownload and cleared only in the main-thread part of finish, so a second start
     * is ignored until cleanup has run.
     */
    private boolean downloading;
    /**
     * Kept so the dialog's cancel listener can cancel the request; finish sets it back to null.
     */
    private Call call;
    private ApkUpdateProgressDialog progressDialog;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class DownloadBinder extends Binder {

        /**
         * The given context builds the progress dialog and shows the failure toast.
         */
        public void start(Context context, String apkUrl) {
            startDownload(context, apkUrl);
        }

        /**
         * Reads the volatile flag, so a caller on another thread sees the write made in finish.
         */
        public boolean isCanceled() {
            return canceled;
        }
    }

    private void startDownload(final Context context, String apkUrl) {
        // Repeated starts during a running download are ignored, so the dialog and notification
        // are never duplicated.
        if (downloading) {
            return;
        }
        downloading = true;
        // Reset so a true value left by a previous run doesn't make the caller stop this new
        // download.
        canceled = false;

        progressDialog = new ApkUpdateProgressDialog(context);
        progressDialog.init();
        // Marks the run as cancelled before cancelling the call, so finish, reached through
        // onFailure or a read error, suppresses the failure toast.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                canceled = true;
                // call is null once finish has run.
                if (call != null) {
                    call.cancel();
                }
            }
        });
        progressDialog.show();
        showNotification();

        // A new client per download, with the request running asynchronously on OkHttp's threads.
        call = new OkHttpClient().newCall(new Request.Builder().url(apkUrl).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // Also reached when the dialog cancels the call before the response arrives.
                finish(context, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The path is the same every time, so a new download overwrites the previous APK.
                File apkFile = new File(Config.APK_FILE_PATH);
                try {
                    ResponseBody body = response.body();
                    // A non-2xx status or a missing body becomes an IOException so it joins the
                    // same cleanup path. Example: a 404 reply raises "HTTP 404".
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    writeFile(body, apkFile);
                    finish(context, apkFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Removes a partial file so it can't be installed later.
                    apkFile.delete();
                    finish(context, null);
                } finally {
                    // Releases the response on every path, including after writeFile has closed
                    // its own stream.
                    response.close();
                }
            }
        });
    }

    /**
     * 写入 APK 文件，进度每增加 1% 通知一次主线程
     */
    private void writeFile(ResponseBody body, File apkFile) throws IOException {
        // Creates parent folders on first use. If that fails, the FileOutputStream constructor
        // throws and the caller's cleanup runs.
        File dir = apkFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // contentLength is -1 when the server sends no length, and in that case progress is never
        // reported.
        long total = body.contentLength();
        long download = 0;
        int lastProgress = 0;
        InputStream is = body.byteStream();
        FileOutputStream fos = new FileOutputStream(apkFile);
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                download += len;
                if (total > 0) {
                    // Multiplying before dividing keeps integer precision, and long arithmetic
                    // avoids overflow. Example: 2,621,440 of 10,485,760 bytes gives 262,144,000 /
                    // 10,485,760 = 25.
                    final int progress = (int) (download * 100 / total);
                    // Posts only when the whole percentage rises, so about 100 posts reach the
                    // main thread instead of one per 4 KB buffer.
                    if (progress > lastProgress) {
                        lastProgress = progress;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateProgress(progress);
                            }
                        });
                    }
                }
            }
            fos.flush();
        } finally {
            fos.close();
            is.close();
        }
    }

    private void updateProgress(int progress) {
        // The null checks cover updates that arrive after finish cleared the dialog, or a run
        // where no notification manager was available.
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
        if (notificationBuilder != null) {
            // A maximum of 100 matches the percentage scale, and false makes the bar determinate.
            notificationBuilder.setProgress(100, progress, false).setContentText(progress + "%");
            notificationManager.notify(NOTIFY_ID, notificationBuilder.build());
        }
    }

    /**
     * 下载结束：关闭进度显示，成功则打开安装，失败提示
     */
    private void finish(final Context context, final File apkFile) {
        // Captures whether the user cancelled before the next line marks the run as ended, so the
        // toast decision reflects only a user cancel.
        final boolean userCanceled = canceled;
        // Tells a polling caller the download is over, whatever the outcome.
        canceled = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Cleared on the main thread, so a new start can begin only after this cleanup.
                downloading = false;
                call = null;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
                if (notificationManager != null) {
                    notificationManager.cancel(NOTIFY_ID);
                }
                // Success opens the installer, and failure shows a toast only when the user didn't
                // cancel.
                if (apkFile != null) {
                    installApk(apkFile);
                } else if (!userCanceled) {
                    ToastUtil.showLongToast(context, "新版本下载失败");
                }
            }
        });
    }

    private void showNotification() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a manager the download still runs, with progress shown only in the dialog.
        if (notificationManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
        notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.app_icon)
                .setContentTitle(getString(R.string.app_name) + "正在下载新版本")
                .setContentText("0%")
                .setProgress(100, 0, false)
                .setOngoing(true);
        notificationManager.notify(NOTIFY_ID, notificationBuilder.build());
    }

    private void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Required because the activity is started from a service context rather than an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Before Android 7.0 a file URI works. From 7.0 on, file URIs can't be passed to other
        // apps, so a FileProvider content URI with a read grant is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        } else {
            // The authority must match the FileProvider declared in the app manifest.
            Uri contentUri = FileProvider.getUriForFile(this, "com.cysato.sjxc.fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }
}
