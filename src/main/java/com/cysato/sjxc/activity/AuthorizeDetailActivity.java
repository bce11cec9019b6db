/*
 * Shows the details of one authorization application. initData copies the launching Intent's
 * extras into a conditions bean, and getData posts that bean and turns the reply into a
 * VehicleDetailBean. showVehicleDetailData then fills the header views, a clue list and four
 * fragments hosted in a ViewPager. The loaded bean is shared state: the cancel, preview and
 * phone-call handlers read it later. A four-tab strip with a sliding indicator bar follows the
 * pager, and tab clicks and page swipes both go through controlTabView. Cancelling sends a GET
 * request, and calling needs the CALL_PHONE permission, which is asked for at runtime.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cysato.adapter.VehicleDetailClueAdapter;
import com.cysato.adapter.VehicleInfoFragmentAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseActivity;
import com.cysato.base.BaseFragment;
import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.VehicleDetailBean;
import com.cysato.sjxc.entity.VehicleDetailClueEntity;
import com.cysato.sjxc.entity.VehicleDetailConditionsBean;
import com.cysato.sjxc.fragment.VehicleGpsInfoFragment;
import com.cysato.sjxc.fragment.VehicleInfoFragment;
import com.cysato.sjxc.fragment.VehicleInsuranceInfoFragment;
import com.cysato.sjxc.fragment.VehicleViolationInfoFragment;
import com.cysato.ui.CallPhoneDialog;
import com.cysato.utils.CommonUtils;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

/**
 * The activity is also the single click listener for back, cancel, preview, both call buttons and
 * the four tab titles, and onClick tells them apart by view id.
 */
public class AuthorizeDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Header and status views, filled once by showVehicleDetailData after the detail request
     * returns.
     */
    private TextView plateNum,applyDate,applyRemark,vehicleOwner,rewardPrice,authorizationStatus
            ,authorzeDateName,authorzeDate,stopName,stopDate
            ,approveRemark,cancel,preview,callPhone,sendCarAddress,cancelCause,vehicleAddress,tvCallPhone;
    private ImageView ivBack,lookCertificate;
    private TextView tvTitle;
    private LinearLayout llStop,llCancelCause;

    /**
     * Request parameters copied from Intent extras. Each stays null when its extra is absent and
     * is passed on as null.
     */
    private String taskStatus;
    private String authorizationId;
    private String plate;
    private String checkFlag,clueCheckFlag;
    private VehicleDetailConditionsBean vehicleDetailConditionsBean;

    /**
     * Stays null until getData's response is parsed. The cancel and call handlers read it without
     * a null check, so they assume the data has already loaded.
     */
    private VehicleDetailBean vehicleDetailBean;
    private VehicleInfoFragmentAdapter vehicleInfoFragmentAdapter;
    private ArrayList<BaseFragment> fragmentList;
    private View viewBar;
    private TextView gpsInfo;
    private TextView vehicleInfo;
    private TextView insuranceInfo;
    private TextView violationInfo;
    /**
     * Width in pixels of one tab slot and of the indicator bar, computed in initTab as screen
     * width divided by pageCount.
     */
    private int width;
    /**
     * Must equal the number of tabs and fragments (four). The indicator's width and scroll offset
     * are both divided by this value.
     */
    private int pageCount = 4;
    private Display mDisplay;
    /**
     * The indicator bar's own layout params object. It is changed in place and set again on every
     * scroll step.
     */
    private RelativeLayout.LayoutParams params;
    private VehicleGpsInfoFragment vehicleGpsInfoFragment;
    private VehicleInfoFragment vehicleInfoFragment;
    private VehicleInsuranceInfoFragment vehicleInsuranceInfoFragment;
    private VehicleViolationInfoFragment vehicleViolationInfoFragment;
    private ViewPager vpMain;
    private VehicleDetailClueAdapter vehicleDetailClueAdapter;
    private ArrayList<VehicleDetailClueEntity> vehicleDetailClueEntities;
    private RecyclerView rvClueInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorze_detail);
        // The order matters: initData builds the bean that getData posts, and initView creates the
        // views and fragments that the response handler writes into.
        initData();
        initView();
        getData();
    }

    private void initData() {
        vehicleDetailConditionsBean = new VehicleDetailConditionsBean();
        Intent intent = getIntent();
        authorizationId = intent.getStringExtra("authorizationId");
        taskStatus = intent.getStringExtra("taskStatus");
        plate = intent.getStringExtra("plate");
        checkFlag = intent.getStringExtra("checkFlag");
        clueCheckFlag = intent.getStringExtra("clueCheckFlag");
        // The conditions bean is what getData serializes as the JSON request body.
        vehicleDetailConditionsBean.setPlate(plate);
        vehicleDetailConditionsBean.setCheckFlag(checkFlag);
        vehicleDetailConditionsBean.setClueCheckFlag(clueCheckFlag);
        vehicleDetailConditionsBean.setAuthorizationId(authorizationId);
        vehicleDetailConditionsBean.setTaskStatus(taskStatus);
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("申请详情");
        applyDate = (TextView) findViewById(R.id.applyDate);
        authorzeDateName = (TextView) findViewById(R.id.authorzeDateName);
        authorzeDate = (TextView) findViewById(R.id.authorzeDate);
        stopName = (TextView) findViewById(R.id.stopName);
        llStop = (LinearLayout) findViewById(R.id.llStop);
        stopDate = (TextView) findViewById(R.id.stopDate);
        llCancelCause = (LinearLayout) findViewById(R.id.llCancelCause);

        cancelCause = (TextView) findViewById(R.id.cancelCause);
        lookCertificate = (ImageView) findViewById(R.id.lookCertificate);

        callPhone = (TextView) findViewById(R.id.callPhone);
        callPhone.setOnClickListener(this);
        tvCallPhone = (TextView) findViewById(R.id.tvCallPhone);
        tvCallPhone.setOnClickListener(this);
        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        preview = (TextView) findViewById(R.id.preview);
        preview.setOnClickListener(this);

        plateNum = (TextView) findViewById(R.id.plateNum);
        vehicleOwner = (TextView) findViewById(R.id.vehicleOwner);
        rewardPrice = (TextView) findViewById(R.id.rewardPrice);
        authorizationStatus = (TextView) findViewById(R.id.authorizationStatus);
        applyRemark = (TextView) findViewById(R.id.applyRemark);
        approveRemark = (TextView) findViewById(R.id.approveRemark);
        sendCarAddress = (TextView) findViewById(R.id.sendCarAddress);
        vehicleAddress = (TextView) findViewById(R.id.vehicleAddress);

        // The activity owns this list and the adapter holds the same reference, so clearing and
        // refilling it and then notifying the adapter updates the RecyclerView.
        vehicleDetailClueEntities = new ArrayList<>();
        vehicleDetailClueAdapter = new VehicleDetailClueAdapter(this, vehicleDetailClueEntities);

        rvClueInfo = (RecyclerView) findViewById(R.id.rvClueInfo);
        rvClueInfo.setHasFixedSize(true);
        // Nested scrolling is turned off, so the list does not join nested scrolling with a parent
        // view.
        rvClueInfo.setNestedScrollingEnabled(false);
        rvClueInfo.setLayoutManager(new LinearLayoutManager(this));
        rvClueInfo.setAdapter(vehicleDetailClueAdapter);

        vpMain = (ViewPager) findViewById(R.id.vpMain);
        // initTab registers a page listener on vpMain, so vpMain must be assigned before this
        // call.
        initTab();

        // The fragments are created here, before getData runs, so they exist when the response
        // handler calls setData on them.
        showVehicleDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.cancel:
                // Only status "01" can be cancelled; any other status shows a toast instead.
                // vehicleDetailBean must already be loaded at this point.
                if ("01".equals(vehicleDetailBean.getAuthorizationStatus())) {
                    CommonUtils.showCommonDialog(this, "确定取消该申请？", R.string.common_confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtils.closeCommonDialog();
                            cancelApply();
                        }
                    });
                }else {
                    ToastUtil.showShortToast(this, "该申请不可取消");
                }
                break;
            case R.id.preview:
                // Preview does nothing until the detail data has loaded.
                if (vehicleDetailBean == null) {
                    break;
                }
                Intent intent = new Intent(this, MaterialPreviewActivity.class);
                intent.putExtra("authorizationId",vehicleDetailBean.getAuthorizationId());
                startActivity(intent);
                break;
            case R.id.callPhone:
                getCallPhonePermission();
                break;
            case R.id.tvCallPhone:
                getCallPhonePermission();
                break;
        }
        // Runs for every click, not just tab clicks; ids that are not tab titles match no case in
        // tabOnClick.
        tabOnClick(v);
    }

    private void cancelApply() {
        LoadingUtils.init(this).startLoadingDialog();
        // The id is sent as a query parameter on a GET request.
        new OkHttpRequest.Builder()
                .url(Config.GET_CANCEL_APPLYI)
                .addRequestParams("authorizationId", vehicleDetailBean.getAuthorizationId())
                .get(new BaseNetCallBack(this) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        try {
                            // The body is parsed once for each field. A missing "code" or
                            // "message" key throws, and the catch below shows the parse-error
                            // toast.
                            String status = new JSONObject(response).getString("code");
                            String message = new JSONObject(response).getString("message");
                            // The screen closes only when code equals "00000000". The server's
                            // message is toasted in both cases.
                            if (status != null && "00000000".equals(status)) {
                                AuthorizeDetailActivity.this.finish();
                            }
                            ToastUtil.showShortToast(AuthorizeDetailActivity.this, message);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showShortToast(AuthorizeDetailActivity.this, "数据解析异常");
                        }
                    }
                });
    }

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
                            String status = new JSONObject(response).getString("code");
                            if (status != null && "00000000".equals(status)) {
                                // Only the "data" member is turned into the bean by Gson. The view
                                // update follows, so it only runs for code "00000000".
                                vehicleDetailBean = new Gson().fromJson(new JSONObject(response).getString("data"), VehicleDetailBean.class);
                                //填充主figure里数据
                                showVehicleDetailData();
                            } else {
                                // For any other code, the server's message is shown and the views
                                // keep their layout defaults.
                                String message = new JSONObject(response).getString("message");
                                ToastUtil.showShortToast(AuthorizeDetailActivity.this, message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showShortToast(AuthorizeDetailActivity.this, "数据解析异常");
                        }
                    }
                });
    }

    /**
     * The order of fragments in the list sets their page index: 0 GPS, 1 vehicle, 2 insurance, 3
     * violation. This matches the indices that tabOnClick passes to controlTabView.
     */
    private void showVehicleDetail() {
        fragmentList = new ArrayList<>();
        vehicleGpsInfoFragment = new VehicleGpsInfoFragment();
        vehicleInfoFragment = new VehicleInfoFragment();
        vehicleInsuranceInfoFragment = new VehicleInsuranceInfoFragment();
        vehicleViolationInfoFragment = new VehicleViolationInfoFragment();

        fragmentList.add(vehicleGpsInfoFragment);
        fragmentList.add(vehicleInfoFragment);
        fragmentList.add(vehicleInsuranceInfoFragment);
        fragmentList.add(vehicleViolationInfoFragment);

        vehicleInfoFragmentAdapter = new VehicleInfoFragmentAdapter(this, getSupportFragmentManager(), fragmentList);
        vpMain.setAdapter(vehicleInfoFragmentAdapter);
        vpMain.setHovered(true);
        vpMain.setCurrentItem(0);
        // Styles tab 0 as selected, so the tab strip matches the first page when the screen opens.
        controlTabView(0);
    }

    private void showVehicleDetailData() {
        plateNum.setText(vehicleDetailBean.getPlate());
        vehicleOwner.setText(vehicleDetailBean.getName());
        rewardPrice.setText(vehicleDetailBean.getServiceFee());

        // Maps the status code to a label and adjusts the date rows. Statuses "01", "02", "04",
        // "05" and "08" hide the stop-date row. "03" and "07" keep it and relabel it, and "06"
        // leaves it as the layout defines it.
        if ("01".equals(vehicleDetailBean.getAuthorizationStatus())){
            authorizationStatus.setText("审核中");
            llStop.setVisibility(View.GONE);
        }else if ("02".equals(vehicleDetailBean.getAuthorizationStatus())){
            authorizationStatus.setText("已拒绝");
            llStop.setVisibility(View.GONE);
        }else if ("03".equals(vehicleDetailBean.getAuthorizationStatus())){
            authorizationStatus.setText("已授权");
            stopName.setText("截止日期");
        }else if ("04".equals(vehicleDetailBean.getAuthorizationStatus())){
            authorizationStatus.setText("申请已失效");
            llStop.setVisibility(View.GONE);
        }else if ("05".equals(vehicleDetailBean.getAuthorizationStatus())){
            authorizationStatus.setText("已完成");
            llStop.setVisibility(View.GONE);
        }else if ("06".equals(vehicleDetailBean.getAuthorizationStatus())){
            authorizationStatus.setText("已取消");
        }else if ("07".equals(vehicleDetailBean.getAuthorizationStatus())){
            authorizationStatus.setText("授权已失效");
            stopName.setText("失效日期");
        }else if ("08".equals(vehicleDetailBean.getAuthorizationStatus())){
            authorizationStatus.setText("委托公司取消");
            // For "08" the authorization-date row is relabeled and later shows the operate date.
            // The cancel-reason row, used only here, is made visible.
            authorzeDateName.setText("取消日期");
            llStop.setVisibility(View.GONE);
            llCancelCause.setVisibility(View.VISIBLE);
        }
        // A null or empty remark shows the placeholder "无" rather than a blank field.
        if (vehicleDetailBean.getRemark() != null && !"".equals(vehicleDetailBean.getRemark())){
            applyRemark.setText(vehicleDetailBean.getRemark());
        }else {
            applyRemark.setText("无");
        }
        if (vehicleDetailBean.getApproveRemark() != null && !"".equals(vehicleDetailBean.getApproveRemark())){
            approveRemark.setText(vehicleDetailBean.getApproveRemark());
        }else {
            approveRemark.setText("无");
        }
        // Dates arrive as epoch milliseconds and are formatted in the device's default time zone.
        // A value of 0 or less counts as unset and shows "无".
        if (vehicleDetailBean.getApplyStartDate() > 0) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = format.format(new Date(vehicleDetailBean.getApplyStartDate()));
            applyDate.setText(date);
        }else {
            applyDate.setText("无");
        }
        if (vehicleDetailBean.getApplyEndDate() > 0) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = format.format(new Date(vehicleDetailBean.getApplyEndDate()));
            authorzeDate.setText(date);
        }else {
            authorzeDate.setText("无");
        }
        // For status "08" this overwrites the end date written just above with the operate date,
        // which matches the "取消日期" label set earlier.
        if ("08".equals(vehicleDetailBean.getAuthorizationStatus())){
            if (vehicleDetailBean.getOperateDate() > 0) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String date = format.format(new Date(vehicleDetailBean.getOperateDate()));
                authorzeDate.setText(date);
            }else {
                authorzeDate.setText("无");
            }
        }
        if (vehicleDetailBean.getAuthOutTimeDate() > 0) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = format.format(new Date(vehicleDetailBean.getAuthOutTimeDate()));
            stopDate.setText(date);
        }else {
            stopDate.setText("无");
        }
        // The cancel reason is always filled, but it is only visible when status "08" has shown
        // its row.
        if (vehicleDetailBean.getCancelReason() != null && !"".equals(vehicleDetailBean.getCancelReason())){
            cancelCause.setText(vehicleDetailBean.getCancelReason());
        }else {
            cancelCause.setText("无");
        }
        //地址
        String address = "";
        // Province and city are joined with no separator; for example, province "A" and city "B"
        // give "AB". If both are null, the address view keeps its layout text.
        if (vehicleDetailBean.getVehicleProvince() != null){
            address += vehicleDetailBean.getVehicleProvince();
        }
        if (vehicleDetailBean.getVehicleCity() != null ){
            address += vehicleDetailBean.getVehicleCity();
        }
        if (address.length() > 0){
            vehicleAddress.setText(address);
        }

        vehicleDetailClueEntities.clear();
        // Replaces the clue rows rather than appending to them, so repeated loads do not create
        // duplicates.
        vehicleDetailClueEntities.addAll(vehicleDetailBean.getClueDetails());
        vehicleDetailClueAdapter.notifyDataSetChanged();

        //填充各fragment里数据
        vehicleGpsInfoFragment.setData(vehicleDetailBean);
        // Each of the four fragments receives the same bean instance and renders its own tab from
        // it.
        vehicleInfoFragment.setData(vehicleDetailBean);
        vehicleInsuranceInfoFragment.setData(vehicleDetailBean);
        vehicleViolationInfoFragment.setData(vehicleDetailBean);

        // Button visibility depends on status. "03" and "07" show callPhone and hide cancel. "01"
        // shows tvCallPhone and cancel. Every other status hides callPhone and shows cancel.
        if ("03".equals(vehicleDetailBean.getAuthorizationStatus()) || "07".equals(vehicleDetailBean.getAuthorizationStatus())){
            callPhone.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.GONE);
        } else if ("01".equals(vehicleDetailBean.getAuthorizationStatus())){
            tvCallPhone.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.VISIBLE);

        }else if ("06".equals(vehicleDetailBean.getAuthorizationStatus())){
            callPhone.setVisibility(View.GONE);
            cancel.setVisibility(View.VISIBLE);

        }else if ("08".equals(vehicleDetailBean.getAuthorizationStatus())){
            callPhone.setVisibility(View.GONE);
            cancel.setVisibility(View.VISIBLE);

        }else {
            callPhone.setVisibility(View.GONE);
            cancel.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Binds the tab titles, sizes the indicator bar to one slot, and keeps the bar and the tab
     * styling in step with the pager.
     */
    private void initTab() {
        gpsInfo = (TextView) findViewById(R.id.gpsInfo);
        vehicleInfo = (TextView) findViewById(R.id.vehicleInfo);
        insuranceInfo = (TextView) findViewById(R.id.insuranceInfo);
        violationInfo = (TextView) findViewById(R.id.violationInfo);
        viewBar = findViewById(R.id.viewBar);

        gpsInfo.setOnClickListener(this);
        vehicleInfo.setOnClickListener(this);
        insuranceInfo.setOnClickListener(this);
        violationInfo.setOnClickListener(this);

        mDisplay = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        mDisplay.getMetrics(outMetrics);
        // Integer division by the tab count. For example, a 1080-pixel-wide screen gives a
        // 270-pixel slot.
        width =  outMetrics.widthPixels/pageCount;
        params = (RelativeLayout.LayoutParams) viewBar.getLayoutParams();
        params.width = width;
        viewBar.setLayoutParams(params);

        vpMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Skips callbacks with no offset, so the bar moves only during an actual swipe.
                // With width 270, position 1 and positionOffsetPixels 540 (half a swipe),
                // leftMargin = 540/4 + 270*1 = 405.
                if (positionOffset != 0.0f && positionOffsetPixels != 0){
                    //ViewPager页面滚动时横向滚动条的滚动
                    params.leftMargin =  (positionOffsetPixels/pageCount) + (width * position);
                    viewBar.setLayoutParams(params);
                    Log.i("TAG", position+" ; "+positionOffset+" ; "+positionOffsetPixels);
                }
            }

            // Restyles the tabs when a swipe settles on a page. controlTabView also sets the pager
            // to the page it is already on.
            @Override
            public void onPageSelected(int position) {
                //ViewPager页面选中时TextView控件的文本变化
                controlTabView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Maps each tab title id to its page index, using the same order as fragmentList.
     */
    private void tabOnClick(View v) {
        switch (v.getId()) {
            case R.id.gpsInfo:
                //Tab标题的点击事件
                controlTabView(0);
                break;
            case R.id.vehicleInfo:
                //Tab标题的点击事件
                controlTabView(1);
                break;
            case R.id.insuranceInfo:
                //Tab标题的点击事件
                controlTabView(2);
                break;
            case R.id.violationInfo:
                //Tab标题的点击事件
                controlTabView(3);
                break;
        }
    }

    /**
     * Makes the chosen tab black and fake-bold and the other three gray and regular, then moves
     * the pager. Indices outside 0–3 change no styling.
     */
    private void controlTabView(int position) {
        switch (position) {
            case 0:
                gpsInfo.setTextColor(getResources().getColor(R.color.colorBlack));
                gpsInfo.getPaint().setFakeBoldText(true);
                vehicleInfo.setTextColor(getResources().getColor(R.color.textColorGray));
                vehicleInfo.getPaint().setFakeBoldText(false);
                insuranceInfo.setTextColor(getResources().getColor(R.color.textColorGray));
                insuranceInfo.getPaint().setFakeBoldText(false);
                violationInfo.setTextColor(getResources().getColor(R.color.textColorGray));
                violationInfo.getPaint().setFakeBoldText(false);
                break;
            case 1:
                gpsInfo.setTextColor(getResources().getColor(R.color.textColorGray));
                gpsInfo.getPaint().setFakeBoldText(false);
                vehicleInfo.setTextColor(getResources().getColor(R.color.colorBlack));
                vehicleInfo.getPaint().setFakeBoldText(true);
                insuranceInfo.setTextColor(getResources().getColor(R.color.textColorGray));
                insuranceInfo.getPaint().setFakeBoldText(false);
                violationInfo.setTextColor(getResources().getColor(R.color.textColorGray));
                violationInfo.getPaint().setFakeBoldText(false);
                break;
            case 2:
                gpsInfo.setTextColor(getResources().getColor(R.color.textColorGray));
                gpsInfo.getPaint().setFakeBoldText(false);
                vehicleInfo.setTextColor(getResources().getColor(R.color.textColorGray));
                vehicleInfo.getPaint().setFakeBoldText(false);
                insuranceInfo.setTextColor(getResources().getColor(R.color.colorBlack));
                insuranceInfo.getPaint().setFakeBoldText(true);
                violationInfo.setTextColor(getResources().getColor(R.color.textColorGray));
                violationInfo.getPaint().setFakeBoldText(false);
                break;
            case 3:
                gpsInfo.setTextColor(getResources().getColor(R.color.textColorGray));
                gpsInfo.getPaint().setFakeBoldText(false);
                vehicleInfo.setTextColor(getResources().getColor(R.color.textColorGray));
                vehicleInfo.getPaint().setFakeBoldText(false);
                insuranceInfo.setTextColor(getResources().getColor(R.color.textColorGray));
                insuranceInfo.getPaint().setFakeBoldText(false);
                violationInfo.setTextColor(getResources().getColor(R.color.colorBlack));
                violationInfo.getPaint().setFakeBoldText(true);
                break;
        }
        // Tab clicks reach the pager through this line, so clicks and swipes share one path for
        // styling and page selection.
        vpMain.setCurrentItem(position);
    }

    private void getCallPhonePermission() {
       // If the permission is already granted, the call dialog opens at once. Otherwise the system
       // prompt is shown and the result arrives in onRequestPermissionsResult.
       if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
           // This request code must match the one checked in onRequestPermissionsResult, or a
           // granted permission will not open the dialog.
           ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0x1101);
       }else {
           callPhone();
       }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. A denial, or an empty result array from a cancelled
        // prompt, does nothing.
        if (requestCode == 0x1101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone();
        }
    }

    private void callPhone() {
        // The dialog is shown first and its confirm listener is attached afterwards. The call
        // starts only on confirm.
        CallPhoneDialog dialog = new CallPhoneDialog(this);
        dialog.show();
        dialog.setOnConfirmListener(new CallPhoneDialog.OnConfirmListener() {
            @Override
            public void onConfirmClick() {
                // ACTION_CALL places the call directly rather than opening the dialer, which is
                // why CALL_PHONE is checked first. The number comes from the loaded bean.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+vehicleDetailBean.getLeasePhone()));
                startActivity(intent);
            }
        });
    }
}
