/*
 * Shows one vehicle's detail screen. It reads the plate and filter flags from the launching
 * intent, draws a status badge and date from intent extras, and posts the flags to the
 * vehicle-detail endpoint. When that request succeeds, the parsed detail is stored in
 * vehicleDetailBean and pushed into five tab fragments held by a ViewPager, and the apply button
 * is set from the returned authorization status. Tab text views and page swipes both route through
 * controlTabView, which styles the chosen tab and moves the pager. The apply button checks for
 * earlier applications before opening ApplyAuthorizeActivity, and the phone icon asks for call
 * permission before dialing the lease phone from the loaded detail.
 */
package com.cysato.sjxc.activity.salesman;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cysato.adapter.VehicleInfoFragmentAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseActivity;
import com.cysato.base.BaseFragment;
import com.cysato.sjxc.R;
import com.cysato.sjxc.activity.ApplyAuthorizeActivity;
import com.cysato.sjxc.entity.MaterialEntity;
import com.cysato.sjxc.entity.VehicleDetailBean;
import com.cysato.sjxc.entity.VehicleDetailConditionsBean;
import com.cysato.sjxc.fragment.VehicleClueInfoFragment;
import com.cysato.sjxc.fragment.VehicleGpsInfoFragment;
import com.cysato.sjxc.fragment.VehicleInfoFragment;
import com.cysato.sjxc.fragment.VehicleInsuranceInfoFragment;
import com.cysato.sjxc.fragment.VehicleViolationInfoFragment;
import com.cysato.ui.CallPhoneDialog;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.SharedPreferencesUtils;
import com.cysato.utils.ToastUtil;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

/**
 * Keeps screen state in fields that onCreate fills in a fixed order, and handles clicks on the
 * header buttons and the five tab labels itself.
 */
public class OrderVehicleDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivPhone;
    private TextView plateNum;
    private ImageView ivAuthorize;
    private TextView tvDate;
    private TextView tvDays;
    private LinearLayout llDay;
    /**
     * These four values come from intent extras in initData and are copied into the request bean;
     * each is null when its extra is absent, and plate is also sent to the pre-apply check.
     */
    private String taskStatus;
    private String plate;
    private String checkFlag;
    private String clueCheckFlag;
    /**
     * Body of the detail request; it is built in initData, so getData must run after initData.
     */
    private VehicleDetailConditionsBean vehicleDetailConditionsBean;
    /**
     * Null until the detail request returns code "00000000"; callPhone checks for null, while
     * showVehicleDetailData runs only after this field is set.
     */
    private VehicleDetailBean vehicleDetailBean;
    private TextView applyReward;
    private LinearLayout llQuestion;
    private ImageView ivTaskLevel;
    private ViewPager vpMain;
    /**
     * The page order here fixes the tab indices (0 info, 1 GPS, 2 clue, 3 violation, 4 insurance),
     * which tabOnClick and controlTabView rely on.
     */
    private ArrayList<BaseFragment> fragmentList;
    private VehicleInfoFragment vehicleInfoFragment;
    private VehicleGpsInfoFragment vehicleGpsInfoFragment;
    private VehicleInfoFragmentAdapter vehicleInfoFragmentAdapter;

    private VehicleClueInfoFragment vehicleClueInfoFragment;
    private VehicleViolationInfoFragment vehicleViolationInfoFragment;
    private VehicleInsuranceInfoFragment vehicleInsuranceInfoFragment;

    /**
     * Tab labels bound in initTab; controlTabView restyles all five on each call, so they must
     * exist before showVehicleDetail runs.
     */
    private TextView gpsInfo, vehicleInfo, insuranceInfo, violationInfo, clueInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_vehicle_detail);
        // Views are bound first because initData writes into applyReward, plateNum and the date
        // views; initView also builds the pager and selects tab 0.
        initView();
        initData();
        // The request is sent last because its body is the bean that initData fills; the response
        // arrives later and fills the fragments.
        getData();
    }

    /**
     * Copies the intent extras into fields and the request bean, then sets the apply button's
     * visibility, the formatted plate and the status badge, all without a network call.
     */
    private void initData() {
        vehicleDetailConditionsBean = new VehicleDetailConditionsBean();
        Intent intent = getIntent();
        taskStatus = intent.getStringExtra("taskStatus");
        plate = intent.getStringExtra("plate");
        checkFlag = intent.getStringExtra("checkFlag");
        clueCheckFlag = intent.getStringExtra("clueCheckFlag");
        vehicleDetailConditionsBean.setPlate(plate);
        vehicleDetailConditionsBean.setCheckFlag(checkFlag);
        vehicleDetailConditionsBean.setClueCheckFlag(clueCheckFlag);
        vehicleDetailConditionsBean.setTaskStatus(taskStatus);
        // When the extra "Order" is true the apply button is hidden; a missing extra counts as
        // false, so the button shows.
        if(intent.getBooleanExtra("Order", false)){
            applyReward.setVisibility(View.GONE);
        }else{
            applyReward.setVisibility(View.VISIBLE);
        }


        // Default text used when no plate extra was passed.
        String string2 = "暂无车牌";
        if (plate != null) {
            // Puts a bullet after the first two characters, so a plate "AB12345" becomes
            // "AB•12345".
            String substring1 = plate.substring(0, 2);
            String substring2 = plate.substring(2, plate.length());
            string2 = substring1 + "\u2022" + substring2;
        }
        plateNum.setText(string2);
        // "Status" picks the badge image and which date view shows. Codes "01" and "07" put the
        // date text into tvDays inside llDay, and the other five listed codes show it in tvDate
        // instead. Any other or missing status leaves the badge and date views as the layout set
        // them.
        String status = getIntent().getStringExtra("Status");
        String date = getIntent().getStringExtra("Date");

        if ("01".equals(status)) {
            ivAuthorize.setImageResource(R.mipmap.vehicle_detail_1);
            llDay.setVisibility(View.VISIBLE);
            tvDays.setText(date);
            tvDate.setVisibility(View.GONE);
        } else if ("02".equals(status)) {
            ivAuthorize.setImageResource(R.mipmap.vehicle_detail_2);
            llDay.setVisibility(View.GONE);
            tvDate.setVisibility(View.VISIBLE);
            tvDate.setText(date);
        } else if ("03".equals(status)) {
            ivAuthorize.setImageResource(R.mipmap.vehicle_detail_5);
            llDay.setVisibility(View.GONE);
            tvDate.setVisibility(View.VISIBLE);
            tvDate.setText(date);
        } else if ("04".equals(status)) {
            ivAuthorize.setImageResource(R.mipmap.vehicle_detail_8);
            llDay.setVisibility(View.GONE);
            tvDate.setVisibility(View.VISIBLE);
            tvDate.setText(date);
        } else if ("05".equals(status)) {
            ivAuthorize.setImageResource(R.mipmap.vehicle_detail_7);
            llDay.setVisibility(View.GONE);
            tvDate.setVisibility(View.VISIBLE);
            tvDate.setText(date);
        } else if ("06".equals(status)) {
            ivAuthorize.setImageResource(R.mipmap.vehicle_detail_9);
            llDay.setVisibility(View.GONE);
            tvDate.setVisibility(View.VISIBLE);
            tvDate.setText(date);
        } else if ("07".equals(status)) {
            ivAuthorize.setImageResource(R.mipmap.vehicle_detail_4);
            llDay.setVisibility(View.VISIBLE);
            tvDays.setText(date);
            tvDate.setVisibility(View.GONE);
        }

    }

    /**
     * Binds views and sends their clicks to this activity. initTab runs before showVehicleDetail
     * because showVehicleDetail ends with controlTabView(0), which uses the tab labels.
     */
    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("车辆详情");
        ivPhone = findViewById(R.id.ivPhone);
        ivPhone.setOnClickListener(this);
        applyReward = findViewById(R.id.applyReward);
        applyReward.setOnClickListener(this);
        plateNum = findViewById(R.id.plateNum);
        ivAuthorize = findViewById(R.id.ivAuthorize);
        llDay = findViewById(R.id.llDay);
        tvDays = findViewById(R.id.tvDays);
        tvDate = findViewById(R.id.tvDate);
        llQuestion = (LinearLayout) findViewById(R.id.llQuestion);
        llQuestion.setOnClickListener(this);
        ivTaskLevel = (ImageView) findViewById(R.id.ivTaskLevel);
        vpMain = findViewById(R.id.vpMain);

        initTab();
        showVehicleDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ivPhone:
                getCallPhonePermission();
                break;
            case R.id.applyReward:
                // Sends the plate exactly as it came from the intent.
                getCheckApply(plate);
                break;
            case R.id.llQuestion:
                ToastUtil.ToastMessage(OrderVehicleDetailActivity.this,"任务等级越高，完成任务获得的赏金越多。");
                break;
        }
        tabOnClick(v);
    }
    /**
     * Asks the server whether this plate can still be applied for. With a success code it opens
     * ApplyAuthorizeActivity and finishes this screen, either blank or prefilled from an earlier
     * application; otherwise it only shows a toast.
     */
    private void getCheckApply(final String s) {
        LoadingUtils.init(OrderVehicleDetailActivity.this).startLoadingDialog();
        new OkHttpRequest.Builder().url(Config.GET_BEFORE_APPLY_AUTHORIZATION)
                .addRequestParams("plate", s).get(new BaseNetCallBack(OrderVehicleDetailActivity.this) {
            @Override
            public void onResponse(Call call, String response) {
                super.onResponse(call, response);
                Log.i("onResponse", response );
                try {
                    // A code other than "00000000" stops here with the server message. A missing
                    // code or message key makes getString throw, which leads to the catch-block
                    // toast.
                    String code = new JSONObject(response).getString("code");
                    String message = new JSONObject(response).getString("message");
                    if(code==null||!"00000000".equals(code)){
                        ToastUtil.showLongToast(OrderVehicleDetailActivity.this,message);
                        return;
                    }
                    String data = new JSONObject(response).getString("data");
                    // org.json returns the text "null" for a JSON null, so both checks mean there
                    // is no earlier application; the next screen then gets an empty name, phone
                    // and ID.
                    if (data == null || "null".equals(data)) {
                        Intent intent = new Intent(OrderVehicleDetailActivity.this, ApplyAuthorizeActivity.class);
                        intent.putExtra("plate", s);
                        intent.putExtra("Name", "");
                        intent.putExtra("Phone", "");
                        intent.putExtra("ID", "");
                        startActivity(intent);
                        finish();
                        return;
                    }
                    Gson gson = new Gson();
                    MaterialEntity materialEntity = gson.fromJson(new JSONObject(response).getString("data"), MaterialEntity.class);
                    // Only applyStatus "0" allows a new application, which reuses the stored
                    // applicant fields; any other value, including null, is refused with a toast.
                    if ("0".equals(materialEntity.getApplyStatus())) {
                        Intent intent = new Intent(OrderVehicleDetailActivity.this, ApplyAuthorizeActivity.class);
                        intent.putExtra("plate", s);
                        intent.putExtra("Name", materialEntity.getApplicantName());
                        intent.putExtra("Phone", materialEntity.getApplicantPhone());
                        intent.putExtra("ID", materialEntity.getApplicantIdentityNum());
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtil.showLongToast(OrderVehicleDetailActivity.this,"不可再申请");
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                    ToastUtil.showLongToast(OrderVehicleDetailActivity.this, "数据异常，请稍后重试");
                }
            }
        });

    }

    /**
     * Dials at once when CALL_PHONE is already granted. Otherwise the request's result arrives in
     * onRequestPermissionsResult, which dials only if permission is granted.
     */
    private void getCallPhonePermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // This request code must equal the one checked in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0x1101);
        } else {
            callPhone();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied or cancelled request gives an empty or denied result and does nothing.
        if (requestCode == 0x1101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone();
        }
    }

    /**
     * Needs the detail to be loaded with a non-empty lease phone; before getData succeeds it shows
     * a toast instead. The dialog's confirm button starts a direct ACTION_CALL with a tel: URI and
     * then closes the dialog.
     */
    private void callPhone() {
        if (vehicleDetailBean == null || vehicleDetailBean.getLeasePhone() == null || "".equals(vehicleDetailBean.getLeasePhone())) {
            ToastUtil.ToastMessage(this, "联系方式不存在！");
            return;
        }
        CallPhoneDialog callPhoneDialog = new CallPhoneDialog(this, vehicleDetailBean.getLeasePhone());
        callPhoneDialog.show();
        callPhoneDialog.setOnConfirmListener(new CallPhoneDialog.OnConfirmListener() {
            @Override
            public void onConfirmClick() {
                // vehicleDetailBean is read again when confirm is pressed, so the call uses the
                // field's value at that moment.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + vehicleDetailBean.getLeasePhone()));
                startActivity(intent);
                callPhoneDialog.dismiss();
            }
        });
    }

    /**
     * Posts the filter bean as JSON, with the stored user name in the userId header. On code
     * "00000000" the data object becomes vehicleDetailBean and is displayed.
     */
    private void getData() {
        LoadingUtils.init(OrderVehicleDetailActivity.this).startLoadingDialog();
        new OkHttpRequest.Builder().url(Config.POST_VEHICLE_DETAIL)
                .addHeader("userId", SharedPreferencesUtils.getUserName())
                .jsonContent(vehicleDetailConditionsBean)
                .post(new BaseNetCallBack(OrderVehicleDetailActivity.this) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        try {
                            String code = new JSONObject(response).getString("code");
                            // For any other code the server message is shown and vehicleDetailBean
                            // keeps its earlier value.
                            if (code != null && "00000000".equals(code)) {
                                Gson gson = new Gson();
                                vehicleDetailBean = gson.fromJson(new JSONObject(response).getString("data"), VehicleDetailBean.class);
                                showVehicleDetailData();
                            } else {
                                String message = new JSONObject(response).getString("message");
                                ToastUtil.showLongToast(OrderVehicleDetailActivity.this, message);
                            }
                        } catch (Exception e) {
                            e.getStackTrace();
                            ToastUtil.showLongToast(OrderVehicleDetailActivity.this, "数据异常，请稍后重试");
                        }
                    }
                });
    }

    /**
     * Creates the five fragments once, in the order the tab indices rely on, and gives them to the
     * adapter; they stay empty until showVehicleDetailData passes them data.
     */
    private void showVehicleDetail() {
        fragmentList = new ArrayList<>();
        vehicleInfoFragment = new VehicleInfoFragment();
        vehicleGpsInfoFragment = new VehicleGpsInfoFragment();
        vehicleClueInfoFragment = new VehicleClueInfoFragment();
        vehicleViolationInfoFragment = new VehicleViolationInfoFragment();
        vehicleInsuranceInfoFragment = new VehicleInsuranceInfoFragment();

        fragmentList.add(vehicleInfoFragment);
        fragmentList.add(vehicleGpsInfoFragment);
        fragmentList.add(vehicleClueInfoFragment);
        fragmentList.add(vehicleViolationInfoFragment);
        fragmentList.add(vehicleInsuranceInfoFragment);
        vehicleInfoFragmentAdapter = new VehicleInfoFragmentAdapter(OrderVehicleDetailActivity.this, getSupportFragmentManager(), fragmentList);
        vpMain.setAdapter(vehicleInfoFragmentAdapter);
        vpMain.setHovered(true);
        vpMain.setCurrentItem(0);
        // Styles the first tab to match the page the pager starts on.
        controlTabView(0);
    }

    /**
     * Must run after vehicleDetailBean is set. It sets the task-level image, hands the same bean
     * to every fragment and updates the apply button.
     */
    private void showVehicleDetailData() {
        // priceRange "a" to "e" selects task_level_1 to task_level_5; any other value keeps the
        // current image.
        if("a".equals(vehicleDetailBean.getPriceRange())){
            ivTaskLevel.setImageResource(R.mipmap.task_level_1);
        }else if("b".equals(vehicleDetailBean.getPriceRange())){
            ivTaskLevel.setImageResource(R.mipmap.task_level_2);
        }else if("c".equals(vehicleDetailBean.getPriceRange())){
            ivTaskLevel.setImageResource(R.mipmap.task_level_3);
        }else if("d".equals(vehicleDetailBean.getPriceRange())){
            ivTaskLevel.setImageResource(R.mipmap.task_level_4);
        }else if("e".equals(vehicleDetailBean.getPriceRange())){
            ivTaskLevel.setImageResource(R.mipmap.task_level_5);
        }
        vehicleGpsInfoFragment.setData(vehicleDetailBean);
        vehicleInfoFragment.setData(vehicleDetailBean);
        vehicleInsuranceInfoFragment.setData(vehicleDetailBean);
        vehicleViolationInfoFragment.setData(vehicleDetailBean);
        vehicleClueInfoFragment.setData(vehicleDetailBean);
        String applyAuthStatus = vehicleDetailBean.getApplyAuthStatus();//申请授权状态：0未申请  1已授权 2他人已授权 3申请审批中
        // Only status "0" leaves the button clickable. The other listed statuses disable it and
        // use the hint color, and an unknown or null status leaves the button as it was.
        if (applyAuthStatus != null && "0".equals(applyAuthStatus)) {
            applyReward.setEnabled(true);
            applyReward.setText("申请授权");
            applyReward.setTextColor(this.getResources().getColor(R.color.textColor));
        } else if (applyAuthStatus != null && "1".equals(applyAuthStatus)) {
            applyReward.setEnabled(false);
            applyReward.setText("自己已授权");
            applyReward.setTextColor(this.getResources().getColor(R.color.textHintColor));
        } else if (applyAuthStatus != null && "2".equals(applyAuthStatus)) {
            applyReward.setEnabled(false);
            applyReward.setText("他人已授权");
            applyReward.setTextColor(this.getResources().getColor(R.color.textHintColor));
        } else if (applyAuthStatus != null && "3".equals(applyAuthStatus)) {
            applyReward.setEnabled(false);
            applyReward.setText("申请审批中");
            applyReward.setTextColor(this.getResources().getColor(R.color.textHintColor));
        }
    }

    /**
     * Sends clicks on the five tab labels to this activity's handler, and keeps the tab styling in
     * step with swipes through onPageSelected.
     */
    private void initTab() {
        gpsInfo = (TextView) findViewById(R.id.gpsInfo);
        vehicleInfo = (TextView) findViewById(R.id.vehicleInfo);
        insuranceInfo = (TextView) findViewById(R.id.insuranceInfo);
        violationInfo = (TextView) findViewById(R.id.violationInfo);
        clueInfo = (TextView) findViewById(R.id.clueInfo);
        gpsInfo.setOnClickListener(this);
        vehicleInfo.setOnClickListener(this);
        insuranceInfo.setOnClickListener(this);
        violationInfo.setOnClickListener(this);
        clueInfo.setOnClickListener(this);
        vpMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe changes the page first, so the setCurrentItem inside controlTabView
                // targets the page already shown.
                controlTabView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Maps each tab label to its page index, matching the order of fragmentList; views not listed
     * are ignored.
     */
    private void tabOnClick(View v) {
        switch (v.getId()) {
            case R.id.vehicleInfo:
                controlTabView(0);
                break;
            case R.id.gpsInfo:
                controlTabView(1);
                break;
            case R.id.clueInfo:
                controlTabView(2);
                break;
            case R.id.violationInfo:
                controlTabView(3);
                break;
            case R.id.insuranceInfo:
                controlTabView(4);
                break;
        }
    }

    /**
     * Highlights the tab at position in black fake-bold text and resets the other four to
     * textColorBottom without bold, then moves the pager to that page. A position outside 0 to 4
     * changes no styles but is still passed to setCurrentItem.
     */
    private void controlTabView(int position) {
        switch (position) {
            case 0:
                vehicleInfo.setTextColor(getResources().getColor(R.color.colorBlack));
                vehicleInfo.getPaint().setFakeBoldText(true);
                gpsInfo.setTextColor(getResources().getColor(R.color.textColorBottom));
                gpsInfo.getPaint().setFakeBoldText(false);
                clueInfo.setTextColor(getResources().getColor(R.color.textColorBottom));
                clueInfo.getPaint().setFakeBoldText(false);
                violationInfo.setTextColor(getResources().getColor(R.color.textColorBottom));
                violationInfo.getPaint().setFakeBoldText(false);
                insuranceInfo.setTextColor(getResources().getColor(R.color.textColorBottom));
                insuranceInfo.getPaint().setFakeBoldText(false);
                break;
            case 1:
                vehicleInfo.setTextColor(getResources().getColor(R.color.textColorBottom));
                vehicleInfo.getPaint().setFakeBoldText(false);
                gpsInfo.setTextColor(getResources().getColor(R.color.colorBlack));
                gpsInfo.getPaint().setFakeBoldText(true);
                clueInfo.setTextColor(getResources().getColor(R.color.textColorBottom));
                clueInfo.getPaint().setFakeBoldText(false);
                violationInfo.setTextColor(getResources().getColor(R.color.textColorBottom));
                violationInfo.getPaint().setFakeBoldText(false);
                insuranceInfo.setTextColor(getResources().getColor(R.color.textColorBottom));
                insuranceInfo.getPaint().setFakeBoldText(false);
                break;
            case 2:
                vehicleInfo.setTextColor(getResources().getColor(R.color.textColorBottom));
                vehicleInfo.getPaint().setFakeBoldText(false);
                gpsInfo.setTextColor(getResources().getColor(R.color.textColorBottom));
                gpsInfo.getPaint().setFakeBoldText(false);
                clueInfo.setTextColor(getResources().getColor(R.color.colorBlack));
                clueInfo.getPaint().setFakeBoldText(true);
                violationInfo.setTextColor(getResources().getColor(R.color.textColorBottom));
                violationInfo.getPaint().setFakeBoldText(false);
                insuranceInfo.setTextColor(getResources().getColor(R.color.textColorBottom));
                insuranceInfo.getPaint().setFakeBoldText(false);
                break;
            case 3:
                vehicleInfo.setTextColor(getResources().getColor(R.color.textColorBottom));
                vehicleInfo.getPaint().setFakeBoldText(false);
                gpsInfo.setTextColor(getResources().getColor(R.color.textColorBottom));
                gpsInfo.getPaint().setFakeBoldText(false);
                clueInfo.setTextColor(getResources().getColor(R.color.textColorBottom));
                clueInfo.getPaint().setFakeBoldText(false);
                violationInfo.setTextColor(getResources().getColor(R.color.colorBlack));
                violationInfo.getPaint().setFakeBoldText(true);
                insuranceInfo.setTextColor(getResources().getColor(R.color.textColorBottom));
                insuranceInfo.getPaint().setFakeBoldText(false);
                break;
            case 4:
                vehicleInfo.setTextColor(getResources().getColor(R.color.textColorBottom));
                vehicleInfo.getPaint().setFakeBoldText(false);
                gpsInfo.setTextColor(getResources().getColor(R.color.textColorBottom));
                gpsInfo.getPaint().setFakeBoldText(false);
                clueInfo.setTextColor(getResources().getColor(R.color.textColorBottom));
                clueInfo.getPaint().setFakeBoldText(false);
                violationInfo.setTextColor(getResources().getColor(R.color.textColorBottom));
                violationInfo.getPaint().setFakeBoldText(false);
                insuranceInfo.setTextColor(getResources().getColor(R.color.colorBlack));
                insuranceInfo.getPaint().setFakeBoldText(true);
                break;
        }
        // Changing pages here fires onPageSelected, which calls this method again with the same
        // position; that second call selects the page already shown.
        vpMain.setCurrentItem(position);
    }
}
