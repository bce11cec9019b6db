/*
 * Fragment that lets the user confirm or type a 17-character frame number and upload it with the
 * current location. The host activity must be a RecogVehicleInfoActivity: it feeds the recognised
 * text in through showPlateNum, supplies the scan frame, and owns the torch state, which setLight
 * mirrors on screen. The fragment switches between a scanning state (laser on, torch button shown)
 * and a result state (grid, upload and restart buttons shown), and hidePlate returns it to
 * scanning. On upload, a multipart POST sends the value held in recogVin. A target-vehicle reply
 * opens a dialog whose apply button reads that same field in getCheckApply.
 */
package com.cysato.sjxc.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
 * 车架号识别
 */
public class RecogVinFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout llLight;
    private ImageView scanLight;
    private TextView tvScanLight;
    private ScanPlateMaskLayer scanPlateMaskLayer;
    private GridPasswordView vinNumber;
    private XKeyboardView viewKeyboard;
    private TextView tvUpload;
    private LinearLayout llScanRestart;
    private ImageView ivScanRestart;
    private TextView tvScanRestart;
    /**
     * Set from the grid on each upload tap, before validation. It is not cleared by hidePlate, so
     * the dialog's apply button can still read it after the view has been reset.
     */
    private String recogVin = null;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment returns the view itself and the
        // framework attaches it.
        View view = inflater.inflate(R.layout.fragment_recog_vin, container, false);
        scanPlateMaskLayer = (ScanPlateMaskLayer) view.findViewById(R.id.scanPlateMaskLayer);
        scanPlateMaskLayer.setOnClickListener(this);
        vinNumber = (GridPasswordView) view.findViewById(R.id.vinNumber);
        viewKeyboard = (XKeyboardView) view.findViewById(R.id.view_keyboard);
        tvUpload = (TextView) view.findViewById(R.id.tvUpload);
        llLight = (LinearLayout) view.findViewById(R.id.llLight);
        llLight.setOnClickListener(this);
        scanLight = (ImageView) view.findViewById(R.id.scanLight);
        tvScanLight = (TextView) view.findViewById(R.id.tvScanLight);
        tvUpload.setOnClickListener(this);
        // The upload button stays hidden until showPlateNum moves the screen into the result
        // state.
        tvUpload.setVisibility(View.GONE);

        llScanRestart = (LinearLayout) view.findViewById(R.id.llScanRestart);
        ivScanRestart = (ImageView) view.findViewById(R.id.ivScanRestart);
        tvScanRestart = (TextView) view.findViewById(R.id.tvScanRestart);
        llScanRestart.setOnClickListener(this);
        // The custom keyboard is wired to the grid before the view is returned, so key presses
        // work as soon as the grid is shown.
        testPlateNumberInput();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The mask layer is started on every onStart; hidePlate calls onStart again to restart
        // scanning after a result.
        scanPlateMaskLayer.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast fails with ClassCastException if the host is any other activity. The frame is
        // fetched again on every resume, so changes the host makes to it take effect after the
        // next resume.
        Rect mastLayerFrame = ((RecogVehicleInfoActivity) getActivity()).getMastLayerFrame();
        scanPlateMaskLayer.setMastLayerFrame(mastLayerFrame);
    }

    /**
     * Bridges the custom keyboard to the grid view, with no system keyboard involved, and caps
     * manual input at 17 characters through beforeInput.
     */
    private void testPlateNumberInput() {
        viewKeyboard.setIOnKeyboardListener(new XKeyboardView.IOnKeyboardListener() {
            @Override
            public void onInsertKeyEvent(String text) {
                // Each key's text is appended to the grid, and delete removes the last character.
                vinNumber.appendPassword(text);
            }

            @Override
            public void onDeleteKeyEvent() {
                vinNumber.deletePassword();
            }

            @Override
            public void onSearchKeyEvent() {

            }
        });
        //显示隐藏密码
        vinNumber.togglePasswordVisibility();
        //输入内容变化的监听
        vinNumber.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public boolean beforeInput(int length) {
                // Lengths 0 to 16 show the keyboard, and 17 or more hide it; for example, at 16
                // one more key is accepted, and at 17 the keyboard disappears. The return value
                // mirrors that visibility, and a new Keyboard is built from the layout on every
                // call.
                if (length >= 0 && length < 17) {
                    viewKeyboard.setKeyboard(new Keyboard(getActivity(), R.xml.qwerty_without_chinese));
                    viewKeyboard.setVisibility(View.VISIBLE);
                    return true;
                } else {
                    viewKeyboard.setVisibility(View.GONE);
                    return false;
                }
            }

            @Override
            public void onTextChanged(String psw) {
                // Both callbacks only log; validation happens when the user taps upload.
                Log.e("MainActivity", "onTextChanged：" + psw);
            }

            @Override
            public void onInputFinish(String psw) {
                Log.e("MainActivity", "onInputFinish：" + psw);
            }
        });
    }

    /**
     * Called by the host with recognised text; only plateNum is used. It is appended to whatever
     * the grid already holds, so the grid must have been cleared by hidePlate first. The laser is
     * stopped and the torch is switched off through the host.
     */
    public void showPlateNum(String plateNum, String plateColor) {
        scanPlateMaskLayer.setLaserEnable(false);
        vinNumber.setVisibility(View.VISIBLE);
        vinNumber.appendPassword(plateNum);

        llScanRestart.setVisibility(View.VISIBLE);
        tvUpload.setVisibility(View.VISIBLE);
        llLight.setVisibility(View.GONE);
        ((RecogVehicleInfoActivity) getActivity()).setOpenLight(false);
    }

    private String getPlateNum() {
        return vinNumber.getPassWord();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llLight:
                // Flips the host's torch flag; the button label changes only when setLight is
                // called.
                if (((RecogVehicleInfoActivity) getActivity()).isOpenLight()) {
                    ((RecogVehicleInfoActivity) getActivity()).setOpenLight(false);
                } else {
                    ((RecogVehicleInfoActivity) getActivity()).setOpenLight(true);
                }
                break;
            case R.id.scanPlateMaskLayer:
                // Tapping the scan area dismisses the custom keyboard.
                viewKeyboard.setVisibility(View.GONE);
                break;
            case R.id.llScanRestart:
                // Returns to scanning and also hides any system soft keyboard, which hidePlate
                // does not touch.
                hidePlate();
                hideKeyboard();
                break;
            case R.id.tvUpload:
                recogVin = getPlateNum();
                // Fewer than 17 characters is rejected with a toast, for example 16; since the
                // grid's keyboard caps input at 17, this in effect requires exactly 17.
                if (recogVin == null || recogVin.length() < 17) {
                    ToastUtil.showLongToast(getActivity(), "请输入有效的车架号！");
                    return;
                }
                // A value containing any space is rejected even at full length.
                if (recogVin.indexOf(" ") != -1) {
                    ToastUtil.showLongToast(getActivity(), "内容存在空格，请输入有效的车架号！");
                    return;
                }
                uploadPlateInfo();
                break;
            default:
        }
    }

    /**
     * Only updates the icon's selected state and the label text; it does not switch the torch
     * itself.
     */
    public void setLight(boolean light) {
        scanLight.setSelected(light);
        if (light) {
            tvScanLight.setText("关闭手电");
        } else {
            tvScanLight.setText("打开手电");
        }
    }

    /*
     *重置为扫描状态，隐藏输入键盘
     */
    private void hidePlate() {
        ((RecogVehicleInfoActivity) getActivity()).setRecogVinSuccess(false);
        // The laser is re-enabled and the layer restarted so scanning resumes.
        scanPlateMaskLayer.setLaserEnable(true);
        scanPlateMaskLayer.onStart();
        vinNumber.setVisibility(View.GONE);
        llScanRestart.setVisibility(View.GONE);
        tvUpload.setVisibility(View.GONE);
        // Clearing here matters because showPlateNum appends to the grid rather than replacing its
        // content.
        vinNumber.clearPassword();
        if (viewKeyboard.getVisibility() == View.VISIBLE) {
            viewKeyboard.setVisibility(View.GONE);
        }
        llLight.setVisibility(View.VISIBLE);
    }

    /**
     * 上传车架号及当前定位信息
     */
    private void uploadPlateInfo() {
        // The address is built by joining province, city, district, street, street number and
        // location description in that order, with no separator, skipping null parts; if all are
        // null, it is empty.
        BDLocation bdLocation = BaiduUtils.getCurLocation();
        String addrStr = "";
        if (bdLocation.getProvince() != null) {
            addrStr += bdLocation.getProvince();
        }
        if (bdLocation.getCity() != null) {
            addrStr += bdLocation.getCity();
        }
        if (bdLocation.getDistrict() != null) {
            addrStr += bdLocation.getDistrict();
        }
        if (bdLocation.getStreet() != null) {
            addrStr += bdLocation.getStreet();
        }
        if (bdLocation.getStreetNumber() != null) {
            addrStr += bdLocation.getStreetNumber();
        }
        if (bdLocation.getLocationDescribe() != null) {
            addrStr += bdLocation.getLocationDescribe();
        }
        // This loading dialog is stopped on the UI thread in the failure path, the response path
        // and the parse-error path.
        LoadingUtils.init(getActivity()).setText("车辆线索上传中").startLoadingDialog();
        //创建okHttpClient对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
        // Form fields sent: the entered value as plate, the joined address, longitude and latitude
        // as the text form of the doubles, and a fixed type of 1. The request carries a bearer
        // token read from shared preferences.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("plate", recogVin)
                .addFormDataPart("appAddr", addrStr)
                .addFormDataPart("appLon", String.valueOf(bdLocation.getLongitude()))
                .addFormDataPart("appLat", String.valueOf(bdLocation.getLatitude()))
                .addFormDataPart("type", "1")
                .build();
        //创建一个Request
        final Request request = new Request.Builder()
                .url(Config.POST_VEHICLE_LICENSE_SCAN)
                .post(requestBody)
                .addHeader("Authorization", "Bearer " + SharedPreferencesUtils.getToken())
                .build();
        // A new client is created for every upload.
        final Call call = mOkHttpClient.newCall(request);
        Log.i("uploadPlateInfo", "urlString : " + request.toString());
        // The log shows the location's own address string, not the joined addrStr that is sent.
        Log.i("uploadPlateInfo", "vehicleLicensePlate : " + recogVin + "    clueLocateAddress : " + bdLocation.getAddrStr() + "    clueLocateLon : " + bdLocation.getLongitude() + "    clueLocateLat : " + bdLocation.getLatitude() + "    type : " + "1");
        // enqueue runs the call asynchronously, so the callbacks arrive off the main thread and
        // all view work is posted with runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("FaceId", String.valueOf(e.getMessage()));
                // The fragment may be detached while the request is in flight, so getActivity is
                // checked both before posting and again inside the runnable, because detachment
                // can happen in between.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        LoadingUtils.init(getActivity()).stopLoadingDialog();
                        // A network failure resets to scanning with no toast.
                        hidePlate();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string and reused by every later parse.
                final String result = response.body().string();
                Log.i("FaceId", result);
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            String code = new JSONObject(result).getString("code");
                            // Only the success code 00000000 is examined for targetFlag; a flag of
                            // 1 shows a dialog whose two buttons lead to the apply check or to the
                            // GPS activation screen.
                            if (code != null && "00000000".equals(code)) {
                                String targetFlag = new JSONObject(result).getJSONObject("data").getString("targetFlag");
                                if ("1".equals(targetFlag)) {
                                    //目标车辆
                                    CommonUtils.showRecogPlateDialog(getActivity(), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //跳转申请
                                            CommonUtils.closeCommonDialog();
                                            // Reads the recogVin field, which still holds the
                                            // value from the upload tap.
                                            getCheckApply(recogVin);
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //跳转激活
                                            CommonUtils.closeCommonDialog();
                                            Intent intent = new Intent(getActivity(), ActiveGPSActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            }
                            // The server message is shown, loading stops and the view resets for
                            // every parsed reply, including after the target dialog has been
                            // opened, so the dialog stays over the scanning view.
                            String message = new JSONObject(result).getString("message");
                            ToastUtil.showLongToast(getActivity(), message);
                            LoadingUtils.init(getActivity()).stopLoadingDialog();
                            hidePlate();

                        } catch (Exception e) {
                            // Any missing field or malformed JSON ends here: loading stops and the
                            // view resets with no toast.
                            e.getStackTrace();
                            LoadingUtils.init(getActivity()).stopLoadingDialog();
                            hidePlate();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends a GET with plate as a parameter and decides whether to open the authorization form,
     * prefilled or blank, or to refuse.
     */
    private void getCheckApply(final String plate) {
        LoadingUtils.init(getActivity()).startLoadingDialog();
        new OkHttpRequest.Builder().url(Config.GET_BEFORE_APPLY_AUTHORIZATION)
                .addRequestParams("plate", plate)
                .get(new BaseNetCallBack(getActivity()) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("onResponse", response);
                        try {
                            String code = new JSONObject(response).getString("code");
                            String message = new JSONObject(response).getString("message");
                            // With the success code, a JSON null in data reads back as the text
                            // null, and that case falls through to the blank form.
                            if (code != null && "00000000".equals(code)) {
                                String data = new JSONObject(response).getString("data");
                                if (data != null && !"null".equals(data)) {
                                    MaterialEntity applyAuthorizeEntity = new Gson().fromJson(new JSONObject(response).getString("data"), MaterialEntity.class);
                                    // An apply status of 0 opens the form prefilled with the
                                    // applicant's name, phone and ID number; any other status
                                    // shows a refusal toast.
                                    if ("0".equals(applyAuthorizeEntity.getApplyStatus())) {
                                        //申请状态为0时可申请

                                        Intent intent = new Intent(getActivity(), ApplyAuthorizeActivity.class);
                                        intent.putExtra("plate", plate);
                                        intent.putExtra("Name", applyAuthorizeEntity.getApplicantName());
                                        intent.putExtra("Phone", applyAuthorizeEntity.getApplicantPhone());
                                        intent.putExtra("ID", applyAuthorizeEntity.getApplicantIdentityNum());
                                        startActivity(intent);
                                    } else {
                                        ToastUtil.showLongToast(getActivity(), "不可再申请");
                                    }

                                } else {
                                    // No prior record, so the form opens with empty applicant
                                    // fields.
                                    Intent intent = new Intent(getActivity(), ApplyAuthorizeActivity.class);
                                    intent.putExtra("plate", plate);
                                    intent.putExtra("Name", "");
                                    intent.putExtra("Phone", "");
                                    intent.putExtra("ID", "");
                                    startActivity(intent);
                                }
                            } else {
                                ToastUtil.showLongToast(getActivity(), message);
                            }
                        } catch (Exception e) {
                            // Parse errors are discarded without any message to the user.
                            e.getStackTrace();
                        }

                    }
                });
    }

    /**
     * Hides the system soft keyboard for the focused view's window and does nothing when no view
     * has focus or the view has no window token.
     */
    private void hideKeyboard() {
        if (getActivity().getCurrentFocus() == null) {
            //没有获得焦点的视图
            return;
        }
        IBinder token = getActivity().getCurrentFocus().getWindowToken();
        if (token == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
