/*
 * Builds a new record from a title, a description, the current location, up to three photos, one
 * voice clip and one video, and submits it to the server in two stages. Pressing submit first
 * uploads each attached local file on its own background thread and writes each returned URL back
 * into photoList, audioUrl or videoUrl. upLoadNum counts the outstanding uploads, and
 * onFileUploaded, which runs on the UI thread, counts them down. When the count reaches zero with
 * no failure, uploadRecordInfo posts the record as JSON with those URLs. The isSubmit flag stays
 * set for the whole submission, blocks edits and deletions, and drives editState.
 */
package com.cysato.sjxc.activity.salesman;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.cysato.Config;
import com.cysato.adapter.TakePhotoAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpClientHelper;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.api.okhttp.ProgressRequestBody;
import com.cysato.api.okhttp.ProgressRequestListener;
import com.cysato.base.BaseActivity;
import com.cysato.sjxc.R;
import com.cysato.sjxc.activity.VideoRecordActivity;
import com.cysato.sjxc.entity.UploadCSRecordEntity;
import com.cysato.sjxc.entity.UploadImageBean;
import com.cysato.ui.AudioRecordPopupWindow;
import com.cysato.utils.BaiduUtils;
import com.cysato.utils.BitmapUtil;
import com.cysato.utils.CommonUtils;
import com.cysato.utils.FileUtil;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.SharedPreferencesUtils;
import com.cysato.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class AddCSRecordActivity extends BaseActivity implements View.OnClickListener ,TakePhotoAdapter.ItemClickListener{
    /**
     * Request codes for startActivityForResult, matched in onActivityResult: camera capture,
     * gallery pick and video recording.
     */
    private static final int IMAGE_REQUEST_CODE = 8193;
    private static final int PICK_PHOTO_REQUEST_CODE = 8194;
    private static final int VIDEO_REQUEST_CODE = 8195;
    /**
     * Permission request codes, matched in onRequestPermissionsResult so a grant resumes the
     * action that asked for it. The LOCAL code is shared by the coarse location, fine location and
     * phone state requests.
     */
    private static final int PREQUST_PERMISSION_TAKEPHOTO = 4097;
    private static final int PREQUST_PERMISSION_CAMERA = 4098;
    private static final int PREQUST_PERMISSION_LOCAL = 4099;
    private static final int PREQUST_PERMISSION_AUDIO = 4100;
    private LinearLayout llHearder;
    private ImageView ivBack;
    private TextView tvTitle;
    private EditText etTitle;
    private TextView tvTitleTextLength;
    private EditText etDetailDescription;
    private TextView tvDescriptionLength;
    private TextView tvPostion;

    // 拍照
    private RelativeLayout rlTakePhoto;
    private RecyclerView rvPhoto;
    private TakePhotoAdapter takePhotoAdapter;
    /**
     * Photos attached to the record. Each bean carries the local path, the upload progress and the
     * URL returned by the server. The same list instance is handed to takePhotoAdapter, so changes
     * made here appear after notifyDataSetChanged.
     */
    private ArrayList<UploadImageBean> photoList = new ArrayList<>();
    /**
     * Target file for the photo being taken or picked. It is set before the camera or gallery is
     * launched and read back in onActivityResult, so a later launch replaces the path of an
     * earlier one.
     */
    private String imagePath;

    //  录音
    private RelativeLayout rvRecordVoice;
    private RelativeLayout rlVoice;
    private RelativeLayout rlShowVoice;
    /**
     * A looping three-frame animation that is shown on ivVoicePlay while audio plays. Because the
     * field is static, it is built and started once and then reused by later instances of this
     * screen.
     */
    private static AnimationDrawable frameAnim = null;
    private TextView tvVoiceTime;
    private ImageView ivDeleteVoice;
    /**
     * Local voice file reported by AudioRecordPopupWindow. audioUrl holds its server URL once the
     * upload succeeds.
     */
    private String audioPath;
    MediaPlayer mediaPlayer;
    private TextView tvVoiceProgress;
    private ImageView ivVoicePlay;
    /**
     * Voice length in whole seconds, sent with the record. Integer division of milliseconds by
     * 1000 truncates, so 45300 ms becomes 45.
     */
    private int audioLength = 0;
    private String audioUrl;

    //视频
    private RelativeLayout rlRecordVideo;
    private RelativeLayout rlShowVideo;
    private ImageView ivVideo;
    private ImageView ivDeleteVideo;
    /**
     * Video file path returned by VideoRecordActivity. videoUrl is filled in from the upload
     * response.
     */
    private String videoPath;
    private String videoUrl;
    private TextView tvVideoProgress;

    private TextView tvFinishRecord;
    /**
     * Read from the launching intent's taskId extra and sent unchanged with the record.
     */
    private String taskId;
    /**
     * Location fix taken from BaiduUtils. Its latitude and longitude are sent with the record, and
     * its address parts build the address field.
     */
    private BDLocation bdLocation = null;

    /**
     * Address text shown in tvPostion and sent as the record's position.
     */
    private String address = "";
    /**
     * True from the moment upload starts until the record post finishes or a file upload fails.
     * While it is set, the delete and permission entry points refuse with a toast.
     */
    private boolean isSubmit = false;
    /**
     * Number of files started in the current submission, used as the denominator of the progress
     * text.
     */
    private int countNum = 0;
    /**
     * Uploads still outstanding. It is incremented before each upload thread starts and
     * decremented once per finished upload in onFileUploaded.
     */
    private int upLoadNum = 0;
    /**
     * Set by any failed upload in the current batch. It stops the record post when the batch
     * finishes.
     */
    private boolean uploadFailed = false;
    /**
     * The currently shown recording popup. A new one replaces it after the old one is dismissed.
     */
    AudioRecordPopupWindow audioRecordPopupWindow = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cs_record);
        // initView has to run first, because initData writes the address into tvPostion, which
        // initView looks up.
        initView();
        initData();
    }


    private void initView(){
        llHearder = (LinearLayout) findViewById(R.id.llHearder);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("新增记录");
        etTitle = (EditText) findViewById(R.id.etTitle);
        // Applies the helper's input rules to the title with a limit of 20, the same figure shown
        // in the counter below.
        CommonUtils.setEditTextInhibitInputSpace(etTitle,20);
        tvTitleTextLength = (TextView) findViewById(R.id.tvTitleTextLength);
        etDetailDescription = (EditText) findViewById(R.id.etDetailDescription);
        tvDescriptionLength = (TextView) findViewById(R.id.tvDescriptionLength);
        tvPostion = (TextView) findViewById(R.id.tvPostion);

        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes the counter from the full text length rather than from the change
                // arguments. Seven characters show 7/20.
                tvTitleTextLength.setText(etTitle.getText().length()+"/20");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etDetailDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same counter for the description, shown against 200.
                tvDescriptionLength.setText(etDetailDescription.getText().length()+"/200");

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        rlTakePhoto = (RelativeLayout) findViewById(R.id.rlTakePhoto);
        rlTakePhoto.setOnClickListener(this);
        rvPhoto = (RecyclerView) findViewById(R.id.rvPhoto);
        // Four-column grid, so the three-photo cap set in getPhotoForm fits in one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        rvPhoto.setLayoutManager(gridLayoutManager);
        rvPhoto.setHasFixedSize(false);
        rvPhoto.setItemAnimator(new DefaultItemAnimator());
        // The adapter shares photoList, and this activity receives its view and delete callbacks.
        takePhotoAdapter = new TakePhotoAdapter(this, photoList);
        rvPhoto.setAdapter(takePhotoAdapter);
        takePhotoAdapter.setOnItemClickListener(this);

        rvRecordVoice = (RelativeLayout) findViewById(R.id.rvRecordVoice);
        rlShowVoice = (RelativeLayout) findViewById(R.id.rlShowVoice);
        rlVoice = (RelativeLayout) findViewById(R.id.rlVoice);
        tvVoiceTime = (TextView) findViewById(R.id.tvVoiceTime);
        ivDeleteVoice = (ImageView) findViewById(R.id.ivDeleteVoice);
        tvVoiceProgress = (TextView) findViewById(R.id.tvVoiceProgress);
        ivVoicePlay = (ImageView) findViewById(R.id.ivVoicePlay);
        rvRecordVoice.setOnClickListener(this);
        rlVoice.setOnClickListener(this);
        ivDeleteVoice.setOnClickListener(this);

        rlRecordVideo = (RelativeLayout) findViewById(R.id.rlRecordVideo);
        rlShowVideo = (RelativeLayout) findViewById(R.id.rlShowVideo);
        ivVideo = (ImageView) findViewById(R.id.ivVideo);
        ivDeleteVideo = (ImageView) findViewById(R.id.ivDeleteVideo);
        tvVideoProgress = (TextView) findViewById(R.id.tvVideoProgress);
        rlRecordVideo.setOnClickListener(this);
        ivVideo.setOnClickListener(this);
        ivDeleteVideo.setOnClickListener(this);

        tvFinishRecord = (TextView) findViewById(R.id.tvFinishRecord);
        tvFinishRecord.setOnClickListener(this);


        // Built only while the static field is still null, so reopening the screen reuses the
        // running animation. Each frame lasts 200 ms, so one loop takes 600 ms.
        if(frameAnim ==null) {
            frameAnim = new AnimationDrawable();
            frameAnim.addFrame(getResources().getDrawable(R.mipmap.play_voice_frame1), 200);
            frameAnim.addFrame(getResources().getDrawable(R.mipmap.play_voice_frame2), 200);
            frameAnim.addFrame(getResources().getDrawable(R.mipmap.play_voice_frame3), 200);
            frameAnim.setOneShot(false);
            frameAnim.start();
        }
    }

    /**
     * Reads the task id and the current location once when the screen opens.
     */
    private void initData(){
        taskId = getIntent().getStringExtra("taskId");
        bdLocation = BaiduUtils.getCurLocation();
        // Concatenates province, city, district, street, street number and location description
        // with no separators.
        address = bdLocation.getProvince() + bdLocation.getCity() + bdLocation.getDistrict() + bdLocation.getStreet() + bdLocation.getStreetNumber()+bdLocation.getLocationDescribe();
        tvPostion.setText(address);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                backTip();
                break;
            case R.id.rlTakePhoto:
                getPhotoForm();
                break;
            case R.id.tvFinishRecord:
                String title = etTitle.getText().toString();
                // The title is checked here, before any file is uploaded, so a missing title costs
                // no network traffic.
                if(title == null || "".equals(title)){
                    ToastUtil.showLongToast(this,"请输入标题");
                    return;
                }
                // Without a location the submit stops here. It walks the location permission
                // chain, fetches the location again, refreshes the address, and asks the user to
                // press submit again.
                if(bdLocation == null){
                    checkPermission();
                    bdLocation = BaiduUtils.getCurLocation();
                    address = bdLocation.getProvince() + bdLocation.getCity() + bdLocation.getDistrict() + bdLocation.getStreet() + bdLocation.getStreetNumber()+bdLocation.getLocationDescribe();
                    ToastUtil.showLongToast(this,"当前位置获取失败，请重试！");
                    return;
                }
                // Starts stage one, the file uploads. Stage two, the record post, is triggered
                // from upLoadFiles or onFileUploaded.
                upLoadFiles();
                break;
            case R.id.rvRecordVoice:
                checkPermission1();
                break;
            case R.id.rlVoice:
                playAudio();
                break;
            case R.id.ivDeleteVoice:
                deleteAudio();
                break;
            case R.id.rlRecordVideo:
                checkPermission2();
                break;
            case R.id.ivVideo:
                playVideo();
                break;
            case R.id.ivDeleteVideo:
                deleteVideo();
                break;
        }
    }

    @Override
    public void onItemClickListener(int pos) {
        lookPhoto(pos);
    }

    @Override
    public void onItemDeleteListener(int pos) {
        if(isSubmit){
            ToastUtil.showLongToast(this,"提交中，不可操作");
            return;
        }
        // Hides the grid when photoList is empty at the time of the callback.
        if(photoList.size() == 0){
            rvPhoto.setVisibility(View.GONE);
        }
    }

    /**
     * Requests at most one missing permission per call, in the order coarse location, fine
     * location, phone state. Each grant comes back through onRequestPermissionsResult and calls
     * this again, so the next missing permission is asked for. When all three are granted, it does
     * nothing.
     */
    private void checkPermission(){
        if(isSubmit){
            ToastUtil.showLongToast(this,"提交中，不可操作");
            return;
        }
        if(ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},PREQUST_PERMISSION_LOCAL);
        }else if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},PREQUST_PERMISSION_LOCAL);
        } else if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_PHONE_STATE},PREQUST_PERMISSION_LOCAL);
        }
    }

    /**
     * Asks for the microphone permission, or opens the recorder if it is already granted.
     */
    private void checkPermission1(){
        if(isSubmit){
            ToastUtil.showLongToast(this,"提交中，不可操作");
            return;
        }
        if(ContextCompat.checkSelfPermission(this,Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.RECORD_AUDIO},PREQUST_PERMISSION_AUDIO);
        }else{
            audioRecord();
        }
    }

    /**
     * Asks for the camera permission for video, or starts video recording if it is already
     * granted.
     */
    private void checkPermission2(){
        if(isSubmit){
            ToastUtil.showLongToast(this,"提交中，不可操作");
            return;
        }
        if(ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},PREQUST_PERMISSION_CAMERA);
        }else{
            videoRecord();
        }
    }

    /**
     * Same camera check as checkPermission2, but with its own request code so that a grant resumes
     * photo capture instead of video.
     */
    private void checkPermission3(){
        if(isSubmit){
            ToastUtil.showLongToast(this,"提交中，不可操作");
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PREQUST_PERMISSION_TAKEPHOTO);
        }else{
            takePhoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which Android reports when the request is interrupted, is
        // ignored.
        if(grantResults.length == 0) return;
        // 0 is PackageManager.PERMISSION_GRANTED. Only the first result is read, because each
        // request here asks for a single permission.
        if(grantResults[0] == 0 && requestCode == AddCSRecordActivity.PREQUST_PERMISSION_LOCAL){
            checkPermission();
        }
        if(grantResults[0] == 0 && requestCode == AddCSRecordActivity.PREQUST_PERMISSION_AUDIO){
            checkPermission1();
        }
        if(grantResults[0] == 0 && requestCode == AddCSRecordActivity.PREQUST_PERMISSION_CAMERA){
            checkPermission2();
        }
        if(grantResults[0] == 0 && requestCode == AddCSRecordActivity.PREQUST_PERMISSION_TAKEPHOTO){
            checkPermission3();
        }
    }

    /**
     * Stage two: sends the record itself, with the server URLs gathered by the file uploads.
     */
    private void uploadRecordInfo(){
        // The loading dialog is shown before the title is checked.
        LoadingUtils.init(this).setText("记录上传中…").startLoadingDialog();
        UploadCSRecordEntity uploadCSRecordEntity = new UploadCSRecordEntity();

        String title = etTitle.getText().toString();
        if(title == null || "".equals(title)){
            ToastUtil.showLongToast(this,"请输入标题");
            return;
        }
        uploadCSRecordEntity.setCaseTitle(title);
        uploadCSRecordEntity.setDetailContent(etDetailDescription.getText().toString());
        uploadCSRecordEntity.setPosition(address);
        // Coordinates are sent as strings taken from the fix held at submit time.
        uploadCSRecordEntity.setLat(String.valueOf(bdLocation.getLatitude()));
        uploadCSRecordEntity.setLon(String.valueOf(bdLocation.getLongitude()));
        uploadCSRecordEntity.setTaskId(taskId);
        // URLs are sent in photoList order. A photo skipped during upload because its path was
        // empty contributes whatever URL its bean already holds.
        if(photoList != null && photoList.size()>0){
            ArrayList<String> photoUrlList = new ArrayList<>();
            for (UploadImageBean u:photoList){
                photoUrlList.add(u.getImageUrl());
            }
            uploadCSRecordEntity.setPhotoUrls(photoUrlList);
        }

        // audioUrl and videoUrl are null when nothing was attached. The voice length is sent as 0
        // in that case.
        uploadCSRecordEntity.setVoiceUrls(audioUrl);
        uploadCSRecordEntity.setVideoUrls(videoUrl);
        uploadCSRecordEntity.setVoiceLength(String.valueOf(audioLength));

        // Posts the entity as a JSON body. BaseNetCallBack delivers onResponse and onFinish.
        new OkHttpRequest.Builder().url(Config.POST_ADD_CS_RECORD)
                .jsonContent(uploadCSRecordEntity).post(new BaseNetCallBack(this) {
            @Override
            public void onResponse(Call call, String response) {
                super.onResponse(call, response);
                Log.i("onResponse",response);
                try {
                    // Both code and message must be present. A missing field throws a
                    // JSONException, which the catch below turns into a generic failure toast.
                    String code = new JSONObject(response).getString("code");
                    String message = new JSONObject(response).getString("message");
                    // When code matches the expected value, the server message is shown and the
                    // screen closes. Otherwise the message is shown and the form stays open for
                    // another submit.
                    if(code != null && "00000000".equals(code)){
                        ToastUtil.showLongToast(AddCSRecordActivity.this,message);
                        finish();
                    }else{
                        ToastUtil.showLongToast(AddCSRecordActivity.this,message);
                    }
                }catch (Exception e){
                    e.getStackTrace();
                    ToastUtil.showLongToast(AddCSRecordActivity.this,"记录提交失败");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clears the submit flag and unlocks the form after the post, so a rejected record
                // can be sent again.
                isSubmit =false;
                editState();
            }
        });
    }

    /**
     * Mirrors isSubmit on the submit button and both text fields. While submitting, the button is
     * disabled with normal weight and the inputs are locked. Otherwise the button is enabled and
     * bold and the inputs are editable.
     */
    private void editState(){
        if(isSubmit){
            tvFinishRecord.setEnabled(false);
            tvFinishRecord.getPaint().setFakeBoldText(false);
            tvFinishRecord.setText("记录提交中");
            etTitle.setEnabled(false);
            etDetailDescription.setEnabled(false);
        }else{
            tvFinishRecord.setEnabled(true);
            tvFinishRecord.getPaint().setFakeBoldText(true);
            tvFinishRecord.setText("提交");
            etTitle.setEnabled(true);
            etDetailDescription.setEnabled(true);
        }
    }

    /**
     * Locks the form, resets the failure flag, and starts one upload per attached local file.
     */
    private void upLoadFiles(){

        isSubmit = true;
        uploadFailed = false;
        editState();
        // Three passes in a fixed order: photos (type 0), voice (type 1), video (type 2). The type
        // is passed to upLoadFile and decides which field receives the returned URL. A continue
        // inside the switch skips to the next pass when that file is absent.
        for (int i=0;i<3;i++){
            switch (i){
                case 0:
                    // j is passed as the position, so upload callbacks update the matching photo.
                    // Beans with an empty path are skipped and not counted.
                    for (int j=0;j<photoList.size();j++){
                        String filePath = photoList.get(j).getImagePath();
                        if(filePath == null || "".equals(filePath)) continue;
                        photoList.get(j).setStartUpload(true);
                        // Counted before the thread starts. Upload results are posted to the UI
                        // thread, which is busy running this method, so they cannot decrement
                        // upLoadNum before countNum is set below.
                        upLoadNum++;
                        upLoadFile(filePath,j,i);
                    }
                    break;
                case 1:
                    if(audioPath == null || "".equals(audioPath)) continue;
                    upLoadNum++;
                    upLoadFile(audioPath,0,i);
                    break;
                case 2:
                    if(videoPath == null || "".equals(videoPath)) continue;
                    upLoadNum++;
                    upLoadFile(videoPath,0,i);
                    break;
            }
        }
        // Snapshot of the batch size. Two photos plus a video give 3, and the button shows 0/3.
        countNum = upLoadNum;
        // With no files to send, the record is posted straight away.
        if(upLoadNum == 0){
            uploadRecordInfo();
        }else{
            // Progress text before any upload has finished. onFileUploaded replaces it as uploads
            // complete.
            tvFinishRecord.setText("记录提交中,0/"+countNum);
        }
    }

    /**
     * Uploads one file on a new thread as a multipart form with fields file and type, authorised
     * with the stored token. For photos, position is the index in photoList. For voice and video
     * it is 0 and not used. The response is handled asynchronously.
     */
    private void upLoadFile(final String filePath, final int position, final int type){
        new Thread(new Runnable() {
            @Override
            public void run() {

                File file = new File(filePath);
                // The progress listener is called from the thread writing the request body, so
                // every view update is posted with runOnUiThread.
                OkHttpClient client = OkHttpClientHelper.addProgressRequestListener(new ProgressRequestListener() {
                    @Override
                    public void onRequestProgress(long bytesWrite, long contentLength, boolean done) {
                        // The multiplication is done in long before dividing, so the percentage
                        // keeps its precision. 512000 bytes of 2048000 give 51200000 / 2048000 =
                        // 25.
                        final int progress = (int)(bytesWrite * 100/ contentLength);
                        if(type == 0){
                            // Photo progress only moves forward. A repeated or lower percentage
                            // returns early, which limits adapter refreshes to one per new
                            // percentage value.
                            if(progress <= photoList.get(position).getProgess()){
                                return;
                            }
                            Log.i("onRequestProgress",progress+"%");
                            photoList.get(position).setProgess(progress);
                            AddCSRecordActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    takePhotoAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                        // Voice and video progress are shown as text over their previews.
                        if(type == 1){
                            Log.i("voiceProgress",progress+"%");
                            AddCSRecordActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tvVoiceProgress.setVisibility(View.VISIBLE);
                                    tvVoiceProgress.setText(progress+"%");
                                }
                            });
                        }
                        if(type == 2){
                            Log.i("videoProgress",progress+"%");
                            AddCSRecordActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tvVideoProgress.setVisibility(View.VISIBLE);
                                    tvVideoProgress.setText(progress+"%");
                                }
                            });
                        }
                    }
                });

                // ProgressRequestBody wraps the file, so the listener above receives byte counts
                // as the body is written.
                RequestBody fileBody = ProgressRequestBody.create(MediaType.parse("image/jpeg"), file);
                MultipartBody multipartBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("file", file.getName(), fileBody)
                        .addFormDataPart("type", "record")
                        .build();
                // The bearer token is read from SharedPreferencesUtils each time an upload starts.
                Request request = new Request.Builder()
                        .url(Config.POST_FILE_UPLOAD_FILE)
                        .post(multipartBody)
                        .addHeader("Authorization", "Bearer " + SharedPreferencesUtils.getToken())
                        .build();
                // Asynchronous call. Both callbacks hop to the UI thread, so every change to
                // upLoadNum and the URL fields happens there, one at a time.
                client.newCall(request).enqueue(new okhttp3.Callback() {

                    @Override
                    public void onFailure(okhttp3.Call call, IOException e) {
                        Log.e("POST_UPLOOAD_FILE", "onFailure");
                        // A network failure counts as one finished, failed upload.
                        AddCSRecordActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onFileUploaded(false);
                            }
                        });
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                        // The body is read on the callback thread, before the result is posted to
                        // the UI thread.
                        final String result = response.body().string();
                        Log.i("POST_UPLOOAD_FILE",result);

                        AddCSRecordActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Makes sure this file is counted once. If onFileUploaded has
                                // already run, a later exception, for example a missing message
                                // field, does not count it again. If the exception comes earlier,
                                // from bad JSON or a missing data.fileUrl, the catch counts it as
                                // a failure.
                                boolean counted = false;
                                try {
                                    String code = new JSONObject(result).getString("code");
                                    if(code != null && "00000000".equals(code)){
                                        // The URL is taken from data.fileUrl and stored according
                                        // to the upload type.
                                        String fileUrl = new JSONObject(result).getJSONObject("data").getString("fileUrl");
                                        switch (type){
                                            case 0:
                                                photoList.get(position).setImageUrl(fileUrl);
                                                break;
                                            case 1:
                                                audioUrl = fileUrl;
                                                break;
                                            case 2:
                                                videoUrl = fileUrl;
                                                break;
                                        }

                                        counted = true;
                                        onFileUploaded(true);
                                    }else{
                                        counted = true;
                                        onFileUploaded(false);
                                    }
                                    // The server message is shown whether the upload succeeded or
                                    // not.
                                    String message = new JSONObject(result).getString("message");
                                    ToastUtil.showLongToast(AddCSRecordActivity.this,message);

                                } catch (Exception e) {
                                    e.getStackTrace();
                                    if(!counted) onFileUploaded(false);
                                }
                            }
                        });

                    }
                });
            }
        }).start();

    }

    /**
     * Called once per upload on the UI thread. When the last outstanding upload finishes, it
     * either unlocks the form or posts the record.
     */
    private void onFileUploaded(boolean success){
        // A single failure marks the whole batch, and the record is not posted.
        if(!success) uploadFailed = true;
        upLoadNum--;
        // With countNum 3, the first finished upload leaves upLoadNum at 2, and the button shows
        // 1/3.
        tvFinishRecord.setText("记录提交中,"+(countNum-upLoadNum)+"/"+countNum);
        // Only the last upload to finish decides what happens next.
        if(upLoadNum == 0){
            // URLs from successful uploads stay in their fields, but local paths are kept too, so
            // the next submit uploads every file again.
            if(uploadFailed){
                isSubmit = false;
                editState();
                ToastUtil.showLongToast(this,"文件上传失败，请重试");
            }else{
                uploadRecordInfo();
            }
        }
    }

    /**
     * Enforces the three-photo cap, then offers camera or album. The camera choice goes through
     * the camera permission check, and the album choice opens the picker directly.
     */
    private void getPhotoForm() {

        if(photoList.size() >= 3){
            ToastUtil.ToastMessage(this,"最多拍摄三张照片");
            return;
        }

        CommonUtils.showPhotoDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission3();
                CommonUtils.closeCommonDialog();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhotoFromAlbums();
                CommonUtils.closeCommonDialog();
            }
        });
    }

    /**
     * Points the camera at a new file under IMAGE_PATH. onActivityResult picks the file up with
     * IMAGE_REQUEST_CODE.
     */
    private void takePhoto() {

        Intent sintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            sintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The millisecond timestamp gives each capture its own name, IMAGE_RECORD followed by the
        // epoch millis and .jpg. checkDirPath prepares the directory part first.
        imagePath = FileUtil.checkDirPath(Config.IMAGE_PATH) + "IMAGE_" + "RECORD" + new Date().getTime() + ".jpg";
        File f = new File(imagePath);
        Uri u;
        // from API 24 on, a FileProvider uri is needed
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            u = FileProvider.getUriForFile(this, "com.cysato.sjxc.fileprovider", f);
        } else {
            u = Uri.fromFile(f);
        }

        sintent.putExtra(MediaStore.EXTRA_OUTPUT, u);
        startActivityForResult(sintent, IMAGE_REQUEST_CODE);
    }

    /**
     * Only reserves the target path. The picked image is copied there in onActivityResult.
     */
    private void getPhotoFromAlbums() {
        imagePath = Config.IMAGE_PATH + "IMAGE_" + "RECORD" + new Date().getTime() + ".jpg";
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_PHOTO_REQUEST_CODE);
    }

    /**
     * Opens a local photo in an external viewer, and does nothing when the bean has no path. On
     * API 24 and up, a content uri from the FileProvider authority is used with read permission
     * granted to the viewer.
     */
    private void lookPhoto(int pos){
        String path = photoList.get(pos).getImagePath();
        if(path == null || "".equals(path)) return;
        Uri imageUri;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {
            Log.i("mine",new File(path).length()+"");
            imageUri = FileProvider.getUriForFile(this, "com.cysato.sjxc.fileprovider", new File(path));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(new File(path));
        }
        intent.setDataAndType(imageUri, "image/*");
        startActivity(intent);
    }


    private void audioRecord() {
        showAudioRecordView();
    }

    /**
     * Behaves as a toggle in three states. With no player, it starts playback from the beginning.
     * While playing, it pauses. While paused, it resumes.
     */
    private void playAudio(){
        // prepare runs synchronously on the UI thread. On any failure, the player is released and
        // the field reset to null, so the next tap tries again.
        if (mediaPlayer == null) {
            ivVoicePlay.setImageDrawable(frameAnim);
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(audioPath);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                e.getMessage();
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
            // Starts a 100 ms polling timer only when playback began and no timer is running. The
            // timer updates the elapsed time and detects the end of playback.
            if (timer == null && mediaPlayer != null) {
                timer = new Timer(true);
                timer.schedule(new TimerTask() {
                    public void run() {
                        AddCSRecordActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                // The elapsed milliseconds are formatted as a date. In the
                                // pattern, each pair of single quotes prints one quote mark, so in
                                // a zone with a whole-hour offset 90000 ms shows 1'30'' and 45000
                                // ms shows 45''.
                                if (mediaPlayer.getCurrentPosition() >= 60000) {
                                    tvVoiceTime.setText((new SimpleDateFormat("m''s''''")).format(new Date(mediaPlayer.getCurrentPosition())));
                                } else {
                                    tvVoiceTime.setText((new SimpleDateFormat("s''''")).format(new Date(mediaPlayer.getCurrentPosition())));
                                }
                                // At the end of playback, the length is refreshed, the timer is
                                // stopped and the icon is reset. The player is then released and
                                // set to null, so the next tap starts from the beginning.
                                if (mediaPlayer.getCurrentPosition() >= mediaPlayer.getDuration()) {
                                    audioLength = mediaPlayer.getDuration() / 1000;
                                    timer.cancel();
                                    timer = null;
                                    ivVoicePlay.setImageDrawable(getResources().getDrawable(R.mipmap.collection_record_voice));
                                    if (mediaPlayer != null) {
                                        mediaPlayer.release();
                                        mediaPlayer = null;
                                    }
                                }
                            }
                        });
                    }
                }, 100,100);
            }

        } else if (mediaPlayer.isPlaying()) {
            // Pausing keeps the player, so the next tap resumes from the same position.
            ivVoicePlay.setImageDrawable(getResources().getDrawable(R.mipmap.collection_record_voice));
            mediaPlayer.pause();
        } else {
            ivVoicePlay.setImageDrawable(frameAnim);
            mediaPlayer.start();

        }
    }

    /**
     * Asks for confirmation. The first listener only closes the dialog, and the second deletes the
     * file.
     */
    private void deleteAudio(){
        if(isSubmit){
            ToastUtil.showLongToast(this,"提交中，不可操作");
            return;
        }
        CommonUtils.showDialog(this, "确定要删除该音频吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.closeCommonDialog();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields and the preview are cleared only when the file still exists on disk.
                File file = new File(audioPath);
                if(file.exists()){
                    file.delete();
                    audioPath = null;
                    audioUrl = null;
                    rlShowVoice.setVisibility(View.GONE);
                }
                CommonUtils.closeCommonDialog();
            }
        });
    }


    /**
     * Allows one video, refusing while the preview is visible. Any file still at videoPath is
     * removed before a new recording replaces it.
     */
    private void videoRecord(){
        if(rlShowVideo.getVisibility() == View.VISIBLE) {
            ToastUtil.ToastMessage(this,"最多只能录制一个视频");
            return;
        }
        if(videoPath != null && !"".equals(videoPath)){
            File f = new File(videoPath);
            if(f.exists()){
                f.delete();
            }
        }
        Intent intent = new Intent(this,VideoRecordActivity.class);
        startActivityForResult(intent,VIDEO_REQUEST_CODE);
    }

    /**
     * Hands the recorded file to an external player as video/mp4, through the FileProvider on API
     * 24 and up.
     */
    private void playVideo(){
        Uri uri;
        Intent intentVideo = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, "com.cysato.sjxc.fileprovider", new File(videoPath));
            intentVideo.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(videoPath));
        }
        Log.v("URI:::::::::", uri.toString());
        intentVideo.setDataAndType(uri, "video/mp4");
        startActivity(intentVideo);
    }

    /**
     * Same confirmation flow as deleteAudio: the file and its path are cleared only if the file
     * exists.
     */
    private void deleteVideo(){
        if(isSubmit){
            ToastUtil.showLongToast(this,"提交中，不可操作");
            return;
        }
        CommonUtils.showDialog(this, "确定要删除该视频吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.closeCommonDialog();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(videoPath);
                if(file.exists()){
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
        if (resultCode != RESULT_OK) {
            return;
        } else {
            if (requestCode == IMAGE_REQUEST_CODE) {
                Bitmap bitmap;
                // The camera output is decoded with the 1920 by 1080 limits and saved back over
                // the same file, so the upload sends the re-encoded image.
                bitmap = BitmapUtil.decodeBitmap(imagePath, 1920, 1080);
                BitmapUtil.savePic(bitmap, imagePath);
                Log.e("sdPath2", imagePath);
                UploadImageBean photoEntity = new UploadImageBean();
                photoEntity.setImagePath(imagePath);
                // Appended at the end, so its index in photoList becomes the position used by its
                // upload callbacks.
                photoList.add(photoList.size(),photoEntity);
                takePhotoAdapter.notifyDataSetChanged();
                rvPhoto.setVisibility(View.VISIBLE);
            } else if (requestCode == PICK_PHOTO_REQUEST_CODE) {
                Uri selectedImageUri = data.getData();
                // The picked content uri is resolved to a file path before decoding.
                String selectedImagePath = FileUtil.getPathFromUri(getApplicationContext(), selectedImageUri);
                Bitmap bitmap1;
                bitmap1 = BitmapUtil.decodeBitmap(selectedImagePath, 1920, 1080);
                // the picked image is stored as a copy under imagePath
                BitmapUtil.savePic(bitmap1, imagePath);
                UploadImageBean photoEntity = new UploadImageBean();
                photoEntity.setImagePath(imagePath);
                photoList.add(photoList.size(),photoEntity);
                takePhotoAdapter.notifyDataSetChanged();
                rvPhoto.setVisibility(View.VISIBLE);
            } else if(requestCode == VIDEO_REQUEST_CODE){
                // The recorder returns the file path in the VideoPath extra. A thumbnail of it,
                // scaled to 300 by 190, becomes the preview.
                videoPath = data.getStringExtra("VideoPath");
                Bitmap bitmap = BitmapUtil.getVideoThumbnail(videoPath);
                bitmap = BitmapUtil.zoomBitmap(bitmap,300,190);
                ivVideo.setImageBitmap(bitmap);
                rlShowVideo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Allows one voice clip, refusing while its preview is visible. Any earlier popup is dismissed
     * before a new one is created.
     */
    private void showAudioRecordView() {
        if(rlShowVoice.getVisibility() == View.VISIBLE){
            ToastUtil.ToastMessage(this,"最多只能录制一个音频");
            return;
        }
        if (audioRecordPopupWindow != null) {
            audioRecordPopupWindow.dismiss();
        }
        audioRecordPopupWindow = new AudioRecordPopupWindow(this);
        audioRecordPopupWindow.setTouchable(true);
        audioRecordPopupWindow.setOutsideTouchable(false);
        audioRecordPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // The y offset is the negative header height, so the popup's top lines up with the
        // header's top and covers it.
        audioRecordPopupWindow.showAsDropDown(llHearder, 0, -llHearder.getHeight());
        audioRecordPopupWindow.setOnRecordListener(new AudioRecordPopupWindow.OnRecordListener() {
            @Override
            public void onFinishedRecord(String audioPath) {
                // Qualified with the activity name because the callback parameter shadows the
                // field.
                AddCSRecordActivity.this.audioPath = audioPath;
                rlShowVoice.setVisibility(View.VISIBLE);
                // A temporary player is used only to read the duration. The finally block releases
                // it and sets the shared field to null, so playAudio later builds its own player.
                mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(AddCSRecordActivity.this.audioPath);
                    mediaPlayer.prepare();

                    // Same display format as playback, switching to minutes at 60000 ms.
                    if (mediaPlayer.getDuration() >= 60000) {
                        tvVoiceTime.setText((new SimpleDateFormat("m''s''''")).format(new Date(mediaPlayer.getDuration())));
                    } else {
                        tvVoiceTime.setText((new SimpleDateFormat("s''''")).format(new Date(mediaPlayer.getDuration())));
                    }
                    // The stored length comes from the recorded file's duration and is truncated
                    // to whole seconds.
                    audioLength = mediaPlayer.getDuration()/1000;
                    mediaPlayer.release();

                } catch (Exception e) {
                    e.getMessage();
                } finally {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }
            }

            @Override
            public void onCancelRecord(String audioPath) {

            }
        });
    }

    /**
     * Playback polling timer, null whenever none is running.
     */
    Timer timer;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        if(mediaPlayer != null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }



    @Override
    public void onBackPressed() {
        backTip();
    }

    /**
     * Asks before leaving. Confirming finishes the activity and discards the unsent record, while
     * cancelling only closes the dialog.
     */
    private void backTip() {
        CommonUtils.showDialog(this, "返回后记录数据将会丢失，确定返回？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.closeCommonDialog();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CommonUtils.closeCommonDialog();
            }
        });
    }
}
