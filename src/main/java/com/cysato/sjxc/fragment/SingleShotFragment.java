/*
 * Lets the user confirm or correct a recognised licence plate and upload it as a vehicle lead
 * inside RecogPlateActivity. The host calls showPlateNum with the plate text and image path, which
 * shows either the 7-cell or the 8-cell grid. One custom keyboard types into whichever grid is
 * visible, and each grid switches the keyboard layout by the index of the next cell. The confirm
 * button checks that at least seven characters are present, then posts a multipart form with
 * plate, location and photo; the reply is handled on the UI thread and may raise a dialog, a
 * notification and a popup. The retry button resets both grids and sets the host's isStartRecog
 * flag so recognition resumes.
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

public class SingleShotFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Receives the fragment's onStart and onStop calls so its own work follows the fragment
     * lifecycle.
     */
    private ScanPlateMaskLayer scanPlateMaskLayer;


    //由于有新能源车牌号和普通的车牌号，所以这边XML写两个GridPasswordView
    //普通的车牌号的长度为7，新能源车牌号的长度为8
    private GridPasswordView plateNumber;
    private GridPasswordView plateNumber1;

    /**
     * Shared by both plate grids. Key events are routed by whether plateNumber is visible, and
     * each grid's beforeInput swaps the layout shown.
     */
    private XKeyboardView viewKeyboard;

    private Button tryButton;

    private Button sureButton;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_shot, container, false);

        scanPlateMaskLayer = (ScanPlateMaskLayer) view.findViewById(R.id.scanPlateMaskLayer);
        plateNumber = view.findViewById(R.id.plateNumber);
        plateNumber1 = view.findViewById(R.id.plateNumber1);
        viewKeyboard = view.findViewById(R.id.view_keyboard);
        tryButton = view.findViewById(R.id.tryButton);
        sureButton = view.findViewById(R.id.sureButton);

        tryButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);

        // Both buttons stay hidden until showPlateNum supplies a recognised plate.
        tryButton.setVisibility(View.GONE);
        sureButton.setVisibility(View.GONE);

        // Wires the keyboard and both grids once for each created view.
        testPlateNumberInput();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        scanPlateMaskLayer.onStart();
    }

    /**
     * Set only by showPlateNum. The retry button does not clear it, so it keeps the last image
     * path until the next recognition.
     */
    private String filePath = null;

    private void testPlateNumberInput() {

        // Any visibility of plateNumber other than VISIBLE sends the key to plateNumber1,
        // including when both grids are hidden.
        viewKeyboard.setIOnKeyboardListener(new XKeyboardView.IOnKeyboardListener() {
            /**
             * 插入一个字符
             *
             * @param code 输入的字符
             */
            @Override
            public void onInsertKeyEvent(String code) {
                //插入值
                if (plateNumber.getVisibility() == View.VISIBLE) {
                    plateNumber.appendPassword(code);
                } else {
                    plateNumber1.appendPassword(code);
                }
            }

            /**
             * 删除键
             */
            @Override
            public void onDeleteKeyEvent() {
                //删除值
                if (plateNumber.getVisibility() == View.VISIBLE) {
                    plateNumber.deletePassword();
                } else {
                    plateNumber1.deletePassword();
                }
            }
        });
        plateNumber.togglePasswordVisibility();

        plateNumber.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public boolean beforeInput(int nextIndex) {
                if (nextIndex == 0) {
                    //渲染第一位键盘
                    viewKeyboard.setKeyboard(new Keyboard(getActivity(), R.xml.provice));
                    viewKeyboard.setVisibility(View.VISIBLE);
                } else if (nextIndex >= 1 && nextIndex < 2) {
                    viewKeyboard.setKeyboard(new Keyboard(getActivity(), R.xml.english));
                    viewKeyboard.setVisibility(View.VISIBLE);
                } else if (nextIndex >= 2 && nextIndex < 6) {
                    viewKeyboard.setKeyboard(new Keyboard(getActivity(), R.xml.qwerty_without_chinese));
                    viewKeyboard.setVisibility(View.VISIBLE);
                } else if (nextIndex >= 6 && nextIndex < 7) {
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
                // Both text callbacks only log the current text; validation happens in onClick.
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
            public boolean beforeInput(int nextIndex) {
                // Same mapping as the 7-cell grid, shifted by one for the extra character: 2 to 6
                // use qwerty_without_chinese, 7 uses qwerty, and 8 or more hides the keyboard and
                // returns false.
                if (nextIndex == 0) {
                    viewKeyboard.setKeyboard(new Keyboard(getActivity(), R.xml.provice));
                    viewKeyboard.setVisibility(View.VISIBLE);
                } else if (nextIndex >= 1 && nextIndex < 2) {
                    viewKeyboard.setKeyboard(new Keyboard(getActivity(), R.xml.english));
                    viewKeyboard.setVisibility(View.VISIBLE);
                } else if (nextIndex >= 2 && nextIndex < 7) {
                    viewKeyboard.setKeyboard(new Keyboard(getActivity(), R.xml.qwerty_without_chinese));
                    viewKeyboard.setVisibility(View.VISIBLE);
                } else if (nextIndex >= 7 && nextIndex < 8) {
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
     * Entry point called with the recognition result. It stores the image path for the upload and
     * reveals the buttons whatever the plate length.
     */
    public void showPlateNum(String plate, String filePath){
        this.filePath = filePath;
        //这里根据之前的识别结果，输出对应位数的输入框
        if (plate.length() == 7) {
            plateNumber.setVisibility(View.VISIBLE);
            plateNumber1.setVisibility(View.GONE);
            //填入识别出的车牌号
            plateNumber.appendPassword(plate);
        } else if (plate.length() == 8) {
            plateNumber.setVisibility(View.GONE);
            plateNumber1.setVisibility(View.VISIBLE);
            plateNumber1.appendPassword(plate);
        }
        tryButton.setVisibility(View.VISIBLE);
        sureButton.setVisibility(View.VISIBLE);
    }

    /**
     * Reads from the visible grid. When both are hidden, as after a retry, it returns
     * plateNumber1's text.
     */
    private String getPlateNum(){
        if(plateNumber.getVisibility() == View.VISIBLE){
            return plateNumber.getPassWord();
        }else {
            return plateNumber1.getPassWord();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sureButton:
                //这里获取到键盘输入的车牌
                String plate = getPlateNum();
                // A minimum of seven characters fits both grid sizes, so an 8-cell plate with only
                // seven cells filled still passes.
                if(plate == null || plate.length() < 7){
                    ToastUtil.showShortToast(getActivity(), "请输入有效的车牌号！");
                    return;
                }
                uploadPlateInfo();
                break;

            case R.id.tryButton:
                // Resets the screen to its pre-recognition state so the next result goes through
                // showPlateNum again.
                plateNumber.setVisibility(View.GONE);//车牌号输入框隐藏
                plateNumber1.setVisibility(View.GONE);
                tryButton.setVisibility(View.GONE);
                sureButton.setVisibility(View.GONE);
                ((RecogPlateActivity)getActivity()).isStartRecog = true;//继续拍照识别车牌标志位
                plateNumber.clearPassword();//清空当前车牌号
                plateNumber1.clearPassword();
                if(viewKeyboard.getVisibility() == View.VISIBLE){
                    viewKeyboard.setVisibility(View.GONE);//车牌号输入键盘隐藏
                }
                break;
        }
    }

    private void uploadPlateInfo(){
        // A null path means showPlateNum has not run yet, so the upload is refused with a toast.
        if(filePath == null){
            ToastUtil.showShortToast(getActivity(),"未发现图片文件");
        }else {
            File file = new File(filePath);
            // The location's getters are called without a null check, so getCurLocation must
            // return a non-null BDLocation here.
            BDLocation curLocation = ((RecogPlateActivity)getActivity()).getCurLocation();
            //组装详细地址
            String addrStr = "";
            // Non-null parts are joined with no separator, in order province, city, district,
            // street, building. For example, "A", "B", null, "C", null gives "ABC"; if every part
            // is null the address is the empty string.
            if(curLocation.getProvince() != null)
                addrStr = addrStr + curLocation.getProvince();
            if(curLocation.getCity() != null)
                addrStr = addrStr + curLocation.getCity();
            if(curLocation.getDistrict() != null)
                addrStr = addrStr + curLocation.getDistrict();
            if(curLocation.getStreet() != null)
                addrStr = addrStr + curLocation.getStreet();
            if(curLocation.getBuildingName() != null)
                addrStr = addrStr + curLocation.getBuildingName();

            LoadingUtils.init(getActivity()).setText("车辆线索上传中").startLoadingDialog();
            // A new client is created for each upload, separate from the OkHttpRequest helper.
            OkHttpClient mOkHttpClient = new OkHttpClient();
            // The photo part is always declared as image/png; the actual file is not inspected.
            MediaType MEDIA_TYPE = MediaType.parse("image/png");
            RequestBody fileBody = RequestBody.create(MEDIA_TYPE, file);
            final RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("plate", getPlateNum()) //车牌号
                    .addFormDataPart("appAddr", addrStr) //地址
                    .addFormDataPart("appLon", String.valueOf(curLocation.getLongitude())) //经纬度
                    .addFormDataPart("appLat", String.valueOf(curLocation.getLatitude()))
                    .addFormDataPart("photoMsg", file.getName(), fileBody)
                    .build();

            Request request = new Request.Builder()
                    .url(Config.POST_VEHICLE_LICENSE_SCAN)
                    .post(requestBody)
                    .addHeader("Authorization", "Bearer " + SharedPreferencesUtils.getToken())
                    .build();

            Call call = mOkHttpClient.newCall(request);

            Log.i("uploadPlateInfo", "urlString : "+ request.toString());
            Log.i("uploadPlateInfo", "vehicleLicensePlate : "+ getPlateNum()
                    +"    clueLocateAddress : "+ curLocation.getAddrStr()
                    +"    clueLocateLon : "+ curLocation.getLongitude()
                    +"    clueLocateLat : "+ curLocation.getLatitude()
                    +"    cluePhotoMsg : "+ file.getName());

            // OkHttp calls these callbacks on a background thread, so all UI work is posted back
            // with runOnUiThread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("FaceId", e.getMessage());

                    // Once the fragment is detached getActivity() returns null, and the callback
                    // does nothing more.
                    final Activity activity = getActivity();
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
                    // The body can be read only once, so it is read here on the background thread
                    // and captured for the UI runnable.
                    final String result = response.body().string();
                    Log.i("FaceId", result);

                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the fragment may detach between posting and
                            // running. The captured activity is still used to close the dialog.
                            if (getActivity() == null) {
                                LoadingUtils.init(activity).stopLoadingDialog();
                                return;
                            }
                            try {
                                String code = new JSONObject(result).getString("code");
                                if (code != null && "00000000".equals(code)) {
                                    // A missing "data" object or targetFlag throws JSONException
                                    // and goes to the catch. Only the value "1" triggers the three
                                    // alerts below.
                                    String clueTargetFlag = new JSONObject(result).getJSONObject("data").getString("targetFlag");
                                    if ("1".equals(clueTargetFlag)) {//判断是否为可申请授权的车辆
                                        //1.画面展示对话框
                                        CommonUtils.showRecogPlateDialog(getActivity(),
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        CommonUtils.closeCommonDialog();
                                                        Intent intent = new Intent(getActivity(), ApplyAuthorizeActivity.class);
                                                        // The plate is read again when the dialog button is
                                                        // tapped, from whichever grid is visible at that
                                                        // moment.
                                                        intent.putExtra("plate", getPlateNum());
                                                        startActivity(intent);
                                                    }
                                                });
                                        //2.弹出显示Notification
                                        NotificationUtil notificationUtil = new NotificationUtil(getActivity());
                                        notificationUtil.postNotification();
                                        //3.弹出显示窗口
                                        CommonUtils.showPopupWindow(getActivity(), getPlateNum());
                                    }
                                }
                                // Runs for both success and failure codes, so the server's message
                                // is always toasted after any alerts, and then the loading dialog
                                // closes.
                                String message = new JSONObject(result).getString("message");
                                ToastUtil.showShortToast(getActivity(), message);
                                LoadingUtils.init(getActivity()).stopLoadingDialog();
                            } catch (Exception e) {
                                // On a parse failure, such as non-JSON text or a missing "code" or
                                // "message", the error is only logged and the dialog closed, with
                                // no toast.
                                Log.e("FaceId", "parse response failed", e);
                                LoadingUtils.init(getActivity()).stopLoadingDialog();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Matches the onStart forwarding so the mask layer is stopped whenever the fragment stops.
        scanPlateMaskLayer.onStop();
    }

}
