/*
 * Builds a home screen that shows the current city, a vehicle total, a news banner, shortcut
 * entries with count badges and six order charts, and fills them from four GET requests.
 * onCreateView binds every view, seeds the charts with zero values and calls getData, and the
 * header refresh callback and onRefreshData call getData again. Each response callback accepts
 * data only when its code field equals the success string, otherwise toasts the server's message,
 * and logs any parse failure. The news callback refills newsEntities, images and titles in one
 * loop, so a banner position indexes the matching news item on click. Most shortcut taps go to
 * LoginActivity when no login is recorded, and the contact entry passes a CALL_PHONE permission
 * check before a confirm dialog places the call.
 */
package com.cysato.sjxc.fragment.internal;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseFragment;
import com.cysato.sjxc.R;
import com.cysato.sjxc.activity.ActiveGPSActivity;
import com.cysato.sjxc.activity.LoginActivity;
import com.cysato.sjxc.activity.NewsActivity;
import com.cysato.sjxc.activity.SearchActivity;
import com.cysato.sjxc.activity.internal.CMinternalActivity;
import com.cysato.sjxc.activity.internal.MsgCenterActivity;
import com.cysato.sjxc.activity.internal.OrderManageActivity;
import com.cysato.sjxc.activity.internal.OrganizationActivity;
import com.cysato.sjxc.entity.NewsEntity;
import com.cysato.ui.CallPhoneDialog;
import com.cysato.ui.OrderChartView;
import com.cysato.utils.BaiduUtils;
import com.cysato.utils.GlideImageLoader;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.SharedPreferencesUtils;
import com.cysato.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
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
 * Acts as its own listener for three sources: the pull header calls onRefresh, the bound views
 * call onClick, and the banner calls OnBannerClick; each is registered in onCreateView or one of
 * the init helpers it calls.
 */
public class MainPageInternalFragment extends BaseFragment implements BaseHeaderView.OnRefreshListener, View.OnClickListener, OnBannerListener {

    /**
     * The pull-to-refresh header. Its refresh is started in onResume and stopped only when the
     * statistics request finishes.
     */
    BaseHeaderView headerView;
    /**
     * tvCity shows the city from the current Baidu location, and tvVehicleCount shows the
     * formatted total from the vehicle count request.
     */
    TextView tvVehicleCount, tvCity;
    private Banner banner;
    /**
     * Banner image URLs and captions, rebuilt together by the news callback. Both keep the same
     * order as newsEntities.
     */
    public ArrayList<String> images = new ArrayList<>();
    public ArrayList<String> titles = new ArrayList<>();
    /**
     * News items behind the banner pages. OnBannerClick reads an item by page position, so this
     * list must stay in the same order as images.
     */
    private ArrayList<NewsEntity> newsEntities = new ArrayList<>();
    private RelativeLayout rlSearch;
    /**
     * tvOrderManageNum and tvMsgCenterNum are count badges that are hidden when their count is
     * zero. The other entries are tap targets handled in onClick, and the last three show the
     * statistics totals.
     */
    private TextView tvOrderManageNum, tvMsgCenterNum, tvOrderManage, tvCaseManagement, tvGPS,
            tvMsgCenter, tvPunchRecord, tvInvite, tvBest, tvOrganization, tvContact,
            tvOrderCount, tvOrderFinishCount, tvMoneyCount;
    /**
     * Six progress charts. Charts 1 to 4 are measured against the total order count, and charts 5
     * and 6 against the summed finished count.
     */
    private OrderChartView orderChartView1, orderChartView2, orderChartView3,
            orderChartView4, orderChartView5, orderChartView6;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to the container, because the fragment manager attaches the
        // returned view itself.
        View v = inflater.inflate(R.layout.fragment_main_page2, container, false);
        headerView = (BaseHeaderView) v.findViewById(R.id.header);
        headerView.setOnRefreshListener(this);
        tvCity = (TextView) v.findViewById(R.id.tvCity);
        tvVehicleCount = (TextView) v.findViewById(R.id.tvVehicleCount);
        BDLocation curLocation = BaiduUtils.getCurLocation();
        // The city label is set only when a location and its city are both available. Otherwise it
        // keeps the text from the layout.
        if (curLocation != null && curLocation.getCity() != null) {
            String city = BaiduUtils.getCurLocation().getCity();
            tvCity.setText(city);
        }
        rlSearch = (RelativeLayout) v.findViewById(R.id.rlSearch);
        rlSearch.setOnClickListener(this);
        // The helpers must run before getData, because its callbacks write into the views they
        // bind; a response arriving first would hit null fields.
        initBanner(v);
        initVehicle(v);
        initChatView(v);
        getData();
        return v;
    }

    /**
     * Configures the banner with the still-empty images list and starts it. The news callback
     * later supplies images and titles and starts it again.
     */
    private void initBanner(View view) {
        banner = (Banner) view.findViewById(R.id.banner);
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(images);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        // Clicks come back to OnBannerClick with a page position that is used as an index into
        // newsEntities.
        banner.setOnBannerListener(this);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    /**
     * Binds the three statistics labels and six charts, then draws each chart with a colour, a
     * label and zero values, so the charts show before any data arrives. The statistics callback
     * reapplies the same colours and labels with real counts.
     */
    private void initChatView(View view) {
        tvOrderCount = (TextView) view.findViewById(R.id.tvOrderCount);
        tvOrderFinishCount = (TextView) view.findViewById(R.id.tvOrderFinishCount);
        tvMoneyCount = (TextView) view.findViewById(R.id.tvMoneyCount);
        orderChartView1 = (OrderChartView) view.findViewById(R.id.orderChartView1);
        orderChartView2 = (OrderChartView) view.findViewById(R.id.orderChartView2);
        orderChartView3 = (OrderChartView) view.findViewById(R.id.orderChartView3);
        orderChartView4 = (OrderChartView) view.findViewById(R.id.orderChartView4);
        orderChartView5 = (OrderChartView) view.findViewById(R.id.orderChartView5);
        orderChartView6 = (OrderChartView) view.findViewById(R.id.orderChartView6);
        orderChartView1.setDrawColor(Color.parseColor("#f25643"));
        orderChartView1.setChartName("本公司完成");
        orderChartView1.setVehicleNum(0);
        orderChartView1.setVehicleCount(0);
        orderChartView1.show();

        orderChartView2.setDrawColor(Color.parseColor("#359bff"));
        orderChartView2.setChartName("第三方完成");
        orderChartView2.setVehicleNum(0);
        orderChartView2.setVehicleCount(0);
        orderChartView2.show();

        orderChartView3.setDrawColor(Color.parseColor("#fdc300"));
        orderChartView3.setChartName("未完成");
        orderChartView3.setVehicleNum(0);
        orderChartView3.setVehicleCount(0);
        orderChartView3.show();

        orderChartView4.setDrawColor(Color.parseColor("#5a6277"));
        orderChartView4.setChartName("已取消");
        orderChartView4.setVehicleNum(0);
        orderChartView4.setVehicleCount(0);
        orderChartView4.show();

        orderChartView5.setDrawColor(Color.parseColor("#ff943e"));
        orderChartView5.setChartName("派单任务");
        orderChartView5.setVehicleNum(0);
        orderChartView5.setVehicleCount(0);
        orderChartView5.show();

        orderChartView6.setDrawColor(Color.parseColor("#0ec15e"));
        orderChartView6.setChartName("悬赏任务");
        orderChartView6.setVehicleNum(0);
        orderChartView6.setVehicleCount(0);
        orderChartView6.show();

    }

    @Override
    public void OnBannerClick(int position) {
        // Opens NewsActivity with the clicked item's content in the "News" extra. The position
        // maps to newsEntities because images was built from that list in the same order.
        Intent intent = new Intent(getActivity(), NewsActivity.class);
        intent.putExtra("News", newsEntities.get(position).getContent());
        startActivity(intent);
    }

    /**
     * Binds the shortcut entries and registers this fragment for their clicks. The two badge views
     * get no listener; they are only shown, hidden or filled by the home count request.
     */
    private void initVehicle(View view) {
        tvOrderManageNum = (TextView) view.findViewById(R.id.tvOrderManageNum);
        tvMsgCenterNum = (TextView) view.findViewById(R.id.tvMsgCenterNum);
        tvOrderManage = (TextView) view.findViewById(R.id.tvOrderManage);
        tvCaseManagement = (TextView) view.findViewById(R.id.tvCaseManagement);
        tvGPS = (TextView) view.findViewById(R.id.tvGPS);
        tvGPS.setOnClickListener(this);
        tvMsgCenter = (TextView) view.findViewById(R.id.tvMsgCenter);
        tvMsgCenter.setOnClickListener(this);
        tvPunchRecord = (TextView) view.findViewById(R.id.tvPunchRecord);
        tvPunchRecord.setOnClickListener(this);
        tvInvite = (TextView) view.findViewById(R.id.tvInvite);
        tvInvite.setOnClickListener(this);
        tvBest = (TextView) view.findViewById(R.id.tvBest);
        tvBest.setOnClickListener(this);
        tvOrganization = (TextView) view.findViewById(R.id.tvOrganization);
        tvOrganization.setOnClickListener(this);
        tvContact = (TextView) view.findViewById(R.id.tvContact);
        tvContact.setOnClickListener(this);
        tvOrderManage.setOnClickListener(this);
        tvCaseManagement.setOnClickListener(this);
    }

    /**
     * The BaseFragment refresh hook. It re-reads the Baidu city, as onCreateView does, before
     * reloading all four requests.
     */
    @Override
    public void onRefreshData() {
        super.onRefreshData();
        BDLocation curLocation = BaiduUtils.getCurLocation();
        if (curLocation != null && curLocation.getCity() != null) {
            String city = BaiduUtils.getCurLocation().getCity();
            tvCity.setText(city);
        }
        getData();
    }

    /**
     * Starts the header refresh each time the fragment resumes, so the screen shows the refresh
     * state while data reloads. The header's listener is this fragment's onRefresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        //开始下拉刷新操作
        headerView.startRefresh();
    }

    /**
     * Dispatches by view id. Search, GPS, organization, order management and case management first
     * check SharedPreferencesUtils.isLoginSuccess and send the user to LoginActivity when it is
     * false.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlSearch:
                if (SharedPreferencesUtils.isLoginSuccess()) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    // Search opens with the supportVoice extra set to true.
                    intent.putExtra("supportVoice", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tvGPS:
                if (SharedPreferencesUtils.isLoginSuccess()) {
                    Intent intent = new Intent(getActivity(), ActiveGPSActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            // The message centre opens with no login check, unlike the other entries that open
            // activities.
            case R.id.tvMsgCenter:
                Intent intent = new Intent(getActivity(), MsgCenterActivity.class);
                startActivity(intent);
                break;
            // The punch record and best entries show only a long toast and open nothing.
            case R.id.tvPunchRecord:
                ToastUtil.showLongToast(getActivity(), "敬请期待！");
                break;
            case R.id.tvInvite:
                invite();
                break;
            case R.id.tvBest:
                ToastUtil.showLongToast(getActivity(), "敬请期待！");
                break;
            case R.id.tvOrganization:
                if (SharedPreferencesUtils.isLoginSuccess()) {
                    Intent orgIntent = new Intent(getActivity(), OrganizationActivity.class);
                    startActivity(orgIntent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.tvContact:
                // Placing a call needs CALL_PHONE, so the tap goes through the permission check
                // instead of straight to callPhone.
                getCallPhonePermission();
                break;

            case R.id.tvOrderManage:
                if (SharedPreferencesUtils.isLoginSuccess()) {
                    Intent orderIntent = new Intent(getActivity(), OrderManageActivity.class);
                    startActivity(orderIntent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;

            case R.id.tvCaseManagement:
                if (SharedPreferencesUtils.isLoginSuccess()) {
                    Intent caseIntent = new Intent(getActivity(), CMinternalActivity.class);
                    startActivity(caseIntent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    //获取拨打电话授权
    private void getCallPhonePermission() {
        // If the permission is missing, the system request is raised with code 4353, and the call
        // continues in onRequestPermissionsResult. If it is already granted, the dialog opens at
        // once.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                    4353);
        } else {
            callPhone();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Continues only for the same request code and a granted first result. A denial or an
        // empty result array, as when the request is interrupted, does nothing.
        if (requestCode == 4353 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone();
        }
    }

    //打电话
    private void callPhone() {
        // The dialog is shown before its confirm listener is attached. No call is placed until the
        // user confirms.
        final CallPhoneDialog dialog = new CallPhoneDialog(getActivity());
        dialog.show();
        dialog.setOnConfirmListener(new CallPhoneDialog.OnConfirmListener() {
            @Override
            public void onConfirmClick() {
                // ACTION_CALL dials directly without the dialer's confirmation step, which is why
                // CALL_PHONE is checked first. The number comes from the telphone_number string
                // resource, prefixed with the tel: scheme.
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + getResources().getString(R.string.telphone_number));
                intent.setData(data);
                startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    /**
     * Shares a web link with a title, a thumbnail built from the app icon and a description
     * through the Umeng share panel.
     */
    private void invite() {
        UMWeb web = new UMWeb("http://app.example/#/access/share");
        web.setTitle("赏金寻车APP下载");//标题
        web.setThumb(new UMImage(getActivity(), R.mipmap.app_icon));  //缩略图
        web.setDescription("赏金在手，寻车无忧！授权秒过，即时通知。致力于为广大汽车金融公司和催收团队提供即时、易用、高效的信息服务");//描述
        // The panel lists only the two WEIXIN targets, and results go to umShareListener.
        new ShareAction(getActivity()).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web)
                .setCallback(umShareListener)
                .open();
    }

    /**
     * Share callback. Start, result and cancel do nothing, so only an error produces feedback.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        // Any share error shows the same long toast, whatever the Throwable's actual cause.
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showLongToast(getActivity(), "没有安装微信，无法分享");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Header pull callback. Unlike onRefreshData, it reloads the four requests without updating
     * the city label.
     */
    @Override
    public void onRefresh(BaseHeaderView header) {
        getData();
    }

    /**
     * Shows the loading dialog and fires four independent GET requests whose callbacks may arrive
     * in any order. Only the statistics request's onFinish stops the header refresh, so the header
     * state tracks that request alone.
     */
    private void getData() {
        //获取车辆总数量
        LoadingUtils.init(getActivity()).startLoadingDialog();
        // Vehicle total request. On the success code it reads data.vehicleCount as a string. A
        // missing field throws JSONException, which the catch logs, and the label is left
        // unchanged.
        new OkHttpRequest.Builder()
                .url(Config.GET_NORMAL_COUNT)
                .get(new BaseNetCallBack() {
                    @Override
                    public void onResponse(Call call, String json) {
                        super.onResponse(call, json);
                        Log.i("CheckCode", json);
                        try {
                            String code = new JSONObject(json).getString("code");
                            if (code != null && "00000000".equals(code)) {
                                String vehicleCount = new JSONObject(json).getJSONObject("data").getString("vehicleCount");
                                // Non-empty values are parsed as a double and regrouped, for
                                // example "12345" becomes 12,345.0 and then "12,345". An empty
                                // string skips formatting, and a non-numeric one throws into the
                                // catch before the label is set.
                                if (vehicleCount != null && !"".equals(vehicleCount)) {
                                    DecimalFormat df = new DecimalFormat("#,###");
                                    vehicleCount = df.format(Double.parseDouble(vehicleCount));
                                }
                                // Writes the total between the fixed prefix and suffix, for
                                // example the prefix, then 12,345, then the suffix.
                                tvVehicleCount.setText("寻车总量" + vehicleCount + "辆");
                            } else {
                                // Any other code shows the server's message field as a long toast.
                                // If that field is absent, getString throws and the catch only
                                // logs.
                                String message = new JSONObject(json).getString("message");
                                ToastUtil.showLongToast(getActivity(), message);
                            }
                        } catch (Exception e) {
                            // All four callbacks log under the same "CheckCode" tag and differ
                            // only in the message text.
                            Log.e("CheckCode", "vehicle count response error", e);
                        }
                    }
                });
        //刷新新闻
        new OkHttpRequest.Builder()
                .url(Config.GET_NEWS_INFO)
                .addRequestParams("type", "1")
                .get(new BaseNetCallBack(getActivity()) {
                    @Override
                    public void onResponse(Call call, String json) {
                        super.onResponse(call, json);
                        Log.i("CheckCode", json);
                        try {
                            String code = new JSONObject(json).getString("code");
                            if (code != null && "00000000".equals(code)) {
                                Gson gson = new Gson();
                                // The news request sends type=1. Gson reads the data field,
                                // re-serialised as a string, into a list of NewsEntity through a
                                // TypeToken, because a generic list type cannot be passed as a
                                // plain class.
                                ArrayList<NewsEntity> newsEntityList = gson.fromJson(new JSONObject(json).getString("data"), new TypeToken<List<NewsEntity>>() {
                                }.getType());
                                // Clearing before addAll makes each refresh replace the news
                                // instead of appending to it.
                                newsEntities.clear();
                                newsEntities.addAll(newsEntityList);
                                images.clear();
                                titles.clear();

                                // One pass fills images and titles from the same items, keeping
                                // all three lists aligned by index for OnBannerClick.
                                for (NewsEntity news : newsEntities) {
                                    images.add(news.getImgUrl());
                                    titles.add(news.getTitle());
                                }
                                // Hands the rebuilt lists to the banner and restarts it so the new
                                // pages and captions show.
                                banner.setImages(images);
                                banner.setBannerTitles(titles);
                                banner.start();
                            } else {
                                String message = new JSONObject(json).getString("message");
                                ToastUtil.showLongToast(getActivity(), message);
                            }
                        } catch (Exception e) {
                            Log.e("CheckCode", "news response error", e);
                        }

                    }
                });

        //获取任务和消息数量
        new OkHttpRequest.Builder()
                .url(Config.GET_HOME_COUNT_INFO)
                .get(new BaseNetCallBack() {
                    @Override
                    public void onResponse(Call call, String json) {
                        super.onResponse(call, json);
                        Log.i("CheckCode", json);
                        try {
                            String code = new JSONObject(json).getString("code");
                            if (code != null && "00000000".equals(code)) {
                                // Reads data.taskCount and data.messageCount as ints. A missing or
                                // non-numeric field throws into the catch, and both badges keep
                                // their previous state.
                                int taskCount = new JSONObject(json).getJSONObject("data").getInt("taskCount");
                                int messageCount = new JSONObject(json).getJSONObject("data").getInt("messageCount");
                                // Badge rule, applied the same way to both counts: 0 or less hides
                                // the badge, 1 to 99 shows the number, and more than 99 shows
                                // "99+". For example, 57 shows "57" and 150 shows "99+".
                                if (taskCount > 0) {
                                    tvOrderManageNum.setVisibility(View.VISIBLE);
                                    if (taskCount > 99) {
                                        tvOrderManageNum.setText("99+");
                                    } else {
                                        tvOrderManageNum.setText(String.valueOf(taskCount));
                                    }
                                } else {
                                    tvOrderManageNum.setVisibility(View.GONE);
                                }
                                if (messageCount > 0) {
                                    tvMsgCenterNum.setVisibility(View.VISIBLE);
                                    if (messageCount > 99) {
                                        tvMsgCenterNum.setText("99+");
                                    } else {
                                        tvMsgCenterNum.setText(String.valueOf(messageCount));
                                    }
                                } else {
                                    tvMsgCenterNum.setVisibility(View.GONE);
                                }

                            } else {
                                String message = new JSONObject(json).getString("message");
                                ToastUtil.showLongToast(getActivity(), message);
                            }
                        } catch (Exception e) {
                            Log.e("CheckCode", "home count response error", e);
                        }
                    }
                });

        //获取首页统计数据
        new OkHttpRequest.Builder()
                .url(Config.GET_HOME_PAGE_DATA_STATISTICS)
                .get(new BaseNetCallBack() {
                    @Override
                    public void onResponse(Call call, String json) {
                        super.onResponse(call, json);
                        Log.i("CheckCode", json);
                        try {
                            String code = new JSONObject(json).getString("code");
                            if (code != null && "00000000".equals(code)) {
                                // Every statistics field is required. If any getInt or getDouble
                                // fails, the catch logs and nothing on the screen is updated,
                                // because all fields are read before the first setText.
                                int totalCount = new JSONObject(json).getJSONObject("data").getInt("totalCount");
                                int selfFinishCount = new JSONObject(json).getJSONObject("data").getInt("selfFinishCount");
                                int othersFinishCount = new JSONObject(json).getJSONObject("data").getInt("othersFinishCount");
                                int notFinishCount = new JSONObject(json).getJSONObject("data").getInt("notFinishCount");
                                int cancelCount = new JSONObject(json).getJSONObject("data").getInt("cancelCount");
                                int revardFinishCount = new JSONObject(json).getJSONObject("data").getInt("revardFinishCount");
                                double sumServiceFee = new JSONObject(json).getJSONObject("data").getDouble("sumServiceFee");
                                int sumFinishCount = new JSONObject(json).getJSONObject("data").getInt("sumFinishCount");
                                tvOrderCount.setText(totalCount + "台");
                                tvOrderFinishCount.setText(sumFinishCount + "台");
                                // The pattern groups thousands and always shows two decimals, for
                                // example 1234.5 becomes "1,234.50".
                                DecimalFormat decimalFormat = new DecimalFormat("#,###" + ".00");
                                tvMoneyCount.setText(decimalFormat.format(sumServiceFee));
                                // Charts 1 to 3 each get one part count against totalCount. For
                                // example, totalCount 40 and selfFinishCount 10 give chart 1 a
                                // part of 10 out of 40.
                                orderChartView1.setDrawColor(Color.parseColor("#f25643"));
                                orderChartView1.setChartName("本公司完成");
                                orderChartView1.setVehicleCount(totalCount);
                                orderChartView1.setVehicleNum(selfFinishCount);
                                orderChartView1.show();
                                orderChartView2.setDrawColor(Color.parseColor("#359bff"));
                                orderChartView2.setChartName("第三方完成");
                                orderChartView2.setVehicleCount(totalCount);
                                orderChartView2.setVehicleNum(othersFinishCount);
                                orderChartView2.show();
                                orderChartView3.setDrawColor(Color.parseColor("#fdc300"));
                                orderChartView3.setChartName("未完成");
                                orderChartView3.setVehicleCount(totalCount);
                                orderChartView3.setVehicleNum(notFinishCount);
                                orderChartView3.show();

                                // Charts 4 to 6 set the part before the total, the reverse of
                                // charts 1 to 3. show is called only after both values are set in
                                // either order.
                                orderChartView4.setDrawColor(Color.parseColor("#5a6277"));
                                orderChartView4.setChartName("已取消");
                                orderChartView4.setVehicleNum(cancelCount);
                                orderChartView4.setVehicleCount(totalCount);
                                orderChartView4.show();

                                // Charts 5 and 6 measure against sumFinishCount instead of
                                // totalCount. Chart 5 reuses selfFinishCount as its part, and
                                // chart 6 uses revardFinishCount.
                                orderChartView5.setDrawColor(Color.parseColor("#ff943e"));
                                orderChartView5.setChartName("派单任务");
                                orderChartView5.setVehicleNum(selfFinishCount);
                                orderChartView5.setVehicleCount(sumFinishCount);
                                orderChartView5.show();

                                orderChartView6.setDrawColor(Color.parseColor("#0ec15e"));
                                orderChartView6.setChartName("悬赏任务");
                                orderChartView6.setVehicleNum(revardFinishCount);
                                orderChartView6.setVehicleCount(sumFinishCount);
                                orderChartView6.show();
                            } else {
                                String message = new JSONObject(json).getString("message");
                                ToastUtil.showLongToast(getActivity(), message);
                            }
                        } catch (Exception e) {
                            Log.e("CheckCode", "statistics response error", e);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        headerView.stopRefresh();
                    }
                });
    }
}
