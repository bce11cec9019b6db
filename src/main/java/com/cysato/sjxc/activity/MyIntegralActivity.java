/*
 * Shows the user's score summary and score records for one month, with pull-to-refresh and pull-up
 * paging. The month starts as the current yyyy-MM and can be changed through a year-month picker.
 * onResume, a refresh and a new month each reset page to 1 and call getIntegralList, while
 * load-more increments page first. getIntegralList sends searchTime, page and a fixed size of 10,
 * writes the total, income and expense figures, and replaces the list on page 1 or appends on
 * later pages. Its onFinish stops both indicators and steps page back after a load-more that did
 * not succeed.
 */
package com.cysato.sjxc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.cysato.adapter.IntegralAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseActivity;
import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.IntegralEntity;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

public class MyIntegralActivity extends BaseActivity implements View.OnClickListener, BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener, OnDateSetListener {
    private ImageView ivBack;
    private BaseHeaderView headerView;
    private BaseFooterView footerView;
    private TextView myIntegral, tvMonth, getIntegral, consumeIntegral;
    private ImageView integralDate;
    private RecyclerView rvIntegral;

    private IntegralAdapter integralAdapter;
    /**
     * Shared with the adapter, so changes here plus notifyDataSetChanged update the list.
     */
    private ArrayList<IntegralEntity> integralEntities;

    /**
     * One-based page number sent with each request.
     */
    private int page = 1;
    /**
     * Sent as searchTime in yyyy-MM form, the same pattern onDateSet writes.
     */
    private String month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_integral);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        headerView.startRefresh();
        page = 1;
        getIntegralList();
    }

    private void initView() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        month = simpleDateFormat.format(new Date());
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        headerView = (BaseHeaderView) findViewById(R.id.header);
        footerView = (BaseFooterView) findViewById(R.id.footer);
        headerView.setOnRefreshListener(this);
        footerView.setOnLoadListener(this);

        myIntegral = (TextView)findViewById(R.id.myIntegral);
        tvMonth = (TextView)findViewById(R.id.tvMonth);
        getIntegral = (TextView)findViewById(R.id.getIntegral);
        consumeIntegral = (TextView)findViewById(R.id.consumeIntegral);
        integralDate = (ImageView)findViewById(R.id.integralDate);
        integralDate.setOnClickListener(this);

        integralEntities = new ArrayList<>();
        integralAdapter = new IntegralAdapter(this, integralEntities);
        rvIntegral = (RecyclerView)findViewById(R.id.rvIntegral);
        rvIntegral.setHasFixedSize(true);
        // Disables the RecyclerView's own nested scrolling so an enclosing scroll container drives
        // the scrolling.
        rvIntegral.setNestedScrollingEnabled(false);
        rvIntegral.setLayoutManager(new LinearLayoutManager(this));
        rvIntegral.setAdapter(integralAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.integralDate:
                showDatePicker();
                break;
        }
    }

    @Override
    public void onRefresh(BaseHeaderView view) {
        headerView.startRefresh();
        page = 1;
        getIntegralList();
    }

    @Override
    public void onLoad(BaseFooterView view) {
        footerView.startLoad();
        // The page is advanced before the request is sent, and stepped back if it fails.
        page ++;
        getIntegralList();
    }

    private void getIntegralList() {
        // Every call builds a new callback, so its loaded flag starts false for each request.
        new OkHttpRequest.Builder()
                .url(Config.GET_SCORE_LIST)
                .addRequestParams("searchTime", month)
                .addRequestParams("page", String.valueOf(page))
                .addRequestParams("size", String.valueOf(10))
                .get(new BaseNetCallBack(this) {
                    // Set only when a response was parsed successfully; onFinish reads it to
                    // decide whether to undo a load-more.
                    private boolean loaded;

                    @Override
                    public void onResponse(Call call, final String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        try {
                            String code = new JSONObject(response).getString("code");
                            if (code != null && "00000000".equals(code)) {
                                JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
                                myIntegral.setText(jsonObject.getString("totalScore"));
                                getIntegral.setText(jsonObject.getString("incomeScore"));
                                consumeIntegral.setText(jsonObject.getString("expendScore"));
                                // Gson builds an ArrayList for a List type, which makes the cast
                                // hold.
                                ArrayList<IntegralEntity> tempList = (ArrayList<IntegralEntity>) new Gson().fromJson(jsonObject.getString("scoreDetails"), new TypeToken<List<IntegralEntity>>()
                                {}.getType());
                                // Page 1 replaces the rows and later pages append; e.g. with full
                                // pages, page 3 adds rows 21 to 30 after the existing 20.
                                if(page == 1){
                                    integralEntities.clear();
                                }
                                integralEntities.addAll(tempList);
                                integralAdapter.notifyDataSetChanged();
                                loaded = true;
                            } else {
                                // On a non-success code, page 1 empties the list so rows from
                                // another month do not linger; the totals keep their previous
                                // values.
                                if(page == 1){
                                    integralEntities.clear();
                                }
                                integralAdapter.notifyDataSetChanged();
                            }
                        }catch (Exception e){
                            e.getStackTrace();
                        }

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // A failed load-more steps back, so the next pull-up asks for the same page.
                        if (!loaded && page > 1) {
                            // E.g. a failed request for page 3 sets page to 2, so the next pull-up
                            // asks for page 3 again.
                            page--;
                        }
                        // Both indicators are stopped whichever one started the request.
                        headerView.stopRefresh();
                        footerView.stopLoad();
                    }
                });
    }

    private void showDatePicker() {
        // Year and month wheels only, non-cyclic, starting at the current time; setCallBack(this)
        // delivers the choice to onDateSet.
        TimePickerDialog mDialogYearMonth = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("时间选择器")
                .setYearText("年")
                .setMonthText("月")
                .setCyclic(false)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.timePickerBg))
                .setType(Type.YEAR_MONTH)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build();

        mDialogYearMonth.show(getSupportFragmentManager(), "all");
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        Date date = new Date(millseconds);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("MM月");
        month = simpleDateFormat.format(date);
        tvMonth.setText(simpleDateFormat1.format(date));
        headerView.startRefresh();
        page = 1;
        getIntegralList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if(resultCode == 4097){
                finish();
            }
        }
    }
}
