/*
 * Shows a paged list of GPS activation records from the server, with pull-to-refresh reloading the
 * first page and pull-up appending the next page of 20. onRefresh and onLoad set the shared page
 * counter and then call getIntegralList. Its callback replaces the list for page 1 or appends for
 * later pages, then notifies the adapter. A per-request loaded flag lets onFinish roll the page
 * back when a later page fails, and onFinish then stops both the header and footer animations. The
 * llNoMsg view serves as the empty-state placeholder and as a tap-to-retry control.
 */
package com.cysato.sjxc.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cysato.adapter.GpsActiveHistoryAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseActivity;
import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.GpsActiveHistoryEntity;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

/**
 * GPS激活历史
 */
public class GpsActiveHistoryActivity extends BaseActivity implements View.OnClickListener,BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private BaseHeaderView headerView;
    private BaseFooterView footerView;
    private LinearLayout llNoMsg;
    private RecyclerView rvRewardVehicle;
    private GpsActiveHistoryAdapter gpsActiveHistoryAdapter;
    /**
     * Backing list shared with the adapter; it is only assigned in initView and is then changed in
     * place, so the adapter keeps seeing the same instance.
     */
    private ArrayList<GpsActiveHistoryEntity> gpsActiveHistoryEntities;
    /**
     * 1-based page number sent with each request: onRefresh resets it to 1, onLoad raises it
     * before fetching, and onFinish lowers it again when that page did not load.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_active_history);
        initView();
        // Runs after initView, which registers this activity as the header's refresh listener.
        headerView.startRefresh();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("激活历史");
        headerView = findViewById(R.id.header);
        footerView = findViewById(R.id.footer);
        headerView.setOnRefreshListener(this);
        footerView.setOnLoadListener(this);
        llNoMsg = findViewById(R.id.llNoMsg);
        // Tapping the empty-state view starts a new refresh, so it works as a retry.
        llNoMsg.setOnClickListener(this);
        gpsActiveHistoryEntities = new ArrayList<>();
        gpsActiveHistoryAdapter = new GpsActiveHistoryAdapter(GpsActiveHistoryActivity.this, gpsActiveHistoryEntities);
        rvRewardVehicle = findViewById(R.id.rvRewardVehicle);
        rvRewardVehicle.setHasFixedSize(true);
        rvRewardVehicle.setNestedScrollingEnabled(false);
        rvRewardVehicle.setLayoutManager(new LinearLayoutManager(this));
        rvRewardVehicle.setAdapter(gpsActiveHistoryAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.llNoMsg:
                headerView.startRefresh();
                break;
        }
    }

    @Override
    public void onRefresh(BaseHeaderView headerView) {
        // Page 1 makes the callback clear the list before adding results instead of appending to
        // it.
        page = 1;
        getIntegralList();
    }

    @Override
    public void onLoad(BaseFooterView footerView) {
        // Raised before the request and undone in onFinish on failure. Example: loading page 3
        // fails, page goes back to 2, and the next pull-up asks for page 3 again.
        page++;
        getIntegralList();
    }

    private void getIntegralList() {
        new OkHttpRequest.Builder().url(Config.GET_GPS_ACTIVE_LIST)
                .addRequestParams("page", String.valueOf(page))
                .addRequestParams("size", String.valueOf(20))
                .get(new BaseNetCallBack(GpsActiveHistoryActivity.this) {
                    // Each request gets its own callback instance, so this starts false and
                    // becomes true only after a success response is parsed.
                    private boolean loaded;

                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        try {
                            String code = new JSONObject(response).getString("code");
                            // Any other code goes to the else branch, and a response without a
                            // code field throws into the catch; both only change the view for page
                            // 1.
                            if (code != null && "00000000".equals(code)) {
                                Gson gson = new Gson();
                                ArrayList<GpsActiveHistoryEntity> list = gson.fromJson(new JSONObject(response).getString("data"), new TypeToken<List<GpsActiveHistoryEntity>>(){}.getType());
                                // Any non-empty page hides the placeholder, whichever page it is.
                                if (list.size() > 0) {
                                    llNoMsg.setVisibility(View.GONE);
                                }
                                // Page 1 replaces the list and shows the placeholder if it came
                                // back empty; an empty later page just appends nothing.
                                if (page == 1) {
                                    gpsActiveHistoryEntities.clear();
                                    if (list.size() <= 0) {
                                        llNoMsg.setVisibility(View.VISIBLE);
                                    }
                                }
                                gpsActiveHistoryEntities.addAll(list);
                                gpsActiveHistoryAdapter.notifyDataSetChanged();
                                loaded = true;
                            } else {
                                // A failed first page empties the list and shows the placeholder;
                                // a failed later page keeps the rows already shown.
                                if (page == 1) {
                                    llNoMsg.setVisibility(View.VISIBLE);
                                    gpsActiveHistoryEntities.clear();
                                    gpsActiveHistoryAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (page == 1) {
                                llNoMsg.setVisibility(View.VISIBLE);
                                gpsActiveHistoryEntities.clear();
                                gpsActiveHistoryAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Undoes the increment from onLoad only when nothing loaded, and never
                        // takes page below 1.
                        if (!loaded && page > 1) {
                            page--;
                        }
                        headerView.stopRefresh();
                        footerView.stopLoad();
                    }
                });
    }
}
