/*
 * Shows the salesman's dispatched orders as three pages (executing, locked, finished) in a
 * ViewPager, with a row of three tabs above it and an indicator bar under the tabs. initView
 * builds the fragments and the pager first. initTab then wires the tabs, sizes the bar to a third
 * of the screen width and moves it as the pager scrolls. controlTabView restyles the tabs and
 * switches the page; it is reached from tab clicks, page selection and startup. getData requests
 * the three order counts once and writes them into the tab count labels.
 */
package com.cysato.sjxc.activity.salesman;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysato.adapter.VehicleInfoFragmentAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseActivity;
import com.cysato.base.BaseFragment;
import com.cysato.sjxc.R;
import com.cysato.sjxc.fragment.ExecuteOrderFragment;
import com.cysato.sjxc.fragment.FinishedOrderFragment;
import com.cysato.sjxc.fragment.LockedOrderFragment;
import com.cysato.utils.LoadingUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

/**
 * 功能描述：业务员主页  (包括三种订单：执行中、锁定中、已完结)
 */

public class MyOrderActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;  // 返回
    private TextView tvTitle;
    private ImageView orderSearch;

    private LinearLayout llExecute;  // 执行中
    private LinearLayout llLocked;  // 锁定中
    private LinearLayout llFinished;  // 已完结
    private TextView tvExecuteNum;
    private TextView tvLockedNum;
    private TextView tvFinishedNum;
    private TextView tvExecute;
    private TextView tvLocked;
    private TextView tvFinished;  // 三个tab
    private View viewBar;

    private ArrayList<BaseFragment> fragmentList;  // Fragment的容器
    private ExecuteOrderFragment executeOrderFragment;
    private LockedOrderFragment lockedOrderFragment;
    private FinishedOrderFragment finishedOrderFragment;
    private VehicleInfoFragmentAdapter vehicleInfoFragmentAdapter;

    private ViewPager vpMain;

    private RelativeLayout.LayoutParams params;  // 横线的初始位置及宽度
    private Display mDisplay;
    private int width;  // 横线的宽度
    /**
     * Must equal the number of fragments added to fragmentList (three), because it divides both
     * the screen width for the bar and the scroll offset that moves the bar.
     */
    private int pageCount = 3;  // 显示的页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order);

        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);  // 返回
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("我的派单");
        orderSearch = (ImageView) findViewById(R.id.orderSearch);  // 订单查询
        orderSearch.setOnClickListener(this);

        // VP+fragment 绑定
        fragmentList = new ArrayList<>();
        executeOrderFragment = new ExecuteOrderFragment();
        lockedOrderFragment = new LockedOrderFragment();
        finishedOrderFragment = new FinishedOrderFragment();
        // The add order fixes the page indexes (0 executing, 1 locked, 2 finished), and tabOnClick
        // and controlTabView rely on these indexes.
        fragmentList.add(executeOrderFragment);
        fragmentList.add(lockedOrderFragment);
        fragmentList.add(finishedOrderFragment);
        vehicleInfoFragmentAdapter = new VehicleInfoFragmentAdapter(this,getSupportFragmentManager(), fragmentList);  // Fragment的适配器
        vpMain = (ViewPager) findViewById(R.id.vpMain);
        vpMain.setAdapter(vehicleInfoFragmentAdapter);
        vpMain.setHovered(true);
        vpMain.setCurrentItem(0);

        // Must run after vpMain is found and given its adapter: initTab attaches the page listener
        // to vpMain, and controlTabView calls vpMain.setCurrentItem, so calling it earlier would
        // hit a null vpMain.
        initTab();  // 初始化tab

        // Runs after initTab so the count TextViews the response writes into are already assigned.
        getData();  // 获取待执行、已锁定、已完结页面的数量
    }

    /**
     * 单击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:  // 返回
                finish();
                break;
            case R.id.orderSearch:  // 订单查询
                startActivity(new Intent(MyOrderActivity.this, MyOrderSearchActivity.class));
                break;
        }
        // Every click reaches tabOnClick after the switch above; for the back and search ids its
        // switch matches no case, so only tab clicks change the page.
        tabOnClick(v);
    }

    /**
     * 初始化tab
     */
    private void initTab() {
        llExecute = (LinearLayout) findViewById(R.id.llExecute);
        llLocked = (LinearLayout) findViewById(R.id.llLocked);
        llFinished = (LinearLayout) findViewById(R.id.llFinished);
        tvExecuteNum = (TextView) findViewById(R.id.tvExecuteNum);  // 待执行页面的数量
        tvLockedNum = (TextView) findViewById(R.id.tvLockedNum);  // 已锁定页面的数量
        tvFinishedNum = (TextView) findViewById(R.id.tvFinishedNum);  // 已完结页面的数量
        tvExecute = (TextView) findViewById(R.id.tvExecute);  // 待执行页面
        tvLocked = (TextView) findViewById(R.id.tvLocked);  // 已锁定页面
        tvFinished = (TextView) findViewById(R.id.tvFinished);  // 已完结页面
        viewBar = (View) findViewById(R.id.viewBar);
        llExecute.setOnClickListener(this);  // 待执行
        llLocked.setOnClickListener(this);  // 已锁定
        llFinished.setOnClickListener(this);  // 已完结

        // 屏幕宽度
        mDisplay = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        mDisplay.getMetrics(dm);
        // Integer division; for example, a 1080-pixel-wide screen gives width 360, so the bar
        // spans one third of the screen.
        width = dm.widthPixels / pageCount;  // 3等分
        // 横线的布局参数
        params = (RelativeLayout.LayoutParams) viewBar.getLayoutParams();
        params.width = width;
        viewBar.setLayoutParams(params);
        // 动态改变横线的动画
        vpMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {  // ViewPager的滑动监听事件
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position: 当前页面
                // positionOffset: 当前页面偏移的百分比
                // positionOffsetPixels: 当前页面偏移的像素位置
                if(positionOffset != 0 && positionOffsetPixels != 0){
                    // The bar moves one tab width per page, plus a third of the pixel offset,
                    // because it travels a third as far as the page does. For example, with width
                    // 360 on a 1080-pixel-wide pager, position 0 and positionOffsetPixels 540 give
                    // leftMargin 0 + 540 / 3 = 180, halfway to the second tab.
                    params.leftMargin = position * width + positionOffsetPixels / pageCount;
                    viewBar.setLayoutParams(params);
                    Log.i("TAG", position + " ; " + positionOffset + " ; " + positionOffsetPixels);
                }
            }
            @Override
            public void onPageSelected(int position) {
                // In this path, the index is already the current page, so the setCurrentItem at
                // the end of controlTabView targets the page that is already shown.
                controlTabView(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Styles the first tab at startup; initView has already set the pager to item 0.
        controlTabView(0);  // 默认显示待执行页面
    }

    /**
     * tab的单击事件
     * @param v
     */
    private void tabOnClick(View v) {
        switch (v.getId()) {
            case R.id.llExecute:  // 待执行页面
                controlTabView(0);
                break;
            case R.id.llLocked:  // 已锁定页面
                controlTabView(1);
                break;
            case R.id.llFinished:  // 已完结页面
                controlTabView(2);
                break;
        }
    }

    /**
     * 控制tab
     * @param index
     */
    private void controlTabView(int index) {
        // Makes the chosen tab's label and count black and fake-bold, and resets the other two to
        // textColorBottom without bold, then shows the matching page. An index outside 0 to 2
        // restyles nothing but is still passed to setCurrentItem.
        switch (index) {
            case 0:  // 待执行
                tvExecute.setTextColor(getResources().getColor(R.color.colorBlack));
                tvExecute.getPaint().setFakeBoldText(true);
                tvLocked.setTextColor(getResources().getColor(R.color.textColorBottom));
                tvLocked.getPaint().setFakeBoldText(false);
                tvFinished.setTextColor(getResources().getColor(R.color.textColorBottom));
                tvFinished.getPaint().setFakeBoldText(false);

                tvExecuteNum.setTextColor(getResources().getColor(R.color.colorBlack));
                tvExecuteNum.getPaint().setFakeBoldText(true);
                tvLockedNum.setTextColor(getResources().getColor(R.color.textColorBottom));
                tvLockedNum.getPaint().setFakeBoldText(false);
                tvFinishedNum.setTextColor(getResources().getColor(R.color.textColorBottom));
                tvFinishedNum.getPaint().setFakeBoldText(false);
                break;
            case 1:  // 已锁定
                tvExecute.setTextColor(getResources().getColor(R.color.textColorBottom));
                tvExecute.getPaint().setFakeBoldText(false);
                tvLocked.setTextColor(getResources().getColor(R.color.colorBlack));
                tvLocked.getPaint().setFakeBoldText(true);
                tvFinished.setTextColor(getResources().getColor(R.color.textColorBottom));
                tvFinished.getPaint().setFakeBoldText(false);

                tvExecuteNum.setTextColor(getResources().getColor(R.color.textColorBottom));
                tvExecuteNum.getPaint().setFakeBoldText(false);
                tvLockedNum.setTextColor(getResources().getColor(R.color.colorBlack));
                tvLockedNum.getPaint().setFakeBoldText(true);
                tvFinishedNum.setTextColor(getResources().getColor(R.color.textColorBottom));
                tvFinishedNum.getPaint().setFakeBoldText(false);
                break;
            case 2:  // 已完结
                tvExecute.setTextColor(getResources().getColor(R.color.textColorBottom));
                tvExecute.getPaint().setFakeBoldText(false);
                tvLocked.setTextColor(getResources().getColor(R.color.textColorBottom));
                tvLocked.getPaint().setFakeBoldText(false);
                tvFinished.setTextColor(getResources().getColor(R.color.colorBlack));
                tvFinished.getPaint().setFakeBoldText(true);

                tvExecuteNum.setTextColor(getResources().getColor(R.color.textColorBottom));
                tvExecuteNum.getPaint().setFakeBoldText(false);
                tvLockedNum.setTextColor(getResources().getColor(R.color.textColorBottom));
                tvLockedNum.getPaint().setFakeBoldText(false);
                tvFinishedNum.setTextColor(getResources().getColor(R.color.colorBlack));
                tvFinishedNum.getPaint().setFakeBoldText(true);
                break;
        }
        // Placed after the switch so that every caller, tab clicks included, moves the pager.
        vpMain.setCurrentItem(index);
    }

    /**
     * 获取页面数量
     */
    private void getData() {
        // A loading dialog starts before the request. The counts are filled only on the success
        // code; on any other code the labels keep the text they already have.
        LoadingUtils.init(this).startLoadingDialog();
        new OkHttpRequest.Builder().url(Config.GET_TASK_COUNT).get(new BaseNetCallBack(this) {
            @Override
            public void onResponse(Call call, String responses) {
                super.onResponse(call, responses);
                Log.i("CheckCode", responses);
                try {
                    // The response is parsed twice, once for code and once for data. A missing key
                    // throws JSONException into the catch, so labels from the failing key onward
                    // stay unchanged.
                    String code = new JSONObject(responses).getString("code");
                    if (code != null && "00000000".equals(code)) {
                        JSONObject object = new JSONObject(responses).getJSONObject("data");
                        tvExecuteNum.setText(object.getString("waitCount"));
                        tvLockedNum.setText(object.getString("authorizationCount"));
                        tvFinishedNum.setText(object.getString("finishCount"));
                    }
                } catch (Exception e) {
                    // Parse errors are only logged; the user sees no message.
                    Log.e("CheckCode", "getData parse error", e);
                }
            }
        });
    }

}
