/*
 * Shows the details of one vehicle authorization application: the plate, a task-level icon, a list
 * of application records, five tabbed pages of vehicle information, and one action button whose
 * label and effect depend on the authorization status. initData copies the intent extras into a
 * conditions bean, and getData posts that bean to the server. The parsed VehicleDetailBean is kept
 * in a field that the button handler, the phone dialog, the cancel request and all five fragments
 * read. Tab clicks and page swipes both go through controlTabView, which keeps the tab labels and
 * the ViewPager in step. Reapplying first checks eligibility with a separate request and only then
 * opens the application screen.
 */
package com.cysato.sjxc.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cysato.adapter.ApplyDetailAdapter;
import com.cysato.adapter.VehicleInfoFragmentAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseActivity;
import com.cysato.base.BaseFragment;
import com.cysato.sjxc.R;
import com.cysato.sjxc.activity.salesman.CSRecordActivity;
import com.cysato.sjxc.entity.ApplyDetailBean;
import com.cysato.sjxc.entity.MaterialEntity;
import com.cysato.sjxc.entity.VehicleDetailBean;
import com.cysato.sjxc.entity.VehicleDetailConditionsBean;
import com.cysato.sjxc.fragment.VehicleClueInfoFragment;
import com.cysato.sjxc.fragment.VehicleGpsInfoFragment;
import com.cysato.sjxc.fragment.VehicleInfoFragment;
import com.cysato.sjxc.fragment.VehicleInsuranceInfoFragment;
import com.cysato.sjxc.fragment.VehicleViolationInfoFragment;
import com.cysato.ui.CallPhoneDialog;
import com.cysato.utils.CommonUtils;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.ToastUtil;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

/**
 * 申请详情
 */

public class AuthDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivPhone;
    private TextView plateNum;
    private LinearLayout llQuestion;
    private RecyclerView rvAuthInfo;

    private ApplyDetailAdapter applyDetailAdapter;
    /**
     * Backing list shared with applyDetailAdapter; getData refills it in place, so the adapter
     * always holds the same list object it was built with.
     */
    private ArrayList<ApplyDetailBean> applyDetailBeans;

    private ViewPager vpMain;
    private TextView vehicleInfo, gpsInfo, violationInfo, insuranceInfo;

    /**
     * checkFlag, clueCheckFlag, authorizationId, taskStatus and plate come from intent extras and
     * are only forwarded into the detail request; plate is also the value a reapply check sends.
     */
    private String checkFlag;
    private String clueCheckFlag;
    private String authorizationId;
    private String taskStatus;
    private String plate;
    private VehicleInfoFragmentAdapter vehicleInfoFragmentAdapter;
    /**
     * The order in which showVehicleDetail adds fragments fixes page indexes 0 to 4 as vehicle,
     * GPS, clue, violation and insurance; tabOnClick and controlTabView rely on the same
     * numbering.
     */
    private ArrayList<BaseFragment> fragmentList;
    private VehicleInfoFragment vehicleInfoFragment;
    private VehicleGpsInfoFragment vehicleGpsInfoFragment;
    private VehicleClueInfoFragment vehicleClueInfoFragment;
    private VehicleViolationInfoFragment vehicleViolationInfoFragment;
    private VehicleInsuranceInfoFragment vehicleInsuranceInfoFragment;
    /**
     * Null until getData succeeds; the apply button, the phone call, the cancel request and every
     * fragment read this one instance.
     */
    private VehicleDetailBean vehicleDetailBean;
    /**
     * Request body for the detail post, filled once from the intent in initData.
     */
    private VehicleDetailConditionsBean vehicleDetailConditionsBean;
    private TextView clueInfo;
    private TextView tvApply;
    private ImageView ivTaskLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_detail);
        initView();
        initData();
        getData();
    }

    /**
     * Any missing extra stays null and is copied into the conditions bean as null.
     */
    private void initData() {
        vehicleDetailConditionsBean = new VehicleDetailConditionsBean();

        Intent intent = getIntent();
        authorizationId = intent.getStringExtra("authorizationId");
        taskStatus = intent.getStringExtra("taskStatus");
        plate = intent.getStringExtra("plate");
        checkFlag = intent.getStringExtra("checkFlag");
        clueCheckFlag = intent.getStringExtra("clueCheckFlag");

        vehicleDetailConditionsBean.setPlate(plate);
        vehicleDetailConditionsBean.setCheckFlag(checkFlag);
        vehicleDetailConditionsBean.setClueCheckFlag(clueCheckFlag);
        vehicleDetailConditionsBean.setAuthorizationId(authorizationId);
        vehicleDetailConditionsBean.setTaskStatus(taskStatus);
    }

    /**
     * Finds the views and wires click listeners, with this activity as the single handler. It then
     * prepares the record list, the tabs and the pager.
     */
    private void initView() {
        //返回键
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        //标题栏
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("申请详情");

        //电话
        ivPhone = findViewById(R.id.ivPhone);
        ivPhone.setOnClickListener(this);

        //申请
        tvApply = findViewById(R.id.tvApply);
        tvApply.setOnClickListener(this);

        //车牌号
        plateNum = findViewById(R.id.plateNum);

        //问号
        llQuestion = findViewById(R.id.llQuestion);
        llQuestion.setOnClickListener(this);

        //任务等级图标
        ivTaskLevel = findViewById(R.id.ivTaskLevel);

        //申请记录
        applyDetailBeans = new ArrayList<>();
        applyDetailAdapter = new ApplyDetailAdapter(this, applyDetailBeans);
        rvAuthInfo = findViewById(R.id.rvAuthInfo);
        // Nested scrolling is turned off on the next line, so the record list moves with its
        // parent layout rather than scrolling on its own.
        rvAuthInfo.setHasFixedSize(true);
        rvAuthInfo.setNestedScrollingEnabled(false);
        rvAuthInfo.setLayoutManager(new LinearLayoutManager(this));
        rvAuthInfo.setAdapter(applyDetailAdapter);

        //标签切换
        vpMain = findViewById(R.id.vpMain);
        // initTab has to come before showVehicleDetail, because the controlTabView call there
        // styles the tab TextViews that initTab looks up.
        initTab();

        //车辆主体信息
        showVehicleDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ivPhone:
                //拨打电话
                getCallPhonePermission();
                break;
            case R.id.llQuestion:
                //任务等级说明
                ToastUtil.ToastMessage(this, "任务等级越高，完成任务获得的赏金越多。");
                break;
            case R.id.tvApply:
                // The apply button does nothing until getData has filled vehicleDetailBean and its
                // status is known.
                if (vehicleDetailBean == null) {
                    break;
                }
                String authorizationStatus = vehicleDetailBean.getAuthorizationStatus();
                if (authorizationStatus == null) {
                    break;
                }
                // These four codes are the same ones for which showVehicleDetailData labels the
                // button for reapplying. 01 maps to cancel and 03 to case tracking. 05 and 08 have
                // no action here, since 05 disables the button and 08 hides it.
                if ("02".equals(authorizationStatus) || "06".equals(authorizationStatus)
                        || "04".equals(authorizationStatus)|| "07".equals(authorizationStatus)) {
                    //重新申请
                    getCheckApply(plate);
                } else if ("01".equals(authorizationStatus)) {
                    //取消申请
                    CommonUtils.showDialog(this, "确定取消该申请？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtils.closeCommonDialog();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtils.closeCommonDialog();
                            cancelApply();
                        }
                    });
                } else if ("03".equals(authorizationStatus)) {
                    //案件跟踪 携带车牌号
                    Intent intent = new Intent(this, CSRecordActivity.class);
                    intent.putExtra("plate",vehicleDetailBean.getPlate());
                    intent.putExtra("taskId",vehicleDetailBean.getTaskId());
                    startActivity(intent);
                }
                break;
        }
        // Runs for every click, including after finish() in the back case; it only has an effect
        // for tab ids.
        tabOnClick(v);
    }

    /**
     * Asks the server whether this plate may be applied for again. If it may, opens
     * ApplyAuthorizeActivity and closes this screen; otherwise shows a toast.
     */
    private void getCheckApply(String plate) {
        LoadingUtils.init(this).startLoadingDialog();
        new OkHttpRequest.Builder()
                .url(Config.GET_BEFORE_APPLY_AUTHORIZATION)
                .addRequestParams("plate", plate)
                .get(new BaseNetCallBack(this) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("onResponse", response);
                        try {
                            // Any parse failure, including a missing code, message or data key,
                            // lands in the catch below and shows a generic retry toast.
                            String code = new JSONObject(response).getString("code");
                            String message = new JSONObject(response).getString("message");
                            //获取成功
                            if (code != null && "00000000".equals(code)) {
//                                如果data==null或者data==""
                                String data = new JSONObject(response).getString("data");
                                // org.json returns the text null for a JSON null value, so a null
                                // data field opens the form with empty applicant name, phone and
                                // ID.
                                if (data == null || "null".equals(data)) {
//                                    用户姓名电话等信息为null
                                    Intent intent = new Intent(AuthDetailActivity.this, ApplyAuthorizeActivity.class);
                                    intent.putExtra("plate", plate);
                                    intent.putExtra("Name", "");
                                    intent.putExtra("Phone", "");
                                    intent.putExtra("ID", "");
                                    startActivity(intent);
                                    finish();
                                } else {
//                                    data!="",取出用户姓名电话等信息
                                    MaterialEntity materialEntity = new Gson().fromJson(new JSONObject(response).getString("data"), MaterialEntity.class);
                                    String status = materialEntity.getApplyStatus();
//                    status==0可申请
                                    if ("0".equals(status)) {
                                        Intent intent = new Intent(AuthDetailActivity.this, ApplyAuthorizeActivity.class);
                                        intent.putExtra("plate", plate);
                                        intent.putExtra("Name", materialEntity.getApplicantName());
                                        intent.putExtra("Phone", materialEntity.getApplicantPhone());
                                        intent.putExtra("ID", materialEntity.getApplicantIdentityNum());
                                        startActivity(intent);
                                        finish();

                                    } else {
                                        ToastUtil.showLongToast(AuthDetailActivity.this, "不可再申请");

                                    }
                                }
                            } else {
                                // On a non-success code the server's own message is shown.
                                ToastUtil.showLongToast(AuthDetailActivity.this, message);
                            }

                        } catch (Exception e) {
                            Log.e("getCheckApply", "response error", e);
                            ToastUtil.showLongToast(AuthDetailActivity.this, "数据异常，请稍后重试");
                        }
                    }
                });
    }

    /**
     * Reached only from the confirm button of the cancel dialog, after onClick has already checked
     * that vehicleDetailBean is non-null.
     */
    private void cancelApply() {
        LoadingUtils.init(this).startLoadingDialog();
        new OkHttpRequest.Builder()
                .url(Config.GET_CANCEL_APPLYI)
                .addRequestParams("authorizationId", vehicleDetailBean.getAuthorizationId())
                .get(new BaseNetCallBack(this) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        try {
                            String code = new JSONObject(response).getString("code");
                            String message = new JSONObject(response).getString("message");
                            //获取成功
                            if (code != null && "00000000".equals(code)) {
                                // On success the screen closes; the server message is toasted in
                                // both outcomes.
                                finish();
                            }
                            ToastUtil.showLongToast(AuthDetailActivity.this, message);
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                });
    }

    /**
     * CALL_PHONE is needed because callPhone dials with ACTION_CALL rather than opening the
     * dialer. Request code 4353 must match the value checked in onRequestPermissionsResult.
     */
    private void getCallPhonePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 4353);
        } else {
            callPhone();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Dials only when the first result is a grant; a denial or an empty result array does
        // nothing.
        if (requestCode == 4353 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone();
        }
    }

    private void callPhone() {
        // A null bean and a null or empty lease phone all show the same toast, so nothing is
        // dialed before the details have loaded.
        if (vehicleDetailBean == null || vehicleDetailBean.getLeasePhone()==null || "".equals(vehicleDetailBean.getLeasePhone())) {
            ToastUtil.ToastMessage(this, "联系方式不存在！");
            return;
        }
        // The dialog shows the number, and dialing waits for its confirm button.
        final CallPhoneDialog callPhoneDialog = new CallPhoneDialog(this, vehicleDetailBean.getLeasePhone());
        callPhoneDialog.show();
        callPhoneDialog.setOnConfirmListener(new CallPhoneDialog.OnConfirmListener() {
            @Override
            public void onConfirmClick() {
                callPhoneDialog.dismiss();
                // The number is read again from the bean at confirm time and built into a tel URI.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + vehicleDetailBean.getLeasePhone()));
                startActivity(intent);
            }
        });
    }

    /**
     * Posts the conditions bean as JSON. On success it stores the parsed detail, refreshes the
     * record list and fills every view from it.
     */
    private void getData() {
        LoadingUtils.init(this).startLoadingDialog();
        new OkHttpRequest.Builder()
                .url(Config.POST_VEHICLE_DETAIL)
                .jsonContent(vehicleDetailConditionsBean)
                .post(new BaseNetCallBack(this) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        try {
                            String code = new JSONObject(response).getString("code");
                            //获取成功
                            if (code != null && "00000000".equals(code)) {
                                // The parsed bean replaces the field, so later clicks and the
                                // phone dialog use this response.
                                vehicleDetailBean=new Gson().fromJson(new JSONObject(response).getString("data"),VehicleDetailBean.class);
                                // clear and addAll keep the list object the adapter was built
                                // with; assigning a new list would leave the adapter showing stale
                                // rows.
                                applyDetailBeans.clear();
                                applyDetailBeans.addAll(vehicleDetailBean.getAuthInfo());
                                // The first application record starts out expanded.
                                applyDetailBeans.get(0).setExpend(true);
                                applyDetailAdapter.notifyDataSetChanged();

                                // Runs only after vehicleDetailBean is set, since it reads the
                                // bean throughout.
                                showVehicleDetailData();
                            } else {
                               String message = new JSONObject(response).getString("message");
                                ToastUtil.showLongToast(AuthDetailActivity.this, message);
                            }
                        } catch (Exception e) {
                            Log.e("getData", "response error", e);
                            ToastUtil.showLongToast(AuthDetailActivity.this, "数据异常，请稍后重试");
                        }
                    }
                });
    }

    /**
     * Builds the five fragments once and keeps direct references, so showVehicleDetailData can
     * push data into each one. The pager is created empty at startup and filled later by getData.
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

        vehicleInfoFragmentAdapter = new VehicleInfoFragmentAdapter(this, getSupportFragmentManager(), fragmentList);
        vpMain.setAdapter(vehicleInfoFragmentAdapter);
        vpMain.setHovered(true);
        // controlTabView(0) calls setCurrentItem(0) again; because the page is already 0, the page
        // change listener does not fire a second time.
        vpMain.setCurrentItem(0);
        controlTabView(0);
    }

    /**
     * Fills the header, all five fragments and the apply button from vehicleDetailBean.
     */
    private void showVehicleDetailData() {
        String plate = vehicleDetailBean.getPlate();
        if(plate!=null){
            // Inserts a dot after the first two characters; for example AB12345 becomes AB•12345.
            plate=plate.substring(0,2)+"•"+plate.substring(2,plate.length());
        }else{
            plate="暂无车牌";
        }
        plateNum.setText(plate);
        // Price ranges a to e map to level icons 1 to 5; any other value leaves the icon as the
        // layout set it.
        if("a".equals(vehicleDetailBean.getPriceRange())){//任务等级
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
        // All five fragments receive the same bean instance.
        vehicleGpsInfoFragment.setData(vehicleDetailBean);
        vehicleInfoFragment.setData(vehicleDetailBean);
        vehicleInsuranceInfoFragment.setData(vehicleDetailBean);
        vehicleViolationInfoFragment.setData(vehicleDetailBean);
        vehicleClueInfoFragment.setData(vehicleDetailBean);

        //申请按钮显示数据状态
        String authorizationStatus = vehicleDetailBean.getAuthorizationStatus();
        // A null status leaves the button exactly as the layout defines it.
        if(authorizationStatus == null){
        }else{
            if ("02".equals(authorizationStatus) || "06".equals(authorizationStatus)
                || "04".equals(authorizationStatus)|| "07".equals(authorizationStatus)) {
                //重新申请
                tvApply.setVisibility(View.VISIBLE);
                tvApply.setText("重新申请");
            } else if ("08".equals(authorizationStatus)) {
                tvApply.setVisibility(View.GONE);
            } else if ("03".equals(authorizationStatus)) {
                //案件跟踪
                tvApply.setVisibility(View.VISIBLE);
                tvApply.setText("案件跟踪");
            } else if("01".equals(authorizationStatus)){
                tvApply.setVisibility(View.VISIBLE);
                tvApply.setText("取消申请");
            } else if("05".equals(authorizationStatus)){
                // Status 05 shows a disabled, hint-coloured button that displays elapsed time
                // instead of an action.
                tvApply.setVisibility(View.VISIBLE);
                tvApply.setEnabled(false);
                tvApply.setTextColor(getResources().getColor(R.color.textHintColor));
                // The first record's finish time and the application start date give the elapsed
                // span.
                long finishTime = vehicleDetailBean.getAuthInfo().get(0).getFinishTask().getFinishTime();
                long startTime = vehicleDetailBean.getApplyStartDate();
                // The values are treated as milliseconds. For example, a distance of 97,200,000
                // gives 97,200,000 / 86,400,000 = 1 day, and the remainder 10,800,000 / 3,600,000
                // = 3 hours, so the text reads 1 day 3 hours. Leftover minutes are dropped.
                long distance=finishTime-startTime;
                //耗时按天和小时显示
                long dayMillis = 24L * 60 * 60 * 1000;
                String format = "耗时" + (distance / dayMillis) + "天" + (distance % dayMillis / (60L * 60 * 1000)) + "小时";

                tvApply.setText(format);

            }
        }
    }

    /**
     * Looks up the five tab labels and routes their clicks to onClick. It also restyles the tabs
     * whenever the pager page changes by swipe.
     */
    private void initTab() {
        gpsInfo = findViewById(R.id.gpsInfo);
        vehicleInfo = findViewById(R.id.vehicleInfo);
        insuranceInfo = findViewById(R.id.insuranceInfo);
        violationInfo = findViewById(R.id.violationInfo);
        clueInfo = findViewById(R.id.clueInfo);

        gpsInfo.setOnClickListener(this);
        vehicleInfo.setOnClickListener(this);
        insuranceInfo.setOnClickListener(this);
        violationInfo.setOnClickListener(this);
        clueInfo.setOnClickListener(this);
        //vpMain的监听
        vpMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes restyle the tabs. controlTabView's own setCurrentItem then targets the
                // page that is already selected, so the listener and controlTabView do not call
                // each other in a loop.
                controlTabView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //tab的点击控制
    private void tabOnClick(View v) {
        switch (v.getId()){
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

    //TAB显示的控制
    private void controlTabView(int page){
        switch (page){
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
        // Shared by tab clicks and swipes, so both paths always leave the tab labels and the pager
        // on the same page.
        vpMain.setCurrentItem(page);
    }
}
