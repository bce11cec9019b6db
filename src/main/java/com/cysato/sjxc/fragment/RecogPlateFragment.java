/*
 * Lets the user capture a vehicle plate, either filled in from a scan or typed on a custom
 * keyboard, and then uploads it with the device's current location. onCreateView binds the views
 * and wires the keyboard to two grid inputs, a 7-cell one and an 8-cell one. Only one grid is
 * shown at a time, and the shown one both receives key presses and supplies the plate that is
 * read. showPlateNum switches the screen to a result state, and hidePlate switches it back to
 * scanning. Tapping upload stores the plate in recogPlate, which uploadPlateInfo and its dialog
 * callback then read. The response may lead on to getCheckApply, and the host activity must be a
 * RecogVehicleInfoActivity, because the code casts getActivity() to it for the light and
 * recognition flags.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.jungly.gridpasswordview.GridPasswordView;
import com.kw.lib.ui.keyboardview.XKeyboardView;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseFragment;
import com.cysato.sjxc.R;
import com.cysato.sjxc.activity.ActiveGPSActivity;
import com.cysato.sjxc.activity.ApplyAuthorizeActivity;
import com.cysato.sjxc.activity.RecogVehicleInfoActivity;
import com.cysato.sjxc.entity.MaterialEntity;
import com.cysato.ui.ScanPlateMaskLayer;
import com.cysato.utils.BaiduUtils;
import com.cysato.utils.CommonUtils;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.SharedPreferencesUtils;
import com.cysato.utils.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import com.cysato.Config;

/**
 * Acts as the click listener for the scan area, the upload button, the light toggle and the
 * restart button, and dispatches on the view id in onClick.
 */
public class RecogPlateFragment extends BaseFragment implements View.OnClickListener {

    // UI references.
    private GridPasswordView plateNumber;
    /**
     * 8-cell grid for 8-character plates; plateNumber is the 7-cell grid, as the position ranges
     * in the two beforeInput callbacks show.
     */
    private GridPasswordView plateNumber1;
    /**
     * One keyboard is shared by both grids, and its key layout is swapped in beforeInput according
     * to which cell is about to be filled.
     */
    private XKeyboardView viewKeyboard;
    private TextView tvUpload;
    private LinearLayout llLight;
    private ImageView scanLight;
    private TextView tvScanLight;
    private ScanPlateMaskLayer scanPlateMaskLayer;
    private LinearLayout llScanRestart;
    private ImageView ivScanRestart;
    private TextView tvScanRestart;

    /**
     * Null until the first upload tap, then holds the plate read at that tap; the upload request
     * and the dialog's authorization check both use this value, not the grid text at callback
     * time.
     */
    private String recogPlate = null;

    public RecogPlateFragment() {
    }

    public  View onCreateView(@NonNull LayoutInflater inflater,
                              @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_recog_plate, container, false);

        scanPlateMaskLayer = (ScanPlateMaskLayer) view.findViewById(R.id.scanPlateMaskLayer);
        scanPlateMaskLayer.setOnClickListener(this);

        plateNumber = (GridPasswordView) view.findViewById(R.id.plateNumber);
        plateNumber1 = (GridPasswordView) view.findViewById(R.id.plateNumber1);
        viewKeyboard = (XKeyboardView) view.findViewById(R.id.view_keyboard);
        tvUpload = (TextView) view.findViewById(R.id.tvUpload);
        llLight = (LinearLayout) view.findViewById(R.id.llLight);
        llLight.setOnClickListener(this);
        scanLight = (ImageView) view.findViewById(R.id.scanLight);
        tvScanLight = (TextView) view.findViewById(R.id.tvScanLight);
        tvUpload.setOnClickListener(this);
        // The upload button stays hidden until showPlateNum moves the screen to the result state.
        tvUpload.setVisibility(View.GONE);

        llScanRestart = (LinearLayout) view.findViewById(R.id.llScanRestart);
        ivScanRestart = (ImageView) view.findViewById(R.id.ivScanRestart);
        tvScanRestart = (TextView) view.findViewById(R.id.tvScanRestart);
        llScanRestart.setOnClickListener(this);


        // Must run after every findViewById above, since the listeners it installs dereference
        // viewKeyboard and both grids.
        testPlateNumberInput();

        return view;
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the scan overlay each time the fragment starts; hidePlate calls the same method
        // when the user asks to scan again.
        scanPlateMaskLayer.onStart();
    }

    private void testPlateNumberInput() {
        // Key presses go to plateNumber1 only when it is visible; in every other case plateNumber
        // gets them, even when both grids are hidden after hidePlate.
        viewKeyboard.setIOnKeyboardListener(new XKeyboardView.IOnKeyboardListener() {
            @Override
            public void onInsertKeyEvent(String text) {
                // 点击中间键盘触发
                if (plateNumber1.getVisibility() == View.VISIBLE) {
                    plateNumber1.appendPassword(text);
                } else {
                    plateNumber.appendPassword(text);
                }
            }

            @Override
            public void onDeleteKeyEvent() {
                // 点击删除键触发
                if (plateNumber1.getVisibility() == View.VISIBLE) {
                    plateNumber1.deletePassword();
                } else {
                    plateNumber.deletePassword();
                }
            }

            @Override
            public void onSearchKeyEvent() {
                // 点击搜索键触发
            }
        });

        // Toggled once at setup; any further call would flip the grid's display mode back again.
        plateNumber.togglePasswordVisibility();
        plateNumber.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public boolean beforeInput(int position) {
                // Picks the keyboard for the cell about to be filled: position 0 uses provice, 1
                // uses english, 2 to 5 use qwerty_without_chinese, and 6 uses qwerty. Any other
                // position hides the keyboard and returns false; the handled cells return true.
                if (position == 0) {
                    viewKeyboard.setKeyboard(new Keyboard(getActivity(), R.xml.provice));
                    viewKeyboard.setVisibility(View.VISIBLE);

                    return true;
                } else if (position >= 1 && position < 2) {
                    viewKeyboard.setKeyboard(new Keyboard(getActivity(), R.xml.english));
                    viewKeyboard.setVisibility(View.VISIBLE);

                    return true;
                } else if (position >= 2 && position < 6) {
                    viewKeyboard.setKeyboard(new Keyboard(getActivity(), R.xml.qwerty_without_chinese));
                    viewKeyboard.setVisibility(View.VISIBLE);

                    return true;
                } else if (position >= 6 && position < 7) {
                    viewKeyboard.setKeyboard(new Keyboard(getActivity(), R.xml.qwerty));
                    viewKeyboard.setVisibility(View.VISIBLE);

                    return true;
                } else {
                    viewKeyboard.setVisibility(View.GONE);
                }

                return false;
            }

            @Override
            public void onTextChanged(String text) {
                // Text changes and completion are only logged; the plate is read from the grid
                // when upload is tapped.
                Log.e("MainActivity", "onTextChanged：" + text);
            }

            @Override
            public void onInputFinish(String text) {
                Log.e("MainActivity", "onInputFinish：" + text);
            }
        });

        plateNumber1.togglePasswordVisibility();
        plateNumber1.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public boolean beforeInput(int position) {
                // Same layout choice as the 7-cell grid, shifted by one for the extra cell:
                // positions 2 to 6 use qwerty_without_chinese, position 7 uses qwerty, and
                // positions from 8 up hide the keyboard.
                if (position == 0) {
                    viewKeyboard.setKeyboard(new Keyboard(getActivity(), R.xml.provice));
                    viewKeyboard.setVisibility(View.VISIBLE);

                    return true;
                } else if (position >= 1 && position < 2) {
                    viewKeyboard.setKeyboard(new Keyboard(getActivity(), R.xml.english));
                    viewKeyboard.setVisibility(View.VISIBLE);

                    return true;
                } else if (position >= 2 && position < 7) {
                    viewKeyboard.setKeyboard(new Keyboard(getActivity(), R.xml.qwerty_without_chinese));
                    viewKeyboard.setVisibility(View.VISIBLE);

                    return true;
                }else if (position >= 7 && position < 8) {
                    viewKeyboard.setKeyboard(new Keyboard(getActivity(), R.xml.qwerty));
                    viewKeyboard.setVisibility(View.VISIBLE);

                    return true;
                } else {
                    viewKeyboard.setVisibility(View.GONE);
                }

                return false;
            }

            @Override
            public void onTextChanged(String text) {
                Log.e("MainActivity", "onTextChanged：" + text);
            }

            @Override
            public void onInputFinish(String text) {
                Log.e("MainActivity", "onInputFinish：" + text);
            }
        });
    }

    /**
     * Stops the scan laser and fills the grid whose size matches the plate, then shows restart and
     * upload, hides the light toggle, and tells the host to turn its light off. A length other
     * than 7 or 8 fills no grid, yet the screen still switches to the result state.
     */
    public void showPlateNum(String plateNum, String price){
        scanPlateMaskLayer.setLaserEnable(false);
        // For example, a 7-character plate shows plateNumber and hides plateNumber1, and an
        // 8-character plate does the reverse; appendPassword adds to whatever the grid holds,
        // which hidePlate empties.
        if(plateNum.length() == 7){
            plateNumber.setVisibility(View.VISIBLE);
            plateNumber1.setVisibility(View.GONE);
            plateNumber.appendPassword(plateNum);
        }else if(plateNum.length() == 8){
            plateNumber.setVisibility(View.GONE);
            plateNumber1.setVisibility(View.VISIBLE);
            plateNumber1.appendPassword(plateNum);
        }

        llScanRestart.setVisibility(View.VISIBLE);
        tvUpload.setVisibility(View.VISIBLE);
        llLight.setVisibility(View.GONE);
        ((RecogVehicleInfoActivity)getActivity()).setOpenLight(false);
    }

    /**
     * Reads the visible grid; when plateNumber is hidden it falls back to plateNumber1, including
     * when both are hidden.
     */
    private String getPlateNum(){
        String plate = "";
        if(plateNumber.getVisibility() == View.VISIBLE){
            plate = plateNumber.getPassWord();
        }else {
            plate = plateNumber1.getPassWord();
        }

        return plate;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.scanPlateMaskLayer:
                // Tapping the camera area dismisses the keyboard without changing any typed text.
                viewKeyboard.setVisibility(View.GONE);
                break;
            case R.id.tvUpload:
                recogPlate = getPlateNum();
                // Checks run in order: null or fewer than 7 characters gives a toast, then any
                // space character gives a different toast, and only a plate passing both is
                // uploaded. For example, "AB12" fails the first check.
                if(recogPlate == null || recogPlate.length() < 7){
                    ToastUtil.showLongToast(getActivity(), "请输入有效的车牌号！");
                }else if(recogPlate.indexOf(" ") != -1){
                    ToastUtil.showLongToast(getActivity(), "内容存在空格，请输入有效的车牌号！");
                }else {
                    uploadPlateInfo();
                }
                break;
            case R.id.llLight:
                // Flips the light flag kept by the host activity; this fragment's label and icon
                // change only through setLight.
                if(((RecogVehicleInfoActivity)getActivity()).isOpenLight()){
                    ((RecogVehicleInfoActivity)getActivity()).setOpenLight(false);
                }else{
                    ((RecogVehicleInfoActivity)getActivity()).setOpenLight(true);
                }
                break;
            case R.id.llScanRestart:
                hidePlate();
                break;
        }

    }

    /**
     * Updates the light icon's selected state and the label text to match isLight; it does not
     * operate the light itself.
     */
    public void setLight(boolean isLight){
        scanLight.setSelected(isLight);
        if(isLight){
            tvScanLight.setText("关闭手电");
        }else {
            tvScanLight.setText("打开手电");
        }
    }

    // 重置为扫描状态
    private void hidePlate(){
        // Returns the screen to scanning: laser on, overlay restarted, and the host told that
        // recognition is no longer successful.
        scanPlateMaskLayer.setLaserEnable(true);
        scanPlateMaskLayer.onStart();
        ((RecogVehicleInfoActivity)getActivity()).setRecogPlateSuccess(false);
        plateNumber.setVisibility(View.GONE);
        plateNumber1.setVisibility(View.GONE);
        llScanRestart.setVisibility(View.GONE);
        tvUpload.setVisibility(View.GONE);
        // Both grids are cleared so that the next showPlateNum append or typed key starts from an
        // empty grid.
        plateNumber.clearPassword();
        plateNumber1.clearPassword();
        if(viewKeyboard.getVisibility() == View.VISIBLE){
            viewKeyboard.setVisibility(View.GONE);
        }
        llLight.setVisibility(View.VISIBLE);
    }

    private void uploadPlateInfo(){
        // Builds the address by joining the non-null parts in order, province, city, district,
        // street, street number and location description, with no separator; a province "P" and
        // city "C" with the rest null give "PC".
        BDLocation mBDLocation = BaiduUtils.getCurLocation();
        String appAddress = "";
        if (mBDLocation.getProvince() != null) {
            appAddress = appAddress + mBDLocation.getProvince();
        }
        if (mBDLocation.getCity() != null) {
            appAddress = appAddress + mBDLocation.getCity();
        }
        if (mBDLocation.getDistrict() != null) {
            appAddress = appAddress + mBDLocation.getDistrict();
        }
        if (mBDLocation.getStreet() != null) {
            appAddress = appAddress + mBDLocation.getStreet();
        }
        if (mBDLocation.getStreetNumber() != null) {
            appAddress = appAddress + mBDLocation.getStreetNumber();
        }
        if (mBDLocation.getLocationDescribe() != null) {
            appAddress = appAddress + mBDLocation.getLocationDescribe();
        }

        // The loading dialog opens before the request, and every callback path that still has an
        // activity stops it and resets the screen.
        LoadingUtils.init(getActivity()).setText("车辆线索上传中").startLoadingDialog();

        // A new client is made for each upload, and the request goes out as a multipart form with
        // the plate, the joined address, the coordinates as decimal strings and a fixed type of
        // "0".
        OkHttpClient client = new OkHttpClient();
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("plate", recogPlate)
                .addFormDataPart("appAddr", appAddress)
                .addFormDataPart("appLon", String.valueOf(mBDLocation.getLongitude()))
                .addFormDataPart("appLat", String.valueOf(mBDLocation.getLatitude()))
                .addFormDataPart("type", "0")
                .build();
        // The Authorization header takes the form "Bearer " followed by the token stored in shared
        // preferences.
        Request request = new Request.Builder()
                .url(Config.POST_VEHICLE_LICENSE_SCAN)
                .post(body)
                .addHeader("Authorization", "Bearer " + SharedPreferencesUtils.getToken())
                .build();
        Call call = client.newCall(request);

        Log.i("uploadPlateInfo", "urlString : " + request.toString());
        Log.i("uploadPlateInfo", "vehicleLicensePlate : " + recogPlate
                + "    clueLocateAddress : " + mBDLocation.getAddrStr()
                + "    clueLocateLon : " + mBDLocation.getLongitude()
                + "    clueLocateLat : " + mBDLocation.getLatitude()
                + "    type : " + "0");

        // enqueue runs the call on an OkHttp background thread, so each callback hops to the UI
        // thread through runOnUiThread before touching views or dialogs.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("FaceId", e.getMessage());
                // If the fragment has been detached, getActivity() returns null and the callback
                // returns without any UI work.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        LoadingUtils.init(getActivity()).stopLoadingDialog();
                        hidePlate();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once on the background thread, and the resulting string is
                // captured for parsing on the UI thread.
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
                            // Only when code equals the compared string is data.targetFlag read; a
                            // flag of "1" opens a dialog with two button handlers, and any other
                            // flag skips the dialog.
                            if (code != null && "00000000".equals(code)) {

                                // 根据返回的重点监控车辆标识显示
                                String targetFlag = new JSONObject(result).getJSONObject("data").getString("targetFlag");
                                if("1".equals(targetFlag)){
                                    CommonUtils.showRecogPlateDialog(getActivity(), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // 扫车牌处理
                                            CommonUtils.closeCommonDialog();

                                            // First button: close the dialog and check whether an
                                            // authorization application can be made for the
                                            // uploaded plate.
                                            getCheckApply(recogPlate);
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // gps处理
                                            CommonUtils.closeCommonDialog();

                                            // Second button: close the dialog and open the GPS
                                            // activation screen.
                                            Intent mIntent = new Intent(getActivity(), ActiveGPSActivity.class);
                                            startActivity(mIntent);
                                        }
                                    });
                                }
                            }

                            // The message is toasted for every response that parses, whatever its
                            // code, and the screen is then reset to scanning.
                            String message = new JSONObject(result).getString("message");
                            ToastUtil.showLongToast(getActivity(), message);

                            LoadingUtils.init(getActivity()).stopLoadingDialog();
                            hidePlate();
                        } catch (Exception e) {
                            // A missing key or a body that is not JSON lands here, and the loading
                            // dialog is still stopped and the screen reset.
                            Log.e("uploadPlateInfo", "parse response failed", e);
                            LoadingUtils.init(getActivity()).stopLoadingDialog();
                            hidePlate();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends a GET with the plate as a parameter and routes on the reply. With a matching code and
     * non-empty data, an apply status of "0" opens ApplyAuthorizeActivity prefilled with the
     * applicant's name, phone and ID, and any other status shows a toast. With a matching code and
     * empty data, the same activity opens with blank fields. Any other code toasts the server
     * message.
     */
    private void getCheckApply(String recogPlate){
        LoadingUtils.init(getActivity()).startLoadingDialog();
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.url(Config.GET_BEFORE_APPLY_AUTHORIZATION)
                .addRequestParams("plate", recogPlate)
                .get(new BaseNetCallBack(getActivity()){
                    @Override
                    public void onResponse(Call call, String response) {
                        // The base callback's handling runs first, before this method parses the
                        // reply.
                        super.onResponse(call, response);
                        Log.i("onResponse", response);
                        try {
                            String code = new JSONObject(response).getString("code");
                            String message = new JSONObject(response).getString("message");
                            if(code != null && "00000000".equals(code)){
                                String data = new JSONObject(response).getString("data");
                                // org.json returns the text "null" for a JSON null value, so both
                                // that text and a Java null count as no existing application.
                                if(data != null && !"null".equals(data)) {
                                    Gson gson = new Gson();
                                    // Gson maps the data object onto MaterialEntity, whose
                                    // applyStatus and applicant fields decide the branch and fill
                                    // the intent extras.
                                    MaterialEntity entity = gson.fromJson(new JSONObject(response)
                                            .getString("data"), MaterialEntity.class);
                                    if("0".equals(entity.getApplyStatus())){
                                        Intent mIntent = new Intent(getActivity(), ApplyAuthorizeActivity.class);
                                        mIntent.putExtra("plate", recogPlate);
                                        mIntent.putExtra("Name", entity.getApplicantName());
                                        mIntent.putExtra("Phone", entity.getApplicantPhone());
                                        mIntent.putExtra("ID", entity.getApplicantIdentityNum());
                                        startActivity(mIntent);
                                    }else {
                                        ToastUtil.showLongToast(getActivity(), "不可再申请");
                                    }
                                }else {

                                    // 跳转申请页面
                                    Intent mIntent = new Intent(getActivity(), ApplyAuthorizeActivity.class);
                                    mIntent.putExtra("plate", recogPlate);
                                    mIntent.putExtra("Name", "");
                                    mIntent.putExtra("Phone", "");
                                    mIntent.putExtra("ID", "");
                                    startActivity(mIntent);
                                }
                            }else {
                                ToastUtil.showLongToast(getActivity(), message);
                            }
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }

                });
    }
}
