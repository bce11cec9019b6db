/*
 * Shows the detail of one authorization request. onCreate first builds the views, the five tab
 * labels and the five pager fragments, then copies the launching Intent's extras into a
 * request-conditions bean, then posts that bean to the vehicle-detail endpoint. A successful
 * response fills an expandable list of apply-detail rows, a header (plate, status icon and date,
 * task-level icon) and every fragment from one parsed VehicleDetailBean. Tab labels and the
 * ViewPager stay in step through controlTabView, which both taps and swipes reach.
 * vehicleDetailBean stays null until the response arrives, so the apply and phone actions check it
 * before use.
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
import com.cysato.sjxc.entity.ApplyDetailBean;
import com.cysato.sjxc.entity.VehicleDetailBean;
import com.cysato.sjxc.entity.VehicleDetailConditionsBean;
import com.cysato.sjxc.fragment.VehicleClueInfoFragment;
import com.cysato.sjxc.fragment.VehicleGpsInfoFragment;
import com.cysato.sjxc.fragment.VehicleInfoFragment;
import com.cysato.sjxc.fragment.VehicleInsuranceInfoFragment;
import com.cysato.sjxc.fragment.VehicleViolationInfoFragment;
import com.cysato.ui.CallPhoneDialog;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.ToastUtil;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

/**
 * Acts as its own click listener for the header views and the tab labels. onClick handles the
 * header actions first and then passes every click on to tabOnClick.
 */
public class OrderAuthorizeDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvDays;
    private TextView tvDate;
    private LinearLayout llDay;
    private LinearLayout llQuestion;
    private TextView tvApply;
    private TextView plateNum;
    private ImageView ivAuthorize;
    private ImageView ivTaskLevel;
    private TextView gpsInfo;
    private TextView vehicleInfo;
    private TextView insuranceInfo;
    private TextView violationInfo;
    private TextView clueInfo;
    private ViewPager vpMain;
    /**
     * Read from the Intent extra of the same name in initData and sent to the server only through
     * vehicleDetailConditionsBean.
     */
    private String authorizationId;
    /**
     * List order fixes the page indexes: 0 vehicle info, 1 GPS, 2 clue, 3 violation, 4 insurance.
     * tabOnClick and controlTabView rely on these numbers.
     */
    private ArrayList<BaseFragment> fragmentList;
    /**
     * Null until getData gets a success code, then replaced by each successful response. onClick
     * and callPhone test it for null before reading it.
     */
    private VehicleDetailBean vehicleDetailBean;
    private VehicleGpsInfoFragment vehicleGpsInfoFragment;
    private VehicleClueInfoFragment vehicleClueInfoFragment;
    private VehicleViolationInfoFragment vehicleViolationInfoFragment;
    private VehicleInsuranceInfoFragment vehicleInsuranceInfoFragment;
    private VehicleInfoFragmentAdapter vehicleInfoFragmentAdapter;
    private VehicleInfoFragment vehicleInfoFragment;
    private ImageView ivPhone;
    // 申请详情适配器
    private ApplyDetailAdapter applyDetailAdapter;
    // 信息内容集合
    private ArrayList<ApplyDetailBean> applyDetailBeans;
    // 申请详情列表
    private RecyclerView rvAuthInfo;
    // 返回车辆信息的请求条件
    private VehicleDetailConditionsBean vehicleDetailConditionsBean;
    /**
     * These four are Intent extras, kept as fields and also copied into the request conditions.
     */
    private String taskStatus;
    private String plate;
    private String checkFlag;
    private String clueCheckFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because initView looks up every view with findViewById.
        setContentView(R.layout.activity_authorze_detail);
        // initView must run before getData, because the response callback writes into the adapter
        // list and the fragments that initView creates.
        initView();
        // initData must run before getData, because the request body is the conditions bean filled
        // here.
        initData();
        getData();
    }

    private void initData() {
        // A fresh bean on each call. getStringExtra returns null for an absent extra, so missing
        // keys leave those request fields null.
        vehicleDetailConditionsBean = new VehicleDetailConditionsBean();
        Intent intent = getIntent();
        authorizationId = intent.getStringExtra("authorizationId");
        taskStatus = intent.getStringExtra("taskStatus");
        plate = intent.getStringExtra("plate");
        checkFlag = intent.getStringExtra("checkFlag");
        clueCheckFlag = intent.getStringExtra("clueCheckFlag");
        // 车牌
        vehicleDetailConditionsBean.setPlate(plate);
        // 核查结果
        vehicleDetailConditionsBean.setCheckFlag(checkFlag);
        vehicleDetailConditionsBean.setClueCheckFlag(clueCheckFlag);
        vehicleDetailConditionsBean.setAuthorizationId(authorizationId);
        vehicleDetailConditionsBean.setTaskStatus(taskStatus);
    }

    private void initView() {
        ivBack = (ImageView)findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("申请详情");
        ivPhone = (ImageView) findViewById(R.id.ivPhone);
        ivPhone.setOnClickListener(this);
        tvApply = (TextView) findViewById(R.id.tvApply);
        tvApply.setOnClickListener(this);
        plateNum = (TextView) findViewById(R.id.plateNum);
        ivAuthorize = (ImageView) findViewById(R.id.ivAuthorize);
        llDay = (LinearLayout) findViewById(R.id.llDay);
        tvDays = (TextView) findViewById(R.id.tvDays);
        tvDate = (TextView) findViewById(R.id.tvDate);
        llQuestion = (LinearLayout) findViewById(R.id.llQuestion);
        llQuestion.setOnClickListener(this);
        ivTaskLevel = (ImageView) findViewById(R.id.ivTaskLevel);

        // 车辆详情信息
        applyDetailBeans = new ArrayList<>();
        // The adapter keeps this same list instance. getData clears and refills it in place, so
        // notifyDataSetChanged is enough to show new rows.
        applyDetailAdapter = new ApplyDetailAdapter(this, applyDetailBeans);
        rvAuthInfo= (RecyclerView) findViewById(R.id.rvAuthInfo);
        rvAuthInfo.setHasFixedSize(true);
        // With nested scrolling off, the list does not pass its scroll events to a
        // nested-scrolling parent.
        rvAuthInfo.setNestedScrollingEnabled(false);
        rvAuthInfo.setLayoutManager(new LinearLayoutManager(this));
        rvAuthInfo.setAdapter(applyDetailAdapter);

        // vpMain must be assigned before the next two calls, since both register on it or set its
        // page.
        vpMain = (ViewPager) findViewById(R.id.vpMain);
        // initTab must come first. showVehicleDetail ends in controlTabView(0), which styles the
        // tab labels that initTab looks up.
        initTab();
        showVehicleDetail();
    }

    @Override
    public void onClick(View v) {
        // Only header actions are handled here. Tab labels fall through to default and are dealt
        // with by tabOnClick below.
        switch (v.getId()) {
            case R.id.ivPhone:
                getCallPhonePermission();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tvCallPhone:
                getCallPhonePermission();
                break;
            case R.id.llQuestion:
                ToastUtil.ToastMessage(this, "任务等级越高，完成任务获得的赏金越多。");
                break;
            case R.id.tvApply:
                // Before the detail has loaded there is no plate or task id to pass on, so the tap
                // does nothing.
                if (vehicleDetailBean == null) {
                    break;
                }
                // Opens CSRecordActivity with the plate and task id taken from the loaded detail,
                // not from the Intent extras.
                Intent intent = new Intent(OrderAuthorizeDetailActivity.this, CSRecordActivity.class);
                intent.putExtra("plate", vehicleDetailBean.getPlate());
                intent.putExtra("taskId", vehicleDetailBean.getTaskId());
                startActivity(intent);
                break;
            default:

                break;
        }
        // Runs for every click, header ones included. tabOnClick ignores ids that are not tab
        // labels.
        tabOnClick(v);
    }

    /**
     * 取消申请
     */
    private void cancelApply() {
        // Needs vehicleDetailBean to be loaded, since the authorization id for the GET comes from
        // it. A success code closes this screen, and the server's message is toasted whatever the
        // code is.
        LoadingUtils.init(this).startLoadingDialog();
        new OkHttpRequest.Builder()
                .url(Config.GET_CANCEL_APPLYI)
                .addRequestParams("authorizationId", vehicleDetailBean.getAuthorizationId())
                .get(new BaseNetCallBack(this) {
                    @Override
                    public void onResponse(Call call, String string) {
                        super.onResponse(call, string);
                        Log.i("CheckCode", string);
                        try {
                            String code = new JSONObject(string).getString("code");
                            String message = new JSONObject(string).getString("message");
                            // Only the exact code "00000000" counts as success, the same test
                            // getData uses.
                            if (code != null && "00000000".equals(code)) {
                                OrderAuthorizeDetailActivity.this.finish();
                            }
                            ToastUtil.showLongToast(OrderAuthorizeDetailActivity.this, message);
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                });
    }

    /**
     * If CALL_PHONE is already granted, the dial flow starts at once. Otherwise the system prompt
     * is shown with request code 4353, and onRequestPermissionsResult picks up the answer.
     */
    private void getCallPhonePermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // 这里返回结果去onRequestPermissionsResult里面
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    4353);
        } else {
            //拨打电话
            callPhone();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reacts only to request code 4353 with a grant. A denial, or an empty result array from a
        // cancelled prompt, does nothing, so the user must tap again.
        if (requestCode == 4353 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone();
        }
    }

    private void callPhone() {
        // A confirm dialog is shown only when the lease phone is present and non-empty. A null
        // bean, a null number or an empty number all lead to the toast.
        if (vehicleDetailBean != null && vehicleDetailBean.getLeasePhone() != null && !"".equals(vehicleDetailBean.getLeasePhone())) {
            final CallPhoneDialog callPhoneDialog = new CallPhoneDialog(this, vehicleDetailBean.getLeasePhone());
            callPhoneDialog.show();
            callPhoneDialog.setOnConfirmListener(new CallPhoneDialog.OnConfirmListener() {
                @Override
                public void onConfirmClick() {
                    // ACTION_CALL places the call directly instead of opening the dialer, which is
                    // why CALL_PHONE must be granted first.
                    Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + vehicleDetailBean.getLeasePhone()));
                    startActivity(intent);
                    callPhoneDialog.dismiss();
                }
            });
        } else {
            ToastUtil.ToastMessage(this, "联系方式不存在！");
        }
    }

    /**
     * 请求车辆详情的数据
     */
    private void getData() {
        // Shows the loading dialog, then posts the conditions bean as a JSON body.
        LoadingUtils.init(this).startLoadingDialog();
        new OkHttpRequest.Builder().url(Config.POST_VEHICLE_DETAIL)
                .jsonContent(vehicleDetailConditionsBean)
                .post(new BaseNetCallBack(this) {
                    @Override
                    public void onResponse(Call call, String string) {
                        super.onResponse(call, string);
                        Log.i("CheckCode", string);
                        try {
                            String code = new JSONObject(string).getString("code");
                            if (code != null && "00000000".equals(code)) {
                                // Only the "data" member of the response is mapped onto
                                // VehicleDetailBean with Gson.
                                vehicleDetailBean =  new Gson().fromJson(new JSONObject(string).getString("data"), VehicleDetailBean.class);

                                // Clearing and refilling keeps the list instance the adapter
                                // holds. If authInfo is null, addAll throws, and the catch below
                                // shows the load-failure toast.
                                applyDetailBeans.clear();
                                applyDetailBeans.addAll(vehicleDetailBean.getAuthInfo());
                                // 第一个直接展开
                                if (!applyDetailBeans.isEmpty()) {
                                    // Only the first row starts expanded. An empty authInfo leaves
                                    // the list empty.
                                    applyDetailBeans.get(0).setExpend(true);
                                }
                                applyDetailAdapter.notifyDataSetChanged();
                                // The header and fragments are filled only after the list, and
                                // only on the success path.
                                showVehicleDetailData();
                            } else {
                                // On a non-success code the server's own message is toasted, and
                                // the screen keeps its empty state.
                                String message = new JSONObject(string).getString("message");
                                ToastUtil.showLongToast(OrderAuthorizeDetailActivity.this, message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showLongToast(OrderAuthorizeDetailActivity.this, "数据加载失败");
                        }
                    }
                });
    }

    private void showVehicleDetail() {
        // The order of the add calls below defines the page indexes used throughout the class.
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
        vehicleInfoFragmentAdapter = new VehicleInfoFragmentAdapter(this,
                getSupportFragmentManager(), fragmentList);
        vpMain.setAdapter(vehicleInfoFragmentAdapter);
        vpMain.setHovered(true);
        // Starts on page 0, and controlTabView(0) gives the vehicle-info label the selected style.
        vpMain.setCurrentItem(0);
        controlTabView(0);
    }

    private void showVehicleDetailData() {
        // The plate gets a dot after its first two characters, e.g. "AB12345" becomes "AB•12345".
        // A plate shorter than two characters throws StringIndexOutOfBoundsException, which
        // reaches getData's catch.
        String temp = vehicleDetailBean.getPlate();
        String plate;
        if (temp != null){
            plate = temp.substring(0, 2) + "•" + temp.substring(2, temp.length());
        } else {
            plate = "暂无车牌";
        }
        plateNum.setText(plate);
        // 获取传递过来的状态和日期
        Intent intent = getIntent();
        String Status = intent.getStringExtra("Status");
        String Date = intent.getStringExtra("Date");
        // 授权任务状态
        if ("01".equals(Status)){
            ivAuthorize.setImageResource(R.mipmap.vehicle_detail_1);
            llDay.setVisibility(View.VISIBLE);
            tvDays.setText(Date);
            tvDate.setVisibility(View.GONE);
        } else if ("02".equals(Status)){
            ivAuthorize.setImageResource(R.mipmap.vehicle_detail_2);
            llDay.setVisibility(View.GONE);
            tvDate.setVisibility(View.VISIBLE);
            tvDate.setText(Date);
        } else if ("03".equals(Status)){
            ivAuthorize.setImageResource(R.mipmap.vehicle_detail_5);
            llDay.setVisibility(View.GONE);
            tvDate.setVisibility(View.VISIBLE);
            tvDate.setText(Date);
        } else if ("04".equals(Status)){
            ivAuthorize.setImageResource(R.mipmap.vehicle_detail_8);
            llDay.setVisibility(View.GONE);
            tvDate.setVisibility(View.VISIBLE);
            tvDate.setText(Date);
        }else if ("05".equals(Status)){
            ivAuthorize.setImageResource(R.mipmap.vehicle_detail_7);
            llDay.setVisibility(View.GONE);
            tvDate.setVisibility(View.VISIBLE);
            tvDate.setText(Date);
        }else if ("06".equals(Status)){
            ivAuthorize.setImageResource(R.mipmap.vehicle_detail_9);
            llDay.setVisibility(View.GONE);
            tvDate.setVisibility(View.VISIBLE);
            tvDate.setText(Date);
        }  else if ("07".equals(Status)){
            ivAuthorize.setImageResource(R.mipmap.vehicle_detail_4);
            llDay.setVisibility(View.VISIBLE);
            tvDays.setText(Date);
            tvDate.setVisibility(View.GONE);
        }
        // 等级
        if ("a".equals(vehicleDetailBean.getPriceRange())){
            ivTaskLevel.setImageResource(R.mipmap.task_level_1);
        } else if ("b".equals(vehicleDetailBean.getPriceRange())){
            ivTaskLevel.setImageResource(R.mipmap.task_level_2);
        } else if ("c".equals(vehicleDetailBean.getPriceRange())){
            ivTaskLevel.setImageResource(R.mipmap.task_level_3);
        } else if ("d".equals(vehicleDetailBean.getPriceRange())){
            ivTaskLevel.setImageResource(R.mipmap.task_level_4);
        } else if ("e".equals(vehicleDetailBean.getPriceRange())){
            ivTaskLevel.setImageResource(R.mipmap.task_level_5);
        }
        // Every fragment receives the same bean instance.
        vehicleGpsInfoFragment.setData(vehicleDetailBean);
        vehicleInfoFragment.setData(vehicleDetailBean);
        vehicleInsuranceInfoFragment.setData(vehicleDetailBean);
        vehicleViolationInfoFragment.setData(vehicleDetailBean);
        vehicleClueInfoFragment.setData(vehicleDetailBean);
    }

    /**
     * 初始化TabView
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


        // A swipe fires onPageSelected, which restyles the labels through controlTabView. Its
        // setCurrentItem then targets the page already shown, so ViewPager does not fire
        // onPageSelected again.
        vpMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                controlTabView(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Maps each label id to its page index in fragmentList, e.g. insuranceInfo to 4 and clueInfo
     * to 2. Other ids change nothing.
     */
    private void tabOnClick(View view) {
        switch (view.getId()) {
            case R.id.gpsInfo:
                controlTabView(1);
                break;
            case R.id.vehicleInfo:
                controlTabView(0);
                break;
            case R.id.insuranceInfo:
                controlTabView(4);
                break;
            case R.id.violationInfo:
                controlTabView(3);
                break;
            case R.id.clueInfo:
                controlTabView(2);
                break;
            default:
                break;
        }
    }

    /**
     * 控制TabView的状态
     */
    private void controlTabView(int currentItem) {
        // Each case makes exactly one label black and fake-bold and the other four textColorBottom
        // and regular. An index outside 0 to 4 changes no style but still reaches setCurrentItem.
        switch (currentItem) {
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
            default:
                break;
        }
        // On the tap path this moves the pager to the chosen page. On the swipe path the pager is
        // already there.
        vpMain.setCurrentItem(currentItem);
    }
}
