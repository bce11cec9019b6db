/*
 * Builds the user's own page: a header with name, company, role label and avatar, and rows that
 * open other screens, share an invite or call support. The login flag, read from
 * SharedPreferencesUtils when the view is created, decides what the header shows, and most row
 * clicks send a logged-out user to LoginActivity with request code 255. Changing the avatar is a
 * chain of steps: a bottom popup offers camera or gallery, the system crop writes its result to
 * the file held in mUri, that file is uploaded as multipart, and the returned URL is then posted
 * to a second endpoint and saved locally. mUri is shared by every step, so it must name the output
 * file before the crop starts. The host activity must be a MainPageActivity, because the view
 * setup casts to it.
 */
package com.cysato.sjxc.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.cysato.Config;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpClientHelper;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.api.okhttp.ProgressRequestBody;
import com.cysato.api.okhttp.ProgressRequestListener;
import com.cysato.base.BaseFragment;
import com.cysato.sjxc.R;
import com.cysato.sjxc.activity.AboutUsActivity;
import com.cysato.sjxc.activity.CommonQuestionActivity;
import com.cysato.sjxc.activity.FeedbackActivity;
import com.cysato.sjxc.activity.LoginActivity;
import com.cysato.sjxc.activity.MainPageActivity;
import com.cysato.sjxc.activity.PermissionsActivity;
import com.cysato.sjxc.activity.internal.MsgCenterActivity;
import com.cysato.sjxc.activity.mine.ScoreListActivity;
import com.cysato.sjxc.activity.SettingActivity;
import com.cysato.ui.CallPhoneDialog;
import com.cysato.utils.CommonUtils;
import com.cysato.utils.FileUtil;
import com.cysato.utils.PermissionsChecker;
import com.cysato.utils.SharedPreferencesUtils;
import com.cysato.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Fragment for the user's own page; the ButterKnife-bound fields below are set in onCreateView and
 * released in onDestroyView.
 */
public class MineFragment extends BaseFragment {

    @BindView(R.id.userphoto)
    ImageView userphoto;
    @BindView(R.id.userphone)
    TextView userphone;
    @BindView(R.id.userset)
    ImageView userset;
    @BindView(R.id.relative01)
    RelativeLayout relative01;
    @BindView(R.id.relative02)
    RelativeLayout relative02;
    @BindView(R.id.relative03)
    RelativeLayout relative03;
    @BindView(R.id.relative04)
    RelativeLayout relative04;
    @BindView(R.id.relative05)
    RelativeLayout relative05;
    @BindView(R.id.relative06)
    RelativeLayout relative06;
    @BindView(R.id.relative07)
    RelativeLayout relative07;
    @BindView(R.id.phonenum)
    TextView phonenum;
    @BindView(R.id.company)
    TextView company;
    @BindView(R.id.rlMine)
    RelativeLayout rlMine;
    @BindView(R.id.ivNewSysMsg)
    ImageView ivNewSysMsg;
    @BindView(R.id.llRoot)
    ScrollView llRoot;

    @BindView(R.id.ivUserpRole)
    ImageView ivUserpRole;

    /**
     * Built lazily on the first avatar tap and reused afterwards, so its button listeners and
     * dismiss listener are wired only once.
     */
    private PopupWindow popupWindow = null;     //弹出窗口选择 拍照或相册

    //请求权限
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * Camera is the only permission checked before the capture intent is sent; the same array is
     * passed to PermissionsActivity.
     */
    static final String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA}; //请求状态吗-权限

    /**
     * Cached once in onCreateView; only the avatar click reads this copy, while the other rows
     * read SharedPreferencesUtils again on each click.
     */
    boolean isLogin; //是否登录
    //请求权限
    private PermissionsChecker mPermissionsChecker; //权限检测器

    /**
     * These three request codes drive onActivityResult through capture or pick, then crop, then
     * upload.
     */
    private static final int REQUEST_CAPTURE = 100;    //拍照
    private static final int REQUEST_PICK = 101;    //相册选取图片
    private static final int REQUEST_CROP_PHOTO = 102;  //截取图片
    /**
     * Target file of the camera capture and of the crop; onActivityResult reads it after the crop
     * to find the image to upload.
     */
    Uri mUri;

    /**
     * Kept so that onDestroyView can release the bound views.
     */
    Unbinder unbinder;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching, and the container is passed only for layout
        // params.
        View view = inflater.inflate(R.layout.minefragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Decides the header content below; a login that happens later is not shown until the view
        // is created again.
        isLogin = SharedPreferencesUtils.isLoginSuccess();
        mPermissionsChecker = new PermissionsChecker(getActivity());
        if (isLogin) {
            userphone.setText(SharedPreferencesUtils.getUserName());
            company.setText(SharedPreferencesUtils.getCompanyName());
            // A null or empty stored URL skips loading, so the layout's default image stays in
            // place.
            if (SharedPreferencesUtils.getUserPhoto() != null && !"".equals(SharedPreferencesUtils.getUserPhoto())) {
                // The disk cache is turned off, so each load fetches the URL again instead of
                // reading a stored copy.
                Glide.with(getActivity()).load(SharedPreferencesUtils.getUserPhoto())
                        .asBitmap()
                        .placeholder(R.drawable.user_head)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(new BitmapImageViewTarget(userphoto) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                super.setResource(resource);
                                userphoto.setImageBitmap(resource);
                            }
                        });
            }
            // Each of the three role codes selects its own label image; any other code leaves the
            // view visible with its layout image.
            ivUserpRole.setVisibility(View.VISIBLE);
            if ("03".equals(SharedPreferencesUtils.getUserRoleCode())) {
                ivUserpRole.setImageResource(R.mipmap.user_label_01);
            } else if ("09".equals(SharedPreferencesUtils.getUserRoleCode())) {
                ivUserpRole.setImageResource(R.mipmap.user_label_02);
            } else if ("02".equals(SharedPreferencesUtils.getUserRoleCode())) {
                ivUserpRole.setImageResource(R.mipmap.user_label_03);
            }
        } else {
            ivUserpRole.setVisibility(View.GONE);
            userphone.setText("点击登录");
            company.setText("当前未登录");
        }
        //未读消息
        if (((MainPageActivity) getActivity()).getMessageNum() > 0) {
            ivNewSysMsg.setVisibility(View.VISIBLE);
        } else {
            ivNewSysMsg.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Called from outside to update the unread badge; any num of zero or below hides it, and a
     * positive num shows it.
     */
    public void setNewSysMsg(int num) {
        // The bound view is null before onCreateView binds it and after unbind in onDestroyView,
        // so an update outside that window is ignored.
        if (ivNewSysMsg != null) {
            if (num > 0) {
                ivNewSysMsg.setVisibility(View.VISIBLE);
            } else {
                ivNewSysMsg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Request code 110 is the case that onActivityResult handles by finishing the host activity
     * when the result code is 1.
     */
    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(getActivity(), 110, PERMISSIONS);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields so that callers such as setNewSysMsg see null instead of a
        // detached view.
        unbinder.unbind();
    }

    @OnClick({R.id.rlMine, R.id.userphoto, R.id.userset, R.id.relative01, R.id.relative02, R.id.relative03, R.id.relative04,
            R.id.relative05, R.id.relative06, R.id.relative07})
    public void onViewClicked(View view) {
        // One handler serves every listed id; rows that need an account repeat the same login
        // check and send the user to LoginActivity with code 255.
        switch (view.getId()) {
            case R.id.userphoto:
                // Uses the isLogin value cached in onCreateView, not a fresh read, so a login made
                // after the view was built does not count here.
                if (isLogin) {
                    chooseImg();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 255);
                }
                break;
            case R.id.userset:
                //跳转到设置界面
                if (SharedPreferencesUtils.isLoginSuccess()) {
                    startActivity(new Intent(getActivity(), SettingActivity.class));
                } else {
                    //跳转到登录页面
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 255);
                }
                break;
            // The header row does something only when logged out; a logged-in tap falls through
            // with no action.
            case R.id.rlMine:
                if (!SharedPreferencesUtils.isLoginSuccess()) {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 255);
                }
                break;
            case R.id.relative01:
                //消息中心
                if (SharedPreferencesUtils.isLoginSuccess()) {
                    // The message centre is opened for a result with code 511, while settings and
                    // the score list are started without one.
                    startActivityForResult(new Intent(getActivity(), MsgCenterActivity.class), 511);
                } else {
                    //跳转到登录页面
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 255);
                }
                break;
            case R.id.relative02:
                if (SharedPreferencesUtils.isLoginSuccess()) {
                    startActivity(new Intent(getActivity(), ScoreListActivity.class));
                } else {
                    //跳转到登录页面
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 255);
                }
                break;
            // Common questions, invite and about-us are open without login; the support call row
            // also skips the login check and goes through a permission check first.
            case R.id.relative03:
                startActivity(new Intent(getActivity(), CommonQuestionActivity.class));
                break;
            case R.id.relative04:
                invite();
                break;
            case R.id.relative05:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            case R.id.relative06:
                getCallPhonePermission();
                break;
            case R.id.relative07:
                if (SharedPreferencesUtils.isLoginSuccess()) {
                    startActivity(new Intent(getActivity(), FeedbackActivity.class));
                } else {
                    //跳转到登录页面
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 255);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 邀请微信好友、朋友圈
     */
    private void invite() {

        // Builds a web share card with a title, the app icon as thumbnail and a description, and
        // offers only the two WeChat targets.
        UMWeb web = new UMWeb("http://app.example/#/access/share");  //链接地址
        web.setTitle("赏金寻车APP下载");//标题
        web.setThumb(new UMImage(getActivity(), R.mipmap.app_icon));
        web.setDescription("赏金在手，寻车无忧！授权秒过，即时通知。致力于为广大汽车金融公司和催收团队提供即时、易用、高效的信息服务");

        new ShareAction(getActivity())
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web)
                .setCallback(umShareListener)
                .open();
    }

    /**
     * Only onError acts; start, result and cancel are left empty.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Every share error shows the same message about WeChat not being installed, whatever
            // the real cause.
            ToastUtil.showLongToast(getActivity(), "没有安装微信，无法分享");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };


    /**
     * 选择图片
     */
    private void chooseImg() {
        // The first call builds, wires and shows the popup; each later call only toggles it, so a
        // second tap while it shows closes it.
        if (popupWindow == null) {
            View popView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popimgwindow, null);
            TextView btncamera = (TextView) popView.findViewById(R.id.btn_camera);
            TextView btnphoto = (TextView) popView.findViewById(R.id.btn_photo);
            TextView btncancel = (TextView) popView.findViewById(R.id.btn_cancel);

            //参数为1.View 2.宽度 3.高度
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            //在按返回键的时候(及点击外部)退出popWindow
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            //设置点击外部可以退出popWindow
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            // 获取当前activity的属性
            final WindowManager.LayoutParams params = getActivity()
                    .getWindow().getAttributes();
            // 屏幕背景改为半透明
            params.alpha = 0.5f;
            getActivity().getWindow().setAttributes(params);
            //设置动画
            popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
            //弹出窗口，在屏幕的底部
            popupWindow.showAtLocation(llRoot, Gravity.BOTTOM, 0, 0);
            // Every path that closes the popup, whether a button, back or an outside touch, goes
            // through this listener, so the screen never stays dimmed.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // popupWindow隐藏时恢复屏幕正常透明度
                    params.alpha = 1.0f;
                    // getActivity() is read again at dismiss time instead of being captured when
                    // the listener is made.
                    getActivity().getWindow().setAttributes(params);
                }
            });

            btncamera.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // 判断权限：相机拍照权限
                    if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                        //跳转到权限获取页面
                        startPermissionsActivity();
                        popupWindow.dismiss();
                        return;
                    }
                    // The capture writes into a fixed img.jpg under the image directory, so each
                    // new photo overwrites the last; the crop later writes into the same file.
                    mUri = Uri.fromFile(new File(FileUtil.checkDirPath(Config.IMAGE_PATH), "img.jpg"));
                    // 调用系统照相机
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                    startActivityForResult(cameraIntent, REQUEST_CAPTURE);
                    popupWindow.dismiss();
                }
            });

            btnphoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    //调用系统相册
                    Intent intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // On API 24 and above, read access to the result URI is granted to the
                    // receiving app.
                    if (Build.VERSION.SDK_INT >= 24) {
                        intentFromGallery.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    intentFromGallery.setType("image/*");
                    startActivityForResult(intentFromGallery, REQUEST_PICK);
                    popupWindow.dismiss();
                }
            });
            btncancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    popupWindow.dismiss();
                }
            });
        } else {
            // On a reopen, the dim is applied again before showing, because the dismiss listener
            // has reset alpha to 1.0.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                final WindowManager.LayoutParams params = getActivity()
                        .getWindow().getAttributes();
                // 屏幕背景改为半透明
                params.alpha = 0.5f;
                getActivity().getWindow().setAttributes(params);
                //弹出窗口
                popupWindow.showAtLocation(llRoot, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Capture and pick both lead to the crop, and the crop leads to the upload; any result
        // other than RESULT_OK stops the chain at that step.
        switch (requestCode) {
            case REQUEST_CAPTURE:
                if (resultCode == getActivity().RESULT_OK) {
                    // The captured photo is already in the mUri file, so the crop reads from and
                    // writes to the same file.
                    startImageZoom(mUri);
                }
                break;
            case REQUEST_PICK:
                if (resultCode == getActivity().RESULT_OK) {
                    // mUri is set before the crop, because startImageZoom uses it as the crop
                    // output; the crop input is the gallery item from data.
                    mUri = Uri.fromFile(new File(FileUtil.checkDirPath(Config.IMAGE_PATH), "img.jpg"));
                    startImageZoom(data.getData());
                }
                break;
            case REQUEST_CROP_PHOTO:
                if (resultCode == getActivity().RESULT_OK) {
                    // mUri is null if the fragment never set it in this instance, so there is no
                    // file to upload.
                    if (mUri == null) {
                        return;
                    }
                    // Resolves the cropped file's path from mUri and uploads that file.
                    String urlpath = FileUtil.getPathFromUri(getActivity().getApplicationContext(), mUri);
                    //拿到剪切后的图片上传
                    postUserPhoto(new File(urlpath));
                }
                break;
            // 110 is the code sent by startPermissionsActivity; a result code of 1 finishes the
            // whole host activity.
            case 110:
                if (resultCode == 1) {
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 保存回显图片到服务器
     */
    private void postUserPhoto(final File mFile) {
        // The upload is built on a new thread, but enqueue sends it on OkHttp's own threads, so
        // both callbacks below run off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = OkHttpClientHelper.addProgressRequestListener(new ProgressRequestListener() {
                    @Override
                    public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
                        // The computed value is used nowhere else in this listener.
                        long percentage = bytesWritten * 100 / contentLength;
                    }
                });
                // The multipart form sends the file as part "file" and the string "photo" as part
                // "type", with the saved token as a Bearer Authorization header.
                RequestBody fileBody = ProgressRequestBody.create(MediaType.parse("image/jpeg"), mFile);
                RequestBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("file", mFile.getName(), fileBody)
                        .addFormDataPart("type", "photo")
                        .build();
                Request request = new Request.Builder()
                        .url(Config.POST_FILE_UPLOAD_FILE)
                        .post(requestBody)
                        .addHeader("Authorization", "Bearer " + SharedPreferencesUtils.getToken())
                        .build();
                Call call = client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("POST_UPLOOAD_FILE", "onFailure", e);
                        // The callback can arrive after the fragment is detached, when
                        // getActivity() is null; the method then returns without a toast.
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showLongToast(activity, "头像上传失败");
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read here, off the UI thread, and only the resulting string
                        // is passed into the runnable.
                        final String result = response.body().string();
                        Log.i("POST_UPLOOAD_FILE", result);
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A missing "code" or "message" key throws, which the catch
                                    // below turns into the generic failure toast.
                                    String code = new JSONObject(result).getString("code");
                                    String message = new JSONObject(result).getString("message");
                                    // Only the exact code "00000000" counts as success; then
                                    // data.fileUrl is read and sent on, otherwise the server's
                                    // message is shown.
                                    if (code != null && "00000000".equals(code)) {
                                        String fileUrl = new JSONObject(result).getJSONObject("data").getString("fileUrl");
                                        uploadUserPhoto(fileUrl);
                                    } else {
                                        ToastUtil.showLongToast(activity, message);
                                    }
                                } catch (Exception e) {
                                    Log.e("POST_UPLOOAD_FILE", "parse response failed", e);
                                    ToastUtil.showLongToast(activity, "头像上传失败");
                                }
                            }
                        });
                    }
                });
            }
        }).start();

    }

    /**
     * Second step of the avatar change: it sends the uploaded file's URL to the user-photo
     * endpoint as the "userPhotoUrl" parameter.
     */
    private void uploadUserPhoto(final String fileUrl) {
        new OkHttpRequest.Builder()
                .url(Config.POST_UPLOAD_USER_PHOTO)
                .addRequestParams("userPhotoUrl", fileUrl)
                .post(new BaseNetCallBack(getActivity()) {
                    @Override
                    public void onResponse(Call call, String response) {
                        // Lets the base callback handle the response first, then parses the "code"
                        // field itself.
                        super.onResponse(call, response);
                        try {
                            String code = new JSONObject(response).getString("code");
                            if (code != null && "00000000".equals(code)) {
                                // The local copy and the header image change only after the server
                                // accepts the URL, so a failure leaves the old avatar in both
                                // places.
                                SharedPreferencesUtils.saveUserPhoto(fileUrl);
                                // Skips the disk cache, so the new image is loaded from the
                                // network instead of from an old stored copy.
                                Glide.with(getActivity())
                                        .load(fileUrl)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(userphoto);
                            }
                        } catch (Exception e) {
                            Log.e("POST_UPLOAD_USER_PHOTO", "parse response failed", e);
                        }
                    }

                });
    }

    /**
     * 图片裁剪
     */
    private void startImageZoom(Uri uri) {
        // Sends the image at uri to the system crop action; the result is written to mUri, which
        // the caller must set first.
        Intent intent = new Intent("com.android.camera.action.CROP");
        //设置数据uri 图片
        intent.setDataAndType(uri, "image/*");
        //  设置可裁剪
        intent.putExtra("crop", "true");
        //  设置是否保留比例
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        //设置裁剪区域的宽高比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //设置裁剪区域的宽度和高度
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        //设置输出的格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);//取消人脸识别
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        // With return-data false, the cropped image comes back only as the mUri file, not as a
        // bitmap in the result intent.
        intent.putExtra("return-data", false);  //为false时将图片保存到指定的文件中
        startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }

    private void showTimeDialog(final TextView textView) {
        TimePickerView pvTime = new TimePickerView(getActivity(), TimePickerView.Type.YEAR_MONTH_DAY);
        //设置选中时间
        Date date = new Date();
        pvTime.setTime(date);
        String nowTime = CommonUtils.getTime(date, "yyyy-MM-dd");
        pvTime.setStartTime(nowTime);
        pvTime.setEndTime(nowTime);
        pvTime.hideEndTime();
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(String date, String yyyyMMdd) {
                textView.setText(date);
            }
        });
        if (!pvTime.isShowing()) {
            pvTime.show();
        }
    }

    /**
     * 拨打电话之前获取权限
     */
    private void getCallPhonePermission() {
        // Requests CALL_PHONE and CAMERA together with code 0x1101 when the call permission is
        // missing; only when it is already granted does the call dialog open now.
        int hasPermisson = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
        if (hasPermisson != PackageManager.PERMISSION_GRANTED) {
            // 没有权限，申请权限。
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA}, 0x1101);
        } else {
            // 有权限
            callPhone();
        }
    }

    private void getCamerPermission() {
        int hasPermisson = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        if (hasPermisson != PackageManager.PERMISSION_GRANTED) {
            // 没有权限，申请权限。
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA}, 0x1101);
        } else {
            // 有权限
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setType("image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
            startActivityForResult(intent, REQUEST_CAPTURE);
        }
    }

    /**
     * 联系客服
     */
    private void callPhone() {
        // The dialog is shown before its listener is set; confirming places a direct ACTION_CALL
        // to the number in the telphone_number string resource and then closes the dialog.
        final CallPhoneDialog callPhoneDialog = new CallPhoneDialog(getActivity());
        callPhoneDialog.show();
        callPhoneDialog.setOnConfirmListener(new CallPhoneDialog.OnConfirmListener() {
            @Override
            public void onConfirmClick() {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getResources().getString(R.string.telphone_number)));
                startActivity(intent);
                callPhoneDialog.dismiss();
            }
        });
    }

    private Uri getUriForFile(Context context, File file) {
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.cysato.sjxc.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }
}
