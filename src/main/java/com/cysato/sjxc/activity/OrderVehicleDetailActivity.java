/*
 * Shows the detail of one vehicle. It reads the plate and task id from the launching Intent, posts
 * them as a JSON body to the task-detail endpoint, and fills the header text views, a clue list
 * and four tab fragments from the parsed response. onCreate must build the views before initData
 * toggles them, and getData must run last because it serializes the conditions bean that initData
 * fills. The tab labels, the ViewPager and the sliding underline are kept in step through
 * controlTabView, which both tab clicks and page selection call.
 */
package com.cysato.sjxc.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.SharedPreferencesUtils;
import com.cysato.utils.ToastUtil;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

public class OrderVehicleDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView applyReward;

    private LinearLayout llStatus;
    private TextView tvDate;
    private TextView tvStatus;

    private TextView plateNum;//车牌号
    private TextView vehicleOwner;//车主姓名
    private TextView rewardPrice;//悬赏金额
    private TextView sendCarAddress;//送车地址
    private TextView vehicleAddress;//车辆地址
    /**
     * The same list instance the clue adapter was built with; it is only cleared and refilled,
     * never replaced, so the adapter keeps seeing the current rows.
     */
    private ArrayList<VehicleDetailClueEntity> vehicleDetailClueEntities;
    private VehicleDetailClueAdapter vehicleDetailClueAdapter;
    private RecyclerView rvClueInfo;

    private ViewPager vpMain;
    private TextView gpsInfo;//对应车辆gps界面
    private TextView vehicleInfo;//车辆信息界面
    private TextView insuranceInfo;//保险信息界面
    private TextView violationInfo;//违章详情界面

    private View viewBar;
    private Display mDisplay;
    /**
     * Width of one tab in pixels (screen width divided by pageCount), used both as the underline
     * width and as the step between underline positions.
     */
    private int width;
    /**
     * Number of tabs; it must match the four fragments added in showVehicleDetail, since it
     * divides both the screen width and the scroll offset.
     */
    private int pageCount = 4;
    /**
     * The underline's layout params, kept so onPageScrolled can change leftMargin on every scroll
     * callback without looking them up again.
     */
    private RelativeLayout.LayoutParams params;

    /**
     * Order in this list is the tab index order 0 to 3 that tabOnClick and controlTabView rely on.
     */
    private ArrayList<BaseFragment> fragmentList;
    private VehicleInfoFragmentAdapter vehicleInfoFragmentAdapter;

    private VehicleGpsInfoFragment vehicleGpsInfoFragment;//GPS定位
    private VehicleInfoFragment vehicleInfoFragment;//车辆信息
    private VehicleInsuranceInfoFragment vehicleInsuranceInfoFragment;//保险信息
    private VehicleViolationInfoFragment vehicleViolationInfoFragment;

    //车牌号
    private String plate;
    /**
     * Copied with plate into the conditions bean, which becomes the request body in getData.
     */
    private String taskId;

    //车辆详情查询条件
    private OrderVehicleDetailConditionsBean orderVehicleDetailConditionsBean;

    //详情实体类
    private VehicleDetailBean vehicleDetailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_detail);
        // initView must come first because initData sets visibility on applyReward and llStatus,
        // which are null until looked up here. initData must come before getData, whose request
        // body is the bean initData fills.
        initView();
        initData();
        getData();
    }

    private void initData() {
        orderVehicleDetailConditionsBean=new OrderVehicleDetailConditionsBean();
        Intent intent= getIntent();
        plate = intent.getStringExtra("plate");
        taskId = intent.getStringExtra("taskId");
        orderVehicleDetailConditionsBean.setPlate(plate);
        orderVehicleDetailConditionsBean.setTaskId(taskId);
        // A true "Order" extra hides the apply button and shows the date and status passed as the
        // "Date" and "Status" extras. When the extra is absent it defaults to false, and the apply
        // button is shown instead.
        boolean isOrderEnter=intent.getBooleanExtra("Order",false);
        if (isOrderEnter){
            applyReward.setVisibility(View.GONE);
            llStatus.setVisibility(View.VISIBLE);
            String date= intent.getStringExtra("Date");
            String status = intent.getStringExtra("Status");
            tvDate.setText(date);
            tvStatus.setText(status);
        }else{
            applyReward.setVisibility(View.VISIBLE);
            llStatus.setVisibility(View.GONE);
        }
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("车辆详情");

        applyReward = (TextView) findViewById(R.id.applyReward);
        applyReward.setOnClickListener(this);

        llStatus = (LinearLayout) findViewById(R.id.llStatus);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvStatus = (TextView) findViewById(R.id.tvStatus);

        plateNum = (TextView) findViewById(R.id.plateNum);
        vehicleOwner = (TextView) findViewById(R.id.vehicleOwner);
        rewardPrice = (TextView) findViewById(R.id.rewardPrice);
        sendCarAddress = (TextView) findViewById(R.id.sendCarAddress);
        vehicleAddress = (TextView) findViewById(R.id.vehicleAddress);

        // The list is created before the adapter so that the adapter and showVehicleDetailData
        // share one instance.
        vehicleDetailClueEntities = new ArrayList<>();
        vehicleDetailClueAdapter = new VehicleDetailClueAdapter(this, vehicleDetailClueEntities);
        rvClueInfo = (RecyclerView) findViewById(R.id.rvClueInfo);
        rvClueInfo.setHasFixedSize(true);
        // Nested scrolling is turned off for the clue list.
        rvClueInfo.setNestedScrollingEnabled(false);
        rvClueInfo.setLayoutManager(new LinearLayoutManager(this));
        rvClueInfo.setAdapter(vehicleDetailClueAdapter);

        // The pager must be found before initTab registers its page listener and before
        // showVehicleDetail sets its adapter.
        vpMain = (ViewPager) findViewById(R.id.vpMain);

        //TAB
        initTab();
        //显示详情界面
        showVehicleDetail();
    }

    /**
     * Handles the back button, the apply button and the four tab labels, all of which register
     * this activity as their listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.applyReward:
                Intent intent = new Intent(this,ApplyAuthorizeActivity.class);
                intent.putExtra("plate",plate);
                startActivity(intent);
                // Closing this screen after starting the authorization screen means going back
                // from there does not return here.
                finish();
                break;
        }
        // This runs after the switch for every click; the back and apply ids match no case in
        // tabOnClick, so only the tab labels change the page.
        tabOnClick(view);
    }

    /**
     * 获取后台车辆数据
     */
    private void getData() {
        LoadingUtils.init(this).startLoadingDialog();
        new OkHttpRequest.Builder()
                .url(Config.POST_TASK_DETAIL)
                .addHeader("userId", SharedPreferencesUtils.getUserName())
                .jsonContent(orderVehicleDetailConditionsBean)
                .post(new BaseNetCallBack(this) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode",response);
                        try {
                            JSONObject jsondata = new JSONObject(response);
                            String code = jsondata.getString("code");
                            // Only the code "00000000" counts as success. If the "code" key is
                            // missing, getString throws and control goes to the catch block.
                            if (code != null && "00000000".equals(code)) {
                                //解析车辆详情
                                vehicleDetailBean = new Gson().fromJson(new JSONObject(response).getString("data"), VehicleDetailBean.class);
                                //显示车辆详情数据
                                showVehicleDetailData();
                            } else {
                                // Any other code shows the server's "message" text as a short
                                // toast.
                                String message = new JSONObject(response).getString("message");
                                ToastUtil.showShortToast(OrderVehicleDetailActivity.this, message);
                            }
                        } catch (Exception e) {
                            // Parse failures, including missing keys, are only logged, and the
                            // screen keeps whatever the layout showed before.
                            Log.e("CheckCode", "parse vehicle detail failed", e);
                        }
                    }

                });
    }

    /**
     * 显示GPS,车辆信息，保险信息，违章信息
     */
    private void showVehicleDetail(){
        // Fragments are added as GPS, vehicle, insurance and violation, giving indexes 0 to 3.
        // They are also kept in fields so showVehicleDetailData can hand them data after the
        // request returns.
        fragmentList = new ArrayList<>();
        vehicleGpsInfoFragment=new VehicleGpsInfoFragment();
        vehicleInfoFragment=new VehicleInfoFragment();
        vehicleInsuranceInfoFragment=new VehicleInsuranceInfoFragment();
        vehicleViolationInfoFragment=new VehicleViolationInfoFragment();
        fragmentList.add(vehicleGpsInfoFragment);
        fragmentList.add(vehicleInfoFragment);
        fragmentList.add(vehicleInsuranceInfoFragment);
        fragmentList.add(vehicleViolationInfoFragment);
        vehicleInfoFragmentAdapter=new VehicleInfoFragmentAdapter(this, getSupportFragmentManager(), fragmentList);
        vpMain.setAdapter(vehicleInfoFragmentAdapter);
        vpMain.setHovered(true);
        vpMain.setCurrentItem(0);
        // Bolds the first tab and puts the pager on page 0, the same state a tap on the GPS tab
        // gives.
        controlTabView(0);
    }

    /**
     * 显示后台车辆详情数据
     */
    private void showVehicleDetailData(){
        // Called only after a successful parse, so vehicleDetailBean is set whenever this runs.
        plateNum.setText(vehicleDetailBean.getPlate());
        vehicleOwner.setText(vehicleDetailBean.getName());
        rewardPrice.setText(vehicleDetailBean.getServiceFee());

        // A null or empty send-car address leaves that view with its layout text rather than
        // blanking it.
        String sendCarAddressString="";
        if (vehicleDetailBean.getSendCarAddress()!=null){
            sendCarAddressString=vehicleDetailBean.getSendCarAddress();
        }
        if (sendCarAddressString.length()>0){
            sendCarAddress.setText(sendCarAddressString);
        }
        // The vehicle address joins province and city with no separator; province "A" and city "B"
        // give "AB". If both are null the view is left untouched.
        String vehicleAddressString="";
        if (vehicleDetailBean.getVehicleProvince()!=null){
            vehicleAddressString=vehicleAddressString+vehicleDetailBean.getVehicleProvince();
        }
        if (vehicleDetailBean.getVehicleCity()!=null){
            vehicleAddressString=vehicleAddressString+vehicleDetailBean.getVehicleCity();
        }

        if (vehicleAddressString.length()>0){
            vehicleAddress.setText(vehicleAddressString);
        }
        // Clearing and refilling the shared list, then notifying, is what makes the clue rows
        // appear; assigning a new list would leave the adapter on the old one.
        vehicleDetailClueEntities.clear();
        vehicleDetailClueEntities.addAll(vehicleDetailBean.getClueDetails());
        vehicleDetailClueAdapter.notifyDataSetChanged();

        //将数据传递给4个子Fragment
        vehicleGpsInfoFragment.setData(vehicleDetailBean);
        // Each fragment receives the same bean instance and reads its own part from it.
        vehicleInfoFragment.setData(vehicleDetailBean);
        vehicleInsuranceInfoFragment.setData(vehicleDetailBean);
        vehicleViolationInfoFragment.setData(vehicleDetailBean);
        // Status "0" enables the button. Statuses "1", "2" and "3" disable it with a label for
        // each. Null or any other value leaves the button's text and enabled state as they were,
        // and the button may already be hidden when the screen was opened from an order.
        String             applyAuthStatus= vehicleDetailBean.getApplyAuthStatus();
        if (applyAuthStatus!=null&&"0".equals(applyAuthStatus)){
                    //未申请授权
                    applyReward.setEnabled(true);
                    applyReward.setText("申请授权");
        }else if (applyAuthStatus!=null&&"1".equals(applyAuthStatus)){
                    //自己授权
                    applyReward.setEnabled(false);
                    applyReward.setText("自己已授权");
        }else if (applyAuthStatus!=null&&"2".equals(applyAuthStatus)){
                    //他人授权
                    applyReward.setEnabled(false);
                    applyReward.setText("他人已授权");
        }else if (applyAuthStatus!=null&&"3".equals(applyAuthStatus)){
                    //申请中
                    applyReward.setEnabled(false);
                    applyReward.setText("申请审批中");
        }
    }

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

        //获取当前屏幕宽度
        mDisplay = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        mDisplay.getMetrics(outMetrics);
        // On a screen 1080 pixels wide, 1080 / 4 gives 270 pixels per tab and for the underline.
        width = outMetrics.widthPixels / pageCount;

        //设置下划线宽度
        params = (RelativeLayout.LayoutParams) viewBar.getLayoutParams();
        params.width = width;
        viewBar.setLayoutParams(params);

        //监听ViewPager状态
        vpMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // When the pager rests exactly on a page, the pixel offset is forced to 0 so the
                // bar lands on width * position.
                if (positionOffset == 0 || positionOffsetPixels == 0) {
                    positionOffsetPixels = 0;
                }
                // A full swipe across the pager adds up to one page width of offset, and dividing
                // that by pageCount moves the bar one tab width; this assumes the pager is as wide
                // as the screen. For example, at position 1 with 540 of 1080 pixels scrolled, 540
                // / 4 + 270 = 405, halfway between tab 1 at 270 and tab 2 at 540.
                params.leftMargin = (positionOffsetPixels / pageCount + width * position);
                viewBar.setLayoutParams(params);
                Log.i("TAG", position + " ; " + positionOffset + " ; " + positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab colours in step with swipes. controlTabView also sets the current
                // item, but here the pager is already on that page.
                controlTabView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Maps each tab label id to its page index; any other id is ignored.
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
        }
    }

    /**
     * Makes the chosen tab black and fake-bold and the other three gray and regular, then moves
     * the pager. A value outside 0 to 3 skips the recolouring but is still passed to
     * setCurrentItem.
     */
    private void controlTabView(int state) {
        switch (state) {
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
        //改变ViewPager的currentItem属性
        vpMain.setCurrentItem(state);
    }
}
