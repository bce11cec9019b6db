/*
 * Screen for capturing a vehicle plate photo, correcting the recognised plate and uploading it
 * with the current location. A tap on the capture text asks the host RecogPlateActivity to take a
 * photo. The host later calls showPlateNum with the recognised text and the image path, which
 * switches the screen into confirm mode. The confirm button checks the plate length and starts an
 * asynchronous multipart upload. Which of the two plate grids is visible decides which one
 * getPlateNum reads. filePath is kept between showPlateNum and uploadPlateInfo.
 */
package com.cysato.sjxc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.jungly.gridpasswordview.GridPasswordView;
import com.kw.lib.ui.keyboardview.XKeyboardView;
import com.cysato.base.BaseFragment;
import com.cysato.sjxc.R;
import com.cysato.sjxc.activity.ApplyAuthorizeActivity;
import com.cysato.sjxc.activity.RecogPlateActivity;
import com.cysato.ui.ScanPlateMaskLayer;
import com.cysato.utils.CommonUtils;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.NotificationUtil;
import com.cysato.utils.SharedPreferencesUtils;
import com.cysato.utils.ToastUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import com.cysato.Config;

/**
 * Must be hosted by RecogPlateActivity, because onClick and uploadPlateInfo cast getActivity() to
 * that class to take photos, reset them and read the location.
 */
public class TakePhoto1Fragment extends BaseFragment implements View.OnClickListener {

    private ScanPlateMaskLayer scanPlateMaskLayer;
    private TextView takePhoto;
    /**
     * plateNumber has room for 7-character plates and plateNumber1 for 8-character plates.
     * Keyboard input goes to both, and visibility decides which one is read.
     */
    private GridPasswordView plateNumber,plateNumber1;
    /**
     * One shared keyboard for both grids. Each grid's beforeInput swaps its layout according to
     * the cell being filled.
     */
    private XKeyboardView viewKeyboard;
    private Button tryButton, sureButton;
    /**
     * Stays null until showPlateNum stores the captured image path. uploadPlateInfo refuses to
     * upload while it is null.
     */
    private String filePath=null;

    /**
     * Inflates the layout, binds the views and registers this fragment as click listener. It
     * starts in capture mode, with retry and confirm hidden until a recognition result arrives.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_take_photo, container, false);
        scanPlateMaskLayer = (ScanPlateMaskLayer) view.findViewById(R.id.scanPlateMaskLayer);
        takePhoto = (TextView) view.findViewById(R.id.takePhoto);
        takePhoto.setOnClickListener(this);
        plateNumber = (GridPasswordView) view.findViewById(R.id.plateNumber);
        plateNumber1 = (GridPasswordView) view.findViewById(R.id.plateNumber1);
        viewKeyboard = (XKeyboardView) view.findViewById(R.id.view_keyboard);
        tryButton = (Button) view.findViewById(R.id.tryButton);
        sureButton = (Button) view.findViewById(R.id.sureButton);
        tryButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);

        tryButton.setVisibility(View.GONE);
        sureButton.setVisibility(View.GONE);

        testPlateNumberInput();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The scanning laser is switched off before the mask layer starts.
        scanPlateMaskLayer.setLaserEnable(false);
        scanPlateMaskLayer.onStart();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    /**
     * Dispatches the three buttons: capture, retry (back to capture mode) and confirm (validate
     * and upload).
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.takePhoto:
                ((RecogPlateActivity) getActivity()).takePhoto();
                break;
            case R.id.tryButton:
                plateNumber.setVisibility(View.GONE);
                plateNumber1.setVisibility(View.GONE);
                tryButton.setVisibility(View.GONE);
                sureButton.setVisibility(View.GONE);
                takePhoto.setVisibility(View.VISIBLE);
                ((RecogPlateActivity) getActivity()).resetPhoto();
                plateNumber.clearPassword();
                plateNumber1.clearPassword();
                if(viewKeyboard.getVisibility() ==View.VISIBLE){
                    viewKeyboard.setVisibility(View.GONE);
                }
                break;
            case R.id.sureButton:
                String plateNum = getPlateNum();
                // null or fewer than 7 characters only shows a toast and sends nothing. A full
                // 7-cell or 8-cell plate (length 7 or 8) passes.
                if(plateNum ==null || plateNum.length()<7){
                    ToastUtil.showShortToast(getActivity(),"请输入有效的车牌号！");
                }else {
                    uploadPlateInfo();
                }

                break;
        }
    }

    /**
     * Connects the custom keyboard to the grids. Inserts and deletes are applied to both grids, so
     * their contents move in step.
     */
    private void testPlateNumberInput() {

        viewKeyboard.setIOnKeyboardListener(new XKeyboardView.IOnKeyboardListener() {
            @Override
            public void onInsertKeyEvent(String text) {
                plateNumber.appendPassword(text);
                plateNumber1.appendPassword(text);
            }

            @Override
            public void onDeleteKeyEvent() {
                plateNumber.deletePassword();
                plateNumber1.deletePassword();
            }
        });

        plateNumber.togglePasswordVisibility();
        plateNumber.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public boolean beforeInput(int position) {
                // The keyboard layout follows the cell index of the 7-cell grid: 0 uses provice, 1
                // english, 2 to 5 qwerty_without_chinese, and 6 qwerty. At 7 or more the keyboard
                // is hidden and false is returned, so nothing more is entered. For example,
                // position 4 gets qwerty_without_chinese.
                if (position == 0) {
                    viewKeyboard.setKeyboard(new Keyboard(getActivity(), R.xml.provice));
                    viewKeyboard.setVisibility(View.VISIBLE);
                } else if (position >= 1 && position < 2) {
                    viewKeyboard.setKeyboard(new Keyboard(getActivity(), R.xml.english));
                    viewKeyboard.setVisibility(View.VISIBLE);
                } else if (position >= 2 && position < 6) {
                    viewKeyboard.setKeyboard(new Keyboard(getActivity(), R.xml.qwerty_without_chinese));
                    viewKeyboard.setVisibility(View.VISIBLE);
                } else if (position >= 6 && position < 7) {
                    viewKeyboard.setKeyboard(new Keyboard(getActivity(), R.xml.qwerty));
                    viewKeyboard.setVisibility(View.VISIBLE);
                } else {
                    viewKeyboard.setVisibility(View.GONE);
                    return false;
                }
                return true;
            }

            @Override
            public void onTextChanged(String psw) {
                Log.e("MainActivity", "onTextChanged：" + psw);
            }

            @Override
            public void onInputFinish(String psw) {
                Log.e("MainActivity", "onInputFinish：" + psw);
            }
        });

        plateNumber1.togglePasswordVisibility();
        plateNumber1.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public boolean beforeInput(int position) {
                // The same scheme for the 8-cell grid, with the middle range widened: 2 to 6 use
                // qwerty_without_chinese and 7 uses qwerty. From 8 on, the keyboard hides and
                // input stops.
                if (position == 0) {
                    viewKeyboard.setKeyboard(new Keyboard(getActivity(), R.xml.provice));
                    viewKeyboard.setVisibility(View.VISIBLE);
                } else if (position >= 1 && position < 2) {
                    viewKeyboard.setKeyboard(new Keyboard(getActivity(), R.xml.english));
                    viewKeyboard.setVisibility(View.VISIBLE);
                } else if (position >= 2 && position < 7) {
                    viewKeyboard.setKeyboard(new Keyboard(getActivity(), R.xml.qwerty_without_chinese));
                    viewKeyboard.setVisibility(View.VISIBLE);
                } else if (position >= 7 && position < 8) {
                    viewKeyboard.setKeyboard(new Keyboard(getActivity(), R.xml.qwerty));
                    viewKeyboard.setVisibility(View.VISIBLE);
                } else {
                    viewKeyboard.setVisibility(View.GONE);
                    return false;
                }
                return true;
            }

            @Override
            public void onTextChanged(String psw) {
                Log.e("MainActivity", "onTextChanged：" + psw);
            }

            @Override
            public void onInputFinish(String psw) {
                Log.e("MainActivity", "onInputFinish：" + psw);
            }
        });
    }

    /**
     * Called by the host with the recognised plate and the photo path. Length 7 shows the 7-cell
     * grid and length 8 the 8-cell grid. null or any other length shows an empty 8-cell grid and a
     * toast, so the plate can be typed by hand. In every case the buttons switch to confirm mode.
     */
    public void showPlateNum(String mPlateNum ,String filePath) {

        // Stored before any branch, so a later upload has the file even when recognition found no
        // plate.
        this.filePath =filePath;
        if (mPlateNum != null && mPlateNum.length() == 7) {
            plateNumber.setVisibility(View.VISIBLE);
            plateNumber1.setVisibility(View.GONE);
            plateNumber.appendPassword(mPlateNum);
        } else if (mPlateNum != null && mPlateNum.length() == 8) {
            plateNumber.setVisibility(View.GONE);
            plateNumber1.setVisibility(View.VISIBLE);
            plateNumber1.appendPassword(mPlateNum);
        }else{
            plateNumber.setVisibility(View.GONE);
            plateNumber1.setVisibility(View.VISIBLE);
            plateNumber1.appendPassword("");
            ToastUtil.showShortToast(getActivity(),"未检测出车牌号码" );
        }
        // Swaps capture for the retry and confirm pair.
        takePhoto.setVisibility(View.GONE);
        tryButton.setVisibility(View.VISIBLE);
        sureButton.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the 7-cell grid's text when it is visible, otherwise the 8-cell grid's text. When
     * both are hidden, for example after retry, the result comes from plateNumber1.
     */
    private String getPlateNum(){
        if(plateNumber.getVisibility() == View.VISIBLE){
            return plateNumber.getPassWord();
        }else {
            return plateNumber1.getPassWord();
        }
    }

    /**
     * Builds and sends the upload. It returns early with a toast when there is no image. Otherwise
     * it gathers the address and coordinates from the host's location, shows a loading dialog and
     * posts the form asynchronously.
     */
    private void uploadPlateInfo(){
        if(filePath ==null){
            ToastUtil.showShortToast(getActivity(), "未发现图片文件");
            return;
        }
        File file = new File(filePath);

        BDLocation bdLocation = ((RecogPlateActivity) getActivity()).getCurLocation();

        // The address is the non-null parts joined with no separator, in the order province, city,
        // district, street, building. If all of them are null, it stays empty.
        String address = "";

        if (bdLocation.getProvince() != null) {
            address += bdLocation.getProvince();
        }
        if (bdLocation.getCity() != null) {
            address += bdLocation.getCity();
        }
        if (bdLocation.getDistrict() != null) {
            address += bdLocation.getDistrict();
        }
        if (bdLocation.getStreet() != null) {
            address += bdLocation.getStreet();
        }
        if (bdLocation.getBuildingName() != null) {
            address += bdLocation.getBuildingName();
        }

        // The loading dialog shown here is closed in both callback paths below.
        LoadingUtils.init(getActivity()).setText("车辆线索上传中").startLoadingDialog();

        // A new client is created for each upload.
        OkHttpClient mOkHttpClient = new OkHttpClient();

        // Get body 获取参数绑定 form-data
        // Media Type
        final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
        // The file is declared as image/png whatever its extension.
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_PNG, file);

        // 绑定body为form-data
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)//表单类型
                .addFormDataPart("plate", getPlateNum())
                .addFormDataPart("appAddr", address)
                .addFormDataPart("appLon", String.valueOf(bdLocation.getLongitude()))
                .addFormDataPart("appLat", String.valueOf(bdLocation.getLatitude()))
                .addFormDataPart("photoMsg", file.getName(), requestBody)
                .build();

        // The endpoint comes from Config. The token from SharedPreferencesUtils is sent as a
        // Bearer Authorization header.
        Request request = new Request.Builder()
                .url(Config.POST_VEHICLE_LICENSE_SCAN)
                .post(body)
                .addHeader("Authorization", "Bearer " + SharedPreferencesUtils.getToken())
                .build();

        // Get Response
        Call call = mOkHttpClient.newCall(request);

        Log.i("uploadPlateInfo", "urlString : " + request.toString());

        // enqueue runs the callbacks off the main thread, so every view and dialog change is
        // posted with runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("FaceId", String.valueOf(e.getMessage()));

                final Activity activity = getActivity();
                // If the fragment is no longer attached, getActivity() is null and the UI work is
                // skipped.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingUtils.init(activity).stopLoadingDialog();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read once, here on the background thread, before switching threads.
                // The UI code only uses the resulting string.
                final String result = response.body().string();
                Log.i("FaceId", result);
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String code = new JSONObject(result).getString("code");

                            // Only the code "00000000" counts as success. Then data.targetFlag
                            // equal to "1" shows a dialog, posts a notification and shows a
                            // floating popup for the plate.
                            if(code !=null && "00000000".equals(code)){
                                String clueTargetFlag = new JSONObject(result).getJSONObject("data").getString("targetFlag");
                                if("1".equals(clueTargetFlag)){
                                    //弹窗
                                    CommonUtils.showRecogPlateDialog(getActivity(), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            CommonUtils.closeCommonDialog();
                                            // The dialog's button opens ApplyAuthorizeActivity
                                            // with the current plate text as the "plate" extra.
                                            Intent intent = new Intent(getActivity(), ApplyAuthorizeActivity.class);
                                            intent.putExtra("plate", getPlateNum());
                                            startActivity(intent);
                                        }
                                    });
                                    //通知栏
                                    NotificationUtil notiUtil =new NotificationUtil(getActivity());
                                    notiUtil.postNotification();
                                    //悬浮按钮
                                    CommonUtils.showPopupWindow(getActivity(), getPlateNum());
                                }
                            }
                            // The server's message is shown as a toast whether the code meant
                            // success or not, and then the loading dialog closes.
                            String message = new JSONObject(result).getString("message");
                            ToastUtil.showShortToast(getActivity(), message);
                            LoadingUtils.init(getActivity()).stopLoadingDialog();
                        } catch (Exception e) {
                            e.getStackTrace();
                            LoadingUtils.init(activity).stopLoadingDialog();
                        }
                    }
                });

            }
        });
    }



}
