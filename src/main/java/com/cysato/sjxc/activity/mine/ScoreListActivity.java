/*
 * Shows the signed-in user's point totals and a paged list of point details for one year-month,
 * loaded from the server. onCreate attaches the adapter to the shared scorelist, wires the
 * pull-to-refresh header and footer, and calls getData. getData sends the month shown in nowtime
 * and the current page. Its callback clears scorelist or appends to it, then refreshes the totals.
 * Pulling down, pulling up and picking a month each set page before calling getData again. The
 * get-points entry checks login, then asks for camera, location and phone-state permissions one at
 * a time before opening plate recognition.
 */
package com.cysato.sjxc.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cysato.adapter.ScoreListAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseActivity;
import com.cysato.sjxc.R;
import com.cysato.sjxc.activity.LoginActivity;
import com.cysato.sjxc.activity.RecogVehicleInfoActivity;
import com.cysato.sjxc.entity.ScoreBean;
import com.cysato.utils.CommonUtils;
import com.cysato.utils.DateUtils;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.SharedPreferencesUtils;
import com.cysato.utils.ToastUtil;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;
import com.ybao.pullrefreshview.layout.PullRefreshLayout;
import com.ybao.pullrefreshview.support.view.NormalFooterView;
import com.ybao.pullrefreshview.support.view.NormalHeaderView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import com.cysato.Config;

public class ScoreListActivity extends BaseActivity  implements BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.nowjf)
    TextView nowjf;
    @BindView(R.id.linear1)
    LinearLayout linear1;
    @BindView(R.id.getjf)
    TextView getjf;
    @BindView(R.id.givejf)
    TextView givejf;
    @BindView(R.id.linear2)
    LinearLayout linear2;
    @BindView(R.id.jfget)
    TextView jfget;
    @BindView(R.id.jfnum)
    TextView jfnum;
    @BindView(R.id.split02)
    View split02;
    @BindView(R.id.consumenum)
    TextView consumenum;
    @BindView(R.id.choosetime)
    ImageView choosetime;
    @BindView(R.id.relativegetjf)
    RelativeLayout relativegetjf;
    @BindView(R.id.relativegivejf)
    RelativeLayout relativegivejf;
    @BindView(R.id.consume)
    TextView consume;
    @BindView(R.id.relative01)
    RelativeLayout relative01;
    @BindView(R.id.header)
    NormalHeaderView header;
    @BindView(R.id.footer)
    NormalFooterView footer;
    @BindView(R.id.rvAuthorList)
    RecyclerView rvAuthorList;
    @BindView(R.id.root)
    PullRefreshLayout root;
    @BindView(R.id.jftotal)
    TextView jftotal;//总积分
    @BindView(R.id.nowtime)
    TextView nowtime;
    @BindView(R.id.chooserelative)
    RelativeLayout chooserelative;

    /**
     * The adapter is built over this list and it is changed in place, never replaced, so
     * notifyDataSetChanged is enough to show new rows.
     */
    private List<ScoreBean.DataBean.ScoreDetailsBean> scorelist = new ArrayList<>();
    private ScoreBean scoreBean;
    private ScoreListAdapter adapter;
    /**
     * One-based page sent with each request; getData reads it when called, so every caller sets it
     * first.
     */
    private int page = 1;
    /**
     * Data section of the last successful response; initData fills the totals only when this is
     * already set.
     */
    private ScoreBean.DataBean data;
    //扫车牌相机权限请求码
    private static final int PREQUST_PERMISSION_CAMERA = 0x1002;
    //定位及手机状态权限请求码
    private static final int PREQUST_PERMISSION_LOCATION = 0x1003;
    //写入外部存储权限请求码
    private static final int PREQUST_PERMISSION_WRITE_EXTERNAL_STORAGE = 0x1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_score_list);
        ButterKnife.bind(this);
        try {
            Date nowtime1 = new Date();
            // The label doubles as the request's searchTime, so it must be set before getData
            // below; the format yields year then two-digit month.
            String nowtime2 = DateUtils.getTime(nowtime1, "yyyy-MM");   //当前时间
            nowtime.setText(nowtime2);
            adapter = new ScoreListAdapter(ScoreListActivity.this, scorelist);
            header.setOnRefreshListener(this);
            footer.setOnLoadListener(this);
            // Both indicators are reset to idle before the first load is started.
            header.stopRefresh();
            footer.stopLoad();
            rvAuthorList.setLayoutManager(new LinearLayoutManager(this));
            rvAuthorList.setHasFixedSize(true);
            rvAuthorList.setNestedScrollingEnabled(false);
            // The adapter is attached before getData so the first response lands in a visible
            // list.
            rvAuthorList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            getData();
            initData();
            header.startRefresh();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 总积分，累计获得，累计消费
     */
    private void initData() {
        // Guard for the case where no successful response has filled data yet.
        if (data != null) {
            jftotal.setText(data.getTotalScore());
            jfnum.setText(data.getIncomeScore());
            consumenum.setText(data.getExpendScore());
        }
    }

    @OnClick({R.id.iv_back, R.id.linear1, R.id.linear2, R.id.relativegetjf, R.id.relativegivejf, R.id.chooserelative})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.chooserelative:
                final TextView tv = nowtime;
                showTimeDialog(tv);
                break;
            case R.id.relativegetjf:
                scanPlate();
                break;
            case R.id.relativegivejf:
                // Passes the displayed total as text and then finishes, so leaving the consume
                // screen does not return here.
                Intent intent = new Intent();
                intent.setClass(ScoreListActivity.this, ConsumeScoreActivity.class);
                intent.putExtra("jftotal", jftotal.getText().toString().trim());
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * 扫车牌
     */
    public void scanPlate() {
        // Preferences are initialised before the login flag is read.
        SharedPreferencesUtils.init();
        if (SharedPreferencesUtils.isLoginSuccess()) {
            checkPermission();
        } else {
            startActivity(new Intent(ScoreListActivity.this, LoginActivity.class));
        }
    }

    /**
     * 检查权限
     */
    private void checkPermission() {
        // Only the first missing permission in the order camera, coarse location, fine location,
        // phone state is requested per call. Plate recognition opens only when all four are
        // granted. The last three requests share one request code.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PREQUST_PERMISSION_CAMERA);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PREQUST_PERMISSION_LOCATION);
            ToastUtil.showLongToast(this, "权限1");
        } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PREQUST_PERMISSION_LOCATION);
            ToastUtil.showLongToast(this, "权限2");
        } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, PREQUST_PERMISSION_LOCATION);
            ToastUtil.showLongToast(this, "权限3");
        } else {
            startActivity(new Intent(ScoreListActivity.this, RecogVehicleInfoActivity.class));
        }
    }

    /**
     * 显示时间选择控件
     */
    private void showTimeDialog(final TextView tv) {
        // Year-month picker preset to now, with start and end both set to the current month.
        TimePickerView pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH);
        final Date dateSource = new Date();
        pvTime.setTime(dateSource);    //默认选中当前时间
        pvTime.setStartTime(CommonUtils.getTime(dateSource, "yyyy-MM"));  //开始时间
        pvTime.setEndTime(CommonUtils.getTime(dateSource, "yyyy-MM"));  //结束时间
        pvTime.hideEndTime();  //隐藏结束时间
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(String date, String allTime) {
                // Both sides are parsed from year-month text, so the comparison is per month. The
                // current month compares equal and is accepted. A later month only shows the toast
                // and leaves the list as it is.
                Date clickTime = DateUtils.parseJfDate(date);
                Date nowTime = DateUtils.parseJfDate(DateUtils.getTime(new Date(), "yyyy-MM"));
                if (clickTime.getTime() > nowTime.getTime()) {
                    Toast.makeText(ScoreListActivity.this, "选择积分时间不能大于当前时间", Toast.LENGTH_SHORT).show();
                } else {
                    tv.setText(date);
                    // Resetting to page 1 makes the response replace the list instead of appending
                    // to it.
                    page = 1;
                    getData();
                }
            }
        });
        if (!pvTime.isShowing()) {
            pvTime.show();
        }
    }

    /**
     * 联网获取数据
     */
    public void getData() {
        LoadingUtils.init(this).startLoadingDialog();
        // Query is the month label, the current page and a fixed page size of 10.
        new OkHttpRequest.Builder()
                .url(Config.GET_SCORE_LIST)
                .addRequestParams("searchTime", nowtime.getText().toString())
                .addRequestParams("page", String.valueOf(page))
                .addRequestParams("size", String.valueOf(10))
                .get(new BaseNetCallBack(this) {
                    // Per-request flag, set only after a success response has updated the list;
                    // onFinish reads it to decide on rollback.
                    private boolean loaded;

                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        List<ScoreBean.DataBean.ScoreDetailsBean> list = new ArrayList<>();
                        Gson gson = new Gson();
                        scoreBean = gson.fromJson(response, new TypeToken<ScoreBean>() {
                        }.getType());
                        // Only this success code updates data, the list and the totals. Any other
                        // code leaves them unchanged, although the adapter is still notified
                        // below.
                        if (scoreBean.getCode().equals("00000000")) {
                            data = scoreBean.getData();
                            // A null data section or detail list leaves an empty list here, so a
                            // page-1 reply with no details empties the screen.
                            if (data != null && data.getScoreDetails() != null) {
                                list = data.getScoreDetails();
                            }
                            // Page 1 replaces the rows and later pages append them; with size 10,
                            // page 2 adds rows 11 to 20.
                            if (page == 1) {
                                scorelist.clear();
                            }
                            scorelist.addAll(list);
                            updateUi(scoreBean);
                            loaded = true;
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // If onLoad raised page from 2 to 3 and the load failed, page drops back
                        // to 2 and the next pull-up asks for 3 again. A failed page 1 stays at 1.
                        if (!loaded && page > 1) {
                            page--;                 //加载失败，下次上拉重取同一页
                        }
                        // Both indicators are stopped whether the request succeeded or not.
                        header.stopRefresh();       //关闭头部刷新
                        footer.stopLoad();          //关闭脚注刷新
                    }
                });
    }

    /**
     * 更新ui
     *
     * @param scoreBean
     */
    private void updateUi(ScoreBean scoreBean) {
        // A response without a data section throws here, and the catch leaves the old totals on
        // screen. The empty-string prefix turns each value into text whatever its type.
        try {
            jfnum.setText("" + scoreBean.getData().getIncomeScore());
            consumenum.setText("" + scoreBean.getData().getExpendScore());
            jftotal.setText("" + scoreBean.getData().getTotalScore());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRefresh(BaseHeaderView view) {
        // Pull-down always restarts from the first page, which replaces the list.
        page = 1;
        getData();
    }

    @Override
    public void onLoad(BaseFooterView view) {
        // Pull-up asks for the next page; onFinish rolls this back if the load fails.
        page++;
        getData();
    }
}
