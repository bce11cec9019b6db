/*
 * Drives the settings screen: it shows the installed version, opens password change or login,
 * checks the server for a newer APK, downloads and installs it, and logs out. An update starts at
 * checkUpdate, which compares the server version with the installed one and offers a download.
 * appDownload then streams the file on a worker thread and posts progress, done or failure codes
 * to mHandler on the main thread. On done, installApk hands the file to the system installer, but
 * only if isSignedLikeInstalledApp approves it. apkUrl and fileName are set before the worker
 * starts and read again by installApk; progress, lastRate and canceled are written by the worker.
 */
package com.cysato.sjxc.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cysato.ActivityTaskManager;
import com.cysato.Config;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.api.okhttp.RequestParams;
import com.cysato.base.BaseActivity;
import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.ApkVersionInfoEntity;
import com.cysato.ui.ApkUpdateProgressDialog;
import com.cysato.utils.CommonUtils;
import com.cysato.utils.FileUtil;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.SharedPreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Call;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private RelativeLayout rlAlterPwd, rlCheckUpdate;
    private TextView tvVersion;
    private Button exitButton;
    /**
     * Latest download percentage, recomputed by the worker after every read.
     */
    private int progress = 0;
    /**
     * Last percentage actually posted to mHandler, used to send at most one message per whole
     * percent.
     */
    private int lastRate = 0;
    /**
     * Download address taken from the server reply just before the download dialog is offered.
     */
    private String apkUrl;
    /**
     * Loop stop flag for the worker; reset at each download start and set once the stream ends.
     */
    private boolean canceled = false;
    /**
     * Name under Config.APK_PATH shared by the writer and installApk, so both address the same
     * file.
     */
    private String fileName = "app.apk";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    /**
     * Binds the views and makes this activity the one click listener for back, both rows and the
     * exit button.
     */
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("设置");
        rlAlterPwd = (RelativeLayout) findViewById(R.id.rlAlterPwd);
        rlCheckUpdate = (RelativeLayout) findViewById(R.id.rlCheckUpdate);
        tvVersion = (TextView) findViewById(R.id.tvVersion);
        exitButton = (Button) findViewById(R.id.exitButton);
        rlAlterPwd.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        rlCheckUpdate.setOnClickListener(this);
        // The label shows the installed version name with a "V" prefix.
        tvVersion.setText("V" + CommonUtils.getVersionName(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rlAlterPwd:
                // Changing the password needs a logged-in user, so anyone else is sent to the
                // login screen first.
                if (!SharedPreferencesUtils.isLoginSuccess()) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    startActivity(new Intent(this, AlterPwdActivity.class));
                }
                break;
            case R.id.rlCheckUpdate:
                checkUpdate();
                break;
            case R.id.exitButton:
                getLogout();
                break;
        }
    }

    /**
     * Sends type 0, appFlag 5 and the installed version name to Config.GET_LAST_APP, and decides
     * in the callback which dialog, if any, to show.
     */
    void checkUpdate() {
        String versionName = CommonUtils.getVersionName(this);
        RequestParams params = new RequestParams();
        params.add("type", 0);
        params.add("appFlag", 5);
        params.add("version", versionName);
        new OkHttpRequest.Builder()
                .url(Config.GET_LAST_APP)
                .params(params)
                .get(new BaseNetCallBack(this) {
                    @Override
                    public void onSuccess(Call call, String response) {
                        super.onSuccess(call, response);
                        ApkVersionInfoEntity entity;
                        try {
                            // A reply that Gson cannot parse ends the check quietly, with no
                            // dialog.
                            entity = new Gson().fromJson(response, ApkVersionInfoEntity.class);
                        } catch (Exception e) {
                            return;
                        }
                        if (entity == null) {
                            return;
                        }
                        String version = entity.getVersion();
                        String currentVersion = CommonUtils.getVersionName(SettingActivity.this);
                        // Stays true only if all three compared parts are equal, which means no
                        // update.
                        boolean sign = true;
                        // Only the first three dot-separated numbers count, and missing parts stay
                        // 0. So "1.2" against "1.2.0" gives [1,2,0] twice and the up-to-date
                        // dialog. A part like "0-beta" throws NumberFormatException, and the check
                        // returns silently.
                        String[] split = version.split("\\.");
                        String[] currentSplit = currentVersion.split("\\.");
                        int[] arr = new int[3];
                        int[] cArr = new int[3];
                        try {
                            for (int i = 0; i < split.length && i < 3; i++) {
                                arr[i] = Integer.parseInt(split[i]);
                            }
                            for (int i = 0; i < currentSplit.length && i < 3; i++) {
                                cArr[i] = Integer.parseInt(currentSplit[i]);
                            }
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // Server version older than the installed one: show nothing
                        for (int i = 0; i < 3; i++) {
                            // The first part that differs decides. For server "1.3.0" against
                            // installed "1.2.9", index 0 ties, then 3 > 2 clears sign and offers
                            // the download.
                            if (arr[i] < cArr[i]) {
                                return;
                            }
                            if (arr[i] > cArr[i]) {
                                sign = false;
                                break;
                            }
                        }
                        if (sign) {
                            CommonUtils.showCommonDialog(SettingActivity.this, "当前已经是最新版本！", R.string.confirm_btn_string, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    CommonUtils.closeCommonDialog();
                                }
                            });
                        } else {
                            // Stored before the dialog because appDownload reads the field only
                            // when the user confirms.
                            apkUrl = entity.getDownloadUrl();
                            CommonUtils.showCommonDialog(SettingActivity.this, "发现新版！", R.string.download_update_string, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    CommonUtils.closeCommonDialog();
                                    // The progress dialog is prepared and shown before the worker
                                    // starts, so the first progress message has a visible dialog
                                    // to update.
                                    ApkUpdateProgressDialog.getInstance(SettingActivity.this).init();
                                    ApkUpdateProgressDialog.getInstance(SettingActivity.this).show();
                                    appDownload();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The loading dialog is stopped in onFinish, so it is not left to the
                        // success path alone.
                        LoadingUtils.init(SettingActivity.this).stopLoadingDialog();
                    }
                });
    }

    private void appDownload() {
        // The last path segment becomes the local name, so "files/app-2.apk" is saved as
        // "app-2.apk".
        fileName = apkUrl.split("/")[apkUrl.split("/").length - 1];
        // Without this reset, a flag left true by an earlier finished download would stop the new
        // loop after its first write.
        canceled = false;
        // The network work runs on its own thread because Android does not allow network access on
        // the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL url;
                HttpURLConnection connection = null;
                InputStream inputStream = null;
                FileOutputStream fos = null;
                try {
                    url = new URL(apkUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.connect();
                    // The Content-Length header is the denominator for the percentage below.
                    int length = connection.getContentLength();
                    inputStream = connection.getInputStream();
                    File file = new File(Config.APK_PATH);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File apkFile = new File(Config.APK_PATH + fileName);
                    // A file with the same name is overwritten, not appended to.
                    fos = new FileOutputStream(apkFile);
                    byte[] buffer = new byte[1024];
                    int download = 0;
                    while (true) {
                        int readCount = inputStream.read(buffer);
                        download += readCount;
                        // Example: 512000 of 2048000 bytes gives (0.25 * 100) = 25.
                        progress = (int) (((float) download / length) * 100);
                        Message message = mHandler.obtainMessage();
                        message.what = 1;
                        message.arg1 = progress;
                        // Reads of 1024 bytes move the percentage slowly, so a message goes out
                        // only on a rise of at least one point. With lastRate 25, a progress of 25
                        // is skipped and 26 is sent.
                        if (progress >= lastRate + 1) {
                            mHandler.sendMessage(message);
                            lastRate = progress;
                        }
                        // read returns -1 at end of stream, and the what-0 message then starts the
                        // install on the main thread.
                        if (readCount <= 0) {
                            mHandler.sendEmptyMessage(0);
                            canceled = true;
                            break;
                        }
                        // Only the bytes actually read in this pass are written.
                        fos.write(buffer, 0, readCount);
                        if (canceled) {
                            break;
                        }
                    }
                    // The streams are closed here on success. The finally block closes them again
                    // quietly and disconnects on every path, failures included.
                    fos.close();
                    inputStream.close();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    // Both a bad URL and an I/O error end in the same failure dialog.
                    mHandler.sendEmptyMessage(2);
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(2);
                } finally {
                    FileUtil.closeQuietly(fos);
                    FileUtil.closeQuietly(inputStream);
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Built on the main thread, so handleMessage runs there and may touch the dialog. The download
     * thread only posts messages: what 1 carries progress in arg1, what 0 means done, what 2 means
     * the download failed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    int rate = msg.arg1;
                    // 100 is never pushed as progress, because completion arrives as what 0, which
                    // dismisses the dialog.
                    if (rate < 100) {
                        ApkUpdateProgressDialog.getInstance(SettingActivity.this).setProgress(rate);
                    }
                    break;
                case 0:
                    // The install intent starts before the progress dialog is dismissed.
                    installApk();
                    ApkUpdateProgressDialog.getInstance(SettingActivity.this).dismiss();
                    break;
                case 2:
                    ApkUpdateProgressDialog.getInstance(SettingActivity.this).dismiss();
                    CommonUtils.showCommonDialog(SettingActivity.this, "下载失败！", R.string.confirm_btn_string, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CommonUtils.closeCommonDialog();
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Rebuilds the path from the same fileName the worker used. A missing file returns quietly,
     * and a file that fails the signature check is deleted instead of installed.
     */
    private void installApk() {
        File apkFile = new File(Config.APK_PATH + fileName);
        if (!apkFile.exists()) {
            return;
        }
        if (!isSignedLikeInstalledApp(apkFile)) {
            apkFile.delete();
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK starts the installer as a separate task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            i.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
        } else {
            Uri contentUri = FileProvider.getUriForFile(SettingActivity.this, "com.cysato.sjxc.fileprovider", apkFile);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setDataAndType(contentUri, "application/vnd.android.package-archive");
        }
        startActivity(i);
    }

    /**
     * Returns true only when the archive parses, carries at least one signature, names this app's
     * package, and its signature set equals the installed one. Sets ignore order and duplicates.
     * An archive with another package name fails before the installed app is looked up.
     */
    private boolean isSignedLikeInstalledApp(File apkFile) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && installed.signatures.length > 0
                    && new HashSet<>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Sends the stored user name as userId to Config.GET_LOGOUT. The local session is cleared in
     * onFinish, not in a success handler.
     */
    private void getLogout() {
        new OkHttpRequest
                .Builder()
                .url(Config.GET_LOGOUT)
                .addRequestParams("userId", SharedPreferencesUtils.getUserName())
                .get(new BaseNetCallBack(this) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Stored preferences are cleared first, then every activity but
                        // SettingActivity is closed by name. MainPageActivity is started, and
                        // finish removes this screen too.
                        SharedPreferencesUtils.clear();
                        ActivityTaskManager.getInstance().closeAllActivityExceptOne("SettingActivity");
                        Intent intent = new Intent(SettingActivity.this, MainPageActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
    }
}
