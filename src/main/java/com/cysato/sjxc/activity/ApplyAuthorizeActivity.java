/*
 * Collects an authorization application for a vehicle plate: the applicant's name, phone and ID
 * number, two required photos plus optional extra photos, one recorded video and the current
 * device location. Photos come from the system camera into slots of photoList, which a four-column
 * grid adapter displays. The video comes back from VideoRecordActivity as a file path. On submit
 * the form is validated, then each captured file is uploaded on its own thread, with upLoadNum
 * counting the pending uploads and uploadFailed recording any failure. When the last upload ends
 * without failure, the returned file URLs and the form fields are posted as one application, and a
 * success code closes the screen.
 */
package com.cysato.sjxc.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.cysato.Config;
import com.cysato.adapter.ApplyAuthorizePhotoAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpClientHelper;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.api.okhttp.ProgressRequestBody;
import com.cysato.api.okhttp.ProgressRequestListener;
import com.cysato.api.okhttp.RequestParams;
import com.cysato.base.BaseActivity;
import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.UploadImageBean;
import com.cysato.utils.BaiduUtils;
import com.cysato.utils.BitmapUtil;
import com.cysato.utils.CommonUtils;
import com.cysato.utils.FileUtil;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.SharedPreferencesUtils;
import com.cysato.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 申请授权页面
 */
public class ApplyAuthorizeActivity extends BaseActivity implements View.OnClickListener, ApplyAuthorizePhotoAdapter.ItemClickListener {

    private ImageView ivBack;
    private TextView tvTitle, upload;
    /**
     * plate is read from the launching intent and sent unchanged. name, phone and id are prefilled
     * from the intent but replaced by the edit-text contents when submit is pressed; remark is
     * only read at submit.
     */
    private String plate, name, phone, id, remark;
    private EditText etName, etPhone, etID, etRemark;
    private RecyclerView rvPhoto;
    private ApplyAuthorizePhotoAdapter takePhotoAdapter;
    /**
     * Slot list shared with the grid adapter. Index 0 holds the plate front photo, index 1 the
     * exterior photo, and index 2 upward the optional extra photos. It starts with three empty
     * slots and grows by one after each extra capture while it holds fewer than five.
     */
    private ArrayList<UploadImageBean> photoList = new ArrayList<>();

    private TextView tvVideoProgress;
    private RelativeLayout rlRecordVideo, rlShowVideo;
    private ImageView ivVideo, ivDeleteVideo;

    //位置
    private BDLocation bdLocation = null;
    /**
     * Location text sent as "address"; it stays empty until a location has been read.
     */
    private String address = "";

    /**
     * imagePath is the output file of the latest camera capture, which onActivityResult reads
     * back. videoPath is the local recording, and videoUrl is the server URL that is set once the
     * video upload succeeds.
     */
    private String imagePath, videoPath, videoUrl;
    /**
     * currentPos remembers the tapped grid slot so the camera result can be stored there later.
     * upLoadNum counts file uploads still in flight: it is incremented as each upload starts and
     * decremented in finishOneUpload.
     */
    private int currentPos = 0, upLoadNum = 0;
    /**
     * Set by any failed upload in the current batch; a set flag stops the final application post.
     */
    private boolean uploadFailed = false;

    //拍照
    private static final int REQUEST_IMAGE = 0x2001;
    //拍照
    private static final int IMAGE_REQUEST_CODE = 0x2001;
    //选择相册
    private static final int PICK_PHOTO_REQUEST_CODE = 0x2002;
    //录制视频
    private static final int VIDEO_REQUEST_CODE = 0x2003;
    //申请权限结果
    private static final int PREQUST_PERMISSION_LOCAL = 0x1004;
    /**
     * Each flow uses its own request code so that onRequestPermissionsResult can tell which check
     * to resume after the user answers the dialog.
     */
    private static final int PREQUST_PERMISSION_PHOTO = 0x1003;
    private static final int PREQUST_PERMISSION_VIDEO = 0x1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_authorze);

        // initView must run first because initData fills the adapter and edit texts that initView
        // creates.
        initView();

        initData();
    }

    private void initView() {

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("申请授权");

        etName = (EditText) findViewById(R.id.etName);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etID = (EditText) findViewById(R.id.etID);
        etRemark = (EditText) findViewById(R.id.etRemark);
        rvPhoto = (RecyclerView) findViewById(R.id.rvPhoto);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        rvPhoto.setLayoutManager(gridLayoutManager);
        rvPhoto.setHasFixedSize(false);
        rvPhoto.setItemAnimator(new DefaultItemAnimator());
        // The adapter holds the same photoList, so changing the list and then calling
        // notifyDataSetChanged redraws the grid.
        takePhotoAdapter = new ApplyAuthorizePhotoAdapter(this, photoList);
        rvPhoto.setAdapter(takePhotoAdapter);
        takePhotoAdapter.setOnItemClickListener(this);

        rlRecordVideo = (RelativeLayout) findViewById(R.id.rlRecordVideo);
        rlShowVideo = (RelativeLayout) findViewById(R.id.rlShowVideo);
        ivVideo = (ImageView) findViewById(R.id.ivVideo);
        ivDeleteVideo = (ImageView) findViewById(R.id.ivDeleteVideo);
        tvVideoProgress = (TextView) findViewById(R.id.tvVideoProgress);
        rlRecordVideo.setOnClickListener(this);
        ivVideo.setOnClickListener(this);
        ivDeleteVideo.setOnClickListener(this);

        upload = (TextView) findViewById(R.id.upload);
        upload.setOnClickListener(this);
    }

    private void initData() {
        plate = getIntent().getStringExtra("plate");
        name = getIntent().getStringExtra("Name");
        phone = getIntent().getStringExtra("Phone");
        id = getIntent().getStringExtra("ID");
        // With no phone passed in, the stored user name is used as the default phone value.
        if (phone == null || "".equals(phone)) {
            phone = SharedPreferencesUtils.getUserName();
        }

        // Three empty slots: the two required photo slots and one open slot for an extra photo.
        photoList.add(new UploadImageBean());
        photoList.add(new UploadImageBean());
        photoList.add(new UploadImageBean());
        takePhotoAdapter.notifyDataSetChanged();

        etName.setText(name);
        etID.setText(id);
        etPhone.setText(phone);

        // Location is read once here; if none is available yet, the submit path tries again.
        bdLocation = BaiduUtils.getCurLocation();
        if (bdLocation != null) {
            // Province, city, district, street, street number and location description are joined
            // with no separators.
            address = bdLocation.getProvince() + bdLocation.getCity() + bdLocation.getDistrict() + bdLocation.getStreet() + bdLocation.getStreetNumber() + bdLocation.getLocationDescribe();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;

            case R.id.rlRecordVideo://录制视频
                checkVideoPermission();
                break;

            case R.id.ivVideo://播放视频
                playVideo();
                break;

            case R.id.ivDeleteVideo://删除视频
                deleteVideo();
                break;

            case R.id.upload://提交授权申请

                // Fields are reread from the edit texts so that the user's edits override the
                // intent values.
                name = etName.getText().toString();
                phone = etPhone.getText().toString();
                id = etID.getText().toString();
                remark = etRemark.getText().toString();

                // Without a location the submit is always aborted. The location permissions are
                // requested one at a time, the location is read again and the user is asked to
                // retry. This happens even if the new read succeeds, so a second tap is needed.
                if (bdLocation == null) {
                    checkPermission();
                    bdLocation = BaiduUtils.getCurLocation();
                    if (bdLocation != null) {
                        address = bdLocation.getProvince() + bdLocation.getCity() + bdLocation.getDistrict() + bdLocation.getStreet() + bdLocation.getStreetNumber() + bdLocation.getLocationDescribe();
                    }
                    ToastUtil.showLongToast(this, "当前位置获取失败，请重试！");
                    return;
                }

                if (name == null || "".equals(name)) {
                    ToastUtil.showLongToast(this, "请输入姓名");
                    return;
                }
                // Only lengths are checked: the phone needs at least 11 characters and the ID at
                // least 15.
                if (phone == null || "".equals(phone) || phone.length() < 11) {
                    ToastUtil.showLongToast(this, "请正确输入手机号");
                    return;
                }
                if (id == null || "".equals(id) || id.length() < 15) {
                    ToastUtil.showLongToast(this, "请正确输入身份证号");
                    return;
                }
                // Both required slots must hold a captured path before any upload starts.
                String path0 = photoList.get(0).getImagePath();
                String path1 = photoList.get(1).getImagePath();
                if (photoList.size() < 2 || path0 == null || "".equals(path0) || path1 == null || "".equals(path1)) {
                    ToastUtil.showLongToast(this, "请拍摄车牌正面照和车辆外观照");
                    return;
                }
                if (videoPath == null || "".equals(videoPath)) {
                    ToastUtil.showLongToast(this, "请拍摄视频");
                    return;
                }
                // Only the file uploads start here; the application itself is posted after they
                // all finish.
                upLoadFiles();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClickListener(int pos) {
        // Stored before the permission check because the camera result arrives later in
        // onActivityResult and must know which slot to fill.
        currentPos = pos;
        checkPhotoPermission();
    }

    @Override
    public void onItemDeleteListener(int pos) {

    }

    //位置、电话权限
    private void checkPermission() {
        // Requests at most one permission per call, in the order coarse location, fine location,
        // phone state, and returns after each request. onRequestPermissionsResult calls this again
        // after every grant, so the chain moves through the list until all three are granted or
        // one is denied.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
            ActivityCompat.requestPermissions(this, permissions, PREQUST_PERMISSION_LOCAL);
            return;
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
            ActivityCompat.requestPermissions(this, permissions, PREQUST_PERMISSION_LOCAL);
            return;
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {
                    Manifest.permission.READ_PHONE_STATE
            };
            ActivityCompat.requestPermissions(this, permissions, PREQUST_PERMISSION_LOCAL);
            return;
        }
    }

    //拍照权限
    private void checkPhotoPermission() {
        // A missing camera permission is requested and the photo flow resumes from
        // onRequestPermissionsResult; otherwise the camera opens at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {
                    Manifest.permission.CAMERA
            };
            ActivityCompat.requestPermissions(this, permissions, PREQUST_PERMISSION_PHOTO);
        } else {
            getPhotoForm();
        }
    }

    //摄像头权限
    private void checkVideoPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {
                    Manifest.permission.CAMERA
            };
            ActivityCompat.requestPermissions(this, permissions, PREQUST_PERMISSION_VIDEO);
        } else {
            videoRecord();
        }
    }

    //权限请求结果处理
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array is ignored, since there is no answer to act on.
        if (grantResults.length == 0) return;
        // Only the first result is checked because each request here asks for a single permission.
        // A grant reruns the matching check, which then asks for the next permission or launches
        // the camera or recorder; a denial does nothing.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == PREQUST_PERMISSION_LOCAL) {
            checkPermission();
        }
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == PREQUST_PERMISSION_PHOTO) {
            checkPhotoPermission();
        }
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == PREQUST_PERMISSION_VIDEO) {
            checkVideoPermission();
        }
    }

    //申请授权上传
    private void uploadApplyInfo() {
        // A loading dialog is shown for the application post.
        LoadingUtils.init(this).setText("授权申请上传中…").startLoadingDialog();
        RequestParams params = new RequestParams();
        params.add("plate", plate);
        params.add("applicantName", name);
        params.add("applicantPhone", phone);
        params.add("applicantIdentityNum", id);
        params.add("remark", remark);
        // Slots 0 and 1 send the server URLs returned by their uploads, not local paths.
        params.add("frontPhoto", photoList.get(0).getImageUrl());
        params.add("exteriorPhoto", photoList.get(1).getImageUrl());
        params.add("vedio", videoUrl);
        params.add("address", address);
        params.add("lon", String.valueOf(bdLocation.getLongitude()));
        params.add("lat", String.valueOf(bdLocation.getLatitude()));
        // Extra photos are sent under the slot index minus one. For example, slot 2 goes out as
        // photoUrl1 and slot 4 as photoUrl3. Slots without a captured path are skipped, so the
        // empty trailing slot adds nothing.
        for (int i = 2; i < photoList.size(); i++) {
            String path = photoList.get(i).getImagePath();
            if (path != null && !"".equals(path))
                params.add("photoUrl" + (i - 1), photoList.get(i).getImageUrl());
        }
        new OkHttpRequest.Builder()
                .url(Config.POST_APPLY_AUTHORIZATION)
                .params(params)
                .post(new BaseNetCallBack(this) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("onResponse", response);
                        try {
                            String code = new JSONObject(response).getString("code");
                            String message = new JSONObject(response).getString("message");
                            // Code "00000000" counts as success: the message is shown and the
                            // screen closes. Any other code shows the message and leaves the form
                            // open.
                            if (code != null && "00000000".equals(code)) {
                                ToastUtil.showLongToast(ApplyAuthorizeActivity.this, message);
                                ApplyAuthorizeActivity.this.finish();
                            } else {
                                ToastUtil.showLongToast(ApplyAuthorizeActivity.this, message);
                            }
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Re-enables submit when the request ends, so the user can resend after a
                        // rejection.
                        upload.setEnabled(true);
                    }
                });
    }

    //上传进度显示/图片、视频
    private void upLoadFiles() {
        // Submit stays disabled for the whole batch. It comes back when the batch fails or when
        // the application post finishes.
        upload.setEnabled(false);
        uploadFailed = false;
        // Pass 0 uploads photos with type 0 and pass 2 uploads the video with type 2; pass 1 does
        // nothing. The type value decides how progress and the returned URL are handled.
        for (int i = 0; i < 3; i++) {
            switch (i) {

                case 0:
                    // Each slot with a captured path is uploaded, the required ones included. Each
                    // slot is marked as uploading and upLoadNum is raised before its thread
                    // starts.
                    for (int j = 0; j < photoList.size(); j++) {
                        String path = photoList.get(j).getImagePath();
                        if (path != null && !"".equals(path)) {
                            photoList.get(j).setStartUpload(true);
                            upLoadNum++;
                            upLoadFile(path, j, i);
                        }
                    }
                    break;
                case 2:
                    if (videoPath != null && !"".equals(videoPath)) {
                        File video = new File(videoPath);
                        // The video is uploaded only if its file is still on disk.
                        if (video.exists()) {
                            upLoadNum++;
                            upLoadFile(videoPath, 0, i);
                        }
                    }
                    break;
                default:
                    break;

            }
        }
        // With nothing started, finishOneUpload would never be called, so the application is
        // posted directly.
        if (upLoadNum == 0) {
            uploadApplyInfo();
        }
    }

    //上传图片、视频
    private void upLoadFile(final String filePath, final int position, final int type) {
        // Each file gets its own thread and client with a progress listener. The call is enqueued,
        // so its callbacks arrive on OkHttp's threads, not the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //上传单个文件
                File file = new File(filePath);
                // 创建OkHttpClient对象
                OkHttpClient okHttpClient = OkHttpClientHelper.addProgressRequestListener(new ProgressRequestListener() {
                    @Override
                    public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
                        // Integer percentage of bytes written. For example, 512000 of 2048000
                        // bytes gives 51200000 / 2048000 = 25.
                        final int progress = (int) (bytesWritten * 100 / contentLength);

                        if (type == 0) {
                            // A value no higher than the stored one is dropped, so the grid
                            // redraws only when a slot's percentage rises.
                            if (photoList.get(position).getProgess() >= progress) return;
                            Log.i("onRequestProgress", progress + "%");
                            photoList.get(position).setProgess(progress);

                            // The listener runs off the main thread, so view changes are posted
                            // with runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    takePhotoAdapter.notifyDataSetChanged();
                                }
                            });
                        }

                        // Video progress is shown as percentage text in the preview area.
                        if (type == 2) {
                            Log.i("videoProgress", progress + "%");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tvVideoProgress.setVisibility(View.VISIBLE);
                                    tvVideoProgress.setText(progress + "%");
                                }
                            });
                        }

                    }


                });

                // Wrapping the file in ProgressRequestBody makes body writes report to the
                // listener above.
                RequestBody fileBody = ProgressRequestBody.create(MediaType.parse("image/jpeg"), file);

                // Multipart form with the file under "file" and the fixed field "type" set to
                // "apply".
                RequestBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        //"file"文件上传的key, file.getName() 上传文件的名称
                        .addFormDataPart("file", file.getName(), fileBody)
                        .addFormDataPart("type", "apply")
                        .build();
                // 创建Request
                Request request = new Request.Builder()
                        .url(Config.POST_FILE_UPLOAD_FILE)
                        .post(requestBody)
                        .addHeader("Authorization", "Bearer " + SharedPreferencesUtils.getToken())
                        .build();
                // The request carries the stored token as a Bearer Authorization header.
                okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("POST_UPLOOAD_FILE", "onFailure");
                        // The failure is handled on the UI thread, so finishOneUpload changes the
                        // counter and button on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showLongToast(ApplyAuthorizeActivity.this, "文件上传失败，请重试");
                                finishOneUpload(false);
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read on the callback thread, and only the resulting string
                        // is handed to the UI thread.
                        final String result = response.body().string();

                        Log.i("POST_UPLOOAD_FILE", result);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String code = new JSONObject(result).getString("code");
                                    // On success, data.fileUrl is stored in the slot's imageUrl
                                    // for type 0 or in videoUrl for type 2. These are the values
                                    // uploadApplyInfo sends.
                                    if (code != null && "00000000".equals(code)) {
                                        String fileUrl = new JSONObject(result).getJSONObject("data").getString("fileUrl");
                                        switch (type) {
                                            case 0:
                                                photoList.get(position).setImageUrl(fileUrl);
                                                break;
                                            case 2:
                                                videoUrl = fileUrl;
                                                break;

                                        }

                                        finishOneUpload(true);

                                    } else {
                                        // A non-success code shows the server's message and counts
                                        // as a failed upload.
                                        String message = new JSONObject(result).getString("message");
                                        ToastUtil.showLongToast(ApplyAuthorizeActivity.this, message);
                                        finishOneUpload(false);
                                    }

                                } catch (Exception e) {
                                    e.getStackTrace();
                                    // A parse error also counts as a failure, so the counter still
                                    // reaches zero.
                                    finishOneUpload(false);
                                }
                            }
                        });
                    }
                });
            }
        }).start();

    }

    //单个文件上传结束
    private void finishOneUpload(boolean success) {
        // Called once for each started upload, always on the UI thread. Only the call that brings
        // the counter to zero acts. For example, three photos and a video start at 4 and the
        // fourth call ends the batch. After any failure submit is re-enabled for a retry;
        // otherwise the application is posted.
        if (!success) uploadFailed = true;
        upLoadNum--;
        if (upLoadNum == 0) {
            if (uploadFailed) {
                upload.setEnabled(true);
            } else {
                uploadApplyInfo();
            }
        }
    }

    private void getPhotoForm() {

        // Shows a toast and stops when the list holds more than five entries; otherwise the camera
        // opens.
        if (photoList.size() > 5) {
            ToastUtil.ToastMessage(this, "最多拍摄五张照片");
            return;
        }
        takePhoto();
    }

    //拍照
    private void takePhoto() {
        // The camera writes its full image to the file given as EXTRA_OUTPUT rather than returning
        // it in the result.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //兼容N版
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // A millisecond timestamp makes each capture's file name unique. The path is kept in a
        // field because the camera result does not carry it.
        imagePath = FileUtil.checkDirPath(Config.IMAGE_PATH) + "IMAGE_RECORD" + new Date().getTime() + ".jpg";
        File file = new File(imagePath);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, file URIs passed to other apps are rejected, so a FileProvider
            // content URI with this authority is used.
            uri = FileProvider.getUriForFile(this, "com.cysato.sjxc.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    //查看照片
    private void lookPhoto(int pos) {
        String imagePathTemp = photoList.get(pos).getImagePath();
        // An empty slot has nothing to show, so the method returns.
        if (imagePathTemp == null || "".equals(imagePathTemp)) return;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.i("mine", new File(imagePathTemp).length() + "");
            uri = FileProvider.getUriForFile(this, "com.cysato.sjxc.fileprovider", new File(imagePathTemp));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(imagePathTemp));
        }
        intent.setDataAndType(uri, "image/*");
        startActivity(intent);
    }

    //录制视频
    private void videoRecord() {
        // Only one video is kept: while its preview is visible, a new recording is refused.
        // Otherwise any leftover file at videoPath is deleted before recording again.
        if (rlShowVideo.getVisibility() == View.VISIBLE) {
            ToastUtil.ToastMessage(this, "最多只能录制一个视频");
            return;
        } else {
            if (videoPath != null && !"".equals(videoPath)) {
                File file = new File(videoPath);
                if (file.exists()) file.delete();
            }
        }

        Intent intent = new Intent(this, VideoRecordActivity.class);
        // The recorder returns its file path under the "VideoPath" extra, which onActivityResult
        // reads.
        startActivityForResult(intent, VIDEO_REQUEST_CODE);
    }

    //播放视频
    private void playVideo() {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.cysato.sjxc.fileprovider", new File(videoPath));
        } else {
            uri = Uri.fromFile(new File(videoPath));
        }
        //调用系统自带的播放器
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The read flag lets the external player open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Log.v("URI:::::::::", uri.toString());
        intent.setDataAndType(uri, "video/mp4");
        startActivity(intent);
    }

    //删除视频
    private void deleteVideo() {
        // The first listener is the cancel action and only closes the dialog; the second deletes
        // the video.
        CommonUtils.showDialog(this, "确定要删除该视频吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.closeCommonDialog();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(videoPath);
                // videoPath is cleared and the preview hidden only when the file existed; the
                // dialog closes either way.
                if (file.exists()) {
                    file.delete();
                    videoPath = null;
                    rlShowVideo.setVisibility(View.GONE);
                }
                CommonUtils.closeCommonDialog();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled captures and recordings are ignored, leaving the slots and the current video
        // untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE) {//照片
                // The capture is decoded within 1920x1080 bounds and saved back over the same
                // file, so the upload sends the reduced image.
                BitmapUtil.savePic(BitmapUtil.decodeBitmap(imagePath, 1920, 1080), imagePath);
                Log.e("sdPath2", imagePath);
                //设置TakePhoto
                if (currentPos < 2) {
                    photoList.get(currentPos).setImagePath(imagePath);
                } else {
                    photoList.get(currentPos).setImagePath(imagePath);
                    if (photoList.size() < 5) {
                        final UploadImageBean bean = new UploadImageBean();
                        photoList.add(bean);
                    }
                }
                takePhotoAdapter.notifyDataSetChanged();
                rvPhoto.setVisibility(View.VISIBLE);
            }
            if (requestCode == VIDEO_REQUEST_CODE) {//视频
                // The returned path's thumbnail is scaled to 300x190 and the preview is shown. A
                // visible preview blocks another recording until the video is deleted.
                videoPath = data.getStringExtra("VideoPath");
                Bitmap bitmap = BitmapUtil.getVideoThumbnail(videoPath);
                ivVideo.setImageBitmap(BitmapUtil.zoomBitmap(bitmap, 300, 190));
                rlShowVideo.setVisibility(View.VISIBLE);
            }
        }
    }

}
