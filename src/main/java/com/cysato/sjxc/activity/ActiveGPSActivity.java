/*
 * Lets a user bind a GPS device number to a vehicle identification number. Typing exactly six
 * characters into the VIN field queries the server and lists the matches in a drop-down popup.
 * Choosing a match fills the VIN and remembers its plate. Activating checks the inputs and posts
 * device number, VIN and plate as JSON. A matching code shows a confirmation dialog; any other
 * code shows the server message with an option to call support, which first goes through the
 * phone-call permission check. The gpsId, vin and plate fields carry values between these steps.
 */
package com.cysato.sjxc.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cysato.adapter.ActiveGpsVinAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseActivity;
import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.VinEntity;
import com.cysato.ui.CallPhoneDialog;
import com.cysato.ui.GpsActiveDialog;
import com.cysato.utils.CommonUtils;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

/**
 * 激活GPS
 */
public class ActiveGPSActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack, ivClearVin;
    private TextView tvTitle, tvActiveHistory, tvActive, tvDownload;
    private EditText etGpsId, etVin;
    private LinearLayout llActiveGps;

    /**
     * vin is set by typing or by a popup choice, and is emptied by the clear button. plate is only
     * ever set from a popup choice; otherwise it stays empty when sent.
     */
    private String gpsId = "", vin = "", plate = "";
    /**
     * Holds the current VIN popup. A new search uses it to dismiss the previous popup, and item
     * clicks use it to close the popup.
     */
    private PopupWindow vinPopupWindow = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_gps);
        initView();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("贴GPS");
        tvActiveHistory = (TextView) findViewById(R.id.tvActiveHistory);
        tvActiveHistory.setOnClickListener(this);
        llActiveGps = (LinearLayout) findViewById(R.id.llActiveGps);
        etGpsId = (EditText) findViewById(R.id.etGpsId);
        etVin = (EditText) findViewById(R.id.etVin);
        ivClearVin = (ImageView) findViewById(R.id.ivClearVin);
        ivClearVin.setOnClickListener(this);
        tvActive = (TextView) findViewById(R.id.tvActive);
        tvActive.setOnClickListener(this);
        tvDownload = (TextView) findViewById(R.id.tvDownload);
        tvDownload.setOnClickListener(this);

        // The clear icon starts hidden, and the text watcher below toggles it.
        ivClearVin.setVisibility(View.GONE);
        etVin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lookup fires whenever the text length becomes exactly 6, for example on typing
                // the sixth character of "AB1234". Typing a seventh character does not fire again,
                // but deleting back to six characters does.
                if (etVin.getText().toString().length() == 6) {
                    vin = etVin.getText().toString();
                    getVin();
                }
                // This also runs after the setText calls from the clear button and the popup.
                // Clearing hides the icon, and filling in a chosen VIN shows it.
                if (etVin.getText().toString().length() <= 0) {
                    ivClearVin.setVisibility(View.GONE);
                } else {
                    ivClearVin.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tvActiveHistory:
                startActivity(new Intent(this, GpsActiveHistoryActivity.class));
                break;
            case R.id.ivClearVin:
                // Setting empty text triggers the watcher, which hides the clear icon. vin is
                // reset to match.
                etVin.setText("");
                vin = "";
                break;
            case R.id.tvActive:
                activeGps();
                break;
            case R.id.tvDownload:
                startActivity(new Intent(this, GpsLoginModeActivity.class));
                break;
        }
    }

    /**
     * 激活GPS
     */
    private void activeGps() {
        // Both fields are read fresh, so a hand-typed VIN replaces one chosen from the popup.
        // plate keeps its last popup value.
        gpsId = etGpsId.getText().toString().trim();
        vin = etVin.getText().toString().trim();
        if (gpsId == null || "".equals(gpsId)) {
            ToastUtil.ToastMessage(this, "请输入GPS设备号");
            return;
        }
        // A VIN of six characters or fewer is rejected, so the six-character search prefix alone
        // cannot be submitted. A longer full VIN chosen from the popup passes.
        if (vin == null || vin.length() <= 6) {
            ToastUtil.ToastMessage(this, "请选择车架号");
            return;
        }
        // Builds the JSON body from the three values. gpsId is known to be non-empty at this
        // point.
        GpsActive gpsActive = new GpsActive();
        gpsActive.setVehicleIdentifyNum(vin);
        gpsActive.setSimCode(gpsId);
        gpsActive.setPlate(plate);
        LoadingUtils.init(this).startLoadingDialog();
        new OkHttpRequest.Builder()
                .url(Config.POST_GPS_ACTIVE_ACTIVE)
                .jsonContent(gpsActive)
                .post(new BaseNetCallBack(this) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("GET_GPS_ACTIVE_CHECK", response);
                        try {
                            String code = new JSONObject(response).getString("code");
                            // Only this code shows the activation dialog. Any other code opens a
                            // two-button dialog: the first button just closes it, and the second
                            // asks for the phone permission before closing.
                            if (code != null && "00000000".equals(code)) {
                                new GpsActiveDialog(ActiveGPSActivity.this).show();
                            } else {
                                String message = new JSONObject(response).getString("message");
                                CommonUtils.showDialog(ActiveGPSActivity.this, message, "联系客服", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CommonUtils.closeCommonDialog();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getCallPhonePermission();
                                        CommonUtils.closeCommonDialog();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                });

    }


    //获取拨打电话权限
    private void getCallPhonePermission() {
        // Requests CALL_PHONE together with CAMERA under request code 4353. If the phone
        // permission is already granted, the call dialog opens directly.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new
                    String[]{Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA}, 4353);
        } else {
            callPhone();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matches the 4353 code used above. It checks only the first result, which is CALL_PHONE
        // by request order, so a denial does nothing.
        if (requestCode == 4353 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone();
        }
    }

    /**
     * 拨打电话
     */
    private void callPhone() {
        // A confirmation dialog is shown first. Only its confirm button places the call to the
        // number in the telphone_number string resource and closes the dialog.
        final CallPhoneDialog callPhoneDialog = new CallPhoneDialog(this);
        callPhoneDialog.show();
        callPhoneDialog.setOnConfirmListener(new CallPhoneDialog.OnConfirmListener() {
            @Override
            public void onConfirmClick() {
                @SuppressLint("MissingPermission")
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getResources().getString(R.string.telphone_number)));
                startActivity(intent);
                callPhoneDialog.dismiss();
            }
        });
    }

    /**
     * 获取激活车架号
     */
    private void getVin() {
        // Uses the vin field as set by the watcher, which holds the six characters just typed.
        LoadingUtils.init(this).startLoadingDialog();
        new OkHttpRequest.Builder()
                .url(Config.GET_GPS_ACTIVE_CHECK)
                .addRequestParams("vehicleIdentifyNum", vin)
                .get(new BaseNetCallBack(this) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("GET_GPS_ACTIVE_CHECK", response);
                        try {
                            String code = new JSONObject(response).getString("code");
                            if (code != null && "00000000".equals(code)) {
                                Gson gson = new Gson();
                                String datalist = new JSONObject(response).getString("data");
                                // The data string is parsed as a JSON array of VinEntity and
                                // handed to the popup. A parse error goes to the catch and shows a
                                // fixed failure toast.
                                ArrayList<VinEntity> vinEntities = gson.fromJson(datalist, new TypeToken<List<VinEntity>>() {
                                }.getType());
                                showVinPopupWindow(vinEntities);
                            } else {
                                String message = new JSONObject(response).getString("message");
                                ToastUtil.showLongToast(ActiveGPSActivity.this, message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showLongToast(ActiveGPSActivity.this, "获取车架号失败");
                        }
                    }
                });
    }

    /**
     * 车架号列表弹框
     */
    private void showVinPopupWindow(ArrayList<VinEntity> vinEntities) {
        // A fresh content view and adapter are built for each result set.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_vin, null);
        ActiveGpsVinAdapter vinAdapter = new ActiveGpsVinAdapter(this, vinEntities);
        RecyclerView rvMyStores = (RecyclerView) contentView.findViewById(R.id.rvVin);
        rvMyStores.setHasFixedSize(true);
        rvMyStores.setNestedScrollingEnabled(false);
        rvMyStores.setLayoutManager(new LinearLayoutManager(this));
        rvMyStores.setAdapter(vinAdapter);
        vinAdapter.setOnItemClickListener(new ActiveGpsVinAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final VinEntity vinEntity) {
                // Tasks with status 1 or 2 need a confirmation that names the status before
                // binding. Any other status binds immediately.
                if ("1".equals(vinEntity.getTaskStatus()) || "2".equals(vinEntity.getTaskStatus())) {
                    String taskStatus = "";
                    if ("1".equals(vinEntity.getTaskStatus())) {
                        taskStatus = "已完成";
                    }
                    if ("2".equals(vinEntity.getTaskStatus())) {
                        taskStatus = "已取消";
                    }
                    CommonUtils.showDialog(ActiveGPSActivity.this, "车架号为【" + vinEntity.getVehicleIdentifyNum() + "】的任务状态为" + taskStatus + "，确定要绑定该车架号么？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling closes both the dialog and the popup without changing vin
                            // or plate.
                            CommonUtils.closeCommonDialog();
                            vinPopupWindow.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtils.closeCommonDialog();
                            vinPopupWindow.dismiss();
                            // setText fires the watcher. A chosen VIN longer than six characters
                            // does not start another lookup.
                            etVin.setText(vinEntity.getVehicleIdentifyNum());
                            vin = vinEntity.getVehicleIdentifyNum();
                            plate = vinEntity.getPlate();
                        }
                    });
                } else {
                    vinPopupWindow.dismiss();
                    etVin.setText(vinEntity.getVehicleIdentifyNum());
                    vin = vinEntity.getVehicleIdentifyNum();
                    plate = vinEntity.getPlate();
                }
            }
        });
        // Dismisses any popup still open from a previous search, so at most one is shown.
        if (vinPopupWindow != null) {
            vinPopupWindow.dismiss();
        }
        // The popup is focusable, full width and sized to its content. It accepts outside touches
        // and drops down under the input row.
        vinPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        vinPopupWindow.setTouchable(true);
        vinPopupWindow.setOutsideTouchable(true);
        vinPopupWindow.setBackgroundDrawable(new ColorDrawable());
        vinPopupWindow.showAsDropDown(llActiveGps);
    }

    /**
     * 车辆信息
     */
    public class GpsActive {
        /**
         * The three fields are filled in activeGps and passed to jsonContent as the activation
         * request body. gpsId is stored in simCode.
         */
        private String vehicleIdentifyNum;//车架号
        private String plate;//车牌号
        private String simCode;//SIM卡号

        public String getVehicleIdentifyNum() {
            return vehicleIdentifyNum;
        }

        public void setVehicleIdentifyNum(String vehicleIdentifyNum) {
            this.vehicleIdentifyNum = vehicleIdentifyNum;
        }

        public String getPlate() {
            return plate;
        }

        public void setPlate(String plate) {
            this.plate = plate;
        }

        public String getSimCode() {
            return simCode;
        }

        public void setSimCode(String simCode) {
            this.simCode = simCode;
        }
    }
}
