/*
 * Shows the details of one authorization application, whose plate, task and authorization ids
 * arrive as Intent extras. onCreate runs initData, initView and getData in that order: initData
 * copies the extras into the request bean, initView finds the views and builds the clue list and
 * the four info pages with their tab strip, and getData posts the bean to the server. When the
 * server answers with the code "00000000", the parsed VehicleDetailBean is kept in a field and
 * showVehicleDetailData fills the text fields, the clue list and all four pages from it. The
 * cancel, preview and call actions read that same field, so they only work once the response has
 * arrived.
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
import com.cysato.sjxc.entity.OrderVehicleDetailConditionsBean;
import com.cysato.sjxc.entity.VehicleDetailBean;
import com.cysato.sjxc.entity.VehicleDetailClueEntity;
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

public class OrderAuthorizeDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    /**
     * Most of these views are filled from vehicleDetailBean in showVehicleDetailData. stopName and
     * authorzeDateName are row labels whose text is swapped for some statuses.
     */
    private TextView applyDate,plateNum,stopName,applyRemark,authorizationStatus,
        vehicleOwner,sendCarAddress,vehicleAddress,
        stopDate,callPhone,cancel,cancelCause,
        rewardPrice,approveRemark,preview,authorzeDate,authorzeDateName;
    private VehicleDetailClueAdapter vehicleDetailClueAdapter;
    private RecyclerView rvClueInfo;
    /**
     * Values read from the launching Intent in initData. A missing extra stays null and is still
     * copied into the request bean.
     */
    private String taskId,plate,authorizationId;
    /**
     * Request body for POST_TASK_DETAIL, serialized as JSON by OkHttpRequest in getData.
     */
    private OrderVehicleDetailConditionsBean orderVehicleDetailConditionsBean;
    /**
     * Stays null until getData gets a successful response. onClick's cancel and preview branches
     * check for null so that taps made before then do nothing.
     */
    private VehicleDetailBean vehicleDetailBean;
    /**
     * Backing list shared with vehicleDetailClueAdapter. It is cleared and refilled in place, not
     * replaced, so the adapter keeps seeing the same list.
     */
    private ArrayList<VehicleDetailClueEntity> vehicleDetailClueEntities;
    private ImageView lookCertificate;
    private LinearLayout llStop,llCancelCause;

    //tab
    private TextView gpsInfo;
    private TextView vehicleInfo;
    private TextView insuranceInfo;
    private TextView violationInfo;
    private View viewBar;
    //fragment
    private ViewPager vpMain;
    /**
     * Holds the four pages in tab order (GPS, vehicle, insurance, violation). controlTabView and
     * tabOnClick use indexes 0 to 3 that depend on this order.
     */
    private ArrayList<BaseFragment> fragmentList;
    private VehicleGpsInfoFragment vehicleGpsInfoFragment;
    private VehicleInfoFragment vehicleInfoFragment;
    private VehicleInsuranceInfoFragment vehicleInsuranceInfoFragment;
    private VehicleViolationInfoFragment vehicleViolationInfoFragment;
    private VehicleInfoFragmentAdapter vehicleInfoFragmentAdapter;

    private Display mDisplay; //当前屏幕
    /**
     * Pixel width of one tab and of the underline bar: the screen width divided by pageCount, set
     * in initTab.
     */
    private int width; //View位移宽度
    /**
     * Must equal the number of pages and tabs (4). It sets both the bar width and how far the bar
     * moves while paging.
     */
    private int pageCount = 4; //用于计算每次位移多少距离需要平分，等于页面数
    /**
     * The bar's layout params, fetched once in initTab and then changed in place by the page
     * listener each time it moves the bar.
     */
    private RelativeLayout.LayoutParams params;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before any findViewById call in initView.
        setContentView(R.layout.activity_authorze_detail);
        // Runs before getData, which sends orderVehicleDetailConditionsBean and so needs the
        // Intent values already copied into it.
        initData();
        initView();
        // Runs last because the response callback writes into the views and fragments that
        // initView creates.
        getData();

    }

    /**
     * Reads the extras "authorizationId", "plate" and "taskId" and stores them both in fields and
     * in the request bean.
     */
    private void initData() {
        orderVehicleDetailConditionsBean = new OrderVehicleDetailConditionsBean();

        Intent intent = getIntent();
        authorizationId = intent.getStringExtra("authorizationId");
        plate = intent.getStringExtra("plate");
        taskId = intent.getStringExtra("taskId");
        orderVehicleDetailConditionsBean.setPlate(plate);
        orderVehicleDetailConditionsBean.setTaskId(taskId);
        orderVehicleDetailConditionsBean.setAuthorizationId(authorizationId);

    }

    /**
     * Binds the views and sets click listeners on the back, call, cancel and preview buttons. It
     * also sets up the clue list and the paged info area.
     */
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

        vehicleDetailClueEntities = new ArrayList<>();
        vehicleDetailClueAdapter = new VehicleDetailClueAdapter(this, vehicleDetailClueEntities);
        rvClueInfo = (RecyclerView) findViewById(R.id.rvClueInfo);
        // setHasFixedSize together with disabled nested scrolling lets the clue list sit inside an
        // outer scroll view and show every row, instead of scrolling on its own.
        rvClueInfo.setHasFixedSize(true);
        rvClueInfo.setNestedScrollingEnabled(false);
        rvClueInfo.setLayoutManager(new LinearLayoutManager(this));
        rvClueInfo.setAdapter(vehicleDetailClueAdapter);

        //底部信息
        vpMain = (ViewPager) findViewById(R.id.vpMain);
        // initTab must run before showVehicleDetail. showVehicleDetail calls controlTabView(0),
        // which uses the tab TextViews that initTab finds, and initTab's page listener needs
        // vpMain set here.
        initTab();
        showVehicleDetail();

    }

    /**
     * Handles every registered click in one place. After the switch, tabOnClick always runs, so
     * the four tab views, which fall into default here, are handled there, and the other ids pass
     * through it with no effect.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.callPhone: {
               getCallPhonePermission();

                break;
            }
            case R.id.cancel: {
                // Without loaded details there is no authorization id to cancel, so the tap is
                // ignored.
                if (vehicleDetailBean == null) {
                    break;
                }
                // Only the statuses "01" (pending review) and "02" (rejected) may be cancelled.
                // Any other status, including a null status, shows a toast instead.
                if ("01".equals(vehicleDetailBean.getAuthorizationStatus())
                    || "02".equals(vehicleDetailBean.getAuthorizationStatus())) {
                    CommonUtils.showCommonDialog(this, "确定取消该申请？", R.string.common_confirm,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The dialog is closed before the request starts, so cancelApply's
                                // loading dialog is the only dialog on screen.
                                CommonUtils.closeCommonDialog();
                                cancelApply();
                            }
                        });
                } else {
                    ToastUtil.showShortToast(this, "该申请不可取消");
                }

                break;
            }
            case R.id.preview: {
                if (vehicleDetailBean == null) {
                    break;
                }
                // Opens the material preview for this application, passing the id taken from the
                // loaded details rather than the Intent extra.
                Intent intent = new Intent(this, MaterialPreviewActivity.class);
                intent.putExtra("authorizationId", vehicleDetailBean.getAuthorizationId());
                startActivity(intent);
                break;
            }
            default: {
                break;
            }


        }
        tabOnClick(view);

    }

    /**
     * Sends a GET with the authorizationId. On code "00000000" the activity finishes. The server's
     * message is toasted in every case that parses. A body without "code" or "message" throws
     * inside the try, and the exception is caught with no visible result.
     */
    private void cancelApply() {
        LoadingUtils.init(this).startLoadingDialog();
        new OkHttpRequest.Builder()
            .url(Config.GET_CANCEL_APPLYI)
            .addRequestParams("authorizationId",vehicleDetailBean.getAuthorizationId())
            .get(new BaseNetCallBack(this) {
                @Override
                public void onResponse(Call call, String response) {
                    super.onResponse(call, response);
                    //JSON数据解析
                    Log.i("CheckCode", response);
                    try {
                        String code = new JSONObject(response).getString("code");
                        // Read before the code is checked, so the toast below can show the
                        // server's text on success and on failure alike.
                        String message = new JSONObject(response).getString("message");

                        if (code != null && "00000000".equals(code)) {
                            // finish() is called first, and the toast still shows after it because
                            // it uses the activity context while the activity is finishing.
                            OrderAuthorizeDetailActivity.this.finish();
                        }
                        ToastUtil.showShortToast(OrderAuthorizeDetailActivity.this, message);
                    }catch (Exception e){
                        e.getStackTrace();
                    }

                }
            });
    }

    /**
     * Posts the request bean as JSON. On success, the "data" member is parsed with Gson into
     * VehicleDetailBean and rendered. On any other code, the server "message" is toasted. A
     * missing key or a parse error is caught, and nothing is shown.
     */
    private void getData() {
        LoadingUtils.init(this).startLoadingDialog();
        new OkHttpRequest.Builder()
            .url(Config.POST_TASK_DETAIL)
            .jsonContent(orderVehicleDetailConditionsBean)
            .post(new BaseNetCallBack(this) {
                @Override
                public void onResponse(Call call, String response) {
                    super.onResponse(call, response);
                    //JSON数据解析
                    Log.i("CheckCode", response);
                    try {
                        String code = new JSONObject(response).getString("code");

                        if (code != null && "00000000".equals(code)) {
                            // getString on a JSON object member returns its JSON text, and Gson
                            // then maps that text onto VehicleDetailBean's fields.
                            vehicleDetailBean = new Gson().fromJson(new JSONObject(response).getString("data"), VehicleDetailBean.class);
                            showVehicleDetailData();
                        }else {
                            String message = new JSONObject(response).getString("message");
                            ToastUtil.showShortToast(OrderAuthorizeDetailActivity.this, message);
                        }
                    }catch (Exception e){
                        e.getStackTrace();
                    }
                }
            });
    }

    /**
     * Builds the four pages once, before any data exists. showVehicleDetailData later pushes the
     * bean into these same instances through setData, so they must not be recreated.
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
        vehicleInfoFragmentAdapter = new VehicleInfoFragmentAdapter(this,getSupportFragmentManager(), fragmentList);
        vpMain.setAdapter(vehicleInfoFragmentAdapter);
        vpMain.setHovered(true);
        vpMain.setCurrentItem(0); //初始值选中的页面
        // Draws tab 0 as selected to match the first page, because setting the current item on a
        // freshly set adapter does not go through the tab styling.
        controlTabView(0);
    }

    /**
     * Fills every field from vehicleDetailBean, and must only run after it is set. Labels and
     * visibility follow the status code. For example, status "07" shows "授权已失效", relabels the stop
     * row as "失效日期" and, further down, shows the call button and the first certificate icon.
     */
    private void showVehicleDetailData() {

        plateNum.setText(vehicleDetailBean.getPlate());
        vehicleOwner.setText(vehicleDetailBean.getName());
        rewardPrice.setText(vehicleDetailBean.getServiceFee());

        //授权状态 01:待审核，02:已拒绝，03:已授权，04:申请已失效，05:已完成，06:已取消,07:已失效，08委托公司取消
        if ("01".equals(vehicleDetailBean.getAuthorizationStatus())) {
            authorizationStatus.setText("审核中");
            llStop.setVisibility(View.GONE);
        } else if ("02".equals(vehicleDetailBean.getAuthorizationStatus())) {
            authorizationStatus.setText("已拒绝");
            llStop.setVisibility(View.GONE);
        } else if ("03".equals(vehicleDetailBean.getAuthorizationStatus())) {
            authorizationStatus.setText("已授权");
            // For "03" and "07" the stop row stays visible and only its label changes. stopDate
            // itself is filled from getAuthOutTimeDate below.
            stopName.setText("截止日期");
        } else if ("04".equals(vehicleDetailBean.getAuthorizationStatus())) {
            authorizationStatus.setText("申请已失效");
            llStop.setVisibility(View.GONE);
        } else if ("05".equals(vehicleDetailBean.getAuthorizationStatus())) {
            authorizationStatus.setText("已完成");
            llStop.setVisibility(View.GONE);
        } else if ("06".equals(vehicleDetailBean.getAuthorizationStatus())) {
            authorizationStatus.setText("已取消");
        } else if ("07".equals(vehicleDetailBean.getAuthorizationStatus())) {
            authorizationStatus.setText("授权已失效");
            stopName.setText("失效日期");
        } else if ("08".equals(vehicleDetailBean.getAuthorizationStatus())) {
            authorizationStatus.setText("委托公司取消");
            // For "08" the authorized-date row is relabelled as the cancel date, the stop row is
            // hidden, and the cancel-reason row is shown.
            authorzeDateName.setText("取消日期");
            llStop.setVisibility(View.GONE);
            llCancelCause.setVisibility(View.VISIBLE);
        }


        // A null or empty remark is shown as "无". The same rule applies to the approve remark and
        // the cancel reason below.
        if ((vehicleDetailBean.getRemark() != null) && (!"".equals(vehicleDetailBean.getRemark()))) {
            applyRemark.setText(vehicleDetailBean.getRemark());
        }else{
            applyRemark.setText("无");
        }
        if ((vehicleDetailBean.getApproveRemark() != null) && (!"".equals(vehicleDetailBean.getApproveRemark()))) {
            approveRemark.setText(vehicleDetailBean.getApproveRemark());
        }else{
            approveRemark.setText("无");
        }

        // The dates are epoch milliseconds and are formatted in the device's default time zone. A
        // value of zero or below shows "无". For example, 1000 would format as one second after the
        // epoch, local time.
        if((vehicleDetailBean.getApplyStartDate()) > 0) {
            String startDateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(vehicleDetailBean.getApplyStartDate()));
            applyDate.setText(startDateStr);
        }else {
            applyDate.setText("无");
        }
        if((vehicleDetailBean.getApplyEndDate()) > 0) {
            String endDateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(vehicleDetailBean.getApplyEndDate()));
            authorzeDate.setText(endDateStr);
        }else {
            authorzeDate.setText("无");
        }
        if((vehicleDetailBean.getAuthOutTimeDate()) > 0) {
            String endDateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(vehicleDetailBean.getAuthOutTimeDate()));
            stopDate.setText(endDateStr);
        }else {
            stopDate.setText("无");
        }
        if ((vehicleDetailBean.getCancelReason() != null) && (!"".equals(vehicleDetailBean.getCancelReason()))) {
            cancelCause.setText(vehicleDetailBean.getCancelReason());
        }else{
            cancelCause.setText("无");
        }

        // Joins province and city with no separator, skipping null parts. If both are null, the
        // address view keeps whatever text the layout gave it.
        String address = "";
        if((vehicleDetailBean.getVehicleProvince() != null)){
            address = address + vehicleDetailBean.getVehicleProvince();
        }
        if((vehicleDetailBean.getVehicleCity() != null)){
            address = address + vehicleDetailBean.getVehicleCity();
        }

        if(address.length() > 0){
            vehicleAddress.setText(address);
        }

        //更新车辆线索
        vehicleDetailClueEntities.clear();
        // Replaces the clue rows in place and then notifies the adapter. Without the notify call,
        // the list would keep showing the old rows.
        vehicleDetailClueEntities.addAll(vehicleDetailBean.getClueDetails());
        vehicleDetailClueAdapter.notifyDataSetChanged();

        vehicleGpsInfoFragment.setData(vehicleDetailBean);
        vehicleInfoFragment.setData(vehicleDetailBean);
        vehicleInsuranceInfoFragment.setData(vehicleDetailBean);
        vehicleViolationInfoFragment.setData(vehicleDetailBean);

        //已授权(03)和已失效(07)显示联系客服和钥匙图标，不可取消
        if ("03".equals(vehicleDetailBean.getAuthorizationStatus())
            || "07".equals(vehicleDetailBean.getAuthorizationStatus())) {
            callPhone.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.GONE);
            lookCertificate.setVisibility(View.VISIBLE);
            lookCertificate.setImageResource(R.mipmap.look_certifica_detail2);
        } else if ("01".equals(vehicleDetailBean.getAuthorizationStatus())) {
            callPhone.setVisibility(View.VISIBLE);
            callPhone.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            callPhone.setTextColor(getResources().getColor(R.color.colorWhile));
            preview.setBackgroundColor(getResources().getColor(R.color.colorDarkBlue));
            cancel.setVisibility(View.VISIBLE);
            lookCertificate.setVisibility(View.GONE);
        } else if ("06".equals(vehicleDetailBean.getAuthorizationStatus())) {
            callPhone.setVisibility(View.GONE);
            cancel.setVisibility(View.VISIBLE);
            lookCertificate.setVisibility(View.GONE);
        } else if ("08".equals(vehicleDetailBean.getAuthorizationStatus())) {
            callPhone.setVisibility(View.GONE);
            cancel.setVisibility(View.VISIBLE);
            lookCertificate.setVisibility(View.VISIBLE);
            lookCertificate.setImageResource(R.mipmap.look_certifica_detail1);
        }else {
            callPhone.setVisibility(View.GONE);
            cancel.setVisibility(View.VISIBLE);
            lookCertificate.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the four tab labels and the underline bar, and makes the bar one tab wide. It also
     * listens for paging so the bar slides along with the swipe and the selected tab's styling
     * follows the settled page.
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

        //getWindow(),获取当前窗口，getWindowManager()获取当前窗口管理器，getDefaultDisplay（）获取当前屏幕
        mDisplay = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        mDisplay.getMetrics(outMetrics);
        // Integer division. For example, a 1080-pixel-wide screen gives 1080 / 4 = 270 pixels per
        // tab, and any remainder pixels are dropped.
        width = outMetrics.widthPixels / pageCount; //获得View滑动一个页面需要的位移

        params = (RelativeLayout.LayoutParams) viewBar.getLayoutParams();
        params.width = width;
        viewBar.setLayoutParams(params); //给View设置宽度为屏幕宽度的pageCount分之一

        vpMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Skips the frame when the pager is exactly on a page boundary. This leaves the
                // bar where the last non-zero offset placed it.
                if (positionOffset == 0 || positionOffsetPixels == 0) {
                    return;
                }


                // The bar moves one tab width per full page, because pixel offsets inside a page
                // are divided by pageCount. For example, with width 270 at position 1 and 540
                // pixels into the swipe, leftMargin = 540 / 4 + 270 * 1 = 135 + 270 = 405.
                params.leftMargin = positionOffsetPixels / pageCount + width * (position);
                viewBar.setLayoutParams(params);
                Log.i("TAG", position + " ; " + positionOffset + " ; " + positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab styling in sync when the user swipes rather than taps.
                controlTabView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Maps a tapped tab label to its page index, 0 to 3, in the same order as fragmentList. It is
     * called for every click from onClick, and ids that are not tabs fall through to default.
     */
    private void tabOnClick(View view) {
        switch (view.getId()) {
            case R.id.gpsInfo:
                controlTabView(0);
                break;
            case R.id.vehicleInfo:
                controlTabView(1);
                break;
            case R.id.insuranceInfo:
                controlTabView(2);
                break;
            case R.id.violationInfo:
                controlTabView(3);
                break;
            default:
                break;
        }
    }

    /**
     * 将所选中的标题设置为黑色字体，其余灰色
     *
     * @param position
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

            default:
                break;
        }
        // When this is reached through onPageSelected, the pager is already on this page.
        // ViewPager ignores a request for its current item, so no second selection event follows.
        vpMain.setCurrentItem(position);//页面选中位置
    }

    /**
     * 获取拨打电话权限
     */
    private void getCallPhonePermission() {
        if (ContextCompat.checkSelfPermission(this,
            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            // The request code 4353 must match the check in onRequestPermissionsResult, or a grant
            // will never open the call dialog.
            ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CALL_PHONE},
                4353);


        } else {
            callPhone();
            // Permission has already been granted
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so only the first result is checked. A denial, or an
        // empty result when the request is cancelled, does nothing.
        if (requestCode == 4353 && grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone();
        }
    }

    /**
     * Shows a confirm dialog. Confirming places the call straight to the lease phone from the
     * loaded details, prefixed with "tel:" as ACTION_CALL needs.
     */
    private void callPhone() {
        CallPhoneDialog callPhoneDialog = new CallPhoneDialog(this);
        callPhoneDialog.show();
        callPhoneDialog.setOnConfirmListener(new CallPhoneDialog.OnConfirmListener(){

            @Override
            public void onConfirmClick() {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + vehicleDetailBean.getLeasePhone()));
                startActivity(intent);
            }

        });

    }
}
