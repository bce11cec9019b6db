/*
 * Builds the salesman home screen: it finds and wires the views, then loads the vehicle count, the
 * news banner, the finished-job marquee and, for a logged-in user with a known province, the
 * recommended reward vehicles. getData is the single loader, run on creation and again from both
 * refresh paths; each response is a success only when its "code" is "00000000", otherwise the
 * server's "message" is toasted. Tapping a recommended vehicle runs three requests in turn (task
 * status, viewed check, score query) before opening the vehicle detail screen. Responses refill
 * the fragment's lists in place and then notify the adapter or restart the banner or marquee.
 */
package com.cysato.sjxc.fragment.salesman;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cysato.adapter.TaskDetailAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseFragment;
import com.cysato.sjxc.R;
import com.cysato.sjxc.activity.ActiveGPSActivity;
import com.cysato.sjxc.activity.LoginActivity;
import com.cysato.sjxc.activity.MainPageActivity;
import com.cysato.sjxc.activity.NewsActivity;
import com.cysato.sjxc.activity.SearchActivity;
import com.cysato.sjxc.activity.VehicleDetailActivity;
import com.cysato.sjxc.activity.salesman.CMsalesActivity;
import com.cysato.sjxc.activity.salesman.MyClueActivity;
import com.cysato.sjxc.activity.salesman.MyOrderActivity;
import com.cysato.sjxc.entity.NewsEntity;
import com.cysato.sjxc.entity.ParamEntity;
import com.cysato.sjxc.entity.RewardVehicleEntity;
import com.cysato.utils.BaiduUtils;
import com.cysato.utils.CommonUtils;
import com.cysato.utils.GlideImageLoader;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.SharedPreferencesUtils;
import com.cysato.utils.ToastUtil;
import com.sunfusheng.marqueeview.MarqueeView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

/**
 * 业务员主页
 */
public class MainPageSalesFragment extends BaseFragment implements
        BaseHeaderView.OnRefreshListener, View.OnClickListener, TaskDetailAdapter.OnItemClickListener, OnBannerListener {

    /**
     * Pull-to-refresh header. Its listener is set in initVehicle, and stopRefresh is called only
     * in the onFinish of the finished-job request.
     */
    BaseHeaderView headerView;//下拉刷新头部
    TextView tvCity, tvVehicleCount;//当前城市, 待寻车量
    private RelativeLayout rlSearch;//搜索框
    private LinearLayout llNoLogin;//未登录提示
    private Banner banner;//banner

    /**
     * Banner URLs and titles, kept parallel to newsEntities. getData rebuilds both from the news
     * list in the same order, so banner position i refers to newsEntities entry i.
     */
    public ArrayList<String> images = new ArrayList<>();
    public ArrayList<String> titles = new ArrayList<>();

    private MarqueeView marqueeView;
    private TextView tvOrder, tvCaseManagement, tvClue, tvBest, tvGPS, tvLogin, tvPunch, tvMore;
    RecyclerView rvVehicleDetail;

    /**
     * 车辆推荐集合
     **/
    private ArrayList<RewardVehicleEntity> rewardVehicleEntities;
    /**
     * 最新资讯集合
     **/
    private ArrayList<NewsEntity> newsEntities = new ArrayList<>();


    /**
     * Built once in initVehicle around rewardVehicleEntities. Each later change to that list is
     * followed by notifyDataSetChanged on this adapter so the RecyclerView shows it.
     */
    private TaskDetailAdapter taskDetailAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Lookups come before the init calls that use them: initBanner needs banner, and
        // initVehicle needs headerView and the shortcut text views, so their findViewById calls
        // must run first.
        View view = inflater.inflate(R.layout.fragment_main_page1, container, false);
        headerView = (BaseHeaderView) view.findViewById(R.id.header);
        tvCity = (TextView) view.findViewById(R.id.tvCity);
        tvVehicleCount = (TextView) view.findViewById(R.id.tvVehicleCount);

        // Shows the current city only when the location helper has a fix with a city; otherwise
        // the label keeps its layout text.
        BDLocation bdLocation = BaiduUtils.getCurLocation();
        if (bdLocation != null) {
            if (null != bdLocation.getCity()) {
                String city = BaiduUtils.getCurLocation().getCity();
                tvCity.setText(city);
            }
        }

        rlSearch = (RelativeLayout) view.findViewById(R.id.rlSearch);
        rlSearch.setOnClickListener(this);
        banner = (Banner) view.findViewById(R.id.banner);
        // Runs while images is still empty; the news response later fills it and restarts the
        // banner.
        initBanner();
        marqueeView = (MarqueeView) view.findViewById(R.id.marqueeView);

        tvOrder = (TextView) view.findViewById(R.id.tvOrder);
        tvCaseManagement = (TextView) view.findViewById(R.id.tvCaseManagement);
        tvClue = (TextView) view.findViewById(R.id.tvClue);
        tvBest = (TextView) view.findViewById(R.id.tvBest);
        tvGPS = (TextView) view.findViewById(R.id.tvGPS);
        tvGPS.setOnClickListener(this);
        tvPunch = (TextView) view.findViewById(R.id.tvPunch);
        tvPunch.setOnClickListener(this);
        tvMore = (TextView) view.findViewById(R.id.tvMore);
        tvMore.setOnClickListener(this);

        llNoLogin = (LinearLayout) view.findViewById(R.id.llNoLogin);
        // The prompt's visibility is set only here; getData and the refresh paths do not change
        // it.
        boolean isLogin = SharedPreferencesUtils.isLoginSuccess();
        if (isLogin) {
            llNoLogin.setVisibility(View.GONE);
        } else {
            llNoLogin.setVisibility(View.VISIBLE);
        }

        tvLogin = (TextView) view.findViewById(R.id.tvLogin);
        tvLogin.setOnClickListener(this);

        rvVehicleDetail = (RecyclerView) view.findViewById(R.id.rvVehicleDetail);
        initVehicle();

        //请求服务器数据
        getData();
        return view;
    }

    /**
     * 初始化Banner图片滚动
     **/

    private void initBanner() {
        // Autoplay turns pages every 3000 ms, and taps come back to OnBannerClick because this
        // fragment is registered as the listener.
        banner.setBannerStyle(1);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(images);
        banner.setBannerAnimation(Transformer.Default);
        banner.isAutoPlay(true);
        banner.setDelayTime(3000);
        banner.setIndicatorGravity(6);
        banner.setOnBannerListener(this);
        banner.start();
    }

    /**
     * 跳转资讯详情
     *
     * @param position
     */
    @Override
    public void OnBannerClick(int position) {
        // The position indexes newsEntities directly. This works because images was built from
        // that list one entry per item in the same order. The news body is passed as the "News"
        // extra.
        Intent intent = new Intent(getActivity(), NewsActivity.class);
        intent.putExtra("News", newsEntities.get(position).getContent());
        startActivity(intent);
    }

    /**
     * RecyclerView 监听是否登入
     *
     * @param position
     */
    @Override
    public void onItemClick(int position) {
        // For a logged-out user an item tap does nothing: no request and no login screen, unlike
        // the shortcut buttons in onClick.
        boolean isLogin = SharedPreferencesUtils.isLoginSuccess();
        if (isLogin) {
            checkInvalid(position);
        }
    }

    /**
     * 检查车辆任务状态
     *
     * @param position
     */
    private void checkInvalid(int position) {
        // First step of the tap chain: a GET with the plate asks whether the task is still valid.
        // Only on success does getSearchPlate run; otherwise the server message is toasted and the
        // chain stops.
        LoadingUtils.init(getActivity()).startLoadingDialog();
        new OkHttpRequest.Builder().url(Config.GET_CHECK_TASK_STATUS)
                .addRequestParams("plate", rewardVehicleEntities.get(position).getPlate())
                .get(new BaseNetCallBack(getActivity()) {
                    @Override
                    public void onResponse(Call call, String body) {
                        super.onResponse(call, body);
                        Log.i("CheckCode", body);
                        try {
                            // A body that is not JSON or has no "code" throws into the catch
                            // below, which ends the handler without a toast or a next step.
                            String code = new JSONObject(body).getString("code");
                            if (code != null && "00000000".equals(code)) {
                                //任务有效，继续检查
                                getSearchPlate(position);
                            } else {
                                String message = new JSONObject(body).getString("message");
                                ToastUtil.showLongToast(getActivity(), message);
                            }
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                });
    }

    /**
     * 检查是否已查看过该车辆
     *
     * @param position
     */
    private void getSearchPlate(final int position) {
        LoadingUtils.init(getActivity()).startLoadingDialog();
        // Second step: posts the plate with taskStatus "0" as a JSON body. The reply's
        // data.checkMarkFlag picks the path: "0" shows a dialog whose button closes it and runs
        // getScoreData; "1" marks the row and opens the detail at once with checkFlag "1". Any
        // other value does nothing.
        ParamEntity paramEntity = new ParamEntity();
        paramEntity.setPlate(rewardVehicleEntities.get(position).getPlate());
        paramEntity.setTaskStatus("0");
        new OkHttpRequest.Builder().url(Config.GET_SEARCH_PLATE_FOR_LIST)
                .jsonContent(paramEntity)
                .post(new BaseNetCallBack(getActivity()) {
                    @Override
                    public void onResponse(Call call, String body) {
                        super.onResponse(call, body);
                        Log.i("CheckCode", body);
                        try {
                            String code = new JSONObject(body).getString("code");
                            if (code != null && "00000000".equals(code)) {
                                String checkMarkFlag = new JSONObject(body).getJSONObject("data").getString("checkMarkFlag");
                                if (checkMarkFlag != null && "0".equals(checkMarkFlag)) {
                                    //未查看过，弹框提示
                                    CommonUtils.showOtherDialog(getActivity(), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            CommonUtils.closeCommonDialog();
                                            getScoreData(position);
                                        }
                                    });
                                } else if (checkMarkFlag != null && "1".equals(checkMarkFlag)) {
                                    //已查看过
                                    rewardVehicleEntities.get(position).setCheckFlag("1");
                                    // The row's flag is set before notifying, so the redrawn row
                                    // shows as viewed.
                                    taskDetailAdapter.notifyDataSetChanged();
                                    Intent intent = new Intent(getActivity(), VehicleDetailActivity.class);
                                    intent.putExtra("plate", rewardVehicleEntities.get(position).getPlate());
                                    intent.putExtra("checkFlag", "1");
                                    intent.putExtra("taskStatus", "0");
                                    startActivity(intent);
                                }
                            } else {
                                String message = new JSONObject(body).getString("message");
                                ToastUtil.showLongToast(getActivity(), message);
                            }
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }

                });
    }

    /**
     * 查询用户积分，成功后跳转车辆详情
     *
     * @param position
     **/
    private void getScoreData(final int position) {
        // Third step, reached only from the dialog in getSearchPlate. On success the row is marked
        // "1" and the detail opens with checkFlag "0", where the already-viewed path sends "1"; on
        // failure the server message is toasted.
        LoadingUtils.init(getActivity()).startLoadingDialog();
        new OkHttpRequest.Builder().url(Config.GET_SEARCH_USER_SCORE)
                .get(new BaseNetCallBack(getActivity()) {
                    @Override
                    public void onResponse(Call call, String body) {
                        super.onResponse(call, body);
                        Log.i("CheckCode", body);
                        try {
                            String code = new JSONObject(body).getString("code");
                            if (code != null && "00000000".equals(code)) {
                                //查询成功之后，跳转车辆详情页面
                                rewardVehicleEntities.get(position).setCheckFlag("1");
                                taskDetailAdapter.notifyDataSetChanged();
                                Intent intent = new Intent(getActivity(), VehicleDetailActivity.class);
                                intent.putExtra("plate", rewardVehicleEntities.get(position).getPlate());
                                intent.putExtra("checkFlag", "0");
                                intent.putExtra("taskStatus", "0");
                                startActivity(intent);
                            } else {
                                String message = new JSONObject(body).getString("message");
                                ToastUtil.showLongToast(getActivity(), message);
                            }
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }

                });
    }

    /**
     * 初始化RecyclerView
     */
    private void initVehicle() {
        // Registers the refresh listener and four shortcut listeners. onCreateView calls this only
        // after all of these views have been found.
        headerView.setOnRefreshListener(this);
        tvOrder.setOnClickListener(this);
        tvClue.setOnClickListener(this);
        tvCaseManagement.setOnClickListener(this);
        tvBest.setOnClickListener(this);

        // The list is created here and passed to the adapter's constructor. Later loads clear and
        // refill this same object instead of assigning a new one, so the object given to the
        // adapter stays the one that is filled.
        rewardVehicleEntities = new ArrayList<>();
        taskDetailAdapter = new TaskDetailAdapter(getActivity(), rewardVehicleEntities, true);
        taskDetailAdapter.setOnItemClickListener(this);

        // setHasFixedSize tells the RecyclerView that its own size does not depend on the
        // adapter's contents. Nested scrolling is off, so the list moves with its scrolling parent
        // instead of scrolling on its own.
        rvVehicleDetail.setHasFixedSize(true);
        rvVehicleDetail.setNestedScrollingEnabled(false);
        rvVehicleDetail.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvVehicleDetail.setAdapter(taskDetailAdapter);

    }

    @Override
    public void onRefreshData() {
        // Updates the city label from the current location, using the same checks as onCreateView,
        // then reruns the full getData load.
        super.onRefreshData();
        //每次refresh时候，重新获取推荐列表
        BDLocation bdLocation = BaiduUtils.getCurLocation();
        if (bdLocation != null) {
            if (null != bdLocation.getCity()) {
                String city = BaiduUtils.getCurLocation().getCity();
                tvCity.setText(city);
            }
        }
        getData();
    }

    /**
     * Button监听
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Most shortcuts check login on every click and send a logged-out user to LoginActivity
        // instead of the target. tvLogin always opens login. tvBest and tvPunch only show a fixed
        // toast. The search screen opens with supportVoice set to true.
        switch (v.getId()) {
            case R.id.tvLogin:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.rlSearch:
                boolean isLogin = SharedPreferencesUtils.isLoginSuccess();
                if (isLogin) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.putExtra("supportVoice", true);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.tvOrder:
                if (SharedPreferencesUtils.isLoginSuccess()) {
                    startActivity(new Intent(getActivity(), MyOrderActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.tvCaseManagement:
                if (SharedPreferencesUtils.isLoginSuccess()) {
                    startActivity(new Intent(getActivity(), CMsalesActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.tvClue:
                if (SharedPreferencesUtils.isLoginSuccess()) {
                    startActivity(new Intent(getActivity(), MyClueActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.tvBest:
                ToastUtil.showLongToast(getActivity(), "敬请期待！");
                break;
            case R.id.tvGPS:
                if (SharedPreferencesUtils.isLoginSuccess()) {
                    startActivity(new Intent(getActivity(), ActiveGPSActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.tvPunch:
                ToastUtil.showLongToast(getActivity(), "敬请期待！");
                break;
            // The host must be a MainPageActivity, or the cast throws ClassCastException; the
            // host's jumpPage is called with 1.
            case R.id.tvMore: //更多
                ((MainPageActivity) getActivity()).jumpPage(1);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Adds nothing to the base behaviour; all view setup is done in onCreateView.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onRefresh(BaseHeaderView headerView) {
        // Pull-down refresh entry: reloads everything through getData. The header stops when the
        // finished-job request ends.
        getData();
    }


    private void getData() {
        // Opens one loading dialog, then fires up to four independent requests whose responses may
        // arrive in any order. Each response updates only its own view. The recommended list is
        // requested last, and only for a logged-in user with a province.
        LoadingUtils.init(getActivity()).startLoadingDialog();

        //查询待寻车辆总数
        new OkHttpRequest.Builder().url(Config.GET_NORMAL_COUNT)
                .get(new BaseNetCallBack() {
                    @Override
                    public void onResponse(Call call, String body) {
                        super.onResponse(call, body);
                        Log.i("CheckCode", body);
                        try {
                            String code = new JSONObject(body).getString("code");
                            if (code != null && "00000000".equals(code)) {
                                // Adds grouping to the count: with "#,###", "12345" parses to
                                // 12345.0 and prints as "12,345", with the grouping mark set by
                                // the default locale. A non-numeric value throws into the catch
                                // and leaves the label unchanged. An empty value skips formatting,
                                // so the label has no number between its words.
                                String vehicleCount = new JSONObject(body).getJSONObject("data").getString("vehicleCount");
                                if (vehicleCount != null && !"".equals(vehicleCount)) {
                                    String pattern = "#,###";
                                    DecimalFormat numformat = new DecimalFormat(pattern);
                                    vehicleCount = numformat.format(Double.parseDouble(vehicleCount));
                                }

                                tvVehicleCount.setText("寻车总量" + vehicleCount + "辆");
                            } else {
                                String message = new JSONObject(body).getString("message");
                                ToastUtil.showLongToast(getActivity(), message);
                            }
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }

                });

        //查询资讯
        new OkHttpRequest.Builder().url(Config.GET_NEWS_INFO)
                .addRequestParams("type", "1")
                .get(new BaseNetCallBack(getActivity()) {
                    @Override
                    public void onResponse(Call call, String body) {
                        super.onResponse(call, body);
                        Log.i("CheckCode", body);
                        try {
                            String code = new JSONObject(body).getString("code");
                            if (code != null && "00000000".equals(code)) {
                                String data = new JSONObject(body).getString("data");
                                // The news array replaces newsEntities, and images and titles are
                                // rebuilt from it one entry per item in order, so all three lists
                                // have the same length. The banner is given the new lists and
                                // restarted to show them.
                                ArrayList<NewsEntity> entities = (ArrayList<NewsEntity>) new Gson().fromJson(data, new TypeToken<List<NewsEntity>>() {
                                }.getType());
                                newsEntities.clear();
                                newsEntities.addAll(entities);
                                images.clear();
                                titles.clear();
                                for (NewsEntity newsEntity : newsEntities) {
                                    images.add(newsEntity.getImgUrl());
                                    titles.add(newsEntity.getTitle());
                                }
                                banner.setImages(images);
                                banner.setBannerTitles(titles);
                                banner.start();
                            } else {
                                String message = new JSONObject(body).getString("message");
                                ToastUtil.showLongToast(getActivity(), message);
                            }
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }

                });

        //查询作业完成轮播
        new OkHttpRequest.Builder().url(Config.GET_HOME_FINISH_INFO)
                .get(new BaseNetCallBack(getActivity()) {
                    @Override
                    public void onResponse(Call call, String body) {
                        super.onResponse(call, body);
                        Log.i("CheckCode", body);

                        try {
                            String code = new JSONObject(body).getString("code");
                            if (code != null && "00000000".equals(code)) {
                                String data = new JSONObject(body).getString("data");
                                // Each finished job becomes one marquee line. The plate keeps its
                                // first two characters, its third and fourth become "**", and the
                                // rest follows: "AB12345" becomes "AB**345". The fee is appended
                                // as it arrives.
                                ArrayList<ScrollInfo> infos = (ArrayList<ScrollInfo>) new Gson().fromJson(data, new TypeToken<List<ScrollInfo>>() {
                                }.getType());
                                ArrayList<String> scroll = new ArrayList<>();
                                for (ScrollInfo scrollInfo : infos) {
                                    String plate = scrollInfo.getPlate();
                                    StringBuilder sb = new StringBuilder();
                                    sb.append(plate.substring(0, 2));
                                    sb.append("**");
                                    sb.append(plate.substring(4, plate.length()));
                                    scroll.add("已回收车辆：" + sb.toString() + "       " + "发放赏金：¥" + scrollInfo.getServiceFee());
                                }
                                if (marqueeView != null) {
                                    // Replaces the marquee content with this batch of lines.
                                    marqueeView.startWithList(scroll, R.anim.anim_bottom_in, R.anim.anim_top_out);
                                }
                            } else {
                                String message = new JSONObject(body).getString("message");
                                ToastUtil.showLongToast(getActivity(), message);
                            }
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Only this request stops the refresh header, so the spinner can stop
                        // before the count, news or recommended responses arrive.
                        headerView.stopRefresh();
                    }
                });


        /**
         * 判断是否登录？查询推荐赏金车辆，在登入情况下
         */

        boolean isLogin = SharedPreferencesUtils.isLoginSuccess();
        // A logged-out user gets no recommendation request and no location check, and the list
        // keeps whatever it already holds.
        if (!isLogin) return;
        BDLocation bdLocation = BaiduUtils.getCurLocation();
        // Recommendations are filtered by the current province. Without a location fix or
        // province, the request is skipped and a toast reports the failure. The city label is
        // refreshed again from the same location.
        if (bdLocation != null && null != bdLocation.getProvince()) {
            //当前省份
            String cur = BaiduUtils.getCurLocation().getProvince();
            if (bdLocation != null) {
                if (null != bdLocation.getCity()) {
                    String city = BaiduUtils.getCurLocation().getCity();
                    tvCity.setText(city);
                }
            }
            new OkHttpRequest.Builder().url(Config.GET_TODAY_RECOMMEND)
                    .addRequestParams("province", cur)
                    .get(new BaseNetCallBack(getActivity()) {
                        @Override
                        public void onResponse(Call call, String body) {
                            super.onResponse(call, body);
                            Log.i("CheckCode", body);
                            try {
                                String code = new JSONObject(body).getString("code");
                                if (code != null && "00000000".equals(code)) {
                                    String data = new JSONObject(body).getString("data");
                                    ArrayList<RewardVehicleEntity> entities = (ArrayList<RewardVehicleEntity>) new Gson().fromJson(data, new TypeToken<List<RewardVehicleEntity>>() {
                                    }.getType());
                                    // A null parse result leaves the current rows untouched. Any
                                    // other result, even an empty list, replaces all rows in place
                                    // before the adapter is notified.
                                    if (entities != null) {
                                        rewardVehicleEntities.clear();
                                        rewardVehicleEntities.addAll(entities);
                                        taskDetailAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    String message = new JSONObject(body).getString("message");
                                    ToastUtil.showLongToast(getActivity(), message);
                                }
                            } catch (Exception e) {
                                e.getStackTrace();
                            }
                        }

                    });
        } else {
            ToastUtil.showLongToast(getActivity(), "位置获取失败！无法推荐");
            return;
        }

    }


    /**
     * 轮播
     */
    @Override
    public void onStart() {
        super.onStart();
        // The marquee flips only while the fragment is started, and onStop halts it. onCreateView
        // runs before onStart, so marqueeView is already set here.
        marqueeView.startFlipping();
    }

    @Override
    public void onStop() {
        super.onStop();
        marqueeView.stopFlipping();
    }

    /**
     * 作业完成实体类
     */

    public class ScrollInfo {

        /**
         * Gson fills these fields by name, so the finished-job JSON items must use the keys
         * "plate" and "serviceFee"; getData reads both to build each marquee line.
         */
        private String plate;
        private String serviceFee;

        public String getPlate() {
            return plate;
        }

        public void setPlate(String plate) {
            this.plate = plate;
        }

        public String getServiceFee() {
            return serviceFee;
        }

        public void setServiceFee(String serviceFee) {
            this.serviceFee = serviceFee;
        }
    }


}
