/*
 * Shows a read-only preview of one applicant's material and its photos. onCreate reads the
 * authorizationId extra and fetches the record; on success showData fills the text fields and adds
 * one grid tile per photo URL. Each non-null URL gets its own background thread that streams the
 * file into Config.IMAGE_PATH. The thread posts progress and completion messages to mHandler,
 * which updates the bean at the index carried in arg2 and refreshes the adapter on the main
 * thread. Tapping a finished tile opens the saved file in an external image viewer.
 */
package com.cysato.sjxc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cysato.Config;
import com.cysato.adapter.DownloadPhotoAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.api.okhttp.RequestParams;
import com.cysato.base.BaseActivity;
import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.DownloadImageBean;
import com.cysato.sjxc.entity.MaterialEntity;
import com.cysato.utils.FileUtil;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Call;

import org.json.JSONObject;

public class MaterialPreviewActivity extends BaseActivity implements View.OnClickListener, DownloadPhotoAdapter.ItemClickListener {

    private static final int REQUEST_IMAGE = 0x2001;

    private ImageView ivBack;
    private TextView tvTitle;

    /**
     * Display-only fields: values are written from the fetched record and never read back.
     */
    private TextView etName, etPhone, etID, etRemark;

    private RecyclerView rvTakePhoto;

    private DownloadPhotoAdapter downloadPhotoAdapter;
    /**
     * Shared by the adapter, the download threads and mHandler; a bean's index here is its grid
     * position and is the key every download message carries.
     */
    private ArrayList<DownloadImageBean> photoList = new ArrayList<>();

    /**
     * Read once from the launching Intent and sent as the only query parameter; it is null if the
     * extra is absent.
     */
    private String authorizationId;
    private MaterialEntity materialEntity;

    private String image_path;
    /**
     * Records the last tapped tile index.
     */
    private int image_pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_preview);
        initView();
        initData();
        getMaterialInfo();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("资料预览");

        etName = (TextView) findViewById(R.id.etName);
        etPhone = (TextView) findViewById(R.id.etPhone);
        etID = (TextView) findViewById(R.id.etID);
        etRemark = (TextView) findViewById(R.id.etRemark);

        rvTakePhoto = (RecyclerView) findViewById(R.id.rvTakePhoto);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        rvTakePhoto.setLayoutManager(manager);
        rvTakePhoto.setHasFixedSize(false);
        rvTakePhoto.setItemAnimator(new DefaultItemAnimator());
        // The adapter holds this same list, so adding to photoList and calling
        // notifyDataSetChanged is enough to show new tiles.
        downloadPhotoAdapter = new DownloadPhotoAdapter(this, photoList);
        rvTakePhoto.setAdapter(downloadPhotoAdapter);
        downloadPhotoAdapter.setOnItemClickListener(this);
    }

    private void initData() {
        authorizationId = getIntent().getStringExtra("authorizationId");

    }

    /**
     * Requires materialEntity to be set; it appends to photoList without clearing it, so a second
     * call would add every tile again.
     */
    private void showData(){
        etName.setText(materialEntity.getApplicantName());
        etPhone.setText(materialEntity.getApplicantPhone());
        etID.setText(materialEntity.getApplicantIdentityNum());
        // Front photo, exterior photo, then the other photos; each tile downloads its own photo.
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(materialEntity.getFrontPhoto(), materialEntity.getExteriorPhoto()));
        // Extra photos follow the two fixed ones, so with three other photos the grid has five
        // tiles at indices 0 to 4.
        urls.addAll(materialEntity.getOtherPhoto());
        for (String url : urls) {
            DownloadImageBean photo = new DownloadImageBean();
            photo.setImageUrl(url);
            photoList.add(photo);
            // A null URL still gets a tile but no download, so its bean never becomes finished and
            // tapping it does nothing.
            if (url != null) {
                // size() - 1 taken right after the add is this bean's own index, which the
                // download thread reports back in arg2.
                downloadFile(url, photoList.size() - 1);
            }
        }
        downloadPhotoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClickListener(int position) {
        image_pos = position;
        String imagePath = photoList.get(position).getImagePath();

        if(photoList.get(position).isDownloadFinish() && imagePath != null && !"".equals(imagePath)){
            Intent intent = new Intent(Intent.ACTION_VIEW);

            Uri contentUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Log.i("mine",new File(imagePath).length()+"");
                contentUri = FileProvider.getUriForFile(this, "com.cysato.sjxc.fileprovider", new File(imagePath));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                // Older releases accept a plain file URI.
                contentUri = Uri.fromFile(new File(imagePath));
            }
            intent.setDataAndType(contentUri, "image/*");
            startActivity(intent);
        }
    }

    private void getMaterialInfo() {
        // The loading dialog opened here is closed in onFinish.
        LoadingUtils.init(this).startLoadingDialog();
        RequestParams requestParams = new RequestParams();
        requestParams.add("authorizationId", authorizationId);
        new OkHttpRequest.Builder()
                .url(Config.GET_PREVIEW_MATERIAL)
                .params(requestParams)
                .get(new BaseNetCallBack(this) {
                    @Override
                    public void onResponse(Call call, final String response) {
                        super.onResponse(call, response);
                        Log.i("onResponse", response);
                        try {
                            String code = new JSONObject(response).getString("code");
                            String message = new JSONObject(response).getString("message");
                            // Only this code string leads to parsing "data" into MaterialEntity;
                            // any other code shows the server's message, and a JSON or mapping
                            // error is caught and leaves the screen empty.
                            if (code != null && "00000000".equals(code)) {
                                materialEntity = new Gson().fromJson(new JSONObject(response).getString("data"),MaterialEntity.class);
                                showData();
                            } else {
                                ToastUtil.showLongToast(MaterialPreviewActivity.this, message);
                            }
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingUtils.init(MaterialPreviewActivity.this).stopLoadingDialog();
                    }
                });
    }

    /**
     * Built with the no-argument constructor during field initialisation on the main thread, so it
     * is bound to the main looper and handleMessage can touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int pos = msg.arg2;
            // what 0 marks the tile at arg2 finished; what 1 stores arg1 as its percentage, but
            // only below 100, since completion is signalled by what 0.
            switch (msg.what) {
                case 0:
                    photoList.get(pos).setDownloadFinish(true);
                    break;
                case 1:
                    int pro = msg.arg1;
                    if(pro < 100 ){
                        photoList.get(pos).setProgess(pro);
                    }
                    break;
            }
            // The whole grid is refreshed on every message.
            downloadPhotoAdapter.notifyDataSetChanged();
        }
    };

    /**
     * 文件下载
     *
     */
    private void downloadFile(String fileDownloadUrl, int pos) {
        // One thread per URL; downloads run in parallel and report only through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    String url = fileDownloadUrl;
                    String[] str = url.split("/");
                    int position = pos;
                    // The file name is the URL's last path segment, e.g. ".../img/a.jpg" gives
                    // "a.jpg", appended directly to Config.IMAGE_PATH, so two URLs ending in the
                    // same name write the same file.
                    String fileName = str[str.length - 1];
                    URL target = new URL(fileDownloadUrl);
                    connection = (HttpURLConnection) target.openConnection();
                    connection.setRequestMethod("GET");
                    connection.connect();
                    // HttpURLConnection returns -1 here when the server sends no length; the
                    // percentage below is computed against whatever value comes back.
                    int contentLength = connection.getContentLength();
                    is = connection.getInputStream();

                    File filesDir = new File(Config.IMAGE_PATH);
                    if (!filesDir.exists()) {
                        filesDir.mkdirs();
                    }
                    File file = new File(Config.IMAGE_PATH + fileName);
                    fos = new FileOutputStream(file);
                    byte[] temp = new byte[1024];
                    int total = 0;
                    int progess = 0;
                    // Reads in chunks of up to 1024 bytes; e.g. with contentLength 10240, after
                    // five full reads total is 5120 and the percentage is 50.
                    while (true) {
                        int len = is.read(temp);
                        total += len;
                        float currentProgess = total/(float)contentLength;
                        int intProgess= (int) (currentProgess*100);
                        // The local path is set on every pass, but a tap only opens the file after
                        // the completion message marks it finished.
                        photoList.get(position).setImagePath(file.getPath());
                        Message msg = mHandler.obtainMessage();
                        msg.what = 1;
                        msg.arg1 = intProgess;
                        msg.arg2 = position;
                        // A progress message is sent only when the percentage has risen by at
                        // least one point, which caps progress messages at about one per percent.
                        if(intProgess >= progess + 1){
                            mHandler.sendMessage(msg);
                            progess = intProgess;
                        }

                        // On end of stream, read returns -1, which has already been added to
                        // total; completion is posted and the streams are closed before anything
                        // is written.
                        if(len <= 0){
                            msg.what = 0;
                            msg.arg2 = position;
                            mHandler.sendMessage(msg);
                            fos.close();
                            is.close();
                            break;
                        }
                        // Writing comes after the end check, so a negative length never reaches
                        // write.
                        fos.write(temp, 0, len);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Streams are closed quietly again here, covering the exception path as well
                    // as the normal one.
                    FileUtil.closeQuietly(fos);
                    FileUtil.closeQuietly(is);
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

}
