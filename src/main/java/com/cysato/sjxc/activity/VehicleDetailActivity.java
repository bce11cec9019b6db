/*
 * Shows one vehicle's details. The screen is built in three steps: it wires the views, reads the
 * request conditions from the launching Intent, and then posts those conditions to the
 * vehicle-detail endpoint. The parsed VehicleDetailBean is then shared by the header (plate, task
 * level, authorization button), all five tab fragments, and the call-lease-phone flow. A ViewPager
 * holds the fragments in a fixed order, and controlTabView keeps the highlighted tab label and the
 * visible page in step, whether the user taps a label or swipes. The authorization button asks the
 * server whether an application is possible and, if so, opens ApplyAuthorizeActivity and finishes
 * this screen.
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

public class VehicleDetailActivity extends BaseActivity implements View.OnClickListener{

    private ImageView ivBack,ivPhone,ivTaskLevel;
    private TextView tvTitle,plateNum,applyReward;
    private LinearLayout llQuestion;
    private ViewPager vpMain;
    private TextView gpsInfo,vehicleInfo,insuranceInfo,violationInfo,clueInfo;
    private VehicleInfoFragmentAdapter vehicleInfoFragmentAdapter;
    private VehicleGpsInfoFragment vehicleGpsInfoFragment;
    private VehicleClueInfoFragment vehicleClueInfoFragment;
    private VehicleViolationInfoFragment vehicleViolationInfoFragment;
    private VehicleInsuranceInfoFragment vehicleInsuranceInfoFragment;
    private VehicleInfoFragment vehicleInfoFragment;
    /**
     * Stays null until the detail request succeeds, so callPhone and showVehicleDetailData only
     * see data after getData's response has been parsed.
     */
    private VehicleDetailBean vehicleDetailBean;
    private ArrayList<BaseFragment> fragmentList;
    private VehicleDetailConditionsBean vehicleDetailConditionsBean;
    /**
     * The next four values come from Intent extras in initData and are copied into
     * vehicleDetailConditionsBean; plate is also the parameter sent by getCheckApply.
     */
    private String taskStatus;
    private String plate;
    private String checkFlag;
    private String clueCheckFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_detail);

        // The order matters: initData hides or shows applyReward, so the views must be found
        // first, and getData posts the conditions bean that initData fills.
        initView();
        initData();
        getData();
    }

    /**
     * Builds the detail request from the extras taskStatus, plate, checkFlag and clueCheckFlag;
     * any missing extra is passed on as null.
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

        // When the caller sets the boolean extra Order to true, the authorization button is
        // hidden; when it is absent or false, the button is shown.
        if (intent.getBooleanExtra("Order",false)){
            applyReward.setVisibility(View.GONE);

            String date = intent.getStringExtra("Date");
            String status = intent.getStringExtra("Status");
        }else {
            applyReward.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds the header views and registers this activity as their click listener. It then sets up
     * the tabs before the pager, because showVehicleDetail calls controlTabView, which needs the
     * tab TextViews.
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

        llQuestion = findViewById(R.id.llQuestion);
        llQuestion.setOnClickListener(this);

        ivTaskLevel = findViewById(R.id.ivTaskLevel);

        vpMain = findViewById(R.id.vpMain);
        // initTab must run before showVehicleDetail, because controlTabView(0) writes to the tab
        // labels and to vpMain.
        initTab();

        showVehicleDetail();
    }

    @Override
    public void onClick(View v) {
        // A single listener serves both the header buttons and the five tab labels; the switch
        // below handles the header ids.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.ivPhone:
                //打电话
                getCallPhonePermission();
                break;
            case R.id.applyReward:
                //申请授权
                getCheckApply(plate);
                break;
            case R.id.llQuestion:
                //问号提示
                ToastUtil.ToastMessage(this,"任务等级越高，完成任务获得的赏金越多。");
                break;
            default:
                break;
        }

        // This runs for every click, so a tap on a tab label falls through the first switch's
        // default and is then handled here.
        tabOnClick(v);
    }

    /**
     * 判断是否可以申请
     * @param plate 车牌号
     */
    private void getCheckApply(final String plate) {
        // Shows a loading dialog, then sends a GET request with the plate as the plate parameter
        // to ask whether an authorization application is allowed.
        LoadingUtils.init(this).startLoadingDialog();

        OkHttpRequest.Builder httpBuilder = new OkHttpRequest.Builder()
                .url(Config.GET_BEFORE_APPLY_AUTHORIZATION)
                .addRequestParams("plate",plate);
        httpBuilder.get(new BaseNetCallBack(this){
            @Override
            public void onResponse(Call call, String result) {
                super.onResponse(call, result);

                Log.i("onResponse",result);
                try {
                    String code=new JSONObject(result).getString("code");
                    String message=new JSONObject(result).getString("message");
                    // The code 00000000 marks success; any other code shows the server's message
                    // instead.
                    if(code!=null && "00000000".equals(code)){
                        //判断状态码
                        String isApply=new JSONObject(result).getString("data");
                        // When data is JSON null, JSONObject.getString returns the text "null", so
                        // both that text and a real null mean there are no saved application
                        // details.
                        if (isApply!=null && !"null".equals(isApply)){
                            Gson gson=new Gson();
                            MaterialEntity materialEntity=gson.fromJson(new JSONObject(result).getString("data"), MaterialEntity.class);
                            // An applyStatus of "0" allows an application, and the stored
                            // applicant name, phone and ID are passed in to prefill the form. Any
                            // other value only shows a toast.
                            if ("0".equals(materialEntity.getApplyStatus())) {
                                Intent intent=new Intent(VehicleDetailActivity.this,ApplyAuthorizeActivity.class);
                                intent.putExtra("plate",plate);
                                intent.putExtra("Name",materialEntity.getApplicantName());
                                intent.putExtra("Phone",materialEntity.getApplicantPhone());
                                intent.putExtra("ID",materialEntity.getApplicantIdentityNum());
                                startActivity(intent);
                                finish();
                            } else {
                                ToastUtil.showLongToast(VehicleDetailActivity.this,"不可再申请");
                            }
                        }else {
                            //没有申请资料，以空资料进入申请页
                            Intent intent=new Intent(VehicleDetailActivity.this,ApplyAuthorizeActivity.class);
                            // Empty strings, not missing extras, are passed, so the form opens
                            // blank. This screen finishes so that Back does not return to it.
                            intent.putExtra("plate",plate);
                            intent.putExtra("Name","");
                            intent.putExtra("Phone","");
                            intent.putExtra("ID","");
                            startActivity(intent);
                            finish();
                        }
                    }else{
                        ToastUtil.showLongToast(VehicleDetailActivity.this,message);
                    }
                }catch (Exception e){
                    // A malformed body, a missing code or message key, or a bad data object all
                    // end here with a log entry and a parse-failure toast.
                    Log.e("onResponse", "parse error", e);
                    ToastUtil.showLongToast(VehicleDetailActivity.this,"数据解析失败");
                }
            }
        });
    }

    /**
     * 获取拨打电话权限
     */
    private void getCallPhonePermission() {
        // Calls right away if CALL_PHONE is already granted. Otherwise it asks for the permission
        // and leaves the call to onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 4353 must match the check in onRequestPermissionsResult, or the call
            // never follows the grant.
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CALL_PHONE},
                    4353);
        } else {
            callPhone();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, because only one permission is requested. If the
        // user denies it, nothing happens.
        if (requestCode == 4353 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone();
        }
    }

    /**
     * 拨打电话弹窗
     */
    private void callPhone() {
        // The lease phone comes from the detail response, so before getData succeeds, or when the
        // number is null or empty, only a toast is shown.
        if (vehicleDetailBean!=null && vehicleDetailBean.getLeasePhone()!=null && !"".equals(vehicleDetailBean.getLeasePhone())){
            final CallPhoneDialog callPhoneDialog = new CallPhoneDialog(this,vehicleDetailBean.getLeasePhone());
            callPhoneDialog.show();
            callPhoneDialog.setOnConfirmListener(new CallPhoneDialog.OnConfirmListener() {
                @Override
                public void onConfirmClick() {
                    // ACTION_CALL dials directly without the dialer screen, which is why the
                    // CALL_PHONE permission is needed first. The dialog is the user's confirmation
                    // step.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + vehicleDetailBean.getLeasePhone()));
                    startActivity(intent);
                    callPhoneDialog.dismiss();
                }
            });
        }else {
            ToastUtil.ToastMessage(this,"联系方式不存在！");
        }
    }

    /**
     * 获取车辆信息接口
     */
    private void getData() {
        LoadingUtils.init(this).startLoadingDialog();
        // Posts vehicleDetailConditionsBean as a JSON body, with the stored user name sent in a
        // userId header.
        OkHttpRequest.Builder httpBuilder = new OkHttpRequest.Builder()
                .url(Config.POST_VEHICLE_DETAIL)
                .addHeader("userId",SharedPreferencesUtils.getUserName())
                .jsonContent(vehicleDetailConditionsBean);
        httpBuilder.post(new BaseNetCallBack(this) {
            @Override
            public void onResponse(Call call, String result) {
                super.onResponse(call, result);
                Log.i("CheckCode",result);

                try {
                    String code = new JSONObject(result).getString("code");
                    // On success, the data object replaces vehicleDetailBean and is pushed into
                    // the header and the fragments. On any other code, the server message is shown
                    // and the old bean is kept.
                    if(code!=null && "00000000".equals(code)){
                        //判断状态码
                        Gson gson = new Gson();
                        vehicleDetailBean = gson.fromJson(new JSONObject(result).getString("data"),VehicleDetailBean.class);
                        showVehicleDetailData();
                    }else{
                        String message = new JSONObject(result).getString("message");
                        ToastUtil.showLongToast(VehicleDetailActivity.this,message);
                    }
                }catch (Exception e){
                    Log.e("CheckCode", "parse error", e);
                    ToastUtil.showLongToast(VehicleDetailActivity.this,"数据解析失败");
                }
            }
        });
    }

    /**
     * Creates the five fragments once. Their list order fixes the page indices used in tabOnClick
     * and controlTabView: 0 vehicle info, 1 GPS, 2 clues, 3 violations, 4 insurance.
     */
    private void showVehicleDetail() {
        fragmentList = new ArrayList<>();
        vehicleInfoFragment = new VehicleInfoFragment();
        vehicleGpsInfoFragment = new VehicleGpsInfoFragment();
        vehicleClueInfoFragment = new VehicleClueInfoFragment();
        vehicleViolationInfoFragment = new VehicleViolationInfoFragment();
        vehicleInsuranceInfoFragment = new VehicleInsuranceInfoFragment();
        // Changing this order also requires changing the index mapping in tabOnClick and
        // controlTabView.
        fragmentList.add(vehicleInfoFragment);
        fragmentList.add(vehicleGpsInfoFragment);
        fragmentList.add(vehicleClueInfoFragment);
        fragmentList.add(vehicleViolationInfoFragment);
        fragmentList.add(vehicleInsuranceInfoFragment);

        // The fragment fields are kept so that showVehicleDetailData can later hand the same
        // instances the parsed bean.
        vehicleInfoFragmentAdapter = new VehicleInfoFragmentAdapter(this,getSupportFragmentManager(), fragmentList);
        vpMain.setAdapter(vehicleInfoFragmentAdapter);
        vpMain.setHovered(true);
        vpMain.setCurrentItem(0);
        //把第一个改成黑色
        controlTabView(0);
    }

    /**
     * 初始化车辆信息
     */
    private void showVehicleDetailData() {
        //处理车牌号
        String plate = vehicleDetailBean.getPlate();
        // Plates shorter than two characters, or null, show this placeholder. Otherwise a bullet
        // is inserted after the second character, so AB12345 becomes AB•12345.
        String subPlate = "暂无车牌";
        if (plate != null && plate.length() >= 2){
            subPlate = plate.substring(0,2) + "\u2022" + plate.substring(2,plate.length());
        }
        plateNum.setText(subPlate);
        //显示难易程度
        if ("a".equals(vehicleDetailBean.getPriceRange())){
            // Price ranges a to e map to task-level images 1 to 5. Any other value, including
            // null, leaves the image as the layout set it.
            ivTaskLevel.setImageResource(R.mipmap.task_level_1);
        }else if ("b".equals(vehicleDetailBean.getPriceRange())){
            ivTaskLevel.setImageResource(R.mipmap.task_level_2);
        }else if ("c".equals(vehicleDetailBean.getPriceRange())){
            ivTaskLevel.setImageResource(R.mipmap.task_level_3);
        }else if ("d".equals(vehicleDetailBean.getPriceRange())){
            ivTaskLevel.setImageResource(R.mipmap.task_level_4);
        }else if ("e".equals(vehicleDetailBean.getPriceRange())){
            ivTaskLevel.setImageResource(R.mipmap.task_level_5);
        }

        // Every fragment receives the same bean instance. This runs after each successful
        // response, so it can run after the fragments are already shown.
        vehicleGpsInfoFragment.setData(vehicleDetailBean);
        vehicleInfoFragment.setData(vehicleDetailBean);
        vehicleInsuranceInfoFragment.setData(vehicleDetailBean);
        vehicleViolationInfoFragment.setData(vehicleDetailBean);
        vehicleClueInfoFragment.setData(vehicleDetailBean);
        //判断是否可以申请授权
        String isApplyAuth = vehicleDetailBean.getApplyAuthStatus();
        // Authorization status 0 enables the button with the normal text color. Statuses 1, 2 and
        // 3 disable it with the hint color and a label for self-authorized, authorized by someone
        // else, or under review. Any other value, including null, leaves the button unchanged.
        if (isApplyAuth!=null && "0".equals(isApplyAuth)){
            applyReward.setEnabled(true);
            applyReward.setText("申请授权");
            applyReward.setTextColor(getResources().getColor(R.color.textColor));
        }else if (isApplyAuth!=null && "1".equals(isApplyAuth)){
            applyReward.setEnabled(false);
            applyReward.setText("自己已授权");
            applyReward.setTextColor(getResources().getColor(R.color.textHintColor));
        }else if (isApplyAuth!=null && "2".equals(isApplyAuth)){
            applyReward.setEnabled(false);
            applyReward.setText("他人已授权");
            applyReward.setTextColor(getResources().getColor(R.color.textHintColor));
        }else if (isApplyAuth!=null && "3".equals(isApplyAuth)){
            applyReward.setEnabled(false);
            applyReward.setText("申请审批中");
            applyReward.setTextColor(getResources().getColor(R.color.textHintColor));
        }
    }

    /**
     * Each tab label uses the shared onClick, which forwards to tabOnClick, and the page listener
     * below keeps the labels in step when the user swipes.
     */
    private void initTab() {
        gpsInfo = findViewById(R.id.gpsInfo);
        vehicleInfo = findViewById(R.id.vehicleInfo);
        insuranceInfo = findViewById(R.id.insuranceInfo);
        violationInfo = findViewById(R.id.violationInfo);
        clueInfo = findViewById(R.id.clueInfo);
        //设置点击事件
        gpsInfo.setOnClickListener(this);
        vehicleInfo.setOnClickListener(this);
        insuranceInfo.setOnClickListener(this);
        violationInfo.setOnClickListener(this);
        clueInfo.setOnClickListener(this);

        // Only page selection matters here; the scroll callbacks are left empty.
        vpMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe updates the label highlight through the same method that tab taps use.
                controlTabView(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Maps each label id to its page index in fragmentList. For example, the clue label maps to 2,
     * the third fragment added in showVehicleDetail.
     */
    private void tabOnClick(View v) {
        switch (v.getId()){
            case R.id.gpsInfo:
                controlTabView(1);
                break;
            case R.id.insuranceInfo:
                controlTabView(4);
                break;
            case R.id.vehicleInfo:
                controlTabView(0);
                break;
            case R.id.violationInfo:
                controlTabView(3);
                break;
            case R.id.clueInfo:
                controlTabView(2);
                break;
        }
    }

    /**
     * Exactly one label turns black and bold while the other four use the muted bottom color
     * without bold. Then the pager moves to index i. An index outside 0 to 4 leaves the labels
     * unchanged but is still passed to setCurrentItem.
     */
    private void controlTabView(int i) {
        switch (i){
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
        }

        // Moving the pager here lets a label tap change both the highlight and the page with one
        // call.
        vpMain.setCurrentItem(i);
    }
}
